/*
 * Wraps android.util.Log so that e, w, i and d print only when the application's show-log flag is
 * set; E always prints. It also writes text to files: getSavePath builds a crash log path on the
 * first usable storage volume, and saveLog creates missing parent directories and the file before
 * writing. saveFile writes straight to the given path.
 */
package com.privorix.sdclip.utils;

import android.os.Environment;
import android.util.Log;

import com.privorix.sdclip.base.MyApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Mlog {

	/**
	 * The flag is copied once, when the class initialises, so later changes to the application
	 * flag have no effect here.
	 */
	private static final boolean isDebug = MyApplication.isShowlog;

	public static String 	baseDir = "/Android/data/com.six.sdclip/files";

	public static void e(String tag, String msg) {
		if (isDebug) {
			Log.e(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (isDebug) {
			Log.w(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (isDebug) {
			Log.i(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (isDebug) {
			Log.d(tag, msg);
		}
	}

	public static void E(String tag, String msg) {
		Log.e(tag, msg);
	}
	/**
	 * Uses the first volume from getVolumePaths, or primary external storage when there is none.
	 */
	public static String getSavePath(){
		String path=	SDCardUtil.getMobilecardPath();
		if(path!=null){
		return	path+"/sdclip/crach/log.txt";
		}else {
			return Environment.getExternalStorageDirectory().getAbsolutePath()+"/sdclip/crach/log.txt";

		}
	}
	public static synchronized void saveLog(String str, String path,
											 boolean append) {
		FileWriter fw;
		try {


			if (path != null) {
				File dir = null;
				// A path without a slash gets no parent directory, e.g. "log.txt" goes straight to
				// FileWriter.
				int lastIndex = path.lastIndexOf("/");
				if (lastIndex != -1) {
					dir = new File(path.substring(0, lastIndex));
				}
				if (dir != null && !dir.exists())
					dir.mkdirs();

				File f = new File(path);
				if (!f.exists())
					f.createNewFile();

				fw = new FileWriter(f, append);
				fw.write(str);
				fw.flush();
				fw.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public static synchronized void saveFile(String str, String path,
											 boolean append) {
		FileWriter fw;
		try {
			fw = new FileWriter(path, append);
			fw.write(str);
			fw.flush();
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
