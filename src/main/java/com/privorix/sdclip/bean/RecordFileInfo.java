/*
 * Marks a record entry in file lists, reporting file type code 4.
 */
package com.privorix.sdclip.bean;

public class RecordFileInfo extends BaseFileInfo {
    @Override
    public int getFileType() {
        return 4;
    }
}
