package com.vivatb.sdk.models;

import java.util.Map;

/** Stand-in for the TBViva ad SDK's description of a filled ad: a plain model. */
public class AdInfo {
    private final String placementId;
    private final int networkId;
    private final String networkPlacementId;
    private final Map<String, Object> netWorkOptions;
    private final String eCPM;
    private final int abFlag;
    private final boolean headerBidding;

    public AdInfo(String placementId, int networkId, String networkPlacementId, Map<String, Object> netWorkOptions,
                  String eCPM, int abFlag, boolean headerBidding) {
        this.placementId = placementId;
        this.networkId = networkId;
        this.networkPlacementId = networkPlacementId;
        this.netWorkOptions = netWorkOptions;
        this.eCPM = eCPM;
        this.abFlag = abFlag;
        this.headerBidding = headerBidding;
    }

    public String getPlacementId() { return placementId; }

    public int getNetworkId() { return networkId; }

    public String getNetworkPlacementId() { return networkPlacementId; }

    public Map<String, Object> getNetWorkOptions() { return netWorkOptions; }

    public String geteCPM() { return eCPM; }

    public int getAbFlag() { return abFlag; }

    public boolean isHeaderBidding() { return headerBidding; }

    @Override
    public String toString() {
        return "AdInfo{placementId=" + placementId + ", networkId=" + networkId + ", eCPM=" + eCPM + "}";
    }
}
