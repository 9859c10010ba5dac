/*
 * Stand-in for the maker's game SDK (a result listener), which no registry serves. Not the real SDK.
 */
package cn.tellevel.qysdk.listener;

public interface InitListener {
    void onSuccess();
    void onFailed(String msg);
}
