package com.vivatb.sdk;

/** Stand-in for the TBViva ad SDK's privacy switches that the app decides. */
public interface TBVivaCustomController {
    boolean isCanUseAppList();
}
