/*
 * A full-screen popup for retrying interactive sign-in. Confirm dismisses it and opens the sign-in
 * screen through the shared JointOperationsManager. Cancel dismisses it and shows it again one
 * second later at the same anchor, unless the activity has been destroyed. It must be built with
 * an Activity, and show records the anchor that the reshow reuses.
 */
package com.dalrevex.hw;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.gameinlife.color.paint.cn.R;

public class PopAccountHint extends PopupWindow implements View.OnClickListener {
    private final Context mContext;
    /**
     * Bound to the main looper, so the delayed reshow runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private View anchorView;

    public PopAccountHint(Context context) {
        super(context);
        mContext = context;
        // Checked after super(context); any context that is not an Activity makes construction
        // throw.
        if (!(context instanceof Activity)) {
            throw new RuntimeException("the context must be Activity");
        }
        View popView = LayoutInflater.from(context).inflate(R.layout.pop_account_check, null);
        popView.findViewById(R.id.tv_login_confirm).setOnClickListener(this);
        popView.findViewById(R.id.tv_login_cancel).setOnClickListener(this);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(null);
        setClippingEnabled(true);
        setContentView(popView);
    }

    public void show(View anchorView) {
        this.anchorView = anchorView;
        showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
    }

    @Override
    public void onClick(View view) {
        if (!(mContext instanceof Activity)) {
            return;
        }
        if (view.getId() == R.id.tv_login_confirm) {
            dismiss();
            JointOperationsManager.getInstance().manualLogIn((Activity) mContext);
        } else if (view.getId() == R.id.tv_login_cancel) {
            dismiss();
            if (anchorView == null) {
                return;
            }
            // Cancel never closes the popup for good: each cancel schedules another reshow one
            // second later.
            mHandler.postDelayed(() -> {
                if (((Activity) mContext).isDestroyed()) {
                    return;
                }
                show(anchorView);
            }, 1000);
        }
    }
}
