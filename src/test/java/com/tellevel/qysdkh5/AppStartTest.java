/*
 * Robolectric tests that start the app as Android would and check what that start leaves behind:
 * the X5 pre-init service the application asked for, the X5 flags, the game URL loaded into the
 * WebView and the bridge object registered under QyAndroid. The static launch and webView helpers
 * are shared with BridgeTest, which starts every one of its tests the same way. Later tests drive
 * one activity through pause, focus, resume and destroy, and relaunch it under different device
 * makers to check a vendor-specific window flag and log line.
 */
package com.tellevel.qysdkh5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.view.View;
import android.view.WindowManager;

import com.tellevel.qysdkh5.bridge.WebGameInterface;
import com.tellevel.qysdkh5.sevices.X5ProcessInitService;
import com.tencent.smtt.sdk.QbSdk;

import cn.tellevel.qysdk.QuYouSdk;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowWebView;

/** Jobs 1 to 4: the app's start, the X5 pre-init service, the game screen and its lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Starts the game screen as the launcher does: the activity that the launcher intent resolves to. */
    static ActivityController<? extends YQGameActivity> launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resolving the launcher intent inside the app's own package makes the test follow
        // whichever activity the manifest marks as launcher, instead of naming the class here.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        // asSubclass throws ClassCastException if the launcher activity is not a YQGameActivity,
        // so a manifest change fails here rather than later in a test.
        Class<? extends YQGameActivity> screen =
                Class.forName(info.activityInfo.name).asSubclass(YQGameActivity.class);
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // WebView has already been configured and given its URL when the caller gets it.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    static ShadowWebView webView(YQGameActivity activity) {
        // The X5 view's getView() is cast to the platform WebView so that Robolectric's
        // ShadowWebView can report loaded URLs, evaluated scripts and lifecycle calls; the cast
        // throws if that view is of another type.
        return shadowOf((android.webkit.WebView) activity.mWebView.getView());
    }

    @Test
    public void appStartsInMainProcessAndLoadsTheGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof YQApplication);
        // getNextStartedService takes the first start request out of the shadow's queue, so the X5
        // pre-init service must be the first service the application started.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(X5ProcessInitService.class.getName(), service.getComponent().getClassName());
        assertTrue(QbSdk.getIsInitX5Environment());
        assertTrue(QbSdk.getDownloadWithoutWifi());

        ShadowWebView web = webView(launch().get());
        assertEquals("https://game.example/weigame", web.getLastLoadedUrl());
        assertTrue(web.getJavascriptInterface("QyAndroid") instanceof WebGameInterface);
        System.out.println("Game WebView loaded: " + web.getLastLoadedUrl());
        System.out.println("Bridge registered as: window.QyAndroid ("
                + web.getJavascriptInterface("QyAndroid").getClass().getName() + ")");
    }

    @Test
    public void serviceIsDeclaredAndCreatedWithoutBinding() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertNotNull(app.getPackageManager().getServiceInfo(
                new ComponentName(app, X5ProcessInitService.class), 0));
        // create() runs onCreate, and with it QbSdk.preInit, without any bind; onBind is then
        // called directly and must give null.
        X5ProcessInitService service = Robolectric.buildService(X5ProcessInitService.class).create().get();
        assertNull(service.onBind(new Intent()));
    }

    @Test
    public void gameScreenConfiguresTheWebView() throws Exception {
        YQGameActivity activity = launch().get();
        com.tencent.smtt.sdk.WebSettings settings = activity.mWebView.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertEquals(com.tencent.smtt.sdk.WebSettings.LOAD_CACHE_ELSE_NETWORK, settings.getCacheMode());
        assertTrue(settings.getUserAgentString().endsWith(";ws_weigame"));
        // Both window flags come from one snapshot of the attributes: keep-screen-on, which the
        // lifecycle test shows pause clearing and resume setting again, and fullscreen from the
        // full-screen setup.
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility()
                & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
    }

    @Test
    public void resumeAndPauseHandleScreenAudioWebViewAndSdk() throws Exception {
        ActivityController<? extends YQGameActivity> controller = launch();
        YQGameActivity activity = controller.get();
        AudioManager audio = (AudioManager) activity.getSystemService(Application.AUDIO_SERVICE);
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK,
                shadowOf(audio).getLastAudioFocusRequest().durationHint);
        assertTrue(webView(activity).wasOnResumeCalled());
        assertSame(activity, QuYouSdk.getInstance().getActivity());

        // A throwaway listener is abandoned first so the shadow holds a non-null last abandoned
        // listener; the null checked after pause can then only come from the activity abandoning
        // focus with a null listener while pausing.
        audio.abandonAudioFocus(focusChange -> { });
        controller.pause();
        assertNull(shadowOf(audio).getLastAbandonedAudioFocusListener());
        assertTrue(webView(activity).wasOnPauseCalled());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Clearing all UI flags stands for the player swiping the bars in; regaining window focus
        // must set hide-navigation again.
        activity.getWindow().getDecorView().setSystemUiVisibility(0);
        activity.onWindowFocusChanged(true);
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility()
                & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);

        controller.resume();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // Pause, stop and destroy run in the order the system uses; after destroy the SDK must no
        // longer hold the activity.
        controller.pause().stop().destroy();
        assertNull(QuYouSdk.getInstance().getActivity());
    }

    @Test
    public void vendorCasesOnResume() throws Exception {
        // Each launch builds a new activity that reads the manufacturer as it starts, so the three
        // launches give: default maker with the bar-background flag clear, OPPO with it set,
        // Xiaomi with it clear again.
        int drawsBars = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
        assertEquals(0, launch().get().getWindow().getAttributes().flags & drawsBars);
        ShadowBuild.setManufacturer("OPPO");
        assertTrue((launch().get().getWindow().getAttributes().flags & drawsBars) != 0);
        // X5's WebSettings has no setMiuiForceMediaPlaybackEnable here: the failure is only logged.
        ShadowBuild.setManufacturer("Xiaomi");
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // System.err goes to an in-memory UTF-8 stream, put back in finally even when the
        // assertion fails, so the logged text can be searched afterwards.
        System.setErr(new PrintStream(log, true, "UTF-8"));
        try {
            assertEquals(0, launch().get().getWindow().getAttributes().flags & drawsBars);
        } finally {
            System.setErr(err);
        }
        // The captured output must hold the failure message logged when the Xiaomi media setting
        // cannot be applied.
        assertTrue(log.toString("UTF-8").contains("小米媒体强制播放启用失败"));
    }
}
