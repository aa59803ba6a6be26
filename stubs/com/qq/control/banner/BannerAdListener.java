package com.qq.control.banner;

import com.qq.tools.obtainconfig.configBean.LtvBean;

/** Stand-in for the host ad manager's banner events. */
public interface BannerAdListener {
    void onLoaded();

    void onFailed(String msg);

    void onError(String code, String msg);

    void onImpression(LtvBean ltvBean);

    void onAdUserLtv(LtvBean ltvBean);

    void onClick();

    void onClose();
}
