package com.huawei.hms.support.account.service;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;

/**
 * Stand-in for the HMS account service (sign-in is not rebuilt): silent sign-in gives the account
 * signed in on the stand-in device, and the sign-in screen is StandInSignInActivity.
 */
public class AccountAuthService {
    public static final int SIGN_IN_REQUIRED = 2002;
    private final Activity activity;

    public AccountAuthService(Activity activity) {
        this.activity = activity;
    }

    public Task<AuthAccount> silentSignIn() {
        Player account = HuaweiMobileServicesUtil.getSignedInAccount();
        if (account == null) {
            return Task.forException(new ApiException(new Status(SIGN_IN_REQUIRED, "sign in required", null)));
        }
        return Task.forResult(new AuthAccount(account.getDisplayName()));
    }

    public Intent getSignInIntent() {
        return new Intent(activity, StandInSignInActivity.class);
    }
}
