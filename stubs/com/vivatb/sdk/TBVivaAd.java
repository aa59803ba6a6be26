package com.vivatb.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the TBViva ad SDK's entry point (ads are not rebuilt): it keeps the custom map it
 * is given and the app id and config it is started with.
 */
public class TBVivaAd {
    private static final TBVivaAd INSTANCE = new TBVivaAd();
    private final Map<String, String> customMap = new HashMap<>();
    private String appId;
    private TBVivaAdConfig config;

    public static TBVivaAd sharedAds() {
        return INSTANCE;
    }

    public void initCustomMap(Map<String, String> map) {
        customMap.putAll(map);
    }

    public Map<String, String> getCustomMap() {
        return customMap;
    }

    public void startWithAppId(Context context, String appId, TBVivaAdConfig config) {
        this.appId = appId;
        this.config = config;
    }

    public String getAppId() {
        return appId;
    }

    public TBVivaAdConfig getAdConfig() {
        return config;
    }
}
