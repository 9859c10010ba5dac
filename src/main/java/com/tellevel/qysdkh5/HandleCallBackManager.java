/*
 * Turns QuYouSdk results into JavaScript calls on the game page held in one WebView. YQSDK's
 * listeners call the handle methods on the single shared instance. Most of them build a JSON
 * object with an isSuccess flag (1 or 0) and a message, then call a window function such as
 * loginResult with that object as its argument. The WebView must first be set through setWebview,
 * which YQGameActivity does when it builds its view and undoes on destroy. Logout instead wipes
 * and reloads the page, and a successful exit ends the process.
 */
package com.tellevel.qysdkh5;

import android.text.TextUtils;

import cn.tellevel.qysdk.QuYouSdk;
import cn.tellevel.qysdk.QuYouSdkConfig;
import cn.tellevel.qysdk.bean.UserBean;
import cn.tellevel.qysdk.model.QySPConfigManager;
import cn.hutool.log.StaticLog;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

public class HandleCallBackManager {
    /**
     * Created lazily by getInstance and then reused for every later call.
     */
    private static HandleCallBackManager callBackManager;
    /**
     * Stays null until setWebview is called. While it is null, each handler throws a
     * NullPointerException that its own catch prints, so that result never reaches the page.
     */
    private WebView mWebview;

    public void setWebview(WebView mWebview) {
        this.mWebview = mWebview;
    }

    private HandleCallBackManager() {

    }

    public static HandleCallBackManager getInstance() {
        // Double-checked creation. It locks on the YQSDK class object, the same lock that
        // YQSDK.getInstance uses.
        if (callBackManager == null) {
            synchronized (YQSDK.class) {
                if (callBackManager == null) {
                    callBackManager = new HandleCallBackManager();
                }
            }
        }
        return callBackManager;
    }


    /**
     * 处理初始化回调
     *
     * @param isSuccess
     * @param msg
     */
    public void handleInitCallBack(int isSuccess, String msg) {
        try {
            JSONObject json = new JSONObject();
            json.put("isSuccess", isSuccess);
            json.put("msg", msg);
            json.put("gid", QuYouSdkConfig.getInstance().getGameId());
            // The cid value is read from the SDK's stored config, using the activity the SDK
            // currently holds.
            json.put("cid", QySPConfigManager.getSdkCPID(QuYouSdk.getInstance().getActivity()));
            // JSONObject.toString yields compact JSON, which is also a valid JavaScript object
            // literal. For example, {"isSuccess":1,"msg":"init success",...} is spliced in as
            // window.initResult({...}).
            String j = json.toString();

            StaticLog.error("初始化回传游戏端:" + j);

            // The null callback means the page's return value is ignored.
            mWebview.evaluateJavascript("window.initResult(" + j + ")", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理登录回调
     *
     * @param isSuccess
     * @param msg
     * @param userBean
     */
    public void handleLoginCallBack(int isSuccess, String msg, UserBean userBean) {
        try {
            JSONObject json = new JSONObject();
            // Only a success reads from userBean. Failure callers pass null for it, so the else
            // branch must not touch it. For example, a cancel sends {"isSuccess":0,"msg":"login
            // cancel"}.
            if (isSuccess == 1) {
                json.put("isSuccess", 1);
                json.put("uid", userBean.getuID());
                json.put("gid", QuYouSdkConfig.getInstance().getGameId());
                json.put("token", userBean.getToken());
                json.put("msg", msg);
            } else {
                json.put("isSuccess", 0);
                json.put("msg", msg);
            }
            // String concatenation calls json.toString() implicitly.
            mWebview.evaluateJavascript("window.loginResult(" + json + ")", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理登出回调
     * 清理WebView并重新加载游戏页面
     *
     * @param isSuccess
     */
    public void handleLogOutCallBack(int isSuccess) {
        // The isSuccess argument is not read, so success and failure both clear the WebView and
        // reload.
        try {
            mWebview.clearHistory();
            mWebview.clearCache(true);
            mWebview.clearFormData();
            // Reloading after the clears restarts the game page without its previous history,
            // cache or form state.
            mWebview.loadUrl("https://game.example/weigame");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理切换账号回调
     *
     * @param isSuccess
     * @param msg
     * @param userBean
     */
    public void handleSwitchAccountCallBack(int isSuccess, String msg, UserBean userBean) {
        try {
            JSONObject json = new JSONObject();
            // Same shape as the login result but without gid.
            if (isSuccess == 1) {
                json.put("isSuccess", 1);
                json.put("uid", userBean.getuID());
                json.put("token", userBean.getToken());
                json.put("msg", msg);
            } else {
                json.put("isSuccess", 0);
                json.put("msg", msg);
            }
            mWebview.evaluateJavascript("window.switchAccountResult(" + json + ")", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理支付回调
     *
     * @param isSuccess         //成功失败状态码
     * @param msg               //回调信息
     * @param sdkOrderID        //SDK订单号 (失败回传的是“”)
     * @param cpOrderID         //CP方的订单号 (失败回传的是“”)
     * @param extrasParams      //CP方的预留参数,没有则传空字符串
     */
    public void handlePayCallBack(int isSuccess, String msg, String sdkOrderID, String cpOrderID, String extrasParams) {
        try {
            JSONObject json = new JSONObject();
            json.put("isSuccess", isSuccess);
            json.put("msg", msg);
            // Null or empty becomes "", so all three keys are always present. org.json's put with
            // a null value would drop the key instead. Cancel and failure callers pass null
            // sdkOrderID and extrasParams, which arrive here as "".
            json.put("sdkOrderID", TextUtils.isEmpty(sdkOrderID) ? "" : sdkOrderID);
            json.put("cpOrderID", TextUtils.isEmpty(cpOrderID) ? "" : cpOrderID);
            json.put("extrasParams", TextUtils.isEmpty(extrasParams) ? "" : extrasParams);
            mWebview.evaluateJavascript("window.payResult(" + json + ")", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理退出回调
     *
     * @param isSuccess
     * @param msg
     */

    public void handleExitCallBack(int isSuccess, String msg) {
        try {
            // A value of 1 ends the process with status 0 and sends nothing to the page. Any other
            // value is reported to window.ExitResult, with a capital E.
            if (isSuccess == 1) {
                System.exit(0);
            } else {
                JSONObject json = new JSONObject();
                json.put("isSuccess", isSuccess);
                json.put("msg", msg);
                mWebview.evaluateJavascript("window.ExitResult(" + json + ")", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理更新角色信息回调
     *
     * @param isSuccess
     * @param msg
     */
    public void handleUpdateGameRoleCallBack(int isSuccess, String msg) {
        try {
            JSONObject json = new JSONObject();
            json.put("isSuccess", isSuccess);
            json.put("msg", msg);
            mWebview.evaluateJavascript("window.updateGameRoleResult(" + json + ")", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
