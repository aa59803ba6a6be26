/*
 * Callback for a product info lookup: a product list, an IAP return code, or a message.
 */
package com.dalrevex.hw.appinterface;

import com.huawei.hms.iap.entity.ProductInfo;

import java.util.List;

/**
 * Outcome of a product info request.
 */
public interface IIAPProductListener {
    void productOnSuccess(List<ProductInfo> productInfos);

    void productOnFail(int returnCode);

    void productOtherOnFail(String message);
}
