/*
 * Application class that ties QuYouSdk into the process lifecycle and prepares the X5 web core.
 * attachBaseContext and onCreate forward to the SDK first. onCreate then registers
 * DeviceIdentifier. Only in the main process does it go on to start X5ProcessInitService and
 * configure QbSdk's download, listener and environment setup. Any other process returns right
 * after the SDK setup.
 */
package com.tellevel.qysdkh5;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import cn.tellevel.oaid.oaid.DeviceIdentifier;
import cn.tellevel.qysdk.QuYouSdk;
import cn.tellevel.qysdk.QuYouSdkApplication;

import com.tellevel.qysdkh5.sevices.X5ProcessInitService;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.tencent.smtt.sdk.WebView;

public class YQApplication extends QuYouSdkApplication {

    private static final String TAG = "====QbSdk====";

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs after super, so the base context is already attached when the SDK receives it.
        QuYouSdk.getInstance().attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DeviceIdentifier.register(this);
        QuYouSdk.getInstance().initApplication(this);

        // Processes other than the main one stop here and skip all X5 configuration.
        if (!startX5WebProcessPreinitService()) {
            return;
        }
        // Lets the X5 core download over mobile data as well as Wi-Fi.
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.setCoreMinVersion(QbSdk.CORE_VER_ENABLE_202207);
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
                Log.i(TAG, "onDownloadFinished: " + i);
            }

            @Override
            public void onInstallFinish(int i) {
                Log.i(TAG, "onInstallFinished: " + i);
                // A finished install is only reported with a toast, which asks the player to
                // re-enter the game.
                Toast.makeText(getApplicationContext(), "内核加载完毕,重进体验!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDownloadProgress(int i) {
                Log.i(TAG, "Core Downloading: " + i);

            }
        });
        // Both outcomes are only logged, and onCreate does not wait for them.
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                Log.i(TAG, "onCoreInitFinished : 内核初始化完成");
            }

            @Override
            public void onViewInitFinished(boolean result) {
                //x5內核初始化完成的回调，为true表示x5内核加载成功
                Log.i(TAG, "onViewInitFinished: 初始化结果 " + result);
            }
        });
    }

    /**
     * 在主进程中启动X5预初始化服务
     *
     * @return true 当前为主进程并启动了服务 否则 false
     */
    private boolean startX5WebProcessPreinitService() {
        String currentProcName = QbSdk.getCurrentProcessName(this);
        // This runs in every process, before the main-process check. Each process's WebView data
        // directory gets a suffix of its own process name, so processes do not share one.
        WebView.setDataDirectorySuffix(currentProcName);
        Log.i(TAG, currentProcName);
        // The main process is named exactly after the package. A process such as
        // "<package>:remote" fails this check and returns false.
        if (currentProcName.equals(getPackageName())) {
            startService(new Intent(this, X5ProcessInitService.class));
            return true;
        }
        return false;
    }
}
