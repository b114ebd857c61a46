package com.ixnevex.matrixnum.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.ixnevex.matrixnum.R;

/**
 * A spinner over the screen while the module waits for an upload or the server.
 */
public class MDProgressDialog extends Dialog {
    public MDProgressDialog(Context context) {
        super(context, R.style.matrix_base_dialog);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }
}
