/*
 * Starts the TBVivaAd SDK once channel data is known, and turns ad impression info into LtvBean
 * revenue records. initAds reads a saved launch counter and the channel name, then builds a custom
 * key map. For the listed store channels it may wait for a sub-channel before it hands off to
 * runInit. runInit starts the SDK, reports success through the InitResult and raises the counter.
 * setInitResult must be called before initialisation reaches runInit, since runInit calls the
 * stored result directly. onAssembleData is static and uses no instance state.
 */
package com.qq.ads;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.qq.control.ABTest;
import com.qq.control.adsmanager.IInitAd;
import com.qq.control.adsmanager.InitResult;
import com.qq.tools.ToolsUtil;
import com.qq.tools.Util_Loggers;
import com.qq.tools.internal.Util_Time;
import com.qq.tools.obtainconfig.configBean.LtvBean;
import com.qq.tools.savedata.Util_CommPrefers;
import com.vivatb.sdk.TBVivaAd;
import com.vivatb.sdk.TBVivaAdConfig;
import com.vivatb.sdk.TBVivaCustomController;
import com.vivatb.sdk.models.AdInfo;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class InitAdsImpl implements IInitAd {
    private boolean hasADN;
    private String mBaiduAppId;
    private String mGdtAppId;
    private String mKsAppId;
    private String mTouTAppId;
    /**
     * Only these channel names get a sub_channel key, and they must match exactly, case included.
     */
    private final String[] mSubChannel = {"huawei", "xiaomi", "vivo", "oppo"};
    private static final String INIT_AD_COUNT_FLAG = "init_ad_count_flag";
    /**
     * Sent to the SDK as key "T" and saved under INIT_AD_COUNT_FLAG after each runInit.
     */
    private int mInitAdCount;
    private InitResult mInitResult;

    @Override
    public void setADNAppId(String ttAppId, String gdtAppId, String ksAppId, String baiDuAppId) {
        // The ids are kept and logged here; nothing else in this class reads them.
        this.mTouTAppId = ttAppId;
        this.mGdtAppId = gdtAppId;
        this.mKsAppId = ksAppId;
        this.mBaiduAppId = baiDuAppId;
        this.hasADN = true;
        Util_Loggers.LogE(" GdtAppId = " + this.mGdtAppId + " TouTAppId = " + this.mTouTAppId + " KsAppId = " + this.mKsAppId + " BaiduAppId = " + this.mBaiduAppId);
    }

    @Override
    public void initAds(final Activity activity, String appKey) {
        TBVivaAd ads = TBVivaAd.sharedAds();
        String channelName = ToolsUtil.getChannelName();
        // Defaults to 1 when nothing is saved, so the first launch sends T = "1" and runInit then
        // saves 2.
        this.mInitAdCount = Util_CommPrefers.getInt(INIT_AD_COUNT_FLAG, 1);
        Util_Loggers.LogE("init ads count ======== " + this.mInitAdCount);
        final Map<String, String> customMap = new HashMap<>();
        customMap.put("T", "" + this.mInitAdCount);
        if (!TextUtils.isEmpty(channelName)) {
            Util_Loggers.LogE("channelName不为空 === " + channelName);
            customMap.put("channel", channelName);
            if (isContains(this.mSubChannel, channelName)) {
                Util_Loggers.LogE("在huawei小米 vivo oppo渠道下");
                final String subChannelName = Util_CommPrefers.getSubChannelName();
                if (!TextUtils.isEmpty(subChannelName)) {
                    Util_Loggers.LogE("subChannelName======不为空" + subChannelName);
                    // Locale.ROOT keeps the lower-casing the same whatever the device locale is.
                    customMap.put("sub_channel", subChannelName.toLowerCase(Locale.ROOT));
                    runInit(activity, appKey, customMap, ads);
                } else {
                    // Sub-channel not known yet: retry after 3s, falling back to "organic"
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String subChannelName2 = Util_CommPrefers.getSubChannelName();
                            if (TextUtils.isEmpty(subChannelName2)) {
                                subChannelName2 = "organic";
                            }
                            Util_Loggers.LogE("subChannelName 3s延迟获取的值 ======" + subChannelName2);
                            customMap.put("sub_channel", subChannelName2.toLowerCase(Locale.ROOT));
                            InitAdsImpl.this.runInit(activity, appKey, customMap, ads);
                        }
                    }, 3000);
                }
            } else {
                Util_Loggers.LogE("不在huawei小米vivo oppo渠道下");
                runInit(activity, appKey, customMap, ads);
            }
        } else {
            Util_Loggers.LogE("channelName为空，直接初始化广告");
            runInit(activity, appKey, customMap, ads);
        }
    }

    private void runInit(Activity activity, String appKey, Map<String, String> customMap, TBVivaAd ads) {
        // Read once per init, and isCanUseAppList returns true only for the exact string "1".
        final String prSwitch = ABTest.instance().getRemoteConfigValue("sigmob_permission_switch");
        Util_Loggers.LogE("sigMob聚合初始化成功..." + this.mInitAdCount + "权限开关: prSwitch = " + prSwitch);
        // The custom map is set before startWithAppId so that the keys are in place when the SDK
        // starts.
        ads.initCustomMap(customMap);
        ads.startWithAppId(activity, appKey, new TBVivaAdConfig.Builder().customController(new TBVivaCustomController() {
            @Override
            public boolean isCanUseAppList() {
                return prSwitch.equals("1");
            }
        }).build());
        // Success is reported as soon as startWithAppId returns, not from an SDK callback.
        this.mInitResult.initSuccess();
        // Pre-increment, so the saved value is the T for the next launch.
        Util_CommPrefers.putInt(INIT_AD_COUNT_FLAG, ++this.mInitAdCount);
    }

    @Override
    public void setInitResult(InitResult initResult) {
        this.mInitResult = initResult;
    }

    public static LtvBean onAssembleData(AdInfo info, String advType, String sceneName) {
        LtvBean mLtvBean = new LtvBean("sigmob", advType, "CNY");
        mLtvBean.setScene(sceneName);
        // With null info the bean holds only the source, ad type, currency and scene.
        if (info != null) {
            int networkId = info.getNetworkId();
            String networkName = ToolsUtil.getNetworkNameFromId(networkId);
            String adUnitId = info.getNetworkPlacementId();
            // For network id 22 the unit id comes from the network options rather than the
            // placement id.
            if (networkId == 22) {
                adUnitId = ToolsUtil.getCsjAdUnitId(info.getNetWorkOptions());
            }
            // The eCPM string is divided by 100, so "1500" gives 15.0. A non-numeric string makes
            // parseDouble throw NumberFormatException.
            double mDollarEcpm = BigDecimal.valueOf(Double.parseDouble(info.geteCPM())).doubleValue() / 100.0d;
            double mEcpm = Util_Time.div(mDollarEcpm);
            // Revenue for one impression is the eCPM divided by a thousand.
            double mRevenue = mEcpm / 1000.0d;
            mLtvBean.setAbFlag(ToolsUtil.getAbFlag(info.getAbFlag()));
            mLtvBean.setPlacementId(info.getPlacementId());
            mLtvBean.setAdUnitId(adUnitId);
            mLtvBean.setNetworkName(networkName);
            mLtvBean.setEcpm(mEcpm);
            mLtvBean.setDkECpm(mDollarEcpm);
            mLtvBean.setRevenue(mRevenue);
            // The bid flag is only set for "reward" ads, and advType must not be null here.
            if (advType.equals("reward")) {
                mLtvBean.setIsBid(info.isHeaderBidding() ? "1" : "0");
            }
            Util_Loggers.LogE(advType + "广告价值 networkName = " + networkName + "adUnitId  = " + adUnitId + "ecpm = " + mEcpm + " revenue = " + mRevenue);
        }
        return mLtvBean;
    }

    private boolean isContains(String[] sources, String target) {
        // A linear, case-sensitive equals check over the array.
        return Arrays.asList(sources).contains(target);
    }
}
