/*
 * Wraps the Huawei IAP client: environment check, product lookup, purchase launch, consumption and
 * owned-purchase queries. Each call starts an async task and reports through listener objects.
 * Screens the SDK opens return through onActivityResult, keyed by request code 666 for the
 * environment resolution and 6666 for purchases. A purchase flows from initCheckIAP to
 * payMoneyPMS, then the buy result is signature-checked. Consumable items are consumed and the
 * stored pay callback gets a small JSON result. The init listener and pay callback are kept in
 * fields between these steps, so only one pending flow of each kind can be tracked at a time.
 */
package com.dalrevex.hw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.widget.Toast;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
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
import com.huawei.hms.support.api.client.Status;
import com.tapque.ISocialOp;
import com.tapque.tools.UtilLog;
import com.dalrevex.hw.appinterface.IIAPEventListener;
import com.dalrevex.hw.appinterface.IIAPInitEventListener;
import com.dalrevex.hw.appinterface.IIAPProductListener;
import com.dalrevex.hw.appinterface.IIAPQueryEventListener;
import com.dalrevex.hw.utils.Key;
import com.dalrevex.hw.utils.SignCheckUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class IAPManager implements IIAPEventListener {
    /**
     * Request code for the purchase screen; onActivityResult matches it to parse the payment
     * outcome.
     */
    private final int REQ_CODE_BUY = 6666;

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static IAPManager iapManager;
    /**
     * Records whether the most recent environment check succeeded.
     */
    private boolean allowIAP;
    /**
     * Kept so the code-666 branch of onActivityResult can finish an init that needed a resolution
     * screen.
     */
    private IIAPInitEventListener iiapInitEventListener;
    /**
     * Receives JSON results for purchases; each setPayCallback replaces the previous one.
     */
    private ISocialOp.IPayCallback iPayCallback;

    public static IAPManager getInstance() {
        if (iapManager == null)
            iapManager = new IAPManager();
        return iapManager;
    }

    public void setPayCallback(ISocialOp.IPayCallback iPayCallback) {
        this.iPayCallback = iPayCallback;
    }

    public void initCheckIAP(final Activity act, final IIAPInitEventListener initEventListener) {
        // Stored before the async check because the resolution path completes in onActivityResult,
        // not in the task listeners.
        iiapInitEventListener = initEventListener;
        //检查是否支持华为支付，带返回检查结果
        Task<IsEnvReadyResult> task = Iap.getIapClient(act).isEnvReady();
        task.addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult result) {
                // Obtain the execution result.
                allowIAP = true;
                // On success the carrier id goes straight to the listener and the stored field is
                // left set.
                String carrierId = result.getCarrierId();
                initEventListener.onInitSuccess(carrierId);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                allowIAP = false;
                if (e instanceof IapApiException) {
                    Status status = ((IapApiException) e).getStatus();
                    // Code 60050 with a resolution opens a screen with request code 666 and
                    // completes later in onActivityResult. Without a resolution, or for API codes
                    // other than 60050 and 60054, no listener method is called.
                    if (status.getStatusCode() == 60050) {
                        if (status.hasResolution()) {
                            try {
                                status.startResolutionForResult(act, 666);
                            } catch (IntentSender.SendIntentException exp) {
                                initEventListener.onInitFail(60050, exp.getMessage());
                            }
                        }
                    } else if (status.getStatusCode() == 60054) {
                        initEventListener.onInitFail(60054, "您所在的服务地不在华为IAP支持结算的国家/地区中");
                    }
                } else {
                    // Failures that are not IapApiException report code -1.
                    initEventListener.onInitFail(-1, "未知错误");
                }
            }
        });
    }

    @Override
    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 666:
                // A returned intent counts as success and its carrier id is parsed; a null intent
                // reports failure -1.
                if (data != null) {
                    String carrierId = IapClientHelper.parseCarrierIdFromIntent(data);
                    if (iiapInitEventListener != null) {
                        iiapInitEventListener.onInitSuccess(carrierId);
                    }
                } else {
                    if (iiapInitEventListener != null) {
                        iiapInitEventListener.onInitFail(-1, "data is null");
                    }
                }
                // Cleared after either outcome so a later 666 result cannot call a listener from
                // an older init.
                iiapInitEventListener = null;
                break;
            case REQ_CODE_BUY: {
                // A missing intent is only logged; the pay callback is not called.
                if (data == null) {
                    UtilLog.printLog("HWJO==", "data is null");
                    return;
                }

                PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(act).parsePurchaseResultInfoFromIntent(data);
                // Return codes 60000 and 60051 report status -1 with different reasons, 0 goes
                // through signature checks, -1 and 1 report "pay failed", and any other code
                // reports nothing.
                switch (purchaseResultInfo.getReturnCode()) {
                    case 60000:
                        UtilLog.printLog("HWJO==WP", "支付取消");
                        if (iPayCallback != null) {
                            iPayCallback.onPayResult(createPayResultJson("-1", "user cancel"));
                        }
                        break;
                    case 60051:
                        UtilLog.printLog("HWJO==WP", "已拥有该商品");
                        if (iPayCallback != null) {
                            iPayCallback.onPayResult(createPayResultJson("-1", "product owned"));
                        }
                        //检查是否开发者是否已发货，如果发货则进行商品消耗
                        queryNonConsumableInfo(act, 0, null);
                        break;

                    case 0:
                        UtilLog.printLog("HWJO==WP", "支付成功");
                        String sign = purchaseResultInfo.getSignatureAlgorithm();
                        String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
                        // The purchase JSON is verified against the app public key with the
                        // algorithm the SDK returned.
                        boolean createRes = SignCheckUtil.doCheck(inAppPurchaseData, purchaseResultInfo.getInAppDataSignature(), Key.getPublicKey(act), sign);
                        InAppPurchaseData purchaseData = getInAppPurchaseData(inAppPurchaseData);
                        // If the signature fails or the JSON does not parse, the branch ends
                        // without calling the pay callback.
                        if (null == purchaseData || !createRes) {
                            break;
                        }
                        //检查开发者是否已发货，若未发货则进行发货、商品消耗
                        if (purchaseData.getKind() == 0) {
                            consumeOwnedPurchase(act, inAppPurchaseData);
                        }
                        if (iPayCallback != null) {
                            // The reason field holds the Huawei pay order id, e.g.
                            // {"status":"0","reason":"<payOrderId>"}.
                            iPayCallback.onPayResult(createPayResultJson("0", purchaseData.getPayOrderId()));
                        }
                        break;
                    case -1:
                    case 1:
                        if (iPayCallback != null) {
                            iPayCallback.onPayResult(createPayResultJson("-1", "pay failed"));
                        }
                        break;
                    default:
                        break;
                }
                break;
            }
        }
    }

    public void showProductInfo(final Activity act, String productId, int priceType, final IIAPProductListener iiapProductListener) {
        // Queries a single product id with the given price type; the listener gets the SDK product
        // list or an error.
        List<String> productIdList = new ArrayList<>();
        productIdList.add(productId);
        ProductInfoReq req = new ProductInfoReq();
        req.setPriceType(priceType);
        req.setProductIds(productIdList);

        //异步请求查询商品详细信息
        Task<ProductInfoResult> task = Iap.getIapClient(act).obtainProductInfo(req);
        task.addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {
            @Override
            public void onSuccess(ProductInfoResult result) {
                // Obtain the result.
                List<ProductInfo> productList = result.getProductInfoList();
                iiapProductListener.productOnSuccess(productList);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Handle failure.
                if (e instanceof IapApiException) {
                    // API errors pass their status code; other exceptions pass only their message
                    // through productOtherOnFail.
                    int returnCode = ((IapApiException) e).getStatusCode();
                    iiapProductListener.productOnFail(returnCode);
                } else {
                    // Handle other exceptions.
                    iiapProductListener.productOtherOnFail(e.getMessage());
                }
            }
        });
    }

    //调起华为iap的PMS界面
    public void payMoneyPMS(final Activity act, String productId, String payOrderId, int buyType) {
        //构造请求参数
        PurchaseIntentReq req = new PurchaseIntentReq();
        // Builds a request for an item registered in the store, so no price or name is sent.
        req.setProductId(productId);
        // buyType becomes the price type, and payOrderId travels as the developer payload so
        // owned-purchase queries can return it.
        req.setPriceType(buyType);
        //开发者透传参数,比较重要的是用来实现补发货功能
        req.setDeveloperPayload(payOrderId);
        //异步请求获取支付界面
        Task<PurchaseIntentResult> task = Iap.getIapClient(act).createPurchaseIntent(req);
        // The purchase screen opens with REQ_CODE_BUY and its outcome arrives in onActivityResult;
        // if there is no resolution or the launch throws, nothing is reported.
        task.addOnSuccessListener(result -> {
            // Obtain the payment result.
            Status status = result.getStatus();
            if (status.hasResolution()) {
                try {
                    //构造intentSender对象，将Intent中所需要的信息传递到支付界面
                    status.startResolutionForResult(act, REQ_CODE_BUY);
                } catch (IntentSender.SendIntentException exp) {
                }
            }

        }).addOnFailureListener(e -> {
            // The toast shows the API status message for IapApiException, otherwise the exception
            // message; the pay callback is not called.
            String errMsg = "";
            if (e instanceof IapApiException) {
                IapApiException apiException = (IapApiException) e;
                Status status = apiException.getStatus();
                errMsg = status.getStatusMessage();
            } else {
                errMsg = e.getMessage();
            }

            Toast.makeText(act, errMsg, Toast.LENGTH_LONG).show();
        });
    }

    public void payMoneyNonPMS(final Activity act, String productId, String productName, String amount) {
        // Builds a priced purchase with fixed currency, country, channel, catalog and payload;
        // only product id, name and amount vary.
        PurchaseIntentWithPriceReq req = new PurchaseIntentWithPriceReq();
        req.setCurrency("CNY");
        req.setDeveloperPayload("test");
        req.setPriceType(0);
        req.setSdkChannel("1");
        req.setProductName(productName);
        req.setAmount(amount);
        req.setProductId(productId);
        req.setServiceCatalog("X6");
        req.setCountry("CN");

        //异步请求获取支付界面
        Task<PurchaseIntentResult> task = Iap.getIapClient(act).createPurchaseIntentWithPrice(req);
        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                String paymentData = result.getPaymentData();
                String paymentSignature = result.getPaymentSignature();
                String sign = result.getSignatureAlgorithm();
                // The payment data is signature-checked before any screen is launched; a failed
                // check ends silently.
                boolean res = SignCheckUtil.doCheck(paymentData, paymentSignature, Key.getPublicKey(act), sign);
                if (res) { // 验签通过
                    // Obtain the payment result.
                    Status status = result.getStatus();
                    if (status.hasResolution()) {
                        try {
                            //构造intentSender对象，将Intent中所需要的信息传递到支付界面
                            status.startResolutionForResult(act, REQ_CODE_BUY);
                        } catch (IntentSender.SendIntentException exp) {
                        }
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Handle the error.
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    int returnCode = apiException.getStatusCode();
                    // For return codes 60050 and 60055 a resolution screen opens with request code
                    // 8888, which is not one of the request codes onActivityResult matches.
                    if (returnCode == 60050 || returnCode == 60055) {
                        Status status = apiException.getStatus();
                        // 获取拉起支付页面Intent
                        if (status != null && status.hasResolution()) {
                            try {
                                // 8888拉起支付页面
                                status.startResolutionForResult(act, 8888);
                            } catch (IntentSender.SendIntentException exp) {
                            }
                        }
                    }
                }
            }
        });
    }

    // 消耗性商品发货并消耗
    private void consumeOwnedPurchase(final Context mContext, String purchaseHms) {
        UtilLog.printLog("HWJO==WP", ("call consumeOwnedPurchase"));
        // The consume request carries the purchase token parsed from the JSON; success and failure
        // are shown as toasts and logged.
        Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(mContext).consumeOwnedPurchase(createConsumeOwnedPurchaseReq(purchaseHms));
        task.addOnSuccessListener(consumeOwnedPurchaseResult -> {
            UtilLog.printLog("HWJO==WP", ("consumeOwnedPurchase success"));
            Toast.makeText(mContext, "Pay success, and the product has been delivered", Toast.LENGTH_SHORT).show();
        }).addOnFailureListener(e -> {
            UtilLog.printLog("HWJO==WP", e.getMessage());
            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
            // Only API exceptions log a return code; every failure has already shown its message.
            if (e instanceof IapApiException) {
                IapApiException apiException = (IapApiException) e;
                UtilLog.printLog("HWJO==WP", ("consumeOwnedPurchase fail,returnCode: " + apiException.getStatusCode()));
            }
        });
    }

    /**
     * eventListener may be null, as in the code-60051 branch of onActivityResult, so each call on
     * it is guarded.
     */
    public void queryNonConsumableInfo(final Activity act, int buytype, final IIAPQueryEventListener eventListener) {
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        ownedPurchasesReq.setPriceType(buytype);

        Task<OwnedPurchasesResult> task = Iap.getIapClient(act).obtainOwnedPurchases(ownedPurchasesReq);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                List<InAppPurchaseData> inAppPurchaseDataList = new ArrayList<>();
                // A missing result or data list still reports success with an empty list.
                if (result == null || result.getInAppPurchaseDataList() == null) {
                    if (null != eventListener) {
                        eventListener.onSuccess(inAppPurchaseDataList);
                    }
                    return;
                }
                String inAppPurchaseData;
                String inAppSignature;
                InAppPurchaseData inAppPurchaseDataBean;
                // Signatures are read by the same index as the data list, so both lists must be
                // the same length.
                for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                    inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                    inAppSignature = result.getInAppSignature().get(i);
                    String sign = result.getSignatureAlgorithm();
                    // Records whose signature fails are skipped entirely: not consumed and not
                    // reported.
                    boolean res = SignCheckUtil.doCheck(inAppPurchaseData, inAppSignature, Key.getPublicKey(act), sign);
                    if (res) { // 验签通过
                        inAppPurchaseDataBean = getInAppPurchaseData(inAppPurchaseData);
                        // With buytype 0, every verified record is consumed, before and
                        // independent of its purchase state.
                        if(buytype == 0){
                            consumeOwnedPurchase(act, inAppPurchaseData);
                        }
                        // 0: purchased
                        if (inAppPurchaseDataBean != null && 0 == inAppPurchaseDataBean.getPurchaseState()) {
                            inAppPurchaseDataList.add(inAppPurchaseDataBean);
                        }
                    }
                }
                if (null != eventListener) {
                    eventListener.onSuccess(inAppPurchaseDataList);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Handle the error.
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    int returnCode = apiException.getStatusCode();
                    // API failures pass their status code, and other exceptions pass -1.
                    if (null != eventListener) {
                        eventListener.onFail(returnCode);
                    }
                } else {
                    //其他外部error
                    if (null != eventListener) {
                        eventListener.onFail(-1);
                    }
                }
            }
        });

    }

    /**
     * Unlike queryNonConsumableInfo, this reads purchase records, consumes nothing and does not
     * filter by purchase state; eventListener must be non-null.
     */
    public void queryUserPayHistory(final Activity act, int type, final IIAPQueryEventListener eventListener) {
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        ownedPurchasesReq.setPriceType(type);
        Task<OwnedPurchasesResult> task = Iap.getIapClient(act).obtainOwnedPurchaseRecord(ownedPurchasesReq);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                List<InAppPurchaseData> inAppPurchaseDataList = new ArrayList<>();
                if (result == null || result.getInAppPurchaseDataList() == null) {
                    eventListener.onSuccess(inAppPurchaseDataList);
                    return;
                }

                String inAppPurchaseData;
                String inAppSignature;
                InAppPurchaseData inAppPurchaseDataBean;

                for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                    inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                    inAppSignature = result.getInAppSignature().get(i);
                    String sign = result.getSignatureAlgorithm();
                    boolean res = SignCheckUtil.doCheck(inAppPurchaseData, inAppSignature, Key.getPublicKey(act), sign);
                    if (res) { // 验签通过
                        inAppPurchaseDataBean = getInAppPurchaseData(inAppPurchaseData);
                        // A verified record whose JSON fails to parse is added as null.
                        inAppPurchaseDataList.add(inAppPurchaseDataBean);
                    }
                }

                eventListener.onSuccess(inAppPurchaseDataList);

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Handle the error.
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    int returnCode = apiException.getStatusCode();

                    // API failures pass their status code and other exceptions pass -1, as in
                    // queryNonConsumableInfo.
                    eventListener.onFail(returnCode);
                } else {
                    //其他外部error
                    eventListener.onFail(-1);
                }
            }
        });
    }

    private ConsumeOwnedPurchaseReq createConsumeOwnedPurchaseReq(String inappPurchaseData) {
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        InAppPurchaseData inAppPurchaseDataBean = getInAppPurchaseData(inappPurchaseData);
        // If the JSON does not parse, the request is returned with no purchase token set.
        if (inAppPurchaseDataBean != null) {
            req.setPurchaseToken(inAppPurchaseDataBean.getPurchaseToken());
        }
        return req;
    }

    // 支付购买的商品的信息
    private InAppPurchaseData getInAppPurchaseData(String inAppPurchaseDataStr) {
        // Returns null when the string is not valid purchase JSON; the stack trace is printed and
        // nothing is thrown.
        InAppPurchaseData inAppPurchaseDataBean = null;
        try {
            inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseDataStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return inAppPurchaseDataBean;
    }

    private String createPayResultJson(String status, String reason) {
        // Builds the pay result by plain formatting, e.g. ("-1", "user cancel") gives
        // {"status":"-1","reason":"user cancel"}.
        return String.format("{\"status\":\"%s\",\"reason\":\"%s\"}", status, reason);
    }

}
