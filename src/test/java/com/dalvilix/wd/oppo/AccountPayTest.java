/*
 * Drives UWD's account, real-name, role-report, pay, jump, market and quit calls. Replies to the
 * game are checked as Unity-tagged log lines, and the rest through SDK and wrapper logs and
 * started intents. Each GameCenterSDK.next... setting is paired with the reply expected from the
 * call right after it.
 */
package com.dalvilix.wd.oppo;

import android.content.Intent;

import com.dalvilix.wd.WdSDKProxy;
import com.dalvilix.wd.platform.UWD;
import com.nearme.game.sdk.GameCenterSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static com.dalvilix.wd.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Account, real-name check, role report, pay, jump and quit, as Unity calls UWD. */
@RunWith(RobolectricTestRunner.class)
public class AccountPayTest {
    /**
     * Left without its closing brace, so a test can append one, or first strip roleName to build a
     * report that lacks it.
     */
    private static final String ROLE = "{\"roleId\":\"r1\",\"roleName\":\"hero\",\"roleLevel\":3,\"realmId\":\"s1\","
            + "\"realmName\":\"S1\",\"chapter\":\"c2\",\"combatValue\":100,\"pointValue\":-1";
    private UWD uwd;

    @Before
    public void setUp() throws Exception {
        // WdSDKWrapper state such as login and pay init starts fresh in each test.
        newProcess();
        uwd = startUwd().get();
    }

    /**
     * Idles first so posted replies arrive, then needs an exact "SDKManager.<method> <json>" line.
     */
    private static boolean got(String method, String json) {
        idle();
        return received("Unity").contains("SDKManager." + method + " " + json);
    }

    private static boolean logged(String tag, String part) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) if (item.msg.contains(part)) return true;
        return false;
    }

    private Intent started() {
        return shadowOf(uwd).getNextStartedActivity();
    }

    @Test
    public void login() {
        assertFalse(uwd.isLogin());
        uwd.login();
        // Login also fetches user info, seen in the wrapper log, and isLogin turns true.
        assertTrue(got("onLogin", "{\"code\":301,\"msg\":\"login success\"}"));
        assertTrue(logged("GameCenter", "login ssoid="));
        assertTrue(logged("WdSDKWrapper", "doGetUserInfoByCpClient---onSuccess---msg:{\"ssoid\""));
        assertTrue(uwd.isLogin());
    }

    @Test
    public void logout() {
        uwd.logout();
        assertTrue(got("onLogout", "{\"code\":320,\"msg\":\"当前渠道不支持登出\"}"));
    }

    @Test
    public void verified() {
        uwd.verified();
        assertTrue(got("onVerified", "{\"code\":401,\"msg\":\"18\"}"));
    }

    @Test
    public void sendInfo() {
        uwd.sendInfo(ROLE + "}");
        assertTrue(got("onSendInfo", "{\"code\":501,\"msg\":\"reported\"}"));
    }

    @Test
    public void pay() {
        uwd.initPay();
        uwd.pay("gold", "100 gold", 600, 7);
        // With no pay result chosen, the expected reply is payCancel with the failed-payment
        // message. The last pay argument, 7, comes back as param.
        assertTrue(got("payCancel", "{\"param\":7,\"msg\":\"支付失败\"}"));
    }

    @Test
    public void jump() {
        // Types 1 and 3 are checked by SDK log lines, while type 2 opens a web page by Intent.
        uwd.jump(1);
        assertTrue(logged("GameCenter", "jumpGameRecommend"));
        uwd.jump(2);
        Intent page = started();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://app.cdo.oppomobile.com/home/game/simple", page.getDataString());
        uwd.jump(3);
        assertTrue(logged("GameCenter", "jumpLeisureSubject"));
    }

    @Test
    public void jump2Market() {
        uwd.jump2Market();
        Intent market = started();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("oppomarket://details?packagename=com.dalvilix.wd", market.getDataString());
        // From here Robolectric throws ActivityNotFoundException for an intent that no activity
        // resolves. The call is expected to log that instead of crashing.
        shadowOf(uwd.getApplication()).checkActivities(true); // a phone without the OPPO store
        uwd.jump2Market();
        assertTrue(logged("AppMarketUtils", "未找到OPPO软件商店"));
    }

    @Test
    public void onQuitGame() {
        uwd.onQuitGame();
        idle();
        // Quitting should log exit under MobAd and finish the Activity.
        assertTrue(logged("MobAd", "exit"));
        assertTrue(uwd.isFinishing());
    }

    @Test
    public void verifiedAgeBandsAndFailures() {
        // Ages 16 and 15 give codes 402 and 403, where 18 gave 401. Sign-in failures 1012 and 1013
        // give 410 and 411, with the failure code leading the message.
        GameCenterSDK.nextVerifiedAge(16);
        uwd.verified();
        assertTrue(got("onVerified", "{\"code\":402,\"msg\":\"16\"}"));
        GameCenterSDK.nextVerifiedAge(15);
        uwd.verified();
        assertTrue(got("onVerified", "{\"code\":403,\"msg\":\"15\"}"));
        GameCenterSDK.nextSignInFailure(1012);
        uwd.verified();
        assertTrue(got("onVerified", "{\"code\":410,\"msg\":\"1012,real-name check failed\"}"));
        GameCenterSDK.nextSignInFailure(1013);
        uwd.verified();
        assertTrue(got("onVerified", "{\"code\":411,\"msg\":\"1013,real-name check failed\"}"));
    }

    @Test
    public void payResultCodes() {
        uwd.initPay();
        // Result 0 yields paySuccess and 1004 yields payCancel with the cancel message. Param
        // again echoes the last argument.
        GameCenterSDK.nextPayResult(0);
        uwd.pay("gold", "100 gold", 600, 1);
        assertTrue(got("paySuccess", "{\"param\":1,\"msg\":\"支付成功\"}"));
        GameCenterSDK.nextPayResult(1004);
        uwd.pay("gold", "100 gold", 600, 2);
        assertTrue(got("payCancel", "{\"param\":2,\"msg\":\"取消支付\"}"));
    }

    @Test
    public void failures() {
        GameCenterSDK.nextSignInFailure(1010);
        uwd.login();
        assertTrue(got("onLogin", "{\"code\":310,\"msg\":\"1010,login failed\"}"));
        assertFalse(uwd.isLogin());
        // This test never calls initPay, so paying straight through WdSDKProxy.$() throws
        // NullPointerException with the not-initialised message.
        NullPointerException npe = assertThrows(NullPointerException.class,
                () -> WdSDKProxy.$().pay(uwd, "gold", "100 gold", 600, 1));
        assertEquals("没有调用支付的初始化方法", npe.getMessage());
        assertThrows(IllegalArgumentException.class, () -> uwd.jump(4));
        // A role without roleName makes the wrapper log a JSONException, and no onSendInfo reply
        // reaches Unity.
        uwd.sendInfo(ROLE.replace("\"roleName\":\"hero\",", "") + "}");
        idle();
        assertFalse(logged("Unity", "onSendInfo"));
        assertTrue(logged("WdSDKWrapper", "sendInfo---Exception:org.json.JSONException: No value for roleName"));
    }
}
