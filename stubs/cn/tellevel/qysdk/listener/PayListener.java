/*
 * Stand-in for the maker's game SDK (a result listener), which no registry serves. Not the real SDK.
 */
package cn.tellevel.qysdk.listener;

public interface PayListener {
    void onSuccess(String sdk_order_id, String cp_order_id, String extrasParams);
    void onCancel(String cp_order_id);
    void onFailed(String cp_order_id, String msg);
}
