package com.huawei.hms.iap.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the HMS IAP owned purchases result: purchase data and signatures paired by index.
 * The stand-in store names no algorithm, so the default SHA256WithRSA applies.
 */
public class OwnedPurchasesResult {
    private final List<String> inAppPurchaseDataList = new ArrayList<>();
    private final List<String> inAppSignature = new ArrayList<>();

    public OwnedPurchasesResult(List<String[]> purchases) {
        for (String[] purchase : purchases) {
            inAppPurchaseDataList.add(purchase[0]);
            inAppSignature.add(purchase[1]);
        }
    }

    public List<String> getInAppPurchaseDataList() { return inAppPurchaseDataList; }

    public List<String> getInAppSignature() { return inAppSignature; }

    public String getSignatureAlgorithm() { return null; }
}
