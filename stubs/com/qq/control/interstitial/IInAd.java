package com.qq.control.interstitial;

import android.app.Activity;

/** Stand-in for the host ad manager's interstitial adapter type. */
public interface IInAd {
    void setIsManagerListener(IsManagerListener listener);

    void init(String interstitialId, boolean autoReload);

    void loadIs(Activity activity);

    boolean hasIs();

    void showIs(Activity activity, String scene);

    void destroy();
}
