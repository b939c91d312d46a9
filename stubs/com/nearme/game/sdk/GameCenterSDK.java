// Stand-in for the OPPO game centre SDK (sign-in and billing not rebuilt): answers on the main looper.
// Sign-in gives a fresh token and ssoid (fails if init was not called); the real-name check answers age 18;
// billing answers UNPAID. Test hooks, each for the next call only: nextSignInFailure(code), nextVerifiedAge(age),
// nextPayResult(code) (0 pays; only a test may call it).
package com.nearme.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.game.sdk.common.model.biz.ReportUserGameInfoParam;
import com.nearme.game.sdk.common.model.biz.ReqUserInfoParam;

import java.util.Random;
import java.util.UUID;

public class GameCenterSDK {
    private static final String TAG = "GameCenter";
    private static final int CODE_NOT_INIT = -1;
    private static final int CODE_NOT_LOGGED_IN = -2;
    private static final int CODE_UNPAID = -3;
    private static final GameCenterSDK INSTANCE = new GameCenterSDK();

    private static String appSecret;
    private static int signInFailure;
    private static int verifiedAge = 18;
    private static int payResult = CODE_UNPAID;

    private String token;
    private String ssoid;

    public static void init(String secret, Context context) {
        appSecret = secret;
        Log.i(TAG, "init");
    }

    public static GameCenterSDK getInstance() {
        return INSTANCE;
    }

    // test hook: the next doLogin or doGetVerifiedInfo fails with this code
    public static void nextSignInFailure(int code) {
        signInFailure = code;
    }

    // test hook: the next doGetVerifiedInfo answers this age
    public static void nextVerifiedAge(int age) {
        verifiedAge = age;
    }

    // test hook: the next doSinglePay answers this code (0: paid)
    public static void nextPayResult(int code) {
        payResult = code;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    // a set failure, used once; 0 if none
    private static int takeSignInFailure() {
        int code = signInFailure;
        signInFailure = 0;
        return code;
    }

    /**
     * The activity goes unused here: no sign-in screen opens as in the real SDK, and the token and
     * ssoid are made up locally rather than issued by the game centre.
     */
    public void doLogin(Activity activity, final ApiCallback callback) {
        post(() -> {
            int failure = takeSignInFailure();
            if (appSecret == null) {
                callback.onFailure("GameCenterSDK.init was not called", CODE_NOT_INIT);
            } else if (failure != 0) {
                callback.onFailure("login failed", failure);
            } else {
                token = UUID.randomUUID().toString();
                ssoid = String.valueOf(100000000 + new Random().nextInt(900000000));
                Log.i(TAG, "login ssoid=" + ssoid);
                callback.onSuccess("login success");
            }
        });
    }

    public void doGetTokenAndSsoid(final ApiCallback callback) {
        post(() -> {
            if (token == null) callback.onFailure("not logged in", CODE_NOT_LOGGED_IN);
            else callback.onSuccess("{\"token\":\"" + token + "\",\"ssoid\":\"" + ssoid + "\"}");
        });
    }

    public void doGetUserInfo(final ReqUserInfoParam param, final ApiCallback callback) {
        post(() -> {
            if (token == null || !token.equals(param.getToken()) || !ssoid.equals(param.getSsoid()))
                callback.onFailure("token or ssoid not valid", CODE_NOT_LOGGED_IN);
            else callback.onSuccess("{\"ssoid\":\"" + ssoid + "\",\"userName\":\"player" + ssoid + "\"}");
        });
    }

    public void doGetVerifiedInfo(final ApiCallback callback) {
        post(() -> {
            int failure = takeSignInFailure();
            int age = verifiedAge;
            verifiedAge = 18;
            if (failure != 0) callback.onFailure("real-name check failed", failure);
            else callback.onSuccess(String.valueOf(age));
        });
    }

    public void doReportUserGameInfoData(final ReportUserGameInfoParam param, final ApiCallback callback) {
        post(() -> {
            Log.i(TAG, "report " + param);
            if (appSecret == null) callback.onFailure("GameCenterSDK.init was not called", CODE_NOT_INIT);
            else callback.onSuccess("reported");
        });
    }

    /**
     * No payment screen opens, unlike the real SDK; the activity is ignored and onCallCarrierPay
     * is never called.
     */
    public void doSinglePay(Activity activity, final PayInfo payInfo, final SinglePayCallback callback) {
        post(() -> {
            int code = payResult;
            payResult = CODE_UNPAID;
            Log.i(TAG, "pay " + payInfo + " -> " + code);
            if (appSecret == null) callback.onFailure("GameCenterSDK.init was not called", CODE_NOT_INIT);
            else if (code == 0) callback.onSuccess("paid");
            else callback.onFailure(code == CODE_UNPAID ? "not paid" : "pay failed", code);
        });
    }

    public void jumpGameRecommend(String a, String b, final ApiCallback callback) {
        Log.i(TAG, "jumpGameRecommend");
        post(() -> callback.onSuccess("game recommendation shown"));
    }

    public void jumpLeisureSubject() {
        Log.i(TAG, "jumpLeisureSubject");
    }

    /**
     * The real SDK shows its exit screen first; here exitGame is posted at once without asking the
     * player.
     */
    public void onExit(Activity activity, final GameExitCallback callback) {
        Log.i(TAG, "onExit");
        post(callback::exitGame);
    }
}
