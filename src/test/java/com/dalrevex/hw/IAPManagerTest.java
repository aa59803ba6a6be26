/*
 * Tests IAPManager's pay, missed-order, product-info, priced-pay and history paths, mostly through
 * UnionManager as the host calls them. Each test nulls IAPManager's static instance, clears
 * IapClient's purchases and signs a player in. A 2048-bit RSA key pair signs purchase JSON, and
 * its public key only counts once putPublicKeyIntoTheApp places it in the app's meta-data, since
 * before that every signature check fails. Pay results come back through onActivityResult under
 * 6666, and the environment check's sign-in uses 666. The pay callback gets {"status","reason"}
 * JSON, and missed-order queries return developerPayloads.
 */
package com.dalrevex.hw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.dalrevex.UnionManager;
import com.dalrevex.hw.appinterface.IIAPProductListener;
import com.dalrevex.hw.appinterface.IIAPQueryEventListener;
import com.dalrevex.hw.utils.SignCheckUtil;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.StandInCheckoutActivity;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.account.service.StandInSignInActivity;
import com.huawei.hms.support.api.client.Status;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;

/** Pay, missed orders, product info, pay with a price and purchase history, as the host calls them. */
@RunWith(RobolectricTestRunner.class)
public class IAPManagerTest {
    /**
     * The first test asserts that itemName becomes the productId extra and orderId the
     * developerPayload extra.
     */
    private static final String ORDER = "{\"itemName\":\"coins_100\",\"itemDesc\":\"100 coins\",\"itemPrice\":600,"
            + "\"orderId\":\"order-42\",\"userId\":\"user-7\"}";
    /**
     * Kept static and built only when null, so later tests reuse the one key pair instead of
     * generating another.
     */
    private static KeyPair keys;
    private final List<String> results = new ArrayList<>();
    private Activity game;

    @Before
    public void setUp() throws Exception {
        // Nulling the static field makes the next getInstance build a fresh manager.
        Field instance = IAPManager.class.getDeclaredField("iapManager");
        instance.setAccessible(true);
        instance.set(null, null);
        IapClient.clearPurchases();
        HuaweiMobileServicesUtil.setSignedInAccount(new Player("p-1", "Ann", "open-1", "union-1"));
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        if (keys == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            keys = generator.generateKeyPair();
        }
    }

