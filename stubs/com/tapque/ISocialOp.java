package com.tapque;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Stand-in for the host game's social/channel framework: the hooks a channel overrides and the
 * callbacks the host hands in.
 */
public abstract class ISocialOp {
    public interface ILogInCallBack {
        void onSuc(String channel, String name, String id);

        void onFailed(String msg);
    }

    public interface IPayCallback {
        void onPayResult(String json);
    }

    public interface IQueryMissOrderCallback {
        void onSuc(List<String> orderIds);
    }

    public abstract void onActivityResult(Activity act, int requestCode, int resultCode, Intent data);

    public abstract void onResume(Activity act);

    public abstract void initApplicationSdk(Context applicationContext);

    public abstract void createWonderFulIcon(Activity act, int x, int y, int wd, int hd, int delay);

    public abstract void initActivitySdk(Context applicationContext);

    public abstract void onDestroy(Context applicationContext);

    public abstract void reportOrder(String orderId);

    public abstract void logIn(Context act, ILogInCallBack callBack);

    public abstract void startPay(Context act, String purJson, IPayCallback payCallback);

    public abstract void queryMissOrder(Context act, IQueryMissOrderCallback callback);
}
