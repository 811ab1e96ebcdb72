/*
 * Holds the fields shared by every kind of file entry and builds the right subclass for a numeric
 * type code. create picks the subclass and then records the code with setFileType. Subclasses such
 * as MusicFileInfo answer getFileType with their own constant instead of the stored field.
 * getDrawable turns a type code into an icon bitmap read from the app's resources.
 */
package com.privorix.sdclip.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.privorix.sdclip.R;
import com.privorix.sdclip.base.MyApplication;

/**
 * A file entry. The file type codes are 1 document, 2 picture, 3 video, 4 recording, 5 music,
 * 6 app, 7 contact, 8 SMS and 20 recover item; the subclasses return their own code.
 */
public class BaseFileInfo {
    private String path;
    /**
     * Length in bytes; FileRecoverAdapter shows it through Formatter.formatFileSize.
     */
    private long size;
    private String filename;
    private String fullName;
    private String date;
    private String type;
    private String source;
    private long lastModifyTime;
    /**
     * Selection flag, toggled by list rows such as the check box in FileRecoverAdapter.
     */
    private boolean checked;
    private int fileType;

    /**
     * Any code outside the listed ones yields a plain BaseFileInfo that still carries the code:
     * create(42).getFileType() is 42, while create(5) yields a MusicFileInfo whose getFileType is
     * 5.
     */
    public static BaseFileInfo create(int type) {
        BaseFileInfo info;
        switch (type) {
            case 1: info = new DocumentFileInfo(); break;
            case 2: info = new PhotoFileInfo(); break;
            case 3: info = new VideoFileInfo(); break;
            case 4: info = new RecordFileInfo(); break;
            case 5: info = new MusicFileInfo(); break;
            case 6: info = new AppInfo(); break;
            case 7: info = new ContactEntity(); break;
            case 8: info = new SmsEntity(); break;
            case 20: info = new RecoverItem(); break;
            default: info = new BaseFileInfo(); break;
        }
        // Stored for every subclass too, though a subclass that overrides getFileType ignores this
        // field.
        info.setFileType(type);
        return info;
    }

    /**
     * The icon of a file type as a bitmap; null for a type without one.
     */
    public Bitmap getDrawable(int type) {
        int res;
        switch (type) {
            case 1: res = R.drawable.icon_document; break;
            case 2: res = R.drawable.icon_pciture; break;
            case 3: res = R.drawable.icon_video; break;
            case 4: res = R.drawable.icon_record; break;
            case 5: res = R.drawable.icon_music; break;
            case 6: res = R.drawable.icon_apk; break;
            default: return null;
        }
        // Resources come through the application context, so no activity is needed.
        return BitmapFactory.decodeResource(MyApplication.getContext().getResources(), res);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public long getLastModifyTime() {
        return lastModifyTime;
    }

    public void setLastModifyTime(long lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }
}
