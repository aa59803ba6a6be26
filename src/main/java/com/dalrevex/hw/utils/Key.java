package com.dalrevex.hw.utils;

import android.content.Context;
import android.os.Bundle;

/**
 * The app's Huawei IAP public key, from the meta-data entry com.dalrevex.hw.iap_public_key of
 * the app's manifest. The library ships it empty, so nothing verifies until the app's owner sets it.
 */
public class Key {
    private static final String META_PUBLIC_KEY = "com.dalrevex.hw.iap_public_key";

    public static String getPublicKey(Context context) {
        Bundle metaData = context.getApplicationInfo().metaData;
        return metaData == null ? "" : metaData.getString(META_PUBLIC_KEY, "");
    }
}
