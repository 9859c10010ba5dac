/*
 * Facade between the game shell and QuYouSdk. It registers one listener per SDK feature and
 * forwards commands and Activity lifecycle calls. setCallBack routes every SDK outcome to
 * HandleCallBackManager, which turns it into a JavaScript call on the page. initSDK registers
 * those listeners before starting SDK init, so the init result already has a listener. pay and
 * setUserInfo parse a JSON string into role and order beans before calling the SDK. The lifecycle
 * methods are one-line pass-throughs used by YQGameActivity.
 */
package com.tellevel.qysdkh5;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import cn.tellevel.qysdk.QuYouSdk;
import cn.tellevel.qysdk.bean.GameRoleBean;
import cn.tellevel.qysdk.bean.OrderBean;
import cn.tellevel.qysdk.bean.UserBean;
import cn.tellevel.qysdk.listener.ExitListener;
import cn.tellevel.qysdk.listener.GameRoleListener;
import cn.tellevel.qysdk.listener.InitListener;
import cn.tellevel.qysdk.listener.LoginListener;
import cn.tellevel.qysdk.listener.LogoutListener;
import cn.tellevel.qysdk.listener.PayListener;
import cn.tellevel.qysdk.listener.SwitchAccountListener;

import java.math.BigDecimal;

import org.json.JSONObject;

public class YQSDK {

    /**
     * Created lazily by getInstance with a double-checked lock on the class object.
     */
    private static YQSDK instance = null;

    public static YQSDK getInstance() {
        if (instance == null) {
            synchronized (YQSDK.class) {
                if (instance == null) {
                    instance = new YQSDK();
                }
            }
        }
        return instance;
    }

