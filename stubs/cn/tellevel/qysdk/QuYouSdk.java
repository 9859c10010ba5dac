/*
 * Stand-in for the maker's game SDK (sign-in and billing service), which no registry serves. Not
 * the real SDK: it signs in local guest accounts and, as a billing stand-in, answers unpaid unless
 * a test's own call of setPaid(true) says otherwise.
 */
package cn.tellevel.qysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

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
import cn.tellevel.qysdk.model.QySPConfigManager;

import java.util.UUID;

public class QuYouSdk {
    private static final QuYouSdk INSTANCE = new QuYouSdk();
    private static final String KEY_GUEST_UID = "guest_uid";

    private Context context;
    private Activity activity;
    private boolean initialized;
    private boolean paid;
    private UserBean user;

    private InitListener initListener;
    private LoginListener loginListener;
    private LogoutListener logoutListener;
    private SwitchAccountListener switchAccountListener;
    private PayListener payListener;
    private ExitListener exitListener;
    private GameRoleListener gameRoleListener;

    public static QuYouSdk getInstance() {
        return INSTANCE;
    }

    public void attachBaseContext(Context base) {
        context = base;
    }

    /** A new process: no SDK session yet. */
    public void initApplication(Application application) {
        context = application;
        initialized = false;
        paid = false;
        user = null;
    }

    /** The context the app handed over, for resource look-ups. */
    public Context getContext() {
        return context;
    }

    public Activity getActivity() {
        return activity;
    }

    public QuYouSdk setInitListener(InitListener listener) {
        initListener = listener;
        return this;
    }

    public QuYouSdk setLoginListener(LoginListener listener) {
        loginListener = listener;
        return this;
    }

    public QuYouSdk setLogoutListener(LogoutListener listener) {
        logoutListener = listener;
        return this;
    }

    public QuYouSdk setSwitchAccountListener(SwitchAccountListener listener) {
        switchAccountListener = listener;
        return this;
    }

    public QuYouSdk setPayListener(PayListener listener) {
        payListener = listener;
        return this;
    }

    public QuYouSdk setExitListener(ExitListener listener) {
        exitListener = listener;
        return this;
    }

    public QuYouSdk setGameRoleListener(GameRoleListener listener) {
        gameRoleListener = listener;
        return this;
    }

    /** Reads the game id and CP id from the app's manifest meta-data. */
    public void init(Activity activity) {
        this.activity = activity;
        Bundle meta;
        try {
            meta = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            meta = null;
        }
        Object gameId = meta == null ? null : meta.get("QY_GAME_ID");
        Object cpId = meta == null ? null : meta.get("QY_CP_ID");
        if (gameId == null || cpId == null) {
            initialized = false;
            initListener.onFailed("QY_GAME_ID and QY_CP_ID meta-data are required");
            return;
        }
        QuYouSdkConfig.getInstance().setGameId(String.valueOf(gameId));
        QySPConfigManager.sp(activity).edit()
                .putString(QySPConfigManager.KEY_CP_ID, String.valueOf(cpId)).apply();
        initialized = true;
        initListener.onSuccess();
    }

    public void login(Activity activity) {
        if (!initialized) {
            loginListener.onFailed("sdk not initialized");
            return;
        }
        loginListener.onSuccess(signInGuest(activity, false));
    }

    public void logout() {
        if (user == null) {
            logoutListener.onFailed("not logged in");
            return;
        }
        user = null;
        logoutListener.onSuccess();
    }

    /** Stands for the SDK's own account menu: signs in a new guest account. */
    public void switchAccount(Activity activity) {
        if (!initialized) {
            switchAccountListener.onFailed("sdk not initialized");
            return;
        }
        switchAccountListener.onSuccess(signInGuest(activity, true));
    }

    /** Signs in this install's guest account, or a new one, with a new token each time. */
    private UserBean signInGuest(Activity activity, boolean newAccount) {
        SharedPreferences sp = QySPConfigManager.sp(activity);
        String uid = sp.getString(KEY_GUEST_UID, null);
        if (uid == null || newAccount) {
            uid = UUID.randomUUID().toString();
            sp.edit().putString(KEY_GUEST_UID, uid).apply();
        }
        user = new UserBean(uid, UUID.randomUUID().toString());
        return user;
    }

    /** Billing stand-in: nothing is charged, so an order stays unpaid unless setPaid(true). */
    public void pay(Activity activity, OrderBean order, GameRoleBean gameRole) {
        if (!paid) {
            payListener.onFailed(order.getGameOrderId(), "unpaid");
            return;
        }
        payListener.onSuccess(UUID.randomUUID().toString(), order.getGameOrderId(),
                order.getExtrasParams());
    }

    /** For a test's own call only. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void setGameRole(Activity activity, GameRoleBean gameRole) {
        if (user == null) {
            gameRoleListener.onFailed("not logged in");
            return;
        }
        gameRoleListener.onSuccess();
    }

    public void exit(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setPositiveButton("Exit", (dialog, which) -> exitListener.onSuccess())
                .setNegativeButton("Cancel", (dialog, which) -> exitListener.onFailed("exit cancelled"))
                .show();
    }

    public void onCreate(Activity activity, boolean isFull) {
        this.activity = activity;
    }

    public void onResume(Activity activity) {
        this.activity = activity;
    }

    public void onDestroy(Activity activity) {
        this.activity = null;
    }

    // The stand-in has nothing to do at these points.
    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
