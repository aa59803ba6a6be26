/*
 * Drives InitAdsImpl, BannerImpl and InterImpl under Robolectric inside a UnityPlayerActivity. It
 * checks what they report through their listeners, through the shared TBVivaAd custom map and
 * through counters kept in Util_CommPrefers. Each test records callbacks as strings in events and
 * compares the whole ordered list, so any change in the order or number of callbacks fails a test.
 * setUp resets the channel, sub-channel, remote switch and custom map before each test because
 * they are global and would otherwise carry over. Delayed work runs only when a test idles the
 * main looper, so assertions made before idling see only what a call did synchronously.
 */
package com.qq.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.ads.bannerad.BannerImpl;
import com.qq.ads.interstitialad.InterImpl;
import com.qq.control.ABTest;
import com.qq.control.banner.BannerAdListener;
import com.qq.control.interstitial.IsManagerListener;
import com.qq.tools.ToolsUtil;
import com.qq.tools.obtainconfig.configBean.LtvBean;
import com.qq.tools.savedata.Util_CommPrefers;
import com.unity3d.player.UnityPlayerActivity;
import com.vivatb.sdk.TBVivaAd;
import com.vivatb.sdk.TBVivaError;
import com.vivatb.sdk.interstitial.TBVivaInterstitialListener;
import com.vivatb.sdk.models.AdInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Ad SDK init, ad value, banner and interstitial, as the host's ad manager calls them. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final List<String> events = new ArrayList<>();
    /**
     * Comes from the SDK singleton, so it outlives each test instance; tests inspect it after a
     * call to see which keys the wrapper wrote, which is why setUp clears it.
     */
    private final Map<String, String> customMap = TBVivaAd.sharedAds().getCustomMap();
    private Activity game;
    private FrameLayout container;

    @Before
    public void setUp() {
        customMap.clear();
        ToolsUtil.setChannelName("");
        Util_CommPrefers.setSubChannelName("");
        ABTest.instance().setRemoteConfigValue("sigmob_permission_switch", "");
        // Each test gets a fresh activity whose content view is container, so banners attach to a
        // view that is in a window.
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        container = new FrameLayout(game);
        game.setContentView(container);
    }

    /**
     * The channel is set before initAds because the wrapper reads it during init; success is
     * logged as "initSuccess" so tests can see when, in looper time, the callback fires.
     */
    private InitAdsImpl initAds(String channel) {
        ToolsUtil.setChannelName(channel);
        InitAdsImpl initAds = new InitAdsImpl();
        initAds.setADNAppId("tt", "gdt", "ks", "bd");
        initAds.setInitResult(() -> events.add("initSuccess"));
        initAds.initAds(game, "app-key");
        return initAds;
    }

    /**
     * Read after init to see whether the wrapper let the SDK's custom controller use the app list.
     */
    private boolean appListAllowed() {
        return TBVivaAd.sharedAds().getAdConfig().getCustomController().isCanUseAppList();
    }

    private void idleMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initAdsStartsTheSdkWithTheCustomMapAndCountsInits() {
        // Read before init because this counter persists in prefs across tests. Init must put the
        // old count under "T" and store count + 1. With no stored value the default gives 1, so T
        // is "1" and the flag becomes 2.
        int count = Util_CommPrefers.getInt("init_ad_count_flag", 1);
        Util_CommPrefers.setSubChannelName("Huawei_Store");
        ABTest.instance().setRemoteConfigValue("sigmob_permission_switch", "1");

        initAds("huawei");

        assertEquals(List.of("initSuccess"), events);
        // The sub-channel is stored lower-cased, so "Huawei_Store" appears as "huawei_store".
        assertEquals(Map.of("T", "" + count, "channel", "huawei", "sub_channel", "huawei_store"), customMap);
        assertEquals("app-key", TBVivaAd.sharedAds().getAppId());
        assertTrue(appListAllowed());
        assertEquals(count + 1, Util_CommPrefers.getInt("init_ad_count_flag", 1));
    }

    @Test
    public void subChannelIsWaitedForOnlyInTheFourStoreChannels() {
        // A channel outside the store list calls back at once, writes no sub_channel key and, with
        // the switch left empty, leaves the app list disallowed.
        initAds("taptap");
        assertEquals(List.of("initSuccess"), events);
        assertFalse(customMap.containsKey("sub_channel"));
        assertFalse(appListAllowed());
        customMap.clear();
        // An empty channel leaves no "channel" key at all.
        initAds("");
        assertFalse(customMap.containsKey("channel"));

        events.clear();
        initAds("oppo");
        // For oppo the callback is delayed by 3000 ms of looper time: nothing has fired at 2999
        // ms, and it fires on the next millisecond. With no sub-channel set, sub_channel becomes
        // "organic".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
        assertTrue(events.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of("initSuccess"), events);
        assertEquals("organic", customMap.get("sub_channel"));

        initAds("vivo");
        // The sub-channel is set after initAds returns but before the delay ends, and "vivo_ads"
        // is what gets stored. This shows the value is read when the delay expires, not when
        // initAds is called.
        Util_CommPrefers.setSubChannelName("Vivo_Ads");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("vivo_ads", customMap.get("sub_channel"));
    }

    @Test
    public void assembledAdValueFollowsTheAdInfo() {
        // ecpm is the price string divided by 100 and revenue is ecpm / 1000, so "1500" gives 15.0
        // and 0.015, and "1234" gives 12.34. The map's ad_unit_id wins over "net-1". Network 22 is
        // named "csj", and the sixth argument 3 gives isBid "1".
        LtvBean reward = InitAdsImpl.onAssembleData(
                new AdInfo("p-1", 22, "net-1", Map.of("ad_unit_id", "csj-9"), "1500", 3, true), "reward", "shop");
        assertEquals(15.0, reward.getEcpm(), 0);
        assertEquals(0.015, reward.getRevenue(), 1e-12);
        assertEquals("csj", reward.getNetworkName());
        assertEquals("csj-9", reward.getAdUnitId());
        assertEquals("1", reward.getIsBid());

        // Without an extras map the unit id falls back to "net-1", and a sixth argument of 0
        // leaves isBid null.
        LtvBean inter = InitAdsImpl.onAssembleData(new AdInfo("p-1", 5, "net-1", null, "1234", 0, true), "inter", "");
        assertEquals(12.34, inter.getEcpm(), 0);
        assertEquals("net-1", inter.getAdUnitId());
        assertNull(inter.getIsBid());

        // A null AdInfo still yields a bean, with no network name and ecpm 0.
        LtvBean bare = InitAdsImpl.onAssembleData(null, "banner", "");
        assertNull(bare.getNetworkName());
        assertEquals(0, bare.getEcpm(), 0);
    }

    private BannerImpl banner() {
        BannerImpl banner = new BannerImpl();
        banner.setBannerListener(new BannerAdListener() {
            @Override
            public void onLoaded() { events.add("loaded"); }

            @Override
            public void onFailed(String msg) { events.add("failed"); }

            @Override
            public void onError(String code, String msg) { events.add("error"); }

            // The impression tag carries the ad unit id so the test can check which id reached the
            // view.
            @Override
            public void onImpression(LtvBean ltvBean) { events.add("impression " + ltvBean.getAdUnitId()); }

            @Override
            public void onAdUserLtv(LtvBean ltvBean) { events.add("ltv"); }

            @Override
            public void onClick() { events.add("click"); }

            @Override
            public void onClose() { events.add("close"); }
        });
        return banner;
    }

    @Test
    public void bannerShowsCentredInTheContainerAndReportsItsEvents() {
        BannerImpl banner = banner();
        // loadBanner attaches its view synchronously. Loading alone reports loaded, impression and
        // ltv; clicking the view reports click, and clicking its second child reports close.
        banner.loadBanner(game, "banner-1", container);

        ViewGroup view = (ViewGroup) container.getChildAt(0);
        assertEquals(Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity);
        view.performClick();
        view.getChildAt(1).performClick();
        assertEquals(List.of("loaded", "impression banner-1", "ltv", "click", "close"), events);

        events.clear();
        // An empty id reports only failed and adds nothing more.
        banner.loadBanner(game, "", container);
        assertEquals(List.of("failed"), events);
    }

    @Test
    public void bannerReusesItsViewUntilHidden() throws Exception {
        BannerImpl banner = banner();
        banner.loadBanner(game, "banner-1", container);
        View first = container.getChildAt(0);
        // A second load with the same id keeps the same view and adds no second child.
        banner.loadBanner(game, "banner-1", container);
        assertSame(first, container.getChildAt(0));
        assertEquals(1, container.getChildCount());

        banner.hideBanner();
        assertEquals(0, container.getChildCount());
        // After hideBanner, a load from another thread adds nothing until the main looper runs, so
        // the view is posted to the main thread, and it is a new one. join ensures the thread has
        // finished before the count is checked.
        Thread background = new Thread(() -> banner.loadBanner(game, "banner-1", container));
        background.start();
        background.join();
        assertEquals(0, container.getChildCount());
        idleMainLooper();
        assertNotSame(first, container.getChildAt(0));
    }

    private InterImpl inter(boolean autoReload, String id) {
        InterImpl inter = new InterImpl();
        inter.setIsManagerListener(new IsManagerListener() {
            @Override
            public void onInterstitialRequest(String scene) { events.add("request"); }

            @Override
            public void onInterstitialLoaded(LtvBean ltvBean, String scene) { events.add("loaded"); }

            @Override
            public void onInterstitialLoadedFailed(LtvBean ltvBean, int code, String msg, String placementId, String scene) {
                events.add("load failed " + code);
            }

            @Override
            public void onInterstitialShow(LtvBean ltvBean, String scene) { events.add("show " + scene); }

            @Override
            public void onAdUserLtv(LtvBean ltvBean) { events.add("ltv"); }

            @Override
            public void onInterstitialClick(String scene) { events.add("click"); }

            @Override
            public void onInterstitialClose(String scene) { events.add("close " + scene); }

            @Override
            public void onInterstitialPlayFailed(LtvBean ltvBean, int code, String msg, String placementId, String scene) {
                events.add("play failed " + code);
            }
        });
        // init takes the unit id and whether a closed ad triggers a reload.
        inter.init(id, autoReload);
        return inter;
    }

    @Test
    public void interstitialShowCountsTheShowAndReloadsAfterClose() {
        // This counter also persists across tests. A show must raise it by one and put the new
        // value under "C", so 1 becomes 2 and C is "2"; note that C holds the new value where
        // init's T holds the old one.
        int count = Util_CommPrefers.getInt("inter_ad_count_flag", 1);
        InterImpl inter = inter(true, "inter-1");
        assertFalse(inter.hasIs());
        inter.loadIs(game);
        assertTrue(inter.hasIs());

        // showIs uses up the loaded ad at once, so hasIs is false before the looper runs. By the
        // time the looper is idle, the close has caused a second request and load, and hasIs is
        // true again.
        inter.showIs(game, "level_end");
        assertFalse(inter.hasIs());
        assertEquals(count + 1, Util_CommPrefers.getInt("inter_ad_count_flag", 1));
        assertEquals("" + (count + 1), customMap.get("C"));
        idleMainLooper();

        assertEquals(List.of("request", "loaded", "show level_end", "ltv", "close level_end", "request", "loaded"), events);
        assertTrue(inter.hasIs());
        // destroy drops the reloaded ad.
        inter.destroy();
        assertFalse(inter.hasIs());
    }

    @Test
    public void interstitialFailuresAndEmptyIds() throws Exception {
        // An empty id loads nothing and reports not even a request.
        inter(true, "").loadIs(game);
        assertTrue(events.isEmpty());

        InterImpl noReload = inter(false, "inter-1");
        noReload.loadIs(game);
        // Without auto reload, the close is the last event and no second request follows.
        noReload.showIs(game, "menu");
        idleMainLooper();
        assertEquals(List.of("request", "loaded", "show menu", "ltv", "close menu"), events);

        events.clear();
        InterImpl inter = inter(true, "inter-1");
        // The wrapper's SDK listener is private, so reflection is used to feed it errors directly.
        Field sdkListener = InterImpl.class.getDeclaredField("interstitialAdListener");
        sdkListener.setAccessible(true);
        TBVivaInterstitialListener sdk = (TBVivaInterstitialListener) sdkListener.get(inter);
        // Both error codes pass through unchanged; once the looper idles, exactly one request and
        // load follow the two errors.
        sdk.onInterstitialAdLoadError(new TBVivaError(40001, "no fill"), "inter-1");
        sdk.onInterstitialAdPlayError(new TBVivaError(50001, "render"), "inter-1");
        idleMainLooper();
        assertEquals(List.of("load failed 40001", "play failed 50001", "request", "loaded"), events);
    }
}
