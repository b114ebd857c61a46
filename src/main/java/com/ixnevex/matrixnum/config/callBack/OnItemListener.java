/*
 * Single-method callback that passes a content id and a type to its listener.
 */
package com.ixnevex.matrixnum.config.callBack;

public interface OnItemListener {
    void onItemDeletListener(int contentId, int type);
}
