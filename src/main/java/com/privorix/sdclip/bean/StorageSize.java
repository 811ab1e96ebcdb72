/*
 * Pairs a float size value with a suffix string, both public fields.
 */
package com.privorix.sdclip.bean;

public class StorageSize {
    public float value;
    public String suffix;
}
