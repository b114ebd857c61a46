package com.ixnevex.matrixnum.ui.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/**
 * Tells why a manuscript was refused (mode 1) or where it was published (mode 2).
 */
public class ContentStateDialog {
    public void showDialog(String text, Context context, int mode) {
        new AlertDialog.Builder(context)
                .setTitle(mode == 1 ? "未通过原因" : "发布去向")
                .setMessage(text)
                .setPositiveButton("知道了", null)
                .show();
    }
}
