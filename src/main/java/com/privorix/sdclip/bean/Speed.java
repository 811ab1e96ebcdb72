/*
 * Holds read speed, write speed and a speed level, all as strings.
 */
package com.privorix.sdclip.bean;

public class Speed {
    public String readSpeed;
    public String writeSpeed;
    public String speedLevel;
}