    /**
     * 强制锁定当前 Activity 的方向为竖屏
     */
    private void lockToPortrait(Activity activity) {
        // 设置为竖屏方向（竖屏本身即固定方向，不再锁定当前方向）
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void setCallBack() {
        // Each setter returns the SDK object, which lets all seven listeners be registered in one
        // chain.
        QuYouSdk.getInstance().setInitListener(new InitListener() {
            @Override
            public void onSuccess() {
                HandleCallBackManager.getInstance().handleInitCallBack(1, "init success");
                // After a successful init, the activity the SDK currently holds is switched to
                // portrait. The init result has already been sent to the page by then.
                lockToPortrait(QuYouSdk.getInstance().getActivity());
            }

            @Override
            public void onFailed(String msg) {
                // The SDK's message is appended to a fixed prefix. For example,
                // onFailed("timeout") reaches the page as "init failed timeout".
                HandleCallBackManager.getInstance().handleInitCallBack(0, "init failed " + msg);
            }
        }).setLoginListener(new LoginListener() {
            @Override
            public void onSuccess(UserBean userBean) {
                HandleCallBackManager.getInstance().handleLoginCallBack(1, "login suuccess", userBean);
            }

            @Override
            public void onCancel() {
                // Passing null is fine because the handler reads userBean only when isSuccess is
                // 1.
                HandleCallBackManager.getInstance().handleLoginCallBack(0, "login cancel", null);
            }

            @Override
            public void onFailed(String msg) {
                HandleCallBackManager.getInstance().handleLoginCallBack(0, "login failed " + msg, null);
            }
        }).setLogoutListener(new LogoutListener() {
            @Override
            public void onSuccess() {
                HandleCallBackManager.getInstance().handleLogOutCallBack(1);

            }

            @Override
            public void onFailed(String msg) {
                // The handler ignores the flag, so a failed logout also clears and reloads the
                // page.
                HandleCallBackManager.getInstance().handleLogOutCallBack(0);
            }
        }).setSwitchAccountListener(new SwitchAccountListener() {
            @Override
            public void onSuccess(UserBean userBean) {
                HandleCallBackManager.getInstance().handleSwitchAccountCallBack(1,
                        "switchAccount success", userBean);

            }

            @Override
            public void onCancel() {
                HandleCallBackManager.getInstance().handleSwitchAccountCallBack(0,
                        "switchAccount cancel", null);
            }

            @Override
            public void onFailed(String msg) {
                HandleCallBackManager.getInstance().handleSwitchAccountCallBack(0,
                        "switchAccount failed " + msg, null);
            }
        }).setPayListener(new PayListener() {
            @Override
            public void onSuccess(String sdk_order_id, String cp_order_id, String extrasParams) {
                HandleCallBackManager.getInstance().handlePayCallBack(1, "pay success",
                        sdk_order_id, cp_order_id, extrasParams);

            }

            @Override
            public void onCancel(String cp_order_id) {
                // Only the CP order id is known here. The handler turns the null ids into "", so
                // the page gets {"isSuccess":0,"msg":"pay
                // cancle","sdkOrderID":"","cpOrderID":"<id>","extrasParams":""}.
                HandleCallBackManager.getInstance().handlePayCallBack(0, "pay cancle",
                        null, cp_order_id, null);
            }

            @Override
            public void onFailed(String cp_order_id, String msg) {
                HandleCallBackManager.getInstance().handlePayCallBack(0, "pay failed " + msg,
                        null, cp_order_id, null);

            }
        }).setExitListener(new ExitListener() {
            @Override
            public void onSuccess() {
                // Passing 1 makes the handler end the process rather than notify the page.
                HandleCallBackManager.getInstance().handleExitCallBack(1, "exit success");
            }

            @Override
            public void onFailed(String msg) {
                // Unlike the other failure paths, the SDK's message is passed through without a
                // prefix.
                HandleCallBackManager.getInstance().handleExitCallBack(0, msg);
            }
        }).setGameRoleListener(new GameRoleListener() {
            @Override
            public void onSuccess() {
                HandleCallBackManager.getInstance().handleUpdateGameRoleCallBack(1, "upload success");
            }

            @Override
            public void onFailed(String msg) {
                // The SDK's message is dropped, so every failure reaches the page as the same
                // "upload failed" text.
                HandleCallBackManager.getInstance().handleUpdateGameRoleCallBack(0, "upload failed");
            }
        });
    }

    /**
     * 初始化游戏SDK
     */
    public void initSDK(Activity activity) {
        // Listeners are registered first so the outcome of init is delivered to the page.
        setCallBack();
        QuYouSdk.getInstance().init(activity);
    }

    /**
     * 登录
     */
    public void login(Activity activity) {
        QuYouSdk.getInstance().login(activity);
    }

    /**
     * 注销
     */
    public void logout() {
        QuYouSdk.getInstance().logout();
    }

    /**
     * 充值
     *
     * @param pd
     */
    public void pay(Activity activity, String pd) {
        // Every key read below is required. A missing key makes getString or getInt throw a
        // JSONException, and a non-numeric amount makes BigDecimal throw NumberFormatException.
        // Either one is caught below, so the SDK pay call never happens and no pay result reaches
        // the page.
        GameRoleBean gameRoleBean = new GameRoleBean();
        try {
            JSONObject json = new JSONObject(pd);
            gameRoleBean.setGameRoleID(json.getString("gameRoleID"));
            gameRoleBean.setGameRoleName(json.getString("gameRoleName"));
            gameRoleBean.setServerID(json.getString("serverID"));
            gameRoleBean.setServerName(json.getString("serverName"));
            OrderBean orderBean = new OrderBean();
            orderBean.setGoodsDesc(json.getString("goodsDesc"));
            orderBean.setGameOrderId(json.getString("gameOrderId"));
            orderBean.setGoodsName(json.getString("goodsName"));
            orderBean.setGoodsCount(json.getInt("goodsCount"));
            // The amount is read as a string before BigDecimal, so "6.00" keeps two decimal
            // places. A bare JSON number such as 6 is read as "6".
            orderBean.setAmount(new BigDecimal(json.getString("amount")));
            orderBean.setGoodsID(json.getString("goodsID"));
            orderBean.setExtrasParams(json.getString("extrasParams"));
            // Every order sent from this method carries the value 1 for this flag.
            orderBean.setIsWeiGame(1);
            QuYouSdk.getInstance().pay(activity, orderBean, gameRoleBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置角色信息
     *
     * @param json
     */
    public void setUserInfo(Activity activity, String json) {
        try {
            // All 17 keys must be present. Any missing key throws a JSONException, which is
            // caught, so setGameRole is skipped and the page gets no updateGameRoleResult call.
            JSONObject jsonObject = new JSONObject(json);
            GameRoleBean gameRoleBean = new GameRoleBean();
            gameRoleBean.setServerID(jsonObject.getString("serverID"));
            gameRoleBean.setServerName(jsonObject.getString("serverName"));
            gameRoleBean.setGameRoleName(jsonObject.getString("gameRoleName"));
            gameRoleBean.setGameRoleID(jsonObject.getString("gameRoleID"));
            gameRoleBean.setLevel(jsonObject.getString("level"));
            gameRoleBean.setVipLevel(jsonObject.getString("vipLevel"));
            gameRoleBean.setGameBalance(jsonObject.getString("gameBalance"));
            gameRoleBean.setPartyName(jsonObject.getString("partyName"));
            gameRoleBean.setRoleCreateTime(jsonObject.getString("roleCreateTime"));
            gameRoleBean.setPartyId(jsonObject.getString("partyId"));
            gameRoleBean.setGameRoleGender(jsonObject.getString("gameRoleGender"));
            gameRoleBean.setGameRolePower(jsonObject.getString("gameRolePower"));
            gameRoleBean.setPartyRoleId(jsonObject.getString("partyRoleId"));
            gameRoleBean.setPartyRoleName(jsonObject.getString("partyRoleName"));
            gameRoleBean.setProfessionId(jsonObject.getString("professionId"));
            gameRoleBean.setProfession(jsonObject.getString("profession"));
            gameRoleBean.setFriendlist(jsonObject.getString("friendlist"));
            //设置角色信息
            QuYouSdk.getInstance().setGameRole(activity, gameRoleBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 退出游戏
     */
    public void exit(Activity activity) {
        QuYouSdk.getInstance().exit(activity);
    }

    /**
     * The isFull flag comes from YQGameActivity, which passes true.
     */
    public void onCreate(Activity activity, boolean isFull) {
        QuYouSdk.getInstance().onCreate(activity, isFull);
    }

    public void onStart(Activity activity) {
        QuYouSdk.getInstance().onStart(activity);
    }

    public void onResume(Activity activity) {
        QuYouSdk.getInstance().onResume(activity);
    }

    public void onRestart(Activity activity) {
        QuYouSdk.getInstance().onRestart(activity);
    }

    public void onPause(Activity activity) {
        QuYouSdk.getInstance().onPause(activity);
    }

    public void onStop(Activity activity) {
        QuYouSdk.getInstance().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        QuYouSdk.getInstance().onDestroy(activity);
    }

    public void onNewIntent(Intent intent) {
        QuYouSdk.getInstance().onNewIntent(intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        QuYouSdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

}
