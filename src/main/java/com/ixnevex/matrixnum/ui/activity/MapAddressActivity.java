/*
 * Starts a location client, keeps the latest good fix in lat and lng, and fills the address field
 * from it while the field is empty. The confirm button returns the kept coordinates with the
 * trimmed address text and closes.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.amap.api.location.AMapLocationClient;
import com.ixnevex.matrixnum.R;
import com.pelnelix.ventures.base.TMActivity;

/**
 * Picks the place of a post: the location device's fix fills the address, which the user may type
 * over; returns "lat", "lng" and "addr".
 */
public class MapAddressActivity extends TMActivity {
    private AMapLocationClient locationClient;
    /**
     * Stay 0 until a fix with error code 0 arrives, so an early confirm returns 0, 0.
     */
    private double lat;
    private double lng;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_address);
        EditText editAddress = findViewById(R.id.edit_address);
        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationListener(location -> {
            if (location.getErrorCode() == 0) {
                lat = location.getLatitude();
                lng = location.getLongitude();
                // Only an empty field is filled, so later fixes never overwrite what the user
                // typed.
                if (editAddress.length() == 0) {
                    editAddress.setText(location.getAddress());
                }
            }
        });
        locationClient.startLocation();
        findViewById(R.id.tv_sure).setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra("lat", lat).putExtra("lng", lng)
                    .putExtra("addr", editAddress.getText().toString().trim()));
            finish();
        });
    }

    @Override
    protected void onDestroy() {
        // Halts location updates when the screen closes.
        locationClient.stopLocation();
        super.onDestroy();
    }
}
