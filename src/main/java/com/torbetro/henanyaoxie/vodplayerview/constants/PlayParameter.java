/*
 * Mutable static strings for playback type, source URL, video id, access key id, secret and token;
 * not final, so any code can reassign them.
 */
package com.torbetro.henanyaoxie.vodplayerview.constants;

public class PlayParameter {
    public static String PLAY_PARAM_TYPE = "vidsts";
    public static String PLAY_PARAM_URL = "http://player.alicdn.com/video/aliyunmedia.mp4";
    public static String PLAY_PARAM_VID = "9fb028c29acb421cb634c77cf4ebe078";
    public static String PLAY_PARAM_AK_ID = "";
    public static String PLAY_PARAM_AK_SECRE = "";
    public static String PLAY_PARAM_SCU_TOKEN = "";
}
