package com.dalrevex.example;

import android.app.Application;

import com.dalrevex.UnionManager;

/** The host game's Application, as far as this library needs it: it starts the Huawei channel. */
public class HostApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        UnionManager.getInstance().initApplicationSdk(this);
    }
}
