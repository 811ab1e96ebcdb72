package com.privorix.sdclip.utils;

import java.util.Locale;

public class CommonUtil {

    /**
     * Bytes as megabytes with two decimals, e.g. 1572864 gives "1.50".
     */
    public static String getSize(long size) {
        return String.format(Locale.US, "%.2f", size / 1024f / 1024f);
    }
}
