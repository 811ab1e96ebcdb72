/*
 * Marks a photo entry in file lists, reporting file type code 2.
 */
package com.privorix.sdclip.bean;

public class PhotoFileInfo extends BaseFileInfo {
    @Override
    public int getFileType() {
        return 2;
    }
}
