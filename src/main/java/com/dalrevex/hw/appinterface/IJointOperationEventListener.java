package com.dalrevex.hw.appinterface;

/**
 * Set by the host through JointOperationsManager.setEventListener to hear of init, sign-in and
 * player lookup.
 */
public interface IJointOperationEventListener {
    void initFail(int statusCode);

    void loginSuc();

    void loginFail(int statusCode);

    void playerFail(int statusCode);

    void onSuccess();
}
