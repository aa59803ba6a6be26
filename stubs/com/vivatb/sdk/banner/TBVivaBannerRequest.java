package com.vivatb.sdk.banner;

import java.util.Map;

/** Stand-in for the TBViva ad SDK's banner request. */
public class TBVivaBannerRequest {
    private final String placementId;

    public TBVivaBannerRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
