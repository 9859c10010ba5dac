/*
 * Stand-in for the maker's device-identifier (OAID) library, which no registry serves. Not the
 * real library: it reads no vendor identifier and only keeps the application it was handed.
 */
package cn.tellevel.oaid.oaid;

import android.app.Application;

public class DeviceIdentifier {
    private static Application application;

    public static void register(Application app) {
        application = app;
    }
}
