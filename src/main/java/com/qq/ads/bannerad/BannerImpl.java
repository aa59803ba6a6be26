/*
 * Wraps a TBViva banner view behind the IBannerAd interface. loadBanner records the target
 * container, moves to the main thread, and either reuses the existing view or creates one before
 * requesting an ad. The SDK listener forwards each event to the registered BannerAdListener and,
 * on a successful load, places the view in the container. hideBanner destroys the view so the next
 * load builds a new one. Every callback checks the listener for null before notifying it, so
 * events before setBannerListener are only logged.
 */
package com.qq.ads.bannerad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.ads.InitAdsImpl;
import com.qq.control.banner.BannerAdListener;
import com.qq.control.banner.IBannerAd;
import com.qq.tools.Util_Loggers;
import com.qq.tools.obtainconfig.configBean.LtvBean;
import com.vivatb.sdk.TBVivaError;
import com.vivatb.sdk.banner.TBVivaBannerListener;
import com.vivatb.sdk.banner.TBVivaBannerRequest;
import com.vivatb.sdk.banner.TBVivaBannerView;
import com.vivatb.sdk.models.AdInfo;

public class BannerImpl implements IBannerAd {

    public BannerAdListener mBannerListener;

    @Override
    public void setBannerListener(BannerAdListener mBannerListener) {
        this.mBannerListener = mBannerListener;

    }

    private TBVivaBannerView mBannerView;
    private ViewGroup mBannerContainer;
    /**
     * One callback object serves every view this class creates, and it reads mBannerView and
     * mBannerContainer when an event arrives, so it always acts on the current view and container.
     */
    private final TBVivaBannerListener mBannerAdListener = new TBVivaBannerListener() {
        @Override
        public void onAdLoadSuccess(String placementId) {
            Util_Loggers.LogE("banner 广告加载成功...");
            if(mBannerListener != null) mBannerListener.onLoaded();
            try {
                // addView throws if the view already has a parent, so the view is detached from
                // any earlier container first.
                if (mBannerView.getParent() != null) {
                    ((ViewGroup) mBannerView.getParent()).removeView(mBannerView);
                }
                // Without a container the ad still loads and onLoaded has already fired, but
                // nothing is placed on screen.
                if (mBannerContainer != null) {
                    // Clearing the container leaves the banner as its only child.
                    mBannerContainer.removeAllViews();
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    mBannerView.setLayoutParams(layoutParams);
                    mBannerView.setBackgroundColor(Color.parseColor("#ffffff"));
                    mBannerContainer.addView(mBannerView);
                }
            } catch (Exception e) {
                // Placement failures are reported through onError with the exception message.
                if (mBannerListener != null)
                    mBannerListener.onError("error code = ", "error msg = " + e.getMessage());
            }
        }

        @Override
        public void onAdLoadError(TBVivaError error, String placementId) {
            Util_Loggers.LogE("banner加载失败error code = " + error.getErrorCode() + " msg = " + error.getMessage());
            if (mBannerListener != null)
                mBannerListener.onFailed("error code = " + error.getErrorCode() + "msg = " + error.getMessage());
        }

        @Override
        public void onAdShown(AdInfo adInfo) {
            // The background turns white on show and transparent on close, so the empty slot is
            // not visible after the banner is dismissed.
            mBannerView.setBackgroundColor(Color.parseColor("#ffffff"));
            Util_Loggers.LogE("banner 广告展示...");
            // One LtvBean is built with type "banner" and an empty scene, then passed to both the
            // impression and the LTV callbacks.
            LtvBean ltvBean = InitAdsImpl.onAssembleData(adInfo, "banner", "");
            if (mBannerListener != null) {
                mBannerListener.onImpression(ltvBean);
                mBannerListener.onAdUserLtv(ltvBean);
            }

        }

        @Override
        public void onAdClicked(AdInfo adInfo) {
            Util_Loggers.LogE("banner 广告点击...");
            if (mBannerListener != null) mBannerListener.onClick();

        }

        @Override
        public void onAdClosed(AdInfo adInfo) {
            Util_Loggers.LogE("banner 广告关闭...");
            if (mBannerListener != null) mBannerListener.onClose();
            mBannerView.setBackgroundColor(Color.parseColor("#00000000"));
        }

        @Override
        public void onAdAutoRefreshFail(TBVivaError error, String placementId) {
            // Auto-refresh results are only logged and are not forwarded to the listener.
            Util_Loggers.LogE("banner广告刷新失败 placementId ==" + placementId + error.getMessage());
        }

        @Override
        public void onAdAutoRefreshed(AdInfo adInfo) {
            Util_Loggers.LogE("banner banner广告刷新成功...");
        }
    };

    @Override
    public void loadBanner(Activity activity, String bannerId, ViewGroup bannerContainer) {
        Util_Loggers.LogE("bannerId ===" + bannerId);
        // The container is stored before the thread check, and the re-posted call stores the same
        // value again.
        this.mBannerContainer = bannerContainer;
        // Off the main thread the method re-posts itself through runOnUiThread, so the view is
        // created and loaded on the UI thread.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            activity.runOnUiThread(() -> loadBanner(activity, bannerId, bannerContainer));
            return;
        }
        // A reused view only gets a new request; the container passed here still decides where
        // onAdLoadSuccess places it.
        if (mBannerView != null) {
            mBannerView.loadAd(new TBVivaBannerRequest(bannerId, null, null));
            return;
        }
        mBannerView = new TBVivaBannerView(activity);
        mBannerView.setAdListener(mBannerAdListener);
        mBannerView.loadAd(new TBVivaBannerRequest(bannerId, null, null));
    }

    @Override
    public void hideBanner() {
        if (mBannerView != null) {
            // Nulling the field after destroy makes the next loadBanner create a fresh view and
            // attach the listener again.
            mBannerView.destroy();
            mBannerView = null;
        }
    }
}
