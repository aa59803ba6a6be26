package com.qq.control.banner;

import android.app.Activity;
import android.view.ViewGroup;

/** Stand-in for the host ad manager's banner adapter type. */
public interface IBannerAd {
    void setBannerListener(BannerAdListener listener);

    void loadBanner(Activity activity, String bannerId, ViewGroup bannerContainer);

    void hideBanner();
}
