package com.dalrevex.hw.appinterface;

/**
 * Outcome of the IAP environment check.
 */
public interface IIAPInitEventListener {
    void onInitSuccess(String carrierId);

    void onInitFail(int errCode, String message);
}
