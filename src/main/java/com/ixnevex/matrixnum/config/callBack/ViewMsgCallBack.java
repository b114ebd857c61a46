/*
 * Single-method callback, with no arguments, that asks its listener to refresh.
 */
package com.ixnevex.matrixnum.config.callBack;

public interface ViewMsgCallBack {
    void onRefresh();
}
