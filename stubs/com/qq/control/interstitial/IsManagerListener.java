package com.qq.control.interstitial;

import com.qq.tools.obtainconfig.configBean.LtvBean;

/** Stand-in for the host ad manager's interstitial events. */
public interface IsManagerListener {
    void onInterstitialRequest(String scene);

    void onInterstitialLoaded(LtvBean ltvBean, String scene);

    void onInterstitialLoadedFailed(LtvBean ltvBean, int code, String msg, String placementId, String scene);

    void onInterstitialShow(LtvBean ltvBean, String scene);

    void onAdUserLtv(LtvBean ltvBean);

    void onInterstitialClick(String scene);

    void onInterstitialClose(String scene);

    void onInterstitialPlayFailed(LtvBean ltvBean, int code, String msg, String placementId, String scene);
}
