/*
 * Stand-in for the maker's game SDK (its SharedPreferences), which no registry serves. Not the real SDK.
 */
package cn.tellevel.qysdk.model;

import android.content.Context;
import android.content.SharedPreferences;

public class QySPConfigManager {
    public static final String KEY_CP_ID = "cp_id";

    public static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("qy_sdk", Context.MODE_PRIVATE);
    }

    public static String getSdkCPID(Context context) {
        return sp(context).getString(KEY_CP_ID, "");
    }
}
