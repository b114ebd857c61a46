package com.pelnelix.ventures.qrcode;

import android.content.Intent;
import android.widget.Toast;

import com.quavovik.tm_new_time.ui.QRScanActivity;

/**
 * Stand-in for the app's camera QR scanner (a device), which the home header starts with no caller
 * to take a result: the user types the code, as on {@link QRScanActivity}. A web address opens in the
 * web container (the launcher with type 2); any other text is shown.
 */
public class QRActivity extends QRScanActivity {

    @Override
    protected void onScanned(long timeStamp, String code) {
        if (code.startsWith("http://") || code.startsWith("https://")) {
            Intent intent = new Intent(getPackageName() + ".find.normal");
            intent.putExtra("url", code);
            intent.putExtra("type", 2);
            startActivity(intent);
        } else {
            Toast.makeText(getApplicationContext(), code, Toast.LENGTH_LONG).show();
        }
    }
}
