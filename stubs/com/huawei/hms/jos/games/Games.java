package com.huawei.hms.jos.games;

import android.app.Activity;

import com.huawei.hms.jos.games.buoy.BuoyClient;

/** Stand-in for the HMS games entry point; the device has one buoy. */
public class Games {
    private static final BuoyClient BUOY_CLIENT = new BuoyClient();

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }

    public static BuoyClient getBuoyClient(Activity activity) {
        return BUOY_CLIENT;
    }
}
