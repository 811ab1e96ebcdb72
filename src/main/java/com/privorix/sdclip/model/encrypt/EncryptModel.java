/*
 * Static helpers for the encryption screen: listing already-encrypted files of one type, querying
 * the media store for candidate files, and clearing decrypted temporary copies. Encrypted files
 * carry AES-encrypted names, so listing decrypts each name to show the original one.
 */
package com.privorix.sdclip.model.encrypt;

import android.content.ContentResolver;
import android.content.Context;

import com.privorix.sdclip.bean.BaseFileInfo;
import com.privorix.sdclip.utils.AESUtils;
import com.privorix.sdclip.utils.FileUtil;
import com.privorix.sdclip.utils.MediaStoreUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 加密详情页对应的Model类
 * 
 */
public class EncryptModel {

	/**
	 * 读取加密后的文件列表信息
	 * 
	 * @param type
	 *            文件类型
	 */
	public static List<BaseFileInfo> loadEncryptData(int type) {
		List<BaseFileInfo> result = new ArrayList<BaseFileInfo>();

		File encryptDir = new File(FileUtil.getFileEncryptDir(type));
		File[] files = encryptDir.listFiles();
		
		// listFiles returns null for a missing or unreadable directory; both that case and an
		// empty directory yield an empty list.
		if (files == null || files.length == 0) {
			return result;
		}

		for (File file : files) {
			String path = file.getAbsolutePath();
			String fileName = null;

			try {
				fileName = AESUtils.decrypt(AESUtils.AES_KEY, file.getName());
			} catch (Exception e) {
				e.printStackTrace();
				// Files whose names do not decrypt are left out of the list.
				continue;
			}

			BaseFileInfo encryptFileInfo = BaseFileInfo.create(type);
			encryptFileInfo.setPath(path);
			encryptFileInfo.setSize(file.length());
			encryptFileInfo.setFilename(fileName);
			result.add(encryptFileInfo);
		}

		return result;
	}

	/**
	 * 按类型读取媒体库中的文件数据
	 */
	public static List<BaseFileInfo> loadMediaData(Context context, int type) {
		ContentResolver resolver = context.getContentResolver();

		// Types 1 to 4 select documents, photos, videos and recordings; any other type returns
		// null rather than an empty list.
		if (type == 1) {
			return MediaStoreUtil.queryDocumentFromMediaStore(resolver);
		} else if (type == 2) {
			return MediaStoreUtil.queryPhotoFromMediaStore(resolver);
		} else if (type == 3) {
			return MediaStoreUtil.queryVideoFromMediaStore(resolver);
		} else if (type == 4) {
			return MediaStoreUtil.queryRecordFromMediaStore(resolver);
		}

		return null;
	}

	public static void clearTempDecryptFile() {
		// Deletion runs on a new background thread, so the call returns before the directory is
		// gone.
		new Thread() {
			@Override
			public void run() {
				try {
					FileUtil.deleteFile(new File(FileUtil.getFileDecryptDir()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
}
