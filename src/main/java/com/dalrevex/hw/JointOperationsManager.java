/*
 * Drives the HMS game startup sequence through one shared instance. initApps initialises the apps
 * client; on success it creates and shows the floating buoy, then checks for an app update. When
 * no update is offered, signIn tries a silent login: success goes on to getGamePlayer, and an
 * ApiException failure opens the interactive sign-in screen. Results go out through two optional
 * callbacks, the event listener and the login callback, so both must be set before the sequence
 * starts. initHuaWeiService hands the Application to the HMS utility and hooks activity lifecycle
 * events to show and hide the buoy.
 */
package com.dalrevex.hw;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.buoy.BuoyClient;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.utils.ResourceLoaderUtil;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.tapque.ISocialOp;
import com.tapque.tools.UtilLog;
import com.dalrevex.hw.appinterface.IJointOperationEventListener;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class JointOperationsManager {
    /**
     * Checked only by the getGamePlayer success path, so logInCallback.onSuc is attempted only on
     * the first successful player lookup; after that it stays true and later lookups fire only
     * eventListener.onSuccess.
     */
    public boolean isLogin;
    /**
     * Created lazily by getInstance; PopAccountHint also reaches the manager through it.
     */
    private static JointOperationsManager manager;
    private IJointOperationEventListener eventListener;
    private PopAccountHint mPopAccountHint;
    private BuoyClient buoyClient;
    /**
     * Set to true only when the apps client init succeeds; hasHwInit reports it.
     */
    private boolean hasInit;
    /**
     * Filled with the activity given to checkUpdate and read when update info arrives; if that
     * activity has been collected, the update dialog is skipped.
     */
    private WeakReference<Context> mContextWeakReference;
    /**
     * Receives onSuc or onFailed from the sign-in and player lookups; every call site except one
     * checks it for null first.
     */
    private ISocialOp.ILogInCallBack logInCallback;

    public void setLogInCallback(ISocialOp.ILogInCallBack logInCallback) {
        this.logInCallback = logInCallback;
    }

    /**
     * Returns the same instance on every call after the first.
     */
    public static JointOperationsManager getInstance() {
        if (manager == null) {
            manager = new JointOperationsManager();
        }
        return manager;
    }

    public void setEventListener(IJointOperationEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Each call registers another set of lifecycle hooks, so repeated calls would toggle the buoy
     * more than once per event.
     */
    public void initHuaWeiService(Application application) {
        HuaweiMobileServicesUtil.setApplication(application);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Matches any activity whose class name contains this text. Before init succeeds
                // buoyClient is null, so the show and hide calls do nothing.
                if (activity.getClass().getName().contains("UnityPlayerActivity")){
                    showGameBuoy();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (activity.getClass().getName().contains("UnityPlayerActivity")){
                    hideGameBuoy();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }


    public void initApps(Activity activity) {
        final AccountAuthParams authParams = AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME;
        JosAppsClient appsClient = JosApps.getJosAppsClient(activity);
        ResourceLoaderUtil.setmContext(activity);
        // The lambda given to AppParams ends the process with System.exit(0) whenever the SDK
        // invokes it.
        appsClient.init(new AppParams(authParams, () -> System.exit(0)))
                .addOnSuccessListener((Void aVoid) -> {
                    // Order matters: the buoy client must exist before showGameBuoy, or the show
                    // call does nothing. Exceptions from showing are swallowed so that the update
                    // check, and the sign-in that follows it, still run.
                    hasInit = true;
                    initGameBuoy(activity);
                    try {
                        showGameBuoy();
                    }catch (Exception ignore){}
                    checkUpdate(activity);
                })
                .addOnFailureListener((Exception e)-> {
                    // Failures that are not ApiException produce no log and no listener call.
                    if (e instanceof ApiException) {
                        ApiException apiException = (ApiException) e;
                        int statusCode = apiException.getStatusCode();
                        if (statusCode == 7401) {
                            UtilLog.printLog("HWJO==WP", "has reject the protocol");
                            if (eventListener != null) {
                                eventListener.initFail(statusCode);
                            }
                        } else if (statusCode == 7002) {
                            UtilLog.printLog("HWJO==WP", "Network error");
                            if (eventListener != null) {
                                eventListener.initFail(statusCode);
                            }
                        }else if (statusCode == 907135003){
                            UtilLog.printLog("HWJO==WP","Init Status = " + statusCode);
                            initApps(activity);
                        } else {
                            UtilLog.printLog("HWJO==WP", "Init Other Status = " + statusCode);
                            // System.exit does not return, so for status 30 initFail is never
                            // delivered.
                            if (statusCode == 30) {
                                System.exit(0);
                            }
                            if (eventListener != null) {
                                eventListener.initFail(statusCode);
                            }
                        }
                    }
                });
    }

    private void checkUpdate(Activity activity) {
        // The weak reference is rebuilt on every check, so it always points at the latest
        // activity.
        mContextWeakReference = new WeakReference<>(activity);
        AppUpdateClient client = JosApps.getAppUpdateClient(activity);
        client.checkAppUpdate(activity, new CheckUpdateCallBack() {
            @Override
            public void onUpdateInfo(Intent intent) {
                // A null intent ends the flow here, and sign-in is not started.
                if (intent != null) {
                    // Missing extras fall back to -99 for the codes and false for the exit flag.
                    int status = intent.getIntExtra("status", -99);
                    UtilLog.printLog("HWJO==WP","check update status is:" + status);
                    int rtnCode = intent.getIntExtra("failcause", -99);
                    String rtnMessage = intent.getStringExtra("failreason");
                    boolean isExit = intent.getBooleanExtra("compulsoryUpdateCancel", false);
                    UtilLog.printLog("HWJO==WP","rtnCode = " + rtnCode + "rtnMessage = " + rtnMessage);
                    Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                    // When upgrade info is present, only the update dialog is shown and sign-in is
                    // not started from here. When it is absent, the silent sign-in begins.
                    if (info instanceof ApkUpgradeInfo) {
                        Context context = mContextWeakReference.get();
                        if (context != null){
                            AppUpdateClient appUpdateClient = JosApps.getAppUpdateClient(context);
                            appUpdateClient.showUpdateDialog(context, (ApkUpgradeInfo) info, false);
                        }
                        UtilLog.printLog("HWJO==WP","check update success and there is a new update");
                    } else {
                        signIn(activity);
                    }
                    UtilLog.printLog("HWJO==WP","check update isExit=" + isExit);
                    // Runs after either branch, so a cancelled compulsory update ends the process
                    // even if sign-in has just been started.
                    if (isExit) {
                        System.exit(0);
                    }
                }
            }

            // These callbacks are empty, so store errors neither show anything nor start sign-in.
            @Override
            public void onMarketInstallInfo(Intent intent) {
            }

            @Override
            public void onMarketStoreError(int responseCode) {
            }

            @Override
            public void onUpdateStoreError(int responseCode) {
            }

        });
    }

    /**
     * 帐号静默登录
     */
    public void signIn(Activity activity) {
        Task<AuthAccount> authAccountTask = AccountAuthManager.getService(activity, getHuaweiIdParams()).silentSignIn();
        authAccountTask.addOnSuccessListener((AuthAccount authAccount) -> {
            UtilLog.printLog("HWJO==WP","signIn success display : " + authAccount.getDisplayName());
            if (eventListener != null) {
                eventListener.loginSuc();
            }
            getGamePlayer(activity);
        }).addOnFailureListener((Exception e) -> {
            // onFailed fires for every failure, ApiException or not. Only an ApiException also
            // reports loginFail and falls back to the interactive sign-in screen.
            if (logInCallback != null) {
                logInCallback.onFailed(e.getMessage());
            }
            if (e instanceof ApiException) {
                ApiException apiException = (ApiException) e;
                UtilLog.printLog("HWJO==WP","signIn failed:" + apiException.getStatusCode());
                if (eventListener != null){
                    eventListener.loginFail(apiException.getStatusCode());
                }
                manualLogIn(activity);
            }
        });
    }

    /**
     * One popup is created lazily with the first context and then reused, so later calls with
     * another context still show the first popup. A context that is not an Activity makes the
     * constructor throw.
     */
    public void retryLogin(View view, Context context) {
        if (mPopAccountHint == null) {
            mPopAccountHint = new PopAccountHint(context);
        }
        mPopAccountHint.show(view);
    }

    public void manualLogIn(Activity activity) {
        Intent signInIntent = AccountAuthManager.getService(activity, getHuaweiIdParams()).getSignInIntent();
        signInIntent.putExtra("signInParams", true);
        signInIntent.putExtra("intent.extra.isfullscreen", true);
        // The result comes back to the activity's onActivityResult under request code 2002; this
        // class does not read it.
        activity.startActivityForResult(signInIntent, 2002);
    }

    /**
     * Starts two independent lookups whose listeners may run in either order.
     */
    public void getGamePlayer(Activity activity) {
        PlayersClient playersClient = Games.getPlayersClient(activity);
        playersClient.getCurrentPlayer()
                .addOnSuccessListener((Player player) -> {
                    String playerId = player.getPlayerId();
                    // An empty player id is reported as a login failure.
                    if (TextUtils.isEmpty(playerId)) {
                        logInCallback.onFailed("未成功登录账号");
                    }
                })
                .addOnFailureListener((e) -> {
                    if (e instanceof ApiException) {
                        ApiException apiException = (ApiException) e;
                        // These two codes are silent here because the getGamePlayer failure path
                        // below handles them by re-running initApps.
                        if (7400 == apiException.getStatusCode()
                                || 7018 == apiException.getStatusCode()) {
                        } else {
                            if (logInCallback != null) {
                                logInCallback.onFailed("未成功登录账号");
                            }
                            if (eventListener != null) {
                                eventListener.playerFail(apiException.getStatusCode());
                            }
                        }
                    }
                });
        playersClient.getGamePlayer()
                .addOnSuccessListener((Player player) -> {
                    // Used whenever the player's display name is empty.
                    String displayName = "anonymous user";
                    if (!isLogin && logInCallback != null){
                        if (!TextUtils.isEmpty(player.getDisplayName())){
                            displayName = player.getDisplayName();
                        }
                        String unionId = player.getUnionId();
                        String openId = player.getOpenId();
                        // Success needs both unionId and openId to be non-empty, and then reports
                        // the openId under the "hw_cn" tag. For example, an empty unionId yields
                        // onFailed even when openId is set.
                        if (!TextUtils.isEmpty(unionId) && !TextUtils.isEmpty(openId)){
                            logInCallback.onSuc("hw_cn",displayName,player.getOpenId());
                        }else{
                            logInCallback.onFailed("未成功登录账号");
                        }
                    }
                    isLogin = true;
                    if (eventListener != null) {
                        eventListener.onSuccess();
                    }
                })
                .addOnFailureListener((Exception e) -> {
                    if (e instanceof ApiException) {
                        ApiException apiException = (ApiException) e;
                        if (7400 == apiException.getStatusCode()
                                || 7018 == apiException.getStatusCode()) {
                            // Re-running initApps goes through the update check and the silent
                            // sign-in again.
                            initApps(activity);
                        } else {
                            if (logInCallback != null) {
                                logInCallback.onFailed("未成功登录账号");
                            }
                            if (eventListener != null) {
                                eventListener.playerFail(apiException.getStatusCode());
                            }
                        }
                    }
                });
    }

    private void initGameBuoy(Activity activity) {
        buoyClient = Games.getBuoyClient(activity);
    }

    public void showGameBuoy() {
        if (buoyClient != null)
            buoyClient.showFloatWindow();
    }

    public void hideGameBuoy() {
        if (buoyClient != null)
            buoyClient.hideFloatWindow();
    }

    /**
     * Builds fresh parameters from the game defaults on each call; both silent and interactive
     * sign-in use them.
     */
    private AccountAuthParams getHuaweiIdParams() {
        AccountAuthParamsHelper paramsHelper = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME);
        return paramsHelper.createParams();
    }

    /**
     * Returns hasInit boxed as a Boolean.
     */
    public Boolean hasHwInit() {
        return hasInit;
    }
}
