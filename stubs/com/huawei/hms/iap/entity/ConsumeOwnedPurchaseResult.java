package com.huawei.hms.iap.entity;

/** Stand-in for the HMS IAP consume result: the purchase data consumed. */
public class ConsumeOwnedPurchaseResult {
    private final String consumePurchaseData;

    public ConsumeOwnedPurchaseResult(String consumePurchaseData) {
        this.consumePurchaseData = consumePurchaseData;
    }

    public String getConsumePurchaseData() { return consumePurchaseData; }
}
