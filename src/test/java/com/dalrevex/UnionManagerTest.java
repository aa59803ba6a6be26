/*
 * Tests the Huawei channel's login path as the host drives it: UnionManager.logIn, the sign-in
 * screen's result, the buoy and onResume. Before each test, setUp nulls JointOperationsManager's
 * static instance by reflection and clears the signed-in account, so no init or login state
 * carries over. UnionManager itself is not reset. One shared ISocialOp callback records each
 * outcome as a string in calls, and each test compares that list in order. Screens started for a
 * result are built by hand, and their result is passed to UnionManager.onActivityResult, where
 * 2002 is the sign-in screen's request code.
 */
package com.dalrevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;

import com.dalrevex.hw.JointOperationsManager;
import com.dalrevex.hw.appinterface.IJointOperationEventListener;
import com.gameinlife.color.paint.cn.R;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.account.service.StandInSignInActivity;
import com.huawei.hms.support.api.client.Status;
import com.tapque.ISocialOp;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The Huawei channel's service init, log in, sign-in result and resume, as the host calls them. */
@RunWith(RobolectricTestRunner.class)
public class UnionManagerTest {
    /**
     * The test expects onSuc to carry the second argument as the name and the third as the id.
     */
    private static final Player ANN = new Player("p-1", "Ann", "open-1", "union-1");
    /**
     * Entries are "onSuc <channel> <name> <id>" or "onFailed", in the order they arrived.
     */
    private final List<String> calls = new ArrayList<>();
    private final ISocialOp.ILogInCallBack callback = new ISocialOp.ILogInCallBack() {
        @Override
        public void onSuc(String channel, String name, String id) {
            calls.add("onSuc " + channel + " " + name + " " + id);
        }

        @Override
        public void onFailed(String msg) {
            calls.add("onFailed");
        }
    };
    private Activity game;

