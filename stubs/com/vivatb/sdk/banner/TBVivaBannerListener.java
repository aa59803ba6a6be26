package com.vivatb.sdk.banner;

import com.vivatb.sdk.TBVivaError;
import com.vivatb.sdk.models.AdInfo;

/** Stand-in for the TBViva ad SDK's banner events. */
public interface TBVivaBannerListener {
    void onAdLoadSuccess(String placementId);

    void onAdLoadError(TBVivaError error, String placementId);

    void onAdShown(AdInfo adInfo);

    void onAdClicked(AdInfo adInfo);

    void onAdClosed(AdInfo adInfo);

    void onAdAutoRefreshFail(TBVivaError error, String placementId);

    void onAdAutoRefreshed(AdInfo adInfo);
}
