package com.tellevel.qysdkh5.sevices;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.smtt.sdk.QbSdk;

/**
 * Started by YQApplication in the main process: pre-initialises the X5 core in the process it
 * runs in, so that the game WebView finds it ready. Nothing binds to it.
 */
public class X5ProcessInitService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        QbSdk.preInit(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
