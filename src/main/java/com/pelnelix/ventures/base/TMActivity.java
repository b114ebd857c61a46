package com.pelnelix.ventures.base;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * 所有页面的基类
 */
public class TMActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
    }
}
