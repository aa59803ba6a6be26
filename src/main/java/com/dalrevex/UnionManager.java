/*
 * Connects the ISocialOp interface to Huawei sign-in and in-app purchase. Sign-in is handed to
 * JointOperationsManager, and purchases and missed-order queries go to IAPManager. Each purchase
 * first runs the IAP environment check, then parses the order JSON and opens the purchase screen.
 * The outcome returns later through onActivityResult, which must be forwarded here from the host
 * activity so IAPManager can reach the stored pay callback. Callbacks live on shared singletons,
 * so only the most recently registered login or pay callback gets results.
 */
package com.dalrevex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.result.HuaweiIdAuthResult;
import com.tapque.ISocialOp;
import com.tapque.tools.UtilLog;
import com.dalrevex.hw.IAPManager;
import com.dalrevex.hw.JointOperationsManager;
import com.dalrevex.hw.appinterface.IIAPInitEventListener;
import com.dalrevex.hw.appinterface.IIAPQueryEventListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UnionManager extends ISocialOp {

    /**
     * Created eagerly when the class loads, so every getInstance call returns this same object.
     */
    private static final UnionManager instance = new UnionManager();
    public static UnionManager getInstance() {
        return instance;
    }

    /**
     * Handles request code 2002 first; every other code goes straight to IAPManager, which only
     * acts on the codes 666 and 6666.
     */
    @Override
    public void onActivityResult(final Activity act, int requestCode, int resultCode, Intent data) {
        // 2002: Huawei ID sign-in result
        if (requestCode == 2002) {
            // A code-2002 result with no data or an empty result string returns early and is never
            // forwarded, which IAPManager would ignore anyway.
            if (data == null) {
                return;
            }
            String loginResult = data.getStringExtra("HUAWEIID_SIGNIN_RESULT");
            if (TextUtils.isEmpty(loginResult)) {
                return;
            }
            try {
                // Any parse or status failure lands in the empty catch, so a malformed result
                // leaves sign-in state unchanged and raises no error.
                HuaweiIdAuthResult huaweiIdAuthResult = new HuaweiIdAuthResult().fromJson(loginResult);
                Status status = huaweiIdAuthResult.getStatus();

                if (status.getStatusCode() == 0) { // 登录成功
                    JointOperationsManager.getInstance().getGamePlayer(act);
                } else { // 登录异常
                    // The retry is posted on the decor view so it runs on the UI thread one second
                    // later instead of inside this result callback.
                    View view = act.getWindow().getDecorView();
                    if (view != null) {
                        view.postDelayed(() -> {
                            JointOperationsManager.getInstance().retryLogin(view, act);
                        }, 1000);
                    }
                }
            } catch (Exception ignored) {
            }
        }
        IAPManager.getInstance().onActivityResult(act, requestCode, resultCode, data);
    }

    @Override
    public void onResume(Activity act) {
        // Player data is fetched again on resume only while the login flag is set, for example
        // after a successful code-2002 result.
        if (JointOperationsManager.getInstance().isLogin) {
            JointOperationsManager.getInstance().getGamePlayer(act);
        }
    }

    @Override
    public void initApplicationSdk(Context applicationContext) {
        // Only an Application instance is accepted; passing an Activity context throws at once.
        if(applicationContext instanceof Application){
            JointOperationsManager.getInstance().initHuaWeiService((Application) applicationContext);
        }else{
            throw new RuntimeException("You must call this method in Application Context");
        }
    }

    /**
     * This hook and the three below do no work here.
     */
    @Override
    public void createWonderFulIcon(Activity act, int x, int y, int wd, int hd, int delay) {

    }

    @Override
    public void initActivitySdk(Context applicationContext) {

    }

    @Override
    public void onDestroy(Context applicationContext) {

    }

    @Override
    public void reportOrder(String orderId) {

    }

    @Override
    public void logIn(Context act, ILogInCallBack callBack) {
        // A non-Activity context returns silently, so the callback is never stored or called.
        if(!(act instanceof Activity)){
            return;
        }
        // The callback is stored before initApps starts sign-in, so it is already in place when
        // sign-in completes.
        JointOperationsManager.getInstance().setLogInCallback(callBack);
        JointOperationsManager.getInstance().initApps((Activity) act);
    }

    @Override
    public void startPay(final Context act, final String purJson, final IPayCallback iPayCallback) {
        // A non-Activity context is ignored and the pay callback never fires.
        if(!(act instanceof Activity)){
            return;
        }

        IAPManager.getInstance().initCheckIAP((Activity)act, new IIAPInitEventListener() {
            @Override
            public void onInitSuccess(String carrierId) {
                UtilLog.printLog("hw==pay",carrierId);
                // All five keys must exist, since a missing one throws, is caught and logged, and
                // leaves the callback uncalled; only itemName and orderId reach the purchase
                // request.
                try {
                    JSONObject jsonObject = new JSONObject(purJson);
                    String productId = jsonObject.getString("itemName");
                    String productName = jsonObject.getString("itemDesc");
                    int amount = jsonObject.getInt("itemPrice");
                    String payOrderId = jsonObject.getString("orderId");
                    String customOrderId = jsonObject.getString("userId");
                    // Set before the purchase screen opens so the later buy-result branch of
                    // IAPManager.onActivityResult can report to it; it replaces any earlier
                    // callback.
                    IAPManager.getInstance().setPayCallback(iPayCallback);
                    // Price type is fixed at 0 here; orderId becomes the developer payload that
                    // queryMissOrder later reads back.
                    IAPManager.getInstance().payMoneyPMS((Activity)act, productId, payOrderId, 0);
                } catch (Exception e) {
                    UtilLog.printLog("Unity==hw==pay", e.getMessage());
                }
            }

            @Override
            public void onInitFail(int errCode, String message) {
                // Init failure only shows a toast; the pay callback is not called.
                Toast.makeText(act, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same flow as the overload above, except that type is passed as the purchase price type
     * instead of 0.
     */
    public void startPay(final Context act, final String purJson,int type,  final IPayCallback iPayCallback){
        if(!(act instanceof Activity)){
            return;
        }
        IAPManager.getInstance().initCheckIAP((Activity)act, new IIAPInitEventListener() {
            @Override
            public void onInitSuccess(String carrierId) {
                UtilLog.printLog("hw==pay",carrierId);
                try {
                    JSONObject jsonObject = new JSONObject(purJson);
                    String productId = jsonObject.getString("itemName");
                    String productName = jsonObject.getString("itemDesc");
                    int amount = jsonObject.getInt("itemPrice");
                    String payOrderId = jsonObject.getString("orderId");
                    String customOrderId = jsonObject.getString("userId");

                    IAPManager.getInstance().setPayCallback(iPayCallback);
                    IAPManager.getInstance().payMoneyPMS((Activity)act, productId, payOrderId, type);
                } catch (Exception e) {
                    UtilLog.printLog("Unity==hw==pay", e.getMessage());
                }
            }

            @Override
            public void onInitFail(int errCode, String message) {
                Toast.makeText(act, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
    @Override
    public void queryMissOrder(Context act, final IQueryMissOrderCallback iQueryMissOrderCallback) {
        if(!(act instanceof Activity)){
            return;
        }
        // Price type 0 makes IAPManager also consume each purchase whose signature verifies while
        // it builds the list.
        IAPManager.getInstance().queryNonConsumableInfo((Activity)act, 0, new IIAPQueryEventListener() {
            @Override
            public void onSuccess(List<InAppPurchaseData> inAppPurchaseDatas) {
                List<String> orderIds = new ArrayList<>();
                for(InAppPurchaseData inAppPurchaseData:inAppPurchaseDatas){
                    // The payload is the orderId sent in startPay, so the result lists app order
                    // ids; empty payloads are skipped.
                    String payOrderId = inAppPurchaseData.getDeveloperPayload();
                    if(!TextUtils.isEmpty(payOrderId)){
                        orderIds.add(payOrderId);
                    }
                }
                iQueryMissOrderCallback.onSuc(orderIds);
            }

            // On failure the missed-order callback is never called.
            @Override
            public void onFail(int code) {

            }
        });
    }

    public void queryMissOrder(Context act, int type, final IQueryMissOrderCallback iQueryMissOrderCallback) {
        if(!(act instanceof Activity)){
            return;
        }
        // Same as the overload above with a caller-chosen price type; purchases are consumed only
        // when type is 0.
        IAPManager.getInstance().queryNonConsumableInfo((Activity)act, type, new IIAPQueryEventListener() {
            @Override
            public void onSuccess(List<InAppPurchaseData> inAppPurchaseDatas) {
                List<String> orderIds = new ArrayList<>();
                for(InAppPurchaseData inAppPurchaseData:inAppPurchaseDatas){
                    String payOrderId = inAppPurchaseData.getDeveloperPayload();
                    if(!TextUtils.isEmpty(payOrderId)){
                        orderIds.add(payOrderId);
                    }
                }
                iQueryMissOrderCallback.onSuc(orderIds);
            }

            @Override
            public void onFail(int code) {

            }
        });

    }

    private void saveCustomOrderIdMap(final Context context, final String payOrderId, final String customOrderId){
        // Maps a pay order id to a custom order id in a private preferences file named after the
        // package plus "_hw_pay_cache".
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName() + "_hw_pay_cache", Context.MODE_PRIVATE);
        preferences.edit().putString(payOrderId, customOrderId).apply();
    }

    private String getCustomOrderIdByPayOrderId(final Context context, final String payOrderId){
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName() + "_hw_pay_cache", Context.MODE_PRIVATE);
        // Returns "" when no mapping was saved for that pay order id.
        String customOrderId = preferences.getString(payOrderId, "");
        return customOrderId;
    }
}
