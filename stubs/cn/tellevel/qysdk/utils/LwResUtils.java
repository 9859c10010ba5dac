/*
 * Stand-in for the maker's game SDK (its resource look-up by name), which no registry serves. Not
 * the real SDK.
 */
package cn.tellevel.qysdk.utils;

import android.content.Context;

import cn.tellevel.qysdk.QuYouSdk;

public class LwResUtils {

    public static int getLayoutRes(String name) {
        return getRes(name, "layout");
    }

    public static int getIdRes(String name) {
        return getRes(name, "id");
    }

    private static int getRes(String name, String type) {
        Context context = QuYouSdk.getInstance().getContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
