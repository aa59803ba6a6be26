package com.huawei.hms.support.account.result;

/** Stand-in for the HMS signed-in account. */
public class AuthAccount {
    private final String displayName;

    public AuthAccount(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() { return displayName; }
}
