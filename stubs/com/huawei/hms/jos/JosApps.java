package com.huawei.hms.jos;

import android.app.Activity;
import android.content.Context;

/** Stand-in for the HMS JOS entry point (HMS is not rebuilt). */
public class JosApps {
    public static JosAppsClient getJosAppsClient(Activity activity) {
        return new JosAppsClient();
    }

    public static AppUpdateClient getAppUpdateClient(Context context) {
        return new AppUpdateClient();
    }
}
