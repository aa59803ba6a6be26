package com.huawei.hms.jos.games;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.api.client.Status;

/** Stand-in for the HMS players client: the player is the account signed in on the device. */
public class PlayersClient {
    public static final int NOT_SIGNED_IN = 7018;

    public Task<Player> getCurrentPlayer() {
        return signedInPlayer();
    }

    public Task<Player> getGamePlayer() {
        return signedInPlayer();
    }

    /**
     * Completes at once from the device's account; HMS fetches the player asynchronously.
     */
    private Task<Player> signedInPlayer() {
        Player player = HuaweiMobileServicesUtil.getSignedInAccount();
        if (player == null) {
            return Task.forException(new ApiException(new Status(NOT_SIGNED_IN, "no signed-in account", null)));
        }
        return Task.forResult(player);
    }
}
