/*
 * Picks a plate id and hosts a TMNewsNoLazyPageFragment for it in frameLayout_bottom, making no
 * network request of its own. The id is taken from the "plate_id" argument when positive, else
 * from plantId in the "json_parameter" JSON argument, else from plateId in the stored base config.
 * Before that, it hides the host activity's title when the activity implements TitleChange and
 * initialises the news module.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import com.pelnelix.ventures.tm_qing_news.pojo.ServiceConfigResp;
import com.pelnelix.ventures.tools.change_activity.TitleChange;

/**
 * 新闻资讯
 */

public class TMNewsBottomFragment extends TMFragment {

    /**
     * JSON argument consulted only when no positive plate_id was passed.
     */
    private String parameter;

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

        int plateId = 0;
        Bundle bundle = getArguments();
        if(bundle != null){
            plateId = bundle.getInt("plate_id");
            parameter = bundle.getString("json_parameter");
        }

        // A plate_id that is zero, negative or absent (getInt gives 0) falls through to the JSON
        // argument and then the stored config.
        if(plateId > 0){
            gotoNext(plateId);
        }else{
            if(!TextUtils.isEmpty(parameter)) {
                try {
                    // Any parse failure, including a plantId that is null or not numeric, is
                    // caught and printed, and no page is added.
                    ServiceConfigResp configResp = new Gson().fromJson(parameter, ServiceConfigResp.class);
                    if(configResp != null) {
                        plateId = Integer.parseInt(configResp.plantId);
                        gotoNext(plateId);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else{
                String json = TMSharedPUtil.getTMBaseConfigString(view.getContext());
                BottomConfig bottomConfig = new Gson().fromJson(json, BottomConfig.class);
                // The stored config is used only when no JSON argument was given; an empty plateId
                // skips it and leaves the container empty.
                if(bottomConfig != null && !TextUtils.isEmpty(bottomConfig.plateId)){
                    try {
                        // Here the line spacing is applied before plateId is parsed, so it sticks
                        // even if the parse then fails; values below 1.0 are ignored.
                        if(bottomConfig.textLineSpace >= 1.0f){
                            ServerConfig.textViewLineSpance = bottomConfig.textLineSpace;
                        }
                        plateId = Integer.parseInt(bottomConfig.plateId);
                        gotoNext(plateId);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Adds a non-lazy page for the plate when the container has none yet: a page restored with the
     * activity, or kept while this fragment's view was rebuilt, stays the one page.
     */
    private void gotoNext(int plateId) {
        // The new fragment is built even when the container check below then discards it.
        TMNewsNoLazyPageFragment nextFragment = new TMNewsNoLazyPageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("plate_id",plateId);
        nextFragment.setArguments(bundle);
        if (getChildFragmentManager().findFragmentById(R.id.frameLayout_bottom) == null) {
            getChildFragmentManager().beginTransaction().add(R.id.frameLayout_bottom,nextFragment).commit();
        }
    }
}
