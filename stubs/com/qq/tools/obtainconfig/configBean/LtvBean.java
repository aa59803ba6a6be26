package com.qq.tools.obtainconfig.configBean;

/** Stand-in for the host ad manager's ad value record. */
public class LtvBean {
    private final String source;
    private final String advType;
    private final String currency;
    private String scene;
    private String abFlag;
    private String placementId;
    private String adUnitId;
    private String networkName;
    private double ecpm;
    private double dkECpm;
    private double revenue;
    private String isBid;

    public LtvBean(String source, String advType, String currency) {
        this.source = source;
        this.advType = advType;
        this.currency = currency;
    }

    public void setScene(String scene) { this.scene = scene; }

    public void setAbFlag(String abFlag) { this.abFlag = abFlag; }

    public void setPlacementId(String placementId) { this.placementId = placementId; }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public String getAdUnitId() { return adUnitId; }

    public void setNetworkName(String networkName) { this.networkName = networkName; }

    public String getNetworkName() { return networkName; }

    public void setEcpm(double ecpm) { this.ecpm = ecpm; }

    public double getEcpm() { return ecpm; }

    public void setDkECpm(double dkECpm) { this.dkECpm = dkECpm; }

    public void setRevenue(double revenue) { this.revenue = revenue; }

    public double getRevenue() { return revenue; }

    public void setIsBid(String isBid) { this.isBid = isBid; }

    public String getIsBid() { return isBid; }

    @Override
    public String toString() {
        return source + "/" + advType + " scene=" + scene + " network=" + networkName + " adUnit=" + adUnitId
                + " placement=" + placementId + " ecpm=" + ecpm + " dkEcpm=" + dkECpm + " revenue=" + revenue
                + " " + currency + " ab=" + abFlag + " bid=" + isBid;
    }
}
