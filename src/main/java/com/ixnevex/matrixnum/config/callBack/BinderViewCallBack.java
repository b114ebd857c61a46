/*
 * Host callback: getState answers a state for a matrix id, and onRefreshView receives a new state.
 */
package com.ixnevex.matrixnum.config.callBack;

public interface BinderViewCallBack {
    int getState(int matrixId);

    void onRefreshView(int state);
}
