package com.qq.tools.savedata;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the host ad manager's preferences: int values and the sub-channel, in memory. */
public class Util_CommPrefers {
    private static final Map<String, Integer> ints = new HashMap<>();
    private static String subChannelName = "";

    public static int getInt(String key, int defValue) {
        Integer value = ints.get(key);
        return value == null ? defValue : value;
    }

    public static void putInt(String key, int value) {
        ints.put(key, value);
    }

    public static String getSubChannelName() {
        return subChannelName;
    }

    public static void setSubChannelName(String name) {
        subChannelName = name;
    }
}
