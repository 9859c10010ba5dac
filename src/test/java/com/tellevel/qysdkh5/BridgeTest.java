/*
 * Robolectric tests that play the page's side of the bridge: each test launches the game screen,
 * takes the object the WebView holds as QyAndroid and calls it as the page would, then reads the
 * answer from the last script the WebView evaluated. The result helper parses the JSON that script
 * passes to a window function, and the order and role helpers build the payloads that pay and
 * setUserInfo accept. Signing in is initSDK followed by login. The tests cover success, failure, a
 * payload that is missing a key (no answer at all) and both buttons of the exit dialog.
 */
package com.tellevel.qysdkh5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import cn.tellevel.qysdk.QuYouSdk;

import com.tellevel.qysdkh5.bridge.WebGameInterface;

import java.security.Permission;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/** Jobs 5 to 11: the page's calls through window.QyAndroid, and the results the page gets back. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * The page the game screen loads; logout must reload exactly this URL.
     */
    private static final String GAME_URL = "https://game.example/weigame";
    /**
     * All 17 keys a role report needs; dropping any one, as friendlist is dropped below, makes
     * setUserInfo send no answer to the page.
     */
    private static final String[] ROLE_KEYS = {"serverID", "serverName", "gameRoleName", "gameRoleID",
            "level", "vipLevel", "gameBalance", "partyName", "roleCreateTime", "partyId", "gameRoleGender",
            "gameRolePower", "partyRoleId", "partyRoleName", "professionId", "profession", "friendlist"};

    private YQGameActivity activity;
    private ShadowWebView web;
    private WebGameInterface page;

    @Before
    public void startGame() throws Exception {
        // A fresh activity for each test, so every script a test reads was caused by its own
        // calls.
        activity = AppStartTest.launch().get();
        web = AppStartTest.webView(activity);
        page = (WebGameInterface) web.getJavascriptInterface("QyAndroid");
    }

    /** The object the last evaluated script handed to window.[function]. */
    private JSONObject result(String function) throws Exception {
        String script = web.getLastEvaluatedJavascript();
        String call = "window." + function + "(";
        // The whole script is the assertion message, so a mismatch shows what was actually
        // evaluated.
        assertTrue(script, script.startsWith(call) && script.endsWith(")"));
        // For function payResult and script window.payResult({"isSuccess":0}), call is
        // "window.payResult(" and the text between it and the final ")" is the JSON that gets
        // parsed.
        return new JSONObject(script.substring(call.length(), script.length() - 1));
    }

    private void signIn() {
        // The tests run on the main thread, where runOnUiThread runs its task at once, so each
        // bridge call's answer script is already there when the call returns.
        page.initSDK();
        page.login();
    }

    private static JSONObject order() throws Exception {
        // Every key the pay bridge reads; amount is a decimal string, and the answers echo
        // gameOrderId cp-42 as cpOrderID and extrasParams x=1 back.
        return new JSONObject().put("gameRoleID", "r1").put("gameRoleName", "Hero").put("serverID", "s1")
                .put("serverName", "S1").put("goodsDesc", "60 gems").put("gameOrderId", "cp-42")
                .put("goodsName", "gems").put("goodsCount", 60).put("amount", "6.00")
                .put("goodsID", "g1").put("extrasParams", "x=1");
    }

    private static JSONObject role() throws Exception {
        JSONObject role = new JSONObject();
        for (String key : ROLE_KEYS) {
            // Each key maps to its own name plus "-value", for example level to "level-value".
            role.put(key, key + "-value");
        }
        return role;
    }

    @Test
    public void initReportsIdsAndLocksPortrait() throws Exception {
        // The device is turned to landscape first, so the portrait orientation checked after init
        // can only come from init's own request.
        RuntimeEnvironment.setQualifiers("+land");
        page.initSDK();
        JSONObject init = result("initResult");
        assertEquals(1, init.getInt("isSuccess"));
        assertEquals("init success", init.getString("msg"));
        assertEquals("1001", init.getString("gid"));
        assertEquals("2001", init.getString("cid"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void loginFailsBeforeInitThenSignsIn() throws Exception {
        // Callbacks are set but initSDK is never called, so the login right after must fail and
        // its answer must carry no uid.
        YQSDK.getInstance().setCallBack();
        page.login();
        JSONObject failed = result("loginResult");
        assertEquals(0, failed.getInt("isSuccess"));
        assertTrue(failed.getString("msg").startsWith("login failed"));
        assertFalse(failed.has("uid"));

        signIn();
        JSONObject login = result("loginResult");
        assertEquals(1, login.getInt("isSuccess"));
        assertEquals("1001", login.getString("gid"));
        assertFalse(login.getString("uid").isEmpty());
        assertFalse(login.getString("token").isEmpty());
    }

    @Test
    public void logoutClearsTheWebViewAndReloadsTheGame() {
        signIn();
        // Checked false before logout, so the true afterwards is caused by logout itself.
        assertFalse(web.wasClearHistoryCalled());
        page.logout();
        assertTrue(web.wasClearHistoryCalled());
        assertTrue(web.didClearCacheIncludeDiskFiles());
        assertTrue(web.wasClearFormDataCalled());
        assertEquals(GAME_URL, web.getLastLoadedUrl());
    }

    @Test
    public void switchAccountFromTheSdkMenuReachesThePage() throws Exception {
        signIn();
        String uid = result("loginResult").getString("uid");
        // Called on the SDK directly, as its own account menu would, not through the page; the
        // page must still get a switchAccountResult whose uid differs from the one login gave and
        // which has no gid.
        QuYouSdk.getInstance().switchAccount(activity);
        JSONObject switched = result("switchAccountResult");
        assertEquals(1, switched.getInt("isSuccess"));
        assertEquals("switchAccount success", switched.getString("msg"));
        assertFalse(uid.equals(switched.getString("uid")));
        assertFalse(switched.has("gid"));
    }

    @Test
    public void payIsUnpaidUntilTheTestSetsPaid() throws Exception {
        signIn();
        page.pay(order().toString());
        JSONObject unpaid = result("payResult");
        assertEquals(0, unpaid.getInt("isSuccess"));
        assertEquals("cp-42", unpaid.getString("cpOrderID"));
        assertEquals("", unpaid.getString("sdkOrderID"));

        // Until this call the order comes back with isSuccess 0 and an empty sdkOrderID;
        // afterwards the same order must come back paid with a non-empty SDK order id.
        QuYouSdk.getInstance().setPaid(true);
        page.pay(order().toString());
        JSONObject paid = result("payResult");
        assertEquals(1, paid.getInt("isSuccess"));
        assertEquals("cp-42", paid.getString("cpOrderID"));
        assertEquals("x=1", paid.getString("extrasParams"));
        assertFalse(paid.getString("sdkOrderID").isEmpty());
    }

    @Test
    public void updateRoleReportsUpload() throws Exception {
        signIn();
        page.setUserInfo(role().toString());
        JSONObject upload = result("updateGameRoleResult");
        assertEquals(1, upload.getInt("isSuccess"));
        assertEquals("upload success", upload.getString("msg"));
    }

    @Test
    public void payOrRoleMissingAKeySendsNothing() throws Exception {
        signIn();
        // The last script after sign-in is kept: a pay without amount and a role without
        // friendlist must both send nothing, so it is still the last script afterwards.
        String before = web.getLastEvaluatedJavascript();
        JSONObject order = order();
        order.remove("amount");
        page.pay(order.toString());
        JSONObject role = role();
        role.remove("friendlist");
        page.setUserInfo(role.toString());
        assertEquals(before, web.getLastEvaluatedJavascript());
    }

    @Test
    public void exitDeclinedTellsThePage() throws Exception {
        page.initSDK();
        page.exit();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The dialog click is followed by idling the main looper, so anything the click posted has
        // run before the ExitResult script is read.
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject exit = result("ExitResult");
        assertEquals(0, exit.getInt("isSuccess"));
    }

    @Test
    public void exitConfirmedEndsTheProcess() throws Exception {
        // A one-element array lets the anonymous SecurityManager record the exit code; -1 means no
        // exit was asked for.
        int[] status = {-1};
        SecurityManager trap = new SecurityManager() {
            // Every other permission check is allowed, so installing this manager and the rest of
            // the test are not refused.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int code) {
                // Throwing instead of returning stops System.exit from ending the test JVM, while
                // the code is kept for the assertion.
                status[0] = code;
                throw new SecurityException("exit trapped");
            }
        };
        page.initSDK();
        page.exit();
        // Installed only after initSDK and exit, right before the click, and removed in finally,
        // so nothing else in the run is trapped.
        System.setSecurityManager(trap);
        try {
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.setSecurityManager(null);
        }
        // Exit code 0 must have been asked for.
        assertEquals(0, status[0]);
        // The last script must still be the initResult one, so confirming exit sends no answer to
        // the page.
        result("initResult");
    }
}