    /** What the app's owner does: puts the IAP public key into the app's meta-data. */
    private void putPublicKeyIntoTheApp() {
        // metaData is null when the manifest declares none, so a Bundle is made before putString.
        if (game.getApplicationInfo().metaData == null) game.getApplicationInfo().metaData = new Bundle();
        // NO_WRAP gives one line of Base64, which SignCheckUtil decodes with Base64.DEFAULT.
        game.getApplicationInfo().metaData.putString("com.dalrevex.hw.iap_public_key",
                Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));
    }

    /**
     * Signs the UTF-8 bytes and Base64-encodes the result, matching how SignCheckUtil.doCheck
     * decodes and verifies them.
     */
    private static String sign(String data, String algorithm) throws Exception {
        Signature signature = Signature.getInstance(algorithm);
        signature.initSign(keys.getPrivate());
        signature.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }

    /**
     * The values are pasted in without escaping, so they must not contain quotes. kind 0 and
     * purchaseState 0 are used for every record here.
     */
    private static String purchase(String payOrderId, String token, String payload) {
        return "{\"kind\":0,\"payOrderId\":\"" + payOrderId + "\",\"purchaseToken\":\"" + token
                + "\",\"purchaseState\":0,\"developerPayload\":\"" + payload + "\"}";
    }

    private ShadowActivity.IntentForResult nextScreen() {
        return shadowOf(game).getNextStartedActivityForResult();
    }

    private void payResult(int returnCode, String data, String signature) {
        // The result code is always RESULT_OK, so only the returnCode extra decides the outcome.
        Intent result = new Intent().putExtra("returnCode", returnCode)
                .putExtra("inAppPurchaseData", data).putExtra("inAppDataSignature", signature);
        UnionManager.getInstance().onActivityResult(game, 6666, Activity.RESULT_OK, result);
    }

    private List<String> missedOrders(int type) {
        List<String> orderIds = new ArrayList<>();
        // The list is returned as it stands when queryMissOrder returns, so orders delivered later
        // would not be counted.
        UnionManager.getInstance().queryMissOrder(game, type, orderIds::addAll);
        return orderIds;
    }

    @Test
    public void payOpensTheCheckoutWhoseUnpaidAnswerIsAUserCancel() {
        UnionManager.getInstance().startPay(game, ORDER, results::add);
        ShadowActivity.IntentForResult checkout = nextScreen();
        assertEquals(6666, checkout.requestCode);
        assertEquals("coins_100", checkout.intent.getStringExtra("productId"));
        assertEquals("order-42", checkout.intent.getStringExtra("developerPayload"));
        // The two-argument startPay sends priceType 0, and the overload below passes its own value
        // through.
        assertEquals(0, checkout.intent.getIntExtra("priceType", -1));

        Activity screen = Robolectric.buildActivity(StandInCheckoutActivity.class, checkout.intent).setup().get();
        UnionManager.getInstance().onActivityResult(game, checkout.requestCode,
                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // The checkout that answers without payment data becomes a user cancel.
        assertEquals(List.of("{\"status\":\"-1\",\"reason\":\"user cancel\"}"), results);

        UnionManager.getInstance().startPay(game, ORDER, 2, results::add);
        assertEquals(2, nextScreen().intent.getIntExtra("priceType", -1));
    }

    @Test
    public void payResultsReachThePayCallback() throws Exception {
        String paid = purchase("pay-1", "token-1", "order-42");
        UnionManager.getInstance().startPay(game, ORDER, results::add);
        payResult(0, paid, sign(paid, "SHA256WithRSA"));
        // With no key in the app, even a correctly signed result reaches no callback.
        assertTrue("the shipped key is empty, so nothing verifies", results.isEmpty());

        putPublicKeyIntoTheApp();
        // The owned record gives the missed-order query below something that the paid result's
        // consumption must have removed.
        IapClient.addOwnedPurchase(paid, sign(paid, "SHA256WithRSA"));
        // The data is unchanged but its signature covers other bytes, so verification fails and
        // the callback stays silent.
        payResult(0, paid, sign("tampered", "SHA256WithRSA"));
        assertTrue(results.isEmpty());
        payResult(0, paid, sign(paid, "SHA256WithRSA"));
        // A verified result reports status 0 with the payOrderId as its reason, here "pay-1".
        assertEquals("{\"status\":\"0\",\"reason\":\"pay-1\"}", results.get(0));
        assertTrue("kind 0 is consumed", missedOrders(1).isEmpty());

        String owned = purchase("pay-2", "token-2", "order-41");
        IapClient.addOwnedPurchase(owned, sign(owned, "SHA256WithRSA"));
        // 60051 needs no data; it becomes "product owned" and triggers a re-query of owned
        // purchases.
        payResult(60051, null, null);
        assertEquals("{\"status\":\"-1\",\"reason\":\"product owned\"}", results.get(1));
        assertTrue("the re-query consumes what is owned", missedOrders(1).isEmpty());

        payResult(-1, null, null);
        payResult(60000, null, null);
        // Worked mapping: returnCode -1 gives "pay failed", and 60000 gives "user cancel".
        assertEquals(List.of("{\"status\":\"-1\",\"reason\":\"pay failed\"}", "{\"status\":\"-1\",\"reason\":\"user cancel\"}"),
                results.subList(2, 4));
    }

    @Test
    public void aJsonMissingAKeyCallsNoCallback() {
        // itemPrice, orderId and userId are missing, so no checkout opens and no callback runs.
        UnionManager.getInstance().startPay(game, "{\"itemName\":\"coins_100\",\"itemDesc\":\"100 coins\"}", results::add);

        assertNull(nextScreen());
        assertTrue(results.isEmpty());
    }

    @Test
    public void envCheckWithoutAnAccountSignsInUnder666ThenThePurchaseGoesOn() {
        HuaweiMobileServicesUtil.setSignedInAccount(null);
        UnionManager.getInstance().startPay(game, ORDER, results::add);
        ShadowActivity.IntentForResult signIn = nextScreen();
        // Without an account, the environment check starts sign-in under 666 instead of the
        // checkout.
        assertEquals(666, signIn.requestCode);
        assertEquals(StandInSignInActivity.class.getName(), signIn.intent.getComponent().getClassName());

        HuaweiMobileServicesUtil.setSignedInAccount(new Player("p-1", "Ann", "open-1", "union-1"));
        Activity screen = Robolectric.buildActivity(StandInSignInActivity.class, signIn.intent).setup().get();
        UnionManager.getInstance().onActivityResult(game, 666, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

        // Once that sign-in succeeds, the held purchase continues straight to the 6666 checkout.
        assertEquals(6666, nextScreen().requestCode);
    }

    /** A stand-in device whose country Huawei IAP does not serve. */
    @Implements(IapClient.class)
    public static class ShadowUnservedCountry {
        @Implementation
        protected Task<IsEnvReadyResult> isEnvReady() {
            return Task.forException(new IapApiException(new Status(60054, "country not served", null)));
        }
    }

    @Test
    @Config(shadows = ShadowUnservedCountry.class, instrumentedPackages = "com.huawei.hms.iap")
    public void envCheckInAnUnservedCountryToastsItsMessage() {
        UnionManager.getInstance().startPay(game, ORDER, results::add);

        // The exact text that the library toasts for status 60054; no checkout opens.
        assertEquals("您所在的服务地不在华为IAP支持结算的国家/地区中", ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen());
    }

    @Test
    public void missedOrdersAreVerifiedOwnedPayloadsConsumedForType0() throws Exception {
        putPublicKeyIntoTheApp();
        String first = purchase("pay-1", "token-1", "order-1");
        String second = purchase("pay-2", "token-2", "order-2");
        // An empty developerPayload keeps this record out of the missed-order list.
        String unpaid = purchase("pay-3", "token-3", "");
        String forged = purchase("pay-4", "token-4", "order-4");
        IapClient.addOwnedPurchase(first, sign(first, "SHA256WithRSA"));
        IapClient.addOwnedPurchase(second, sign(second, "SHA256WithRSA"));
        IapClient.addOwnedPurchase(unpaid, sign(unpaid, "SHA256WithRSA"));
        // This record carries the first record's signature, so it fails verification and is left
        // out.
        IapClient.addOwnedPurchase(forged, sign(first, "SHA256WithRSA"));

        assertEquals(List.of("order-1", "order-2"), missedOrders(1));
        List<String> orderIds = new ArrayList<>();
        UnionManager.getInstance().queryMissOrder(game, orderIds::addAll);
        // The type 1 query still listed both orders a second time, so type 1 only lists them. The
        // default query lists them too, and the empty type 1 result afterwards shows that the
        // default query consumed them.
        assertEquals(List.of("order-1", "order-2"), orderIds);
        assertTrue(missedOrders(1).isEmpty());
    }

    @Test
    public void productInfoGivesTheAskedProductOrTheFailureCode() {
        List<String> heard = new ArrayList<>();
        IIAPProductListener listener = new IIAPProductListener() {
            @Override
            public void productOnSuccess(List<ProductInfo> productInfos) {
                heard.add(productInfos.get(0).getProductId() + "/" + productInfos.get(0).getPriceType());
            }

            @Override
            public void productOnFail(int returnCode) {
                heard.add("fail " + returnCode);
            }

            @Override
            public void productOtherOnFail(String message) {
                heard.add("other " + message);
            }
        };
        IAPManager.getInstance().showProductInfo(game, "coins_100", 1, listener);
        HuaweiMobileServicesUtil.setSignedInAccount(null);
        IAPManager.getInstance().showProductInfo(game, "coins_100", 1, listener);

        // The asked priceType 1 comes back on the product, and with no account the failure is
        // return code 60050.
        assertEquals(List.of("coins_100/1", "fail 60050"), heard);
    }

    @Test
    public void payWithAPriceOpensNoScreenForUnsignedPaymentData() {
        putPublicKeyIntoTheApp();
        IAPManager.getInstance().payMoneyNonPMS(game, "coins_100", "100 coins", "6.00");

        // Even with the key in place, payMoneyNonPMS opens no screen.
        assertNull(nextScreen());
    }

    @Test
    public void purchaseHistoryKeepsVerifiedRecordsAfterConsumption() throws Exception {
        putPublicKeyIntoTheApp();
        String paid = purchase("pay-1", "token-1", "order-1");
        IapClient.addOwnedPurchase(paid, sign(paid, "SHA256WithRSA"));
        // The same data added again with a signature that does not verify is dropped from the
        // history.
        IapClient.addOwnedPurchase(paid, "forged");
        // Type 0 consumes the owned purchase before the history is read.
        missedOrders(0);
        List<String> heard = new ArrayList<>();

        IAPManager.getInstance().queryUserPayHistory(game, 0, new IIAPQueryEventListener() {
            @Override
            public void onSuccess(List<InAppPurchaseData> inAppPurchaseDatas) {
                for (InAppPurchaseData data : inAppPurchaseDatas) heard.add(data.getPayOrderId());
            }

            @Override
            public void onFail(int code) {
                heard.add("fail " + code);
            }
        });

        // Only the verified record survives, still present after consumption.
        assertEquals(List.of("pay-1"), heard);
    }

    @Test
    public void signatureCheckTakesSha256WithRsaOrPss() throws Exception {
        String key = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        String data = purchase("pay-1", "token-1", "order-1");
        String plain = sign(data, "SHA256WithRSA");
        String pss = sign(data, "SHA256WithRSA/PSS");

        // A null algorithm falls back to plain SHA256WithRSA.
        assertTrue(SignCheckUtil.doCheck(data, plain, key, null));
        assertTrue(SignCheckUtil.doCheck(data, pss, key, "SHA256WithRSA/PSS"));
        // A PSS signature checked as plain SHA256WithRSA fails, so the reported algorithm must
        // match the signature.
        assertFalse(SignCheckUtil.doCheck(data, pss, key, "SHA256WithRSA"));
        assertFalse(SignCheckUtil.doCheck(data + " ", plain, key, null));
        assertFalse(SignCheckUtil.doCheck(data, plain, "", null));
        // A key string that is not a valid key makes decoding or key building throw, which doCheck
        // turns into false.
        assertFalse(SignCheckUtil.doCheck(data, plain, "not a key", null));
    }
}
