package com.tapque.tools;

import android.util.Log;

/** Stand-in for the host framework's logger: writes to Logcat. */
public class UtilLog {
    public static void printLog(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
