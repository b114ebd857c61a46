/*
 * Hosts the programme list for one station. It sets up the title bar and a back button that
 * finishes the activity, reads show_type and show_id from the intent, and places a
 * ShowListFragment built from them in the container. A missing or zero show_id shows a long toast
 * and finishes before any fragment is added.
 */
package com.ixnevex.tvlive2.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.ixnevex.tvlive2.UITools;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tools.change_activity.TitleChange;
import com.xw.tvlive2.R;

/**
 * 功能描述：选择电视台下节目列表
 */
public class ShowListActivity extends TMActivity {

    @SuppressLint("CommitTransaction")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_list_tv_live2);
        // The check runs at runtime, so the default title is hidden only when this activity
        // implements TitleChange.
        if (this instanceof TitleChange) {
            ((TitleChange) this).hideTitle();
        }
        UITools.initTitleBar(this, findViewById(R.id.title_container));
        ImageView imageView = findViewById(R.id.iv_back);
        TextView text_title_subsc = findViewById(R.id.text_title_subsc);
        UITools.setImageColor(imageView);
        UITools.setTitleColor(text_title_subsc);
        imageView.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            finish();
        });
        String showType = getIntent().getStringExtra("show_type");
        int tvId = getIntent().getIntExtra("show_id", 0);
        if (tvId == 0) {
            UITools.toastShowLong(this, "参数错误");
            finish();
            return;
        }
        ShowListFragment showListFragment = ShowListFragment.newInstance(tvId,showType);
        // commitAllowingStateLoss lets the replace run even after the state has been saved,
        // accepting that the change may be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.container_frameLayout, showListFragment).commitAllowingStateLoss();
    }

}
