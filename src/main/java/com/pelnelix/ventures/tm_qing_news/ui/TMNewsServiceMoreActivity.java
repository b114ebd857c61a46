/*
 * Hosts one fragment chosen by intent extras. "url" holds the class name of the fragment to
 * instantiate, "plate_id" is passed to that fragment as JSON in the "json_parameter" argument, and
 * "title" sets the title bar text. Invalid parameters close the screen with a toast.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.ToastUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.ServiceConfigResp;

//更多版块
public class TMNewsServiceMoreActivity extends TMActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_qing_news_service_more_layout);

        CommonUtils.initTitleBar(this, findViewById(R.id.title_container));

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String url = intent.getStringExtra("url");
        String plantId = intent.getStringExtra("plate_id");

        ImageView back = findViewById(R.id.back);
        TextView titleText = findViewById(R.id.title);
        CommonUtils.setImageColor(back);
        CommonUtils.setTitleColor(titleText);
        findViewById(R.id.back).setOnClickListener(this);

        titleText.setText(title);
        // Recreated, the activity keeps the page restored with it.
        if (savedInstanceState != null) {
            return;
        }

        try {

            // A plate_id that is null or not an integer throws here and reaches the catch below.
            // Values of 1 or less, such as "1" or "0", are rejected with the same toast.
            int i = Integer.parseInt(plantId);
            if (i <= 1) {
                ToastUtils.showToast(this, "参数异常");
                finish();
                return;
            }

            // Only plantId is set on the response object, and Gson serialises it as the fragment's
            // single argument.
            ServiceConfigResp serviceConfigResp = new ServiceConfigResp();
            serviceConfigResp.plantId = plantId;
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment fragment = Fragment.instantiate(this, url);
            Bundle bundle = new Bundle();
            bundle.putString("json_parameter", new Gson().toJson(serviceConfigResp));
            fragment.setArguments(bundle);

            // The fragment is tagged with its class name. commitAllowingStateLoss lets the commit
            // go ahead even after the state has been saved.
            transaction.add(R.id.fragment_container, fragment, fragment.getClass().getName());
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(this, "参数异常");
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        AutoTrackerAgent.onViewClick(v);
        if (v.getId() == R.id.back) {
            finish();
        }
    }
}
