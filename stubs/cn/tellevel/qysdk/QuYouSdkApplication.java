/*
 * Stand-in for the maker's game SDK (its Application base), which no registry serves. Not the real SDK.
 */
package cn.tellevel.qysdk;

import android.app.Application;

public class QuYouSdkApplication extends Application {
}
