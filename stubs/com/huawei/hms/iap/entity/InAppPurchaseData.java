package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the HMS IAP purchase data: parsed from its JSON. */
public class InAppPurchaseData {
    private final JSONObject json;

    public InAppPurchaseData(String inAppPurchaseData) throws JSONException {
        json = new JSONObject(inAppPurchaseData);
    }

    public String getDeveloperPayload() { return json.optString("developerPayload"); }

    public int getKind() { return json.optInt("kind"); }

    public String getPayOrderId() { return json.optString("payOrderId"); }

    /** 0 is purchased; -1 when absent. */
    public int getPurchaseState() { return json.optInt("purchaseState", -1); }

    public String getPurchaseToken() { return json.optString("purchaseToken"); }
}
