/*
 * Carries the sizes of one storage volume in bytes, plus a Speed value, as a plain holder with a
 * getter and a setter per field. Each setter stores its value as given; the class does not check
 * that used and residue add up to total.
 */
package com.privorix.sdclip.bean;

/**
 * Sizes of one storage volume in bytes, with the SD card's measured speed.
 */
public class DiskInfo {
    private String name;
    private long totalSize;
    /**
     * Free space in bytes.
     */
    private long residueSize;
    private long usedSize;
    private Speed speed;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getResidueSize() {
        return residueSize;
    }

    public void setResidueSize(long residueSize) {
        this.residueSize = residueSize;
    }

    public long getUsedSize() {
        return usedSize;
    }

    public void setUsedSize(long usedSize) {
        this.usedSize = usedSize;
    }

    public Speed getSpeed() {
        return speed;
    }

    public void setSpeed(Speed speed) {
        this.speed = speed;
    }
}
