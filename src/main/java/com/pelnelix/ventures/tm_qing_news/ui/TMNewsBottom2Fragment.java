/*
 * Hides the host activity's title when the activity supports TitleChange, initialises the news
 * module, and reads plateId2 and the line spacing from the stored base config. It then places a
 * TMNewsNoLazyPageFragment for that plate in frameLayout_bottom, passing the id as "plate_id". It
 * reads no fragment arguments.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.NewsUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.BottomConfig;
import com.pelnelix.ventures.tools.change_activity.TitleChange;

/**
 * 新闻资讯
 */

public class TMNewsBottom2Fragment extends TMFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tm_qing_news_bottom_layout,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if(getActivity() instanceof TitleChange){
            ((TitleChange)getActivity()).hideTitle();
        }
        NewsUtils.initModule(getContext());
        int plateId;

        String json = TMSharedPUtil.getTMBaseConfigString(view.getContext());
        // A stored config that Gson parses to null skips all setup and leaves the container empty.
        BottomConfig bottomConfig = new Gson().fromJson(json, BottomConfig.class);
        if(bottomConfig != null) {
            try {
               // The spacing is copied before plateId2 is parsed, so it takes effect even when the
               // id is missing or not a number. Values below 1.0 leave the shared setting as it
               // was.
               if(bottomConfig.textLineSpace >= 1.0f){
                   ServerConfig.textViewLineSpance = bottomConfig.textLineSpace;
               }
                // A null or non-numeric plateId2 throws NumberFormatException, which is caught
                // below and printed, so no page is added.
                plateId = Integer.parseInt(bottomConfig.plateId2);
                TMNewsNoLazyPageFragment nextFragment = new TMNewsNoLazyPageFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("plate_id",plateId);
                nextFragment.setArguments(bundle);
                // Added only to an empty container: a page restored with the activity, or kept
                // while this fragment's view was rebuilt, stays the one page.
                if (getChildFragmentManager().findFragmentById(R.id.frameLayout_bottom) == null) {
                    getChildFragmentManager().beginTransaction().add(R.id.frameLayout_bottom,nextFragment).commit();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
