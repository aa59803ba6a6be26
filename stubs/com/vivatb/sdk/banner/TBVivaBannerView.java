package com.vivatb.sdk.banner;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivatb.sdk.TBVivaError;
import com.vivatb.sdk.models.AdInfo;

/**
 * Stand-in for the TBViva ad SDK's banner view (ads are not rebuilt): a plain placeholder that
 * loads at once for a non-empty placement id, reports itself shown when it is attached to a
 * window, clicked when tapped, and closed by its "×".
 */
public class TBVivaBannerView extends FrameLayout {
    private TBVivaBannerListener listener;
    private AdInfo adInfo;

    public TBVivaBannerView(Context context) {
        super(context);
        TextView placeholder = new TextView(context);
        placeholder.setText("Ad");
        placeholder.setTextColor(Color.WHITE);
        placeholder.setBackgroundColor(Color.rgb(0, 110, 70));
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setPadding(200, 40, 200, 40);
        addView(placeholder);
        TextView close = new TextView(context);
        close.setText("×");
        close.setTextColor(Color.BLACK);
        close.setBackgroundColor(Color.LTGRAY);
        close.setOnClickListener(v -> {
            if (listener != null) listener.onAdClosed(adInfo);
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END));
        setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked(adInfo);
        });
    }

    public void setAdListener(TBVivaBannerListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the real SDK, which requests a banner from its ad networks and reports the result
     * later, this stub sends no request and calls back at once, before loadAd returns, with an
     * AdInfo built from the placement id alone.
     */
    public void loadAd(TBVivaBannerRequest request) {
        String placementId = request.getPlacementId();
        if (TextUtils.isEmpty(placementId)) {
            adInfo = null;
            if (listener != null) listener.onAdLoadError(new TBVivaError(-1, "empty placement id"), placementId);
            return;
        }
        adInfo = new AdInfo(placementId, 0, placementId, null, "0", 0, false);
        if (listener != null) listener.onAdLoadSuccess(placementId);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (adInfo != null && listener != null) listener.onAdShown(adInfo);
    }

    public void destroy() {
        listener = null;
        adInfo = null;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
