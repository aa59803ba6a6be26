/*
 * Every method builds an already finished Task with no store or network call, whereas HMS IAP
 * tasks finish later. The purchase lists are static, so every client shares them until
 * clearPurchases.
 */
package com.huawei.hms.iap;

import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.util.IapClientHelper;
import com.huawei.hms.support.account.service.StandInSignInActivity;
import com.huawei.hms.support.api.client.Status;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the HMS IAP client (billing is not rebuilt). The environment is ready for an
 * account signed in on the stand-in device; the checkout is StandInCheckoutActivity, which answers
 * unpaid; owned purchases and purchase records are in-memory lists of signed purchase data that
 * start empty, and consuming removes an owned purchase by its token.
 */
public class IapClient {
    public static final int ACCOUNT_NOT_LOGGED_IN = 60050;
    public static final int PRODUCT_NOT_OWNED = 60052;
    /** Each entry is {purchase data JSON, its Base64 signature}. */
    private static final List<String[]> OWNED = new ArrayList<>();
    private static final List<String[]> RECORDS = new ArrayList<>();
    private final Context context;

    IapClient(Context context) {
        this.context = context;
    }

    /** Puts a purchase into the stand-in store, as owned and in the records. */
    public static void addOwnedPurchase(String inAppPurchaseData, String inAppSignature) {
        OWNED.add(new String[]{inAppPurchaseData, inAppSignature});
        RECORDS.add(new String[]{inAppPurchaseData, inAppSignature});
    }

    public static void clearPurchases() {
        OWNED.clear();
        RECORDS.clear();
    }

    public Task<IsEnvReadyResult> isEnvReady() {
        if (HuaweiMobileServicesUtil.getSignedInAccount() == null) {
            Intent signIn = new Intent(context, StandInSignInActivity.class);
            return Task.forException(new IapApiException(new Status(ACCOUNT_NOT_LOGGED_IN, "account not signed in", signIn)));
        }
        return Task.forResult(new IsEnvReadyResult(null));
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(IapClientHelper.parseRespCodeFromIntent(data),
                data.getStringExtra("inAppPurchaseData"), data.getStringExtra("inAppDataSignature"),
                data.getStringExtra("signatureAlgorithm"));
    }

    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        if (HuaweiMobileServicesUtil.getSignedInAccount() == null) {
            return Task.forException(new IapApiException(new Status(ACCOUNT_NOT_LOGGED_IN, "account not signed in", null)));
        }
        // Each requested ID yields a product holding only that ID and the price type, even an
        // unknown ID; HMS returns store details such as price and name.
        List<ProductInfo> products = new ArrayList<>();
        for (String productId : req.getProductIds()) {
            products.add(new ProductInfo(productId, req.getPriceType()));
        }
        return Task.forResult(new ProductInfoResult(products));
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        Intent checkout = new Intent(context, StandInCheckoutActivity.class)
                .putExtra("productId", req.getProductId())
                .putExtra("priceType", req.getPriceType())
                .putExtra("developerPayload", req.getDeveloperPayload());
        return Task.forResult(new PurchaseIntentResult(new Status(0, "success", checkout), null, null, null));
    }

    /** The payment data is the request as JSON, unsigned. */
    public Task<PurchaseIntentResult> createPurchaseIntentWithPrice(PurchaseIntentWithPriceReq req) {
        Intent checkout = new Intent(context, StandInCheckoutActivity.class);
        return Task.forResult(new PurchaseIntentResult(new Status(0, "success", checkout), req.toJson(), null, null));
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        for (String[] purchase : OWNED) {
            try {
                if (new InAppPurchaseData(purchase[0]).getPurchaseToken().equals(req.getPurchaseToken())) {
                    OWNED.remove(purchase);
                    return Task.forResult(new ConsumeOwnedPurchaseResult(purchase[0]));
                }
            } catch (org.json.JSONException ignored) {
            }
        }
        return Task.forException(new IapApiException(new Status(PRODUCT_NOT_OWNED, "product not owned", null)));
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        // The request's price type is ignored here, so every owned purchase comes back whatever
        // type is asked for.
        return Task.forResult(new OwnedPurchasesResult(OWNED));
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchaseRecord(OwnedPurchasesReq req) {
        return Task.forResult(new OwnedPurchasesResult(RECORDS));
    }
}
