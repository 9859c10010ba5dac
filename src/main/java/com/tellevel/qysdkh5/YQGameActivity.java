/*
 * Full-screen screen that hosts the H5 game in an X5 WebView and forwards each lifecycle event to
 * YQSDK. onCreate sets up the window, then the SDK, then the WebView. initWebView hands the
 * WebView to HandleCallBackManager so SDK results reach the page, and exposes WebGameInterface to
 * page scripts as QyAndroid. onResume and onPause pair up keep-screen-on, WebView timers and audio
 * focus. onDestroy detaches the WebView from the callback manager before destroying it.
 */
package com.tellevel.qysdkh5;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import cn.tellevel.qysdk.utils.LwResUtils;
import cn.hutool.log.StaticLog;

import com.tellevel.qysdkh5.bridge.WebGameInterface;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Method;

/**
 * 游戏WEB加载
 * 用于加载游戏
 */
public class YQGameActivity extends Activity {
    /**
     * Loaded at the end of initWebView. HandleCallBackManager reloads the same address on logout.
     */
    private String gameUrl = "https://game.example/weigame";
    private AudioManager mAudioManager;
    protected WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 初始化音频管理器，用于控制音频焦点
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The layout is looked up by resource name through LwResUtils rather than through a
        // generated R constant.
        setContentView(LwResUtils.getLayoutRes("yq_game_main"));

        FullScreenUtils.enableFullScreen(this);

        // The true value is passed on to the SDK as its isFull flag.
        YQSDK.getInstance().onCreate(this, true);

        initWebView();
    }

    /**
     * Called once from onCreate. Setup must finish before loadUrl so the page starts with these
     * settings and the bridge object already in place.
     */
    public void initWebView() {
        mWebView = findViewById(LwResUtils.getIdRes("yq_game_webview"));
        // Registered before the page loads, so results of SDK calls made by the page have a
        // WebView to go to.
        HandleCallBackManager.getInstance().setWebview(mWebView);

        // 1. 获取WebView设置对象
        WebSettings webSettings = mWebView.getSettings();

        // 2. 基础配置
        webSettings.setJavaScriptEnabled(true);             // 启用JavaScript
        webSettings.setMediaPlaybackRequiresUserGesture(false); // 允许自动播放媒体
        webSettings.setAllowFileAccess(true);               // 允许文件访问
        webSettings.setSupportZoom(true);                   // 支持缩放
        webSettings.setDatabaseEnabled(true);               // 启用数据库存储
        webSettings.setAllowFileAccess(true);               // 允许访问文件
        webSettings.setDomStorageEnabled(true);             // 启用DOM Storage
        // With this mode, cached resources are used whenever they exist, even if they have
        // expired. The network is used only on a cache miss.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 优先使用本地缓存

        // 3. 应用缓存设置
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);    // 设置缓存大小为8MB
        String appCachePath = getApplicationContext().getCacheDir().getPath();
        webSettings.setAppCachePath(appCachePath);          // 设置缓存路径
        webSettings.setAppCacheEnabled(true);               // 启用应用缓存

        // 4. 设置UA标识
        String ua = webSettings.getUserAgentString();
        // The page and its server see the default agent string with ";ws_weigame" appended.
        webSettings.setUserAgentString(ua + ";ws_weigame");

        // Page scripts reach the native methods as window.QyAndroid. The object has to be added
        // before loadUrl so it exists when the page's scripts run.
        mWebView.addJavascriptInterface(new WebGameInterface(this, mWebView), "QyAndroid");

        //加载游戏页面
        mWebView.loadUrl(gameUrl);
    }

    @Override
    protected void onStart() {
        super.onStart();
        YQSDK.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        YQSDK.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 重新获取并处理音频焦点和厂商特定设置
        handleAudioFocusAndVendors();

        if (mWebView != null) {
            mWebView.onResume();
            // The pauseTimers call in onPause and this resumeTimers call keep JavaScript timers
            // stopped while the screen is in the background.
            mWebView.resumeTimers();
        }

        YQSDK.getInstance().onResume(this);
        FullScreenUtils.hideSystemUI(this);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // System bars can come back while focus is elsewhere, so they are hidden again each time
        // focus returns.
        if (hasFocus) {
            FullScreenUtils.hideSystemUI(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        YQSDK.getInstance().onPause(this);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The WebView is paused and its timers stopped. Audio focus is then released with the same
        // null listener it was requested with in handleAudioFocusAndVendors.
        if (mWebView != null) {
            mWebView.onPause();
            mWebView.pauseTimers();
        }

        // 释放音频焦点，允许其他应用使用
        mAudioManager.abandonAudioFocus(null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        YQSDK.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        YQSDK.getInstance().onDestroy(this);
        if (mWebView != null) {
            // The callback manager outlives this screen: let it drop the WebView before it goes.
            HandleCallBackManager.getInstance().setWebview(null);
            mWebView.destroy();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        YQSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        YQSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }


    /**
     * 处理音频焦点和厂商特定设置
     */
    private void handleAudioFocusAndVendors() {
        // The manager is fetched again here in case it is null, since onResume relies on it.
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        }
        // 重新获取音频焦点，用于媒体播放
        mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);

        // 处理各厂商的特殊设置，确保音频正常播放
        handleVendorSpecialCases();
    }


    /**
     * 处理特定厂商的特殊情况，确保音频在各品牌设备上正常播放
     */
    private void handleVendorSpecialCases() {
        // 小米设备特殊处理
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            // Reflection looks up a settings method that exists only on some builds. If it is
            // missing, getMethod throws and the error is only logged, so resuming carries on. This
            // attempt repeats on every resume.
            try {
                Method method = WebSettings.class.getMethod("setMiuiForceMediaPlaybackEnable", boolean.class);
                method.invoke(mWebView.getSettings(), true);
            } catch (Exception e) {
                StaticLog.error("小米媒体强制播放启用失败", e);
            }
        }

        // OPPO和Realme设备特殊处理
        if ("oppo".equalsIgnoreCase(Build.MANUFACTURER) || "realme".equalsIgnoreCase(Build.MANUFACTURER)) {
            // 由窗口绘制系统栏背景
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }
}
