package com.qq.tools;

import java.util.Map;

/** Stand-in for the host ad manager's helpers: the app's channel and ad network names. */
public class ToolsUtil {
    private static String channelName = "";

    public static void setChannelName(String name) {
        channelName = name;
    }

    public static String getChannelName() {
        return channelName;
    }

    public static String getNetworkNameFromId(int networkId) {
        return networkId == 22 ? "csj" : "network_" + networkId;
    }

    /** The CSJ ad unit that the network options carry under "ad_unit_id", "" without one. */
    public static String getCsjAdUnitId(Map<String, Object> options) {
        Object adUnitId = options == null ? null : options.get("ad_unit_id");
        return adUnitId == null ? "" : adUnitId.toString();
    }

    public static String getAbFlag(int abFlag) {
        return String.valueOf(abFlag);
    }
}
