/*
 * Stand-in for the Aliyun player SDK's log class (com.alivc.player.VcPlayerLog), which no
 * registry serves: writes to android.util.Log.
 */
package com.alivc.player;

import android.util.Log;

public class VcPlayerLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
