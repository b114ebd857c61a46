/*
 * Base fragment with an empty click handler and a back-key hook that MainActivity asks before its
 * own back handling.
 */
package com.pelnelix.ventures.base;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 所有Fragment的基类
 */
public class TMFragment extends Fragment implements View.OnClickListener {

    @Override
    public void onClick(View v) {
    }

    /**
     * 宿主页面的返回键先交给Fragment处理
     *
     * @return true 表示已处理
     */
    public boolean onBackPress() {
        // The default false lets the activity do its normal back navigation.
        return false;
    }
}
