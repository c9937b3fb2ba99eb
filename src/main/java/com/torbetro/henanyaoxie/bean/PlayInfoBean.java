/*
 * Describes one playable stream, with URL, size, duration, format and definition all held as
 * Strings.
 */
package com.torbetro.henanyaoxie.bean;

public class PlayInfoBean {
    public String JobId;
    public String Duration;
    public String Size;
    public String Definition;
    public String Format;
    public String PlayURL;
    public String StreamType;
    public String ModificationTime;
}
