package com.qq.control;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the host ad manager's remote config: values the host has set, "" when unset. */
public class ABTest {
    private static final ABTest INSTANCE = new ABTest();
    private final Map<String, String> values = new HashMap<>();

    public static ABTest instance() {
        return INSTANCE;
    }

    public void setRemoteConfigValue(String key, String value) {
        values.put(key, value);
    }

    public String getRemoteConfigValue(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }
}
