/*
 * Single-method callback that passes an item position to its listener.
 */
package com.ixnevex.matrixnum.config.callBack;

public interface OnItemClickListener {
    void onItemListener(int position);
}
