/*
 * Drives the library end to end under Robolectric as a host game would, and prints each outcome
 * with a "[host]" prefix instead of asserting it, so the run fails only if something throws. It
 * signs a player in and builds a resumed UnityPlayerActivity, then logs in, pays, queries missed
 * orders, product info, the priced payment and purchase history, and finally loads and tears down
 * a banner and an interstitial on that same activity. Robolectric only records screens that the
 * library starts for a result, so forwardStartedScreen builds the recorded screen and hands its
 * result to UnionManager.onActivityResult, the route the game's own activity takes.
 */
package com.dalrevex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalrevex.UnionManager;
import com.dalrevex.hw.IAPManager;
import com.dalrevex.hw.JointOperationsManager;
import com.dalrevex.hw.appinterface.IIAPProductListener;
import com.dalrevex.hw.appinterface.IIAPQueryEventListener;
import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.player.Player;
import com.qq.ads.InitAdsImpl;
import com.qq.ads.bannerad.BannerImpl;
import com.qq.ads.interstitialad.InterImpl;
import com.qq.control.banner.BannerAdListener;
import com.qq.control.interstitial.IsManagerListener;
import com.qq.tools.ToolsUtil;
import com.qq.tools.obtainconfig.configBean.LtvBean;
import com.tapque.ISocialOp;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/**
 * The host's part, run under Robolectric outside the test run: the game's Application and its
 * UnityPlayerActivity drive each job of the library and print what comes back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class HostExample {
    private static void print(String line) {
        System.out.println("[host] " + line);
    }

    /** Starts the screen that the library opened, and hands its result back as the game's activity does. */
    private static void forwardStartedScreen(Activity game) {
        // Takes the latest activity started for a result off the shadow's queue. If nothing was
        // started, this is null and the next line throws a NullPointerException.
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        // setup() takes the screen through create, start and resume, so it has set its result code
        // and intent before they are read below.
        Activity screen = Robolectric.buildActivity(screenClass(started.intent), started.intent).setup().get();
        print("screen " + screen.getClass().getSimpleName() + " answered request " + started.requestCode);
        // The original request code goes back with the result so that the library can tell which
        // of its screens answered.
        UnionManager.getInstance().onActivityResult(game, started.requestCode,
                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> screenClass(Intent intent) {
        try {
            // The cast is unchecked: a class that is not an Activity passes here and fails only in
            // buildActivity. A class that cannot be loaded ends the run as an
            // IllegalStateException that wraps the cause.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void run() {
        // An account must exist before logIn, or the silent sign-in fails and a sign-in screen is
        // started instead. UnionManagerTest shows that the second and third arguments become the
        // name and id in onSuc.
        HuaweiMobileServicesUtil.setSignedInAccount(new Player("player-1", "Demo Player", "open-1", "union-1"));
        // The game activity is resumed, because UnionManagerTest shows the buoy only appears while
        // a UnityPlayerActivity is resumed.
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        UnionManager union = UnionManager.getInstance();

        union.logIn(game, new ISocialOp.ILogInCallBack() {
            @Override
            public void onSuc(String channel, String name, String id) {
                print("logIn onSuc(" + channel + ", " + name + ", " + id + ")");
            }

            @Override
            public void onFailed(String msg) {
                print("logIn onFailed(" + msg + ")");
            }
        });

        // Read after logIn, because logIn is what performs the channel's init, so hasHwInit is
        // false before it.
        print("hasHwInit " + JointOperationsManager.getInstance().hasHwInit() + ", buoy showing " + Games.getBuoyClient(game).isShowing());

        // IAPManagerTest shows itemName becoming the checkout's productId and orderId its
        // developerPayload. startPay does nothing if any key is missing.
        String order = "{\"itemName\":\"coins_100\",\"itemDesc\":\"100 coins\",\"itemPrice\":600,"
                + "\"orderId\":\"order-42\",\"userId\":\"user-7\"}";
        // The callback gets a JSON string holding "status" and "reason", for example
        // {"status":"-1","reason":"user cancel"}.
        union.startPay(game, order, json -> print("startPay onPayResult " + json));
        // This must come straight after startPay, because the checkout it opened is the next
        // recorded screen for a result.
        forwardStartedScreen(game);
        // Receives the developerPayloads of verified owned purchases, which here are the orderIds
        // that were sent to startPay.
        union.queryMissOrder(game, orderIds -> print("queryMissOrder onSuc " + orderIds));

        IAPManager.getInstance().showProductInfo(game, "coins_100", 0, new IIAPProductListener() {
            @Override
            public void productOnSuccess(List<ProductInfo> productInfos) {
                // Only the first product is read, so an empty success list would throw
                // IndexOutOfBoundsException.
                print("showProductInfo productOnSuccess " + productInfos.get(0).getProductId());
            }

            @Override
            public void productOnFail(int returnCode) {
                print("showProductInfo productOnFail " + returnCode);
            }

            @Override
            public void productOtherOnFail(String message) {
                print("showProductInfo productOtherOnFail " + message);
            }
        });
        IAPManager.getInstance().payMoneyNonPMS(game, "coins_100", "100 coins", "6.00");
        // This also takes the next recorded screen, so any screen opened here would not be left
        // for a later step to pick up.
        print("payMoneyNonPMS opened a screen: " + (shadowOf(game).getNextStartedActivityForResult() != null)
                + " (the payment data is unsigned)");
        IAPManager.getInstance().queryUserPayHistory(game, 0, new IIAPQueryEventListener() {
            @Override
            public void onSuccess(List<InAppPurchaseData> inAppPurchaseDatas) {
                print("queryUserPayHistory onSuccess " + inAppPurchaseDatas.size() + " records");
            }

            @Override
            public void onFail(int code) {
                print("queryUserPayHistory onFail " + code);
            }
        });

        // The ad calls run on the same game activity and replace its content view.
        ads(game);
    }

    private void ads(Activity game) {
        // The channel name is set before the ads are initialised.
        ToolsUtil.setChannelName("taptap");
        InitAdsImpl initAds = new InitAdsImpl();
        initAds.setADNAppId("tt-app", "gdt-app", "ks-app", "bd-app");
        initAds.setInitResult(() -> print("initAds initSuccess"));
        initAds.initAds(game, "app-key-1");

        // The banner needs a parent in the activity's window, so a fresh FrameLayout becomes the
        // whole content view.
        FrameLayout container = new FrameLayout(game);
        game.setContentView(container);
        BannerImpl banner = new BannerImpl();
        banner.setBannerListener(new BannerAdListener() {
            @Override
            public void onLoaded() { print("banner onLoaded"); }

            @Override
            public void onFailed(String msg) { print("banner onFailed " + msg); }

            @Override
            public void onError(String code, String msg) { print("banner onError " + code + msg); }

            @Override
            public void onImpression(LtvBean ltvBean) { print("banner onImpression " + ltvBean); }

            @Override
            public void onAdUserLtv(LtvBean ltvBean) { print("banner onAdUserLtv " + ltvBean); }

            @Override
            public void onClick() { print("banner onClick"); }

            @Override
            public void onClose() { print("banner onClose"); }
        });
        banner.loadBanner(game, "banner-1", container);
        // Runs the tasks posted to the main looper, so the banner has been added to the container
        // before the next line reads it.
        shadowOf(Looper.getMainLooper()).idle();
        // The cast assumes the banner put a ViewGroup at index 0; an empty container gives null
        // and a NullPointerException when printing.
        ViewGroup bannerView = (ViewGroup) container.getChildAt(0);
        print("banner view in the container: " + bannerView.getClass().getSimpleName());
        bannerView.performClick();
        // Clicks the banner's second child and throws if it has fewer than two. The printed
        // callbacks show what each click reached.
        bannerView.getChildAt(1).performClick();

        InterImpl inter = new InterImpl();
        inter.setIsManagerListener(new IsManagerListener() {
            @Override
            public void onInterstitialRequest(String scene) { print("inter onInterstitialRequest"); }

            @Override
            public void onInterstitialLoaded(LtvBean ltvBean, String scene) { print("inter onInterstitialLoaded"); }

            @Override
            public void onInterstitialLoadedFailed(LtvBean ltvBean, int code, String msg, String placementId, String scene) {
                print("inter onInterstitialLoadedFailed " + code + " " + msg);
            }

            @Override
            public void onInterstitialShow(LtvBean ltvBean, String scene) { print("inter onInterstitialShow " + scene); }

            @Override
            public void onAdUserLtv(LtvBean ltvBean) { print("inter onAdUserLtv " + ltvBean); }

            @Override
            public void onInterstitialClick(String scene) { print("inter onInterstitialClick " + scene); }

            @Override
            public void onInterstitialClose(String scene) { print("inter onInterstitialClose " + scene); }

            @Override
            public void onInterstitialPlayFailed(LtvBean ltvBean, int code, String msg, String placementId, String scene) {
                print("inter onInterstitialPlayFailed " + code + " " + msg);
            }
        });
        inter.init("inter-1", true);
        inter.loadIs(game);
        print("inter hasIs " + inter.hasIs());
        // The scene string "level_end" is what the listener callbacks receive as scene.
        inter.showIs(game, "level_end");
        // Lets the work posted after the show run, so the next print reports the state after the
        // reload.
        shadowOf(Looper.getMainLooper()).idle();
        print("inter hasIs after the reload " + inter.hasIs());

        banner.hideBanner();
        inter.destroy();
        // The container count and hasIs show what hideBanner and destroy left behind.
        print("after hideBanner and destroy: container holds " + container.getChildCount() + " views, hasIs " + inter.hasIs());
    }
}
