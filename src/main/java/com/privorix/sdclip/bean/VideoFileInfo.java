/*
 * Marks a video entry in file lists, reporting file type code 3.
 */
package com.privorix.sdclip.bean;

public class VideoFileInfo extends BaseFileInfo {
   @Override
    public int getFileType() {
        return 3;
    }

}
