/*
 * Drives a TBViva interstitial behind IInAd. init stores the placement id, the auto-reload flag
 * and a show count kept in preferences. loadIs builds a fresh interstitial on the main thread, and
 * the listener reports load, show, click, close and error events to IsManagerListener, tagged with
 * the current scene string. showIs records the scene and shows the ad if it is ready. Each play
 * start raises the persisted count and passes it to the SDK as custom data. With auto-reload on, a
 * close or a play error starts a new load. init and setIsManagerListener must run before loadIs,
 * because loadIs returns early on an empty id and calls mListener without a null check.
 */
package com.qq.ads.interstitialad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.ads.InitAdsImpl;
import com.qq.control.interstitial.IInAd;
import com.qq.control.interstitial.IsManagerListener;
import com.qq.tools.Util_Loggers;
import com.qq.tools.internal.Util_Time;
import com.qq.tools.obtainconfig.configBean.LtvBean;
import com.qq.tools.savedata.Util_CommPrefers;
import com.vivatb.sdk.TBVivaAd;
import com.vivatb.sdk.TBVivaError;
import com.vivatb.sdk.interstitial.TBVivaInterstitial;
import com.vivatb.sdk.interstitial.TBVivaInterstitialListener;
import com.vivatb.sdk.interstitial.TBVivaInterstitialRequest;
import com.vivatb.sdk.models.AdInfo;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InterImpl implements IInAd {
    private TBVivaInterstitial interstitialAd;
    private IsManagerListener mListener;
    /**
     * This is the scene label from the last showIs call; it stays empty until then. Every
     * callback, including those for loads started later, reports this value.
     */
    private String mScenes = "";

    private static final String INTER_AD_COUNT_FLAG = "inter_ad_count_flag";

    private boolean mIsAutoLoaded = false;
    private String mInterstitialId;
    /**
     * This count is read in init, defaulting to 1 when nothing is stored. On a first run the first
     * play start raises it to 2 and saves 2.
     */
    private int mInterAdCount;

    @Override
    public void setIsManagerListener(IsManagerListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void init(String interstitialId, boolean autoReload) {
        this.mInterstitialId = interstitialId;
        this.mIsAutoLoaded = autoReload;
        mInterAdCount = Util_CommPrefers.getInt(INTER_AD_COUNT_FLAG, 1);
        Util_Loggers.LogE("插屏广告展示次数 ======== " + mInterAdCount);
    }

    @Override
    public void loadIs(Activity activity) {
        if (TextUtils.isEmpty(mInterstitialId)) {
            log("插屏广告id不能为空....");
            return;
        }
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            activity.runOnUiThread(() -> loadIs(activity));
            return;
        }
        // mListener is called without a null check.
        mListener.onInterstitialRequest(mScenes);
        log("插屏广告加载中...");
        // Each load builds a new interstitial object and destroys the previous one.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = new TBVivaInterstitial(activity, new TBVivaInterstitialRequest(mInterstitialId, null, null));
        interstitialAd.setInterstitialAdListener(interstitialAdListener);
        interstitialAd.loadAd();
    }

    private final TBVivaInterstitialListener interstitialAdListener = new TBVivaInterstitialListener() {

        @Override
        public void onInterstitialAdLoadSuccess(String placementId) {
            log("插屏广告加载成功...placementId = " + placementId);
            // If the SDK reports no valid cache entry, the bean is sent without an eCPM.
            LtvBean ltvBean = new LtvBean("sigmob", "inter", "CNY");
            List<AdInfo> infoList = interstitialAd.checkValidAdCaches();
            if(infoList != null && infoList.size() > 0){
                AdInfo adInfo = infoList.get(0);
                log("onInterstitialAdLoadSuccess =====原始广告数据..." + adInfo.toString());
                // The first cached entry's eCPM string is parsed as a double, divided by 100, and
                // passed through Util_Time.div. For example, "1500" becomes 15.0 before div. A
                // non-numeric string makes parseDouble throw.
                BigDecimal bigDecimal = BigDecimal.valueOf(Double.parseDouble(adInfo.geteCPM()));
                ltvBean.setEcpm(Util_Time.div(bigDecimal.doubleValue() / 100));
            }
            mListener.onInterstitialLoaded(ltvBean,mScenes);
        }

        @Override
        public void onInterstitialAdLoadError(TBVivaError error, String placementId) {
            log("插屏广告加载失败 msg = " + error.getErrorCode() + error.getMessage());
            LtvBean ltvBean = new LtvBean("sigmob", "inter", "CNY");
            mListener.onInterstitialLoadedFailed(ltvBean, error.getErrorCode(), error.getMessage(), placementId,mScenes);
        }

        @Override
        public void onInterstitialAdPlayStart(AdInfo adInfo) {
            // The count is raised and saved at play start, so it survives restarts and counts
            // every show that began, whether or not it finished.
            mInterAdCount++;
            // interCount replaces the SDK custom map with a single key, "C", holding the new
            // count.
            interCount(mInterAdCount);
            log("插屏广告开始播放...count = " + mInterAdCount);
            Util_CommPrefers.putInt(INTER_AD_COUNT_FLAG, mInterAdCount);
            LtvBean ltvBean = InitAdsImpl.onAssembleData(adInfo, "inter", mScenes);
            mListener.onInterstitialShow(ltvBean, mScenes);
            mListener.onAdUserLtv(ltvBean);
        }

        @Override
        public void onInterstitialAdPlayEnd(AdInfo adInfo) {
            log("插屏广告播放完成");
        }

        @Override
        public void onInterstitialAdClicked(AdInfo adInfo) {
            log("插屏广告点击");
            mListener.onInterstitialClick(mScenes);
        }

        @Override
        public void onInterstitialAdClosed(AdInfo adInfo) {
            log("插屏广告关闭");
            mListener.onInterstitialClose(mScenes);
            // When auto-reload is on, closing the ad immediately queues the next load.
            if (mIsAutoLoaded) loadInter();
        }

        @Override
        public void onInterstitialAdPlayError(TBVivaError error, String placementId) {
            log("插屏广告播放失败 msg = " + error.getErrorCode() + error.getMessage());
            LtvBean ltvBean = new LtvBean("sigmob", "inter", "CNY");
            mListener.onInterstitialPlayFailed(ltvBean, error.getErrorCode(), error.getMessage(), placementId,mScenes);
            if (mIsAutoLoaded) loadInter();
        }
    };

    @Override
    public boolean hasIs() {
        // This returns false before the first load and after destroy.
        return interstitialAd != null && interstitialAd.isReady();
    }

    private void loadInter() {
        log("插屏广告加载...");
        // Posting to the main looper makes loadIs take the main-thread path, so the null activity
        // is never used by the thread check.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadIs(null);
            }
        });
    }

    @Override
    public void showIs(Activity activity, String desc) {
        // The scene is saved even when no ad exists, so later callbacks still carry it.
        this.mScenes = desc;
        if (interstitialAd == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            // Readiness is checked again on the UI thread. If the ad is not ready, nothing is
            // shown and no callback fires.
            if (interstitialAd.isReady()) {
                interstitialAd.show(activity, null);
            }
        });
    }

    private void interCount(int value) {
        Map<String, String> customData = new HashMap<>();
        customData.put("C", value + "");
        TBVivaAd.sharedAds().initCustomMap(customData);
    }

    @Override
    public void destroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            // Nulling the field makes hasIs return false and showIs return early until the next
            // loadIs.
            interstitialAd = null;
        }
    }

    private void log(Object o) {
        Util_Loggers.LogE(o.toString());
    }
}
