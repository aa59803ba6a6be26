package com.huawei.hms.support.account.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.api.HuaweiMobileServicesUtil;

/**
 * Stand-in for the HMS sign-in screen (sign-in is not rebuilt): it answers at once with status 0
 * when an account is signed in on the stand-in device, else with SIGN_IN_REQUIRED.
 */
public class StandInSignInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean signedIn = HuaweiMobileServicesUtil.getSignedInAccount() != null;
        int statusCode = signedIn ? 0 : AccountAuthService.SIGN_IN_REQUIRED;
        setResult(signedIn ? RESULT_OK : RESULT_CANCELED,
                new Intent().putExtra("HUAWEIID_SIGNIN_RESULT", "{\"statusCode\":" + statusCode + "}"));
        finish();
    }
}
