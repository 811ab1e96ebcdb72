package com.privorix.sdclip.bean;

/**
 * A file-manager category: its icon, its name pattern (one %s for the count) and its count, -1
 * while it is counted.
 */
public class ClassificationInfo {
    private int imgRes;
    private String name;
    private int count;

    public ClassificationInfo(int imgRes, String name, int count) {
        this.imgRes = imgRes;
        this.name = name;
        this.count = count;
    }

    public int getImgRes() {
        return imgRes;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
