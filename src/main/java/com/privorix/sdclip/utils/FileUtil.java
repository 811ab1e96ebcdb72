package com.privorix.sdclip.utils;

import android.content.Context;

import com.privorix.sdclip.bean.StorageSize;

import java.io.File;
import java.io.FileFilter;

public class FileUtil {

    private static final String[] SUFFIXES = {"B", "KB", "MB", "GB", "TB"};

    /**
     * Leaves out hidden entries, whose names start with a dot.
     */
    public static final FileFilter filter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            return !file.getName().startsWith(".");
        }
    };

    /**
     * Bytes as a value in the largest unit that keeps it at 1 or more, e.g. 1536 gives 1.5 KB.
     */
    public static StorageSize convertStorageSize(long size) {
        StorageSize storageSize = new StorageSize();
        float value = size;
        int unit = 0;
        while (value >= 1024 && unit < SUFFIXES.length - 1) {
            value /= 1024;
            unit++;
        }
        storageSize.value = Math.round(value * 10) / 10f;
        storageSize.suffix = SUFFIXES[unit];
        return storageSize;
    }

    public static String convertStorage(long size) {
        StorageSize storageSize = convertStorageSize(size);
        return storageSize.value + storageSize.suffix;
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /**
     * Asks the system for the app's folder on every volume, which makes the folders.
     */
    public static void createFileByGetExternalFilesDirs(Context context) {
        context.getExternalFilesDirs(null);
    }

    /**
     * The encryption folder on the phone, ending in a separator.
     */
    public static String getEncryptDir() {
        return SDCardUtil.getMobilecardPath() + SDCardUtil.BASE_DIR + "/entrypt/";
    }

    public static String getFileEncryptDir(int type) {
        return getEncryptDir() + type + "/";
    }

    /**
     * The temporary folder that opened files are decrypted into.
     */
    public static String getFileDecryptDir() {
        return SDCardUtil.getMobilecardPath() + SDCardUtil.BASE_DIR + "/detrypt/";
    }
}
