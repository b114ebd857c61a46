package com.quavovik.tm_new_time.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pelnelix.ventures.R;
import com.quavovik.tm_web_contain.QREvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Stand-in for the camera QR scanner (a device): the user types the code, which is posted as a
 * {@link QREvent} with the extra "timeStamp" of the request, as a scan would be.
 */
public class QRScanActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final long timeStamp = getIntent().getLongExtra("timeStamp", 0L);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText code = new EditText(this);
        code.setHint(R.string.qr_code_hint);
        Button done = new Button(this);
        done.setText(R.string.qr_code_done);
        done.setOnClickListener(v -> {
            onScanned(timeStamp, code.getText().toString());
            finish();
        });
        layout.addView(code);
        layout.addView(done);
        setContentView(layout);
    }

    /** Hands the code on as a scan would: to the page that asked. */
    protected void onScanned(long timeStamp, String code) {
        EventBus.getDefault().post(new QREvent(timeStamp, code));
    }
}
