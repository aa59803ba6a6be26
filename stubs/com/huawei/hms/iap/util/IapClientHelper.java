package com.huawei.hms.iap.util;

import android.content.Intent;

/** Stand-in for the HMS IAP result reader; a result without a return code is a cancel, 60000. */
public class IapClientHelper {
    public static final int ORDER_STATE_CANCEL = 60000;

    public static int parseRespCodeFromIntent(Intent data) {
        return data.getIntExtra("returnCode", ORDER_STATE_CANCEL);
    }

    public static String parseCarrierIdFromIntent(Intent data) {
        return data.getStringExtra("carrierId");
    }
}
