package com.huawei.hms.api;

import android.app.Application;

import com.huawei.hms.jos.games.player.Player;

/**
 * Stand-in for HMS Core on the device (HMS and sign-in are not rebuilt): the app it serves and the
 * one account signed in on the device, none until the host or a test signs one in.
 */
public class HuaweiMobileServicesUtil {
    private static Application application;
    private static Player signedInAccount;

    public static void setApplication(Application app) { application = app; }

    public static Application getApplication() { return application; }

    /** Signs an account in on the stand-in device; null signs it out. */
    public static void setSignedInAccount(Player account) { signedInAccount = account; }

    public static Player getSignedInAccount() { return signedInAccount; }
}
