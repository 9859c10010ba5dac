package com.tellevel.qysdkh5.bridge;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.tellevel.qysdkh5.YQSDK;
import com.tencent.smtt.sdk.WebView;

/**
 * The page's window.QyAndroid. The page calls in on a WebView thread; each call is handed to YQSDK
 * on the activity's UI thread, since the SDK shows dialogs and its results drive the WebView
 * through HandleCallBackManager.
 */
public class WebGameInterface {
    private final Activity activity;

    public WebGameInterface(Activity activity, WebView webView) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void initSDK() {
        activity.runOnUiThread(() -> YQSDK.getInstance().initSDK(activity));
    }

    @JavascriptInterface
    public void login() {
        activity.runOnUiThread(() -> YQSDK.getInstance().login(activity));
    }

    @JavascriptInterface
    public void logout() {
        activity.runOnUiThread(() -> YQSDK.getInstance().logout());
    }

    @JavascriptInterface
    public void pay(String json) {
        activity.runOnUiThread(() -> YQSDK.getInstance().pay(activity, json));
    }

    @JavascriptInterface
    public void setUserInfo(String json) {
        activity.runOnUiThread(() -> YQSDK.getInstance().setUserInfo(activity, json));
    }

    @JavascriptInterface
    public void exit() {
        activity.runOnUiThread(() -> YQSDK.getInstance().exit(activity));
    }
}
