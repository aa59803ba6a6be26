package com.qq.control.adsmanager;

import android.app.Activity;

/** Stand-in for the host ad manager's ad SDK init hook. */
public interface IInitAd {
    void setADNAppId(String ttAppId, String gdtAppId, String ksAppId, String baiDuAppId);

    void initAds(Activity activity, String appKey);

    void setInitResult(InitResult initResult);
}
