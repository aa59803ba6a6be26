package com.vivatb.sdk.interstitial;

import android.app.Activity;
import android.text.TextUtils;

import com.vivatb.sdk.TBVivaError;
import com.vivatb.sdk.models.AdInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the TBViva ad SDK's interstitial (ads are not rebuilt): it loads at once for a
 * non-empty placement id and then holds one cached ad; a show plays start, end and close and uses
 * the ad up.
 */
public class TBVivaInterstitial {
    private final TBVivaInterstitialRequest request;
    private final List<AdInfo> cache = new ArrayList<>();
    private TBVivaInterstitialListener listener;

    public TBVivaInterstitial(Activity activity, TBVivaInterstitialRequest request) {
        this.request = request;
    }

    public void setInterstitialAdListener(TBVivaInterstitialListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        String placementId = request.getPlacementId();
        cache.clear();
        if (TextUtils.isEmpty(placementId)) {
            listener.onInterstitialAdLoadError(new TBVivaError(-1, "empty placement id"), placementId);
            return;
        }
        cache.add(new AdInfo(placementId, 0, placementId, null, "0", 0, false));
        listener.onInterstitialAdLoadSuccess(placementId);
    }

    public List<AdInfo> checkValidAdCaches() {
        return new ArrayList<>(cache);
    }

    public boolean isReady() {
        return !cache.isEmpty();
    }

    public void show(Activity activity, Map<String, Object> options) {
        if (cache.isEmpty()) {
            listener.onInterstitialAdPlayError(new TBVivaError(-2, "no ad ready"), request.getPlacementId());
            return;
        }
        AdInfo adInfo = cache.remove(0);
        listener.onInterstitialAdPlayStart(adInfo);
        listener.onInterstitialAdPlayEnd(adInfo);
        listener.onInterstitialAdClosed(adInfo);
    }

    public void destroy() {
        cache.clear();
    }
}
