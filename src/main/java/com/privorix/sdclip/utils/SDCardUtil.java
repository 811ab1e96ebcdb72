/*
 * Finds storage volumes through a hidden StorageManager method, filters them, and labels them by
 * position. Index 0 counts as the phone's own storage, index 1 counts as an SD card unless its
 * path contains "usb", and volumes whose paths contain "usb" count as OTG devices. Each path and
 * existence lookup calls getVolumePaths afresh through the application context, so the answers
 * follow the current mounts. Other helpers build app directories under those roots, test
 * writability by creating a file, and read free and total sizes through StatFs, switching on the
 * API level.
 */
package com.privorix.sdclip.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.StatFs;
import android.os.storage.StorageManager;

import com.privorix.sdclip.base.MyApplication;
import com.privorix.sdclip.bean.DiskInfo;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SDCardUtil {

	private static final String FILE_NAME = "test";
	public static final String BASE_DIR = "/Android/data/com.privorix.sdclip";
	public static final String BACK_FILE_DIR = "/backfile";
	public static final String BACK_APK = "/backapk";
	public static final String APP_DOWNLOAD_PATH = "/app_download_path";
	public static final String HOME_PATH = "SDclip";
	private SDCardUtil instance;

	public static ArrayList<String> getVolumePaths(final Context mContext) {
		ArrayList<String> results = new ArrayList<String>();
		final StorageManager storageManager = (StorageManager) mContext
				.getSystemService(Context.STORAGE_SERVICE);
		String[] paths = null;
		// getVolumePaths is not public API, so it is called by reflection; if any of the caught
		// reflection errors occurs, paths stays null and an empty list is returned.
		try {
			final Method getVolumePaths = storageManager.getClass().getMethod(
					"getVolumePaths");
			paths = (String[]) getVolumePaths.invoke(storageManager);
		} catch (final IllegalArgumentException e) {
			e.printStackTrace();
		} catch (final IllegalAccessException e) {
			e.printStackTrace();
		} catch (final InvocationTargetException e) {
			e.printStackTrace();
		} catch (final NoSuchMethodException e) {
			e.printStackTrace();
		}
		if (paths != null) {
			for (final String path : paths) {
				// Each path is tried on its own: a failure in StatFs or in the listing drops only
				// that path.
				try {
					final StatFs fs = new StatFs(path);
					// The long cast keeps large volumes from overflowing int, e.g. 4096-byte
					// blocks times 8,388,608 blocks gives 34,359,738,368 bytes (32 GiB).
					final long size = (long) fs.getBlockSize() * fs.getBlockCount();
					final File p = new File(path);
					p.listFiles();
					// 只保留不小于128MB且可写的存储卷
					if (size >=128 * 1048576 && p.canWrite()) {
						results.add(path);
					}
				} catch (final Exception e) {
					e.printStackTrace();
				} catch (final Throwable t) {
				}
			}
		}
		Mlog.i("FileUtil", "getVolumePaths:" + results.toString());
		return results;
	}



	/**
	 * 是否有可写的usb设备
	 */
	public static boolean hasOtgDeviceWritePermission() {
		// Creates BASE_DIR on the OTG volume with a test file in it; true means the file already
		// existed or was just created. checkOtgDeviceExists looks only at indices 1 and 2, while
		// getOtgDevicePath returns the first "usb" entry at any index.
		if (checkOtgDeviceExists()) {
			String path = getOtgDevicePath();
			File dir = new File(path + BASE_DIR);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(dir, FILE_NAME);
			if (!file.exists()) {
				try {
					return file.createNewFile();

				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
			} else {
				return true;
			}
		}
		return false;
	}

	public static boolean hasSdcardWritePermission() {
		// Same test as the OTG check, run on the volume at index 1.
		if (checkSdcardExists()) {
			String path = getSdcardPath();
			File dir = new File(path + BASE_DIR);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(dir, FILE_NAME);
			if (!file.exists()) {
				try {
					return file.createNewFile();

				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
			} else {
				return true;
			}
		}
		return false;
	}


	public static String getOtgDevicePath() {

		List<String> list = getVolumePaths(MyApplication.getContext());
		for (String path : list) {
			// Case-insensitive substring match, so "/storage/USBdisk" qualifies; returns the first
			// such entry, or null.
			if (path.toLowerCase().contains("usb")) {
				return path;
			}

		}
		return null;
	}

	public static String getSdcardPath() {
		List<String> list = getVolumePaths(MyApplication.getContext());
		// Needs at least two volumes, because index 0 is taken as internal storage and is never
		// treated as a card.
		if (list != null && list.size() > 1) {
			// 可能不正确不是外部存储卡
			if (!list.get(1).toLowerCase().contains("usb")) {
				return list.get(1);
			}
		}
		return null;
	}

	public static String getMobilecardPath() {
		List<String> list = getVolumePaths(MyApplication.getContext());
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	public static boolean checkSdcardExists() {
		List<String> list = getVolumePaths(MyApplication.getContext());
		if (list != null && list.size() > 1) {
			// 可能不正确不是外部存储卡
			if (!list.get(1).toLowerCase().contains("usb")) {
				return true;
			}
		}
		return false;
	}

	public static boolean checkOtgDeviceExists() {
		List<String> list = getVolumePaths(MyApplication.getContext());
		// Only indices 1 and 2 are checked for "usb".
		if (list != null && list.size() > 1) {
			if (list.get(1).toLowerCase().contains("usb")) {
				return true;
			} else {
				if (list.size() > 2) {
					if (list.get(2).toLowerCase().contains("usb")) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public static String getPath() {
		// Prefers the SD card and falls back to index 0, which is null when no volume passed the
		// filter.
		if (getSdcardPath() != null) {
			return getSdcardPath();
		} else {
			return getMobilecardPath();
		}
	}

	public static DiskInfo getDiskInfo(String path,String desc) {
		Long[] temp = null;

		// The StatFs byte getters exist from API 18 (JELLY_BEAN_MR2); older versions multiply
		// block counts by the block size.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			temp = getDiskSizeInfoOld(path);
		} else {
			temp = getDiskSizeInfoNew(path);
		}
		DiskInfo info = null;
		// Index 1 holds the total. If it is null because the lookup failed, or 0, null is
		// returned. Used size is total minus free, e.g. 64 GiB total with 10 GiB free gives 54 GiB
		// used.
		if (temp[1] != null && temp[1] != 0) {
			info = new DiskInfo();
			info.setName(desc);
			info.setResidueSize(temp[0]);
			info.setTotalSize(temp[1]);
			info.setUsedSize(temp[1] - temp[0]);

		}
		return info;
	}

	private static Long[] getDiskSizeInfoOld(String path) {
		Long[] list = new Long[2];

		try {

			File dir = new File(path);
			// Creates the directory if it is missing; if that fails, both slots stay null.
			if (!dir.exists() && !dir.mkdirs()) {// 如果不存在,建立器件
				return list;
			}
			if (path != null) {
				long total, block;
				StatFs stat = new StatFs(path);
				block = stat.getBlockCount();
				total = block * stat.getBlockSize();

				// getFreeBlocks includes blocks reserved by the system, unlike getAvailableBlocks
				// used in getAvailableSizeOld.
				list[0] = (long) stat.getFreeBlocks() * stat.getBlockSize();
				list[1] = total;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;

	}

	@SuppressLint("NewApi")
	private static Long[] getDiskSizeInfoNew(String path) {
		Long[] list = new Long[2];
		try {

			File dir = new File(path);
			if (!dir.exists() && !dir.mkdirs()) {// 如果不存在,建立器件
				return list;
			}
			if (path != null) {

				StatFs stat = new StatFs(path);
				long availableBlocks = stat.getFreeBytes();
				long total = stat.getTotalBytes();
				list[0] = availableBlocks;
				list[1] = total;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;

	}

	public static long getAvailableSizeOld(String path) {
		File dir = new File(path);
		// Returns -1 when the directory can't be created; otherwise returns the bytes available to
		// the app.
		if (!dir.exists() && !dir.mkdirs()) {// 如果不存在,建立器件
			return -1;
		}
		long availableBlocks = 0;
		if (path != null) {
			StatFs stat = new StatFs(path);
			availableBlocks = (long) stat.getAvailableBlocks()
					* stat.getBlockSize();
		}
		return availableBlocks;
	}

	@SuppressLint("NewApi")
	public static long getAvailableSizeNew(String path) {
		File dir = new File(path);
		if (!dir.exists() && !dir.mkdirs()) {// 如果不存在,建立器件
			return -1;
		}
		long availableBlocks = 0;
		if (path != null) {
			StatFs stat = new StatFs(path);
			availableBlocks = stat.getAvailableBytes();
		}
		return availableBlocks;
	}

	public static String getSdBaseFileDir() {
		// Returns null when no SD card is found; otherwise returns the card root with BASE_DIR
		// appended.
		if(getSdcardPath()==null){
			return null;
		}
		return getSdcardPath() + BASE_DIR;
	}

	/**返回手机内部路径
	 */
	public static String  getMobileHomePath(){
	return	getMobilecardPath()+ File.separator+HOME_PATH;
	}
public static  String getAppDownloadPath(){
	// Joins the internal root, HOME_PATH and APP_DOWNLOAD_PATH, e.g. root "/storage/emulated/0"
	// gives "/storage/emulated/0/SDclip/app_download_path".
	return getMobilecardPath()+File.separator+HOME_PATH+APP_DOWNLOAD_PATH;
}
	public static String getBackFilename() {
		return "backfile";
	};

	/**
	 * Relative to a volume root: "/Android/data/com.privorix.sdclip/backfile".
	 */
	public static String getBackupDir() {
		return BASE_DIR + BACK_FILE_DIR;
	};

}
