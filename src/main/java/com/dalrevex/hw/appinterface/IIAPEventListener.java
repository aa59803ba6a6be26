package com.dalrevex.hw.appinterface;

import android.app.Activity;
import android.content.Intent;

/**
 * Receives the results of the screens that IAPManager starts.
 */
public interface IIAPEventListener {
    void onActivityResult(Activity act, int requestCode, int resultCode, Intent data);
}
