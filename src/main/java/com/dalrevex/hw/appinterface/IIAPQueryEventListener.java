package com.dalrevex.hw.appinterface;

import com.huawei.hms.iap.entity.InAppPurchaseData;

import java.util.List;

/**
 * Outcome of an owned purchases or purchase history query.
 */
public interface IIAPQueryEventListener {
    void onSuccess(List<InAppPurchaseData> inAppPurchaseDatas);

    void onFail(int code);
}
