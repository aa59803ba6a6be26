package com.huawei.hms.jos;

/** Stand-in for the HMS JOS anti-addiction callback: called when the player must leave the game. */
public interface AntiAddictionCallback {
    void onExit();
}
