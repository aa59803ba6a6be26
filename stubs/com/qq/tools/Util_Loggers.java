package com.qq.tools;

import android.util.Log;

/** Stand-in for the host ad manager's logger: writes to Logcat. */
public class Util_Loggers {
    public static void LogE(String msg) {
        Log.e("qq_ads", msg);
    }
}
