package com.huawei.hms.iap;

import android.content.Context;

/** Stand-in for the HMS IAP entry point (billing is not rebuilt). */
public class Iap {
    public static IapClient getIapClient(Context context) {
        return new IapClient(context);
    }
}
