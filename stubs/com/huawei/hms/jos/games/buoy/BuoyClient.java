package com.huawei.hms.jos.games.buoy;

/** Stand-in for the HMS game buoy (a floating window): it keeps whether it shows. */
public class BuoyClient {
    private boolean showing;

    public void showFloatWindow() { showing = true; }

    public void hideFloatWindow() { showing = false; }

    public boolean isShowing() { return showing; }
}