    /** Each test starts with a fresh channel and no account on the stand-in device. */
    static void resetSingleton(Class<?> type, String field) throws Exception {
        // The field is static, so set is called with a null receiver. A name that does not match
        // exactly throws NoSuchFieldException, and the next getInstance then builds a new
        // instance.
        Field instance = type.getDeclaredField(field);
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        // Only the channel's singleton is reset; the UnionManager instance lives on across tests.
        resetSingleton(JointOperationsManager.class, "manager");
        // With no account, every silent sign-in fails unless a test sets one.
        HuaweiMobileServicesUtil.setSignedInAccount(null);
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    private ShadowActivity.IntentForResult nextScreen() {
        return shadowOf(game).getNextStartedActivityForResult();
    }

    /** Runs the started sign-in screen and hands its result back, as the game's activity does. */
    private void forwardSignInScreen() {
        // The started intent is always run as a StandInSignInActivity, whatever component it
        // names. If no screen was started, started is null and this throws.
        ShadowActivity.IntentForResult started = nextScreen();
        Activity screen = Robolectric.buildActivity(StandInSignInActivity.class, started.intent).setup().get();
        UnionManager.getInstance().onActivityResult(game, started.requestCode,
                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void logInEndsInOnSucWithTheSignedInPlayer() {
        HuaweiMobileServicesUtil.setSignedInAccount(ANN);
        assertFalse(JointOperationsManager.getInstance().hasHwInit());

        UnionManager.getInstance().logIn(game, callback);

        // "hw_cn" is the channel name that onSuc reports.
        assertEquals(List.of("onSuc hw_cn Ann open-1"), calls);
        // hasHwInit goes from false to true, so logIn performs the init itself; the host does not
        // have to call it first.
        assertTrue(JointOperationsManager.getInstance().hasHwInit());
    }

    @Test
    public void logInChecksThePlayersNameAndIds() throws Exception {
        HuaweiMobileServicesUtil.setSignedInAccount(new Player("p-2", "", "open-2", "union-2"));
        UnionManager.getInstance().logIn(game, callback);
        // The reset makes the second logIn a fresh init rather than one that reuses the first
        // player.
        resetSingleton(JointOperationsManager.class, "manager");
        HuaweiMobileServicesUtil.setSignedInAccount(new Player("p-3", "Bo", "open-3", ""));
        UnionManager.getInstance().logIn(game, callback);

        // An empty display name becomes "anonymous user", while an empty fourth field fails the
        // login.
        assertEquals(List.of("onSuc hw_cn anonymous user open-2", "onFailed"), calls);
    }

    @Test
    public void contextsOfTheWrongKindAreRefusedOrIgnored() {
        // initApplicationSdk refuses an Activity by throwing, but logIn given an Application
        // returns quietly without calling back or starting init.
        assertThrows(RuntimeException.class, () -> UnionManager.getInstance().initApplicationSdk(game));

        UnionManager.getInstance().logIn(RuntimeEnvironment.getApplication(), callback);

        assertTrue(calls.isEmpty());
        assertFalse(JointOperationsManager.getInstance().hasHwInit());
    }

    @Test
    public void buoyShowsWhileAUnityPlayerActivityIsResumed() {
        Application app = RuntimeEnvironment.getApplication();
        UnionManager.getInstance().initApplicationSdk(app);
        HuaweiMobileServicesUtil.setSignedInAccount(ANN);
        UnionManager.getInstance().logIn(game, callback);
        // The Application passed to initApplicationSdk is the one that the services util holds
        // afterwards.
        assertSame(app, HuaweiMobileServicesUtil.getApplication());

        ActivityController<UnityPlayerActivity> unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        unity.pause();
        assertFalse(Games.getBuoyClient(game).isShowing());
        // A plain Activity pausing does not show the buoy; only resuming a UnityPlayerActivity
        // does.
        Robolectric.buildActivity(Activity.class).setup().pause();
        assertFalse(Games.getBuoyClient(game).isShowing());
        unity.resume();
        assertTrue(Games.getBuoyClient(game).isShowing());
    }

    @Test
    public void failedSilentSignInOpensTheSignInScreenWhoseSuccessLogsIn() {
        List<Integer> loginFails = new ArrayList<>();
        JointOperationsManager.getInstance().setEventListener(new EventCounter() {
            @Override
            public void loginFail(int statusCode) {
                loginFails.add(statusCode);
            }
        });
        UnionManager.getInstance().logIn(game, callback);
        // The failed silent sign-in reaches the callback once as onFailed and the listener once as
        // loginFail, and it also starts the sign-in screen that is forwarded below.
        assertEquals(List.of("onFailed"), calls);
        assertEquals(1, loginFails.size());

        HuaweiMobileServicesUtil.setSignedInAccount(ANN);
        forwardSignInScreen();

        // The same callback from the first logIn receives the later success, so the channel keeps
        // the callback until the sign-in screen answers.
        assertEquals(List.of("onFailed", "onSuc hw_cn Ann open-1"), calls);
    }

    @Test
    public void failedSilentSignInWithoutALogInCallbackStillOpensTheSignInScreen() {
        JointOperationsManager.getInstance().initApps(game);

        // initApps alone, with no logIn callback, still starts the sign-in screen under request
        // code 2002.
        assertEquals(2002, nextScreen().requestCode);
    }

    /** A stand-in device whose player lookups fail with a status other than 7400 and 7018. */
    @Implements(PlayersClient.class)
    public static class ShadowPlayerLookupRefused {
        @Implementation
        protected Task<Player> getCurrentPlayer() {
            return Task.forException(new ApiException(new Status(7006, "player lookup refused", null)));
        }

        @Implementation
        protected Task<Player> getGamePlayer() {
            // Both lookup entry points fail in the same way, so whichever one the channel uses
            // reports 7006.
            return getCurrentPlayer();
        }
    }

    @Test
    @Config(shadows = ShadowPlayerLookupRefused.class, instrumentedPackages = "com.huawei.hms.jos.games")
    public void refusedPlayerLookupTellsTheLogInCallbackAndTheListenerApart() {
        List<Integer> playerFails = new ArrayList<>();
        HuaweiMobileServicesUtil.setSignedInAccount(ANN);
        JointOperationsManager.getInstance().setEventListener(new EventCounter() {
            @Override
            public void playerFail(int statusCode) {
                playerFails.add(statusCode);
            }
        });
        JointOperationsManager.getInstance().getGamePlayer(game);
        // One getGamePlayer call reaches playerFail twice with 7006.
        assertEquals(List.of(7006, 7006), playerFails);

        JointOperationsManager.getInstance().setEventListener(null);
        UnionManager.getInstance().logIn(game, callback);

        // With the listener removed, the callback hears onFailed twice for that same refused
        // lookup.
        assertEquals(List.of("onFailed", "onFailed"), calls);
    }

    @Test
    public void failedSignInScreenShowsTheHintThatComesBackUntilConfirmed() {
        // These results for 2002 arrive before any login, one with a null intent and one with an
        // empty intent. The test only requires that they do not throw and that no hint shows
        // within the next 999 ms.
        UnionManager.getInstance().onActivityResult(game, 2002, Activity.RESULT_OK, null);
        UnionManager.getInstance().onActivityResult(game, 2002, Activity.RESULT_OK, new Intent());
        UnionManager.getInstance().logIn(game, callback);
        forwardSignInScreen();
        // Nothing shows at 999 ms and the hint shows 1 ms later, so the hint is posted with a
        // delay of exactly 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        PopupWindow hint = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(hint.isShowing());
        // The hint's window token matches the game's decor view, so it is attached to the activity
        // that logged in.
        assertSame(game.getWindow().getDecorView().getWindowToken(), hint.getContentView().getApplicationWindowToken());

        hint.getContentView().findViewById(R.id.tv_login_cancel).performClick();
        assertFalse(hint.isShowing());
        // Cancel only hides the hint, which comes back after one second; only confirm ends the
        // loop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(hint.isShowing());

        hint.getContentView().findViewById(R.id.tv_login_confirm).performClick();
        assertFalse(hint.isShowing());
        ShadowActivity.IntentForResult signIn = nextScreen();
        assertEquals(2002, signIn.requestCode);
        // Confirm starts the sign-in screen again under 2002.
        assertEquals(StandInSignInActivity.class.getName(), signIn.intent.getComponent().getClassName());
    }

    @Test
    public void resumeLooksThePlayerUpAgainWithoutASecondOnSuc() {
        int[] lookups = {0};
        HuaweiMobileServicesUtil.setSignedInAccount(ANN);
        JointOperationsManager.getInstance().setEventListener(new EventCounter() {
            @Override
            public void onSuccess() {
                lookups[0]++;
            }
        });
        UnionManager.getInstance().onResume(game);
        // onResume before any login looks nothing up.
        assertEquals(0, lookups[0]);

        UnionManager.getInstance().logIn(game, callback);
        UnionManager.getInstance().onResume(game);

        // logIn and onResume each lead to one successful lookup, but only the logIn call reaches
        // the callback's onSuc.
        assertEquals(2, lookups[0]);
        assertEquals(1, calls.size());
    }

    /** A host listener that hears everything and counts nothing unless a test says so. */
    static class EventCounter implements IJointOperationEventListener {
        @Override
        public void initFail(int statusCode) {
        }

        @Override
        public void loginSuc() {
        }

        @Override
        public void loginFail(int statusCode) {
        }

        @Override
        public void playerFail(int statusCode) {
        }

        @Override
        public void onSuccess() {
        }
    }
}
