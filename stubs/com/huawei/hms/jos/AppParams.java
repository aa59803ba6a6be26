package com.huawei.hms.jos;

import com.huawei.hms.support.account.request.AccountAuthParams;

/** Stand-in for the HMS JOS init parameters. */
public class AppParams {
    private final AntiAddictionCallback antiAddictionCallback;

    /**
     * authParams is ignored in this stub, unlike HMS, where AppParams carries the sign-in params
     * too.
     */
    public AppParams(AccountAuthParams authParams, AntiAddictionCallback antiAddictionCallback) {
        this.antiAddictionCallback = antiAddictionCallback;
    }

    public AntiAddictionCallback getAntiAddictionCallback() { return antiAddictionCallback; }
}
