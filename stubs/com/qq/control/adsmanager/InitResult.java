package com.qq.control.adsmanager;

/** Stand-in for the host ad manager's init callback. */
public interface InitResult {
    void initSuccess();
}
