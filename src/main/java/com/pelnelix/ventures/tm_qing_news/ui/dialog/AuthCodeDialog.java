/*
 * Modal dialog that collects an access code and reports the outcome through the listener given to
 * setOnAuthCodeListener, which returns the dialog for chaining. Back and outside touches do not
 * cancel it, and neither button dismisses it, so closing is left to the listener.
 */
package com.pelnelix.ventures.tm_qing_news.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import com.pelnelix.ventures.tm_qing_news.R;

/**
 * 访问码输入框: 栏目需要授权时弹出, "授权访问" 交出输入的访问码, "取消" 放弃
 */
public class AuthCodeDialog extends Dialog {
    private OnAuthCodeListener mListener;

    public interface OnAuthCodeListener {
        void onAuthCancel();

        void onAuthEnsure(String authCode);
    }

    public AuthCodeDialog(Context context) {
        super(context);
    }

    /**
     * Must be set before either button is tapped, since both click handlers call mListener
     * directly.
     */
    public AuthCodeDialog setOnAuthCodeListener(OnAuthCodeListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_qing_news_dialog_auth_code);
        setCancelable(false);
        EditText code = findViewById(R.id.auth_code);
        findViewById(R.id.auth_cancel).setOnClickListener(v -> mListener.onAuthCancel());
        // The code is trimmed of surrounding whitespace before it is handed over.
        findViewById(R.id.auth_ensure).setOnClickListener(v -> mListener.onAuthEnsure(code.getText().toString().trim()));
    }
}
