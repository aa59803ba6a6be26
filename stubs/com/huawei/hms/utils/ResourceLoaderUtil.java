package com.huawei.hms.utils;

import android.content.Context;

/** Stand-in for the HMS resource loader: keeps the context it loads for. */
public class ResourceLoaderUtil {
    private static Context context;

    public static void setmContext(Context mContext) { context = mContext; }
}
