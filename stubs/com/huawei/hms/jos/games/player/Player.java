package com.huawei.hms.jos.games.player;

/** Stand-in for the HMS game player. */
public class Player {
    private final String playerId;
    private final String displayName;
    private final String openId;
    private final String unionId;

    public Player(String playerId, String displayName, String openId, String unionId) {
        this.playerId = playerId;
        this.displayName = displayName;
        this.openId = openId;
        this.unionId = unionId;
    }

    public String getPlayerId() { return playerId; }

    public String getDisplayName() { return displayName; }

    public String getOpenId() { return openId; }

    public String getUnionId() { return unionId; }
}
