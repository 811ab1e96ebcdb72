/*
 * Marks a document entry in file lists, reporting file type code 1.
 */
package com.privorix.sdclip.bean;

public class DocumentFileInfo extends BaseFileInfo {
    @Override
    public int getFileType() {
        return 1;
    }
}
