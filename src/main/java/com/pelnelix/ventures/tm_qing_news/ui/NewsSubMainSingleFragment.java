/*
 * Resolves a plate id, fetches that plate's categories from the API, and shows them in a
 * NewsSubMainFragment placed in the fragment_sub_main container. The id comes from the "plate_id"
 * argument if positive, otherwise from the plantId field of the "json_parameter" JSON argument,
 * otherwise from plateId3 in the stored base config. The request runs on an io thread and delivers
 * on the main thread. Its Disposable is kept in disposables and cleared in onDestroyView, so a
 * late response no longer touches this fragment.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.content.Context;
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
import com.pelnelix.ventures.tm_qing_news.common.Disposables;
import com.pelnelix.ventures.tm_qing_news.common.NewsUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.pojo.BottomConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.ServiceConfigResp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class NewsSubMainSingleFragment extends TMFragment {

    /**
     * Zero means not yet resolved; Bundle.getInt returns 0 for an absent key, so a missing
     * argument falls through to the other sources.
     */
    private int plateId = 0;
    private String parameter;
    private Context context;
    private Disposables disposables = new Disposables();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tm_qing_news_sub_main_single_fragment,container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Kept for loadDatas, which passes it to ServerConfig.getUserId when the request is built.
        context = getActivity();
        NewsUtils.initModule(context);
        Bundle bundle = getArguments();
        if(bundle != null){
            plateId = bundle.getInt("plate_id");
            parameter = bundle.getString("json_parameter");
        }

        if(plateId > 0){
            loadDatas();
        }else{
            if(!TextUtils.isEmpty(parameter)) {
                try {
                    ServiceConfigResp configResp = new Gson().fromJson(parameter, ServiceConfigResp.class);
                    if(configResp != null) {
                        // A plantId that is null or not a number throws inside the try and is
                        // printed, so nothing loads.
                        plateId = Integer.parseInt(configResp.plantId);
                        loadDatas();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else{
                String json = TMSharedPUtil.getTMBaseConfigString(context);
                BottomConfig bottomConfig = new Gson().fromJson(json, BottomConfig.class);
                // In this branch the line spacing is applied only after plateId3 parses, so a bad
                // id leaves ServerConfig.textViewLineSpance unchanged. Values below 1, such as
                // 0.8, are ignored, while 1.5 is copied.
                if(bottomConfig != null && !TextUtils.isEmpty(bottomConfig.plateId3)){
                    try {
                        plateId = Integer.parseInt(bottomConfig.plateId3);
                        if(bottomConfig.textLineSpace >= 1){
                            ServerConfig.textViewLineSpance = bottomConfig.textLineSpace;
                        }
                        loadDatas();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * The categories are serialized back to JSON and passed as the CATEGORY_LIST argument of the
     * new child. An empty category list shows nothing, and errors are only printed.
     */
    private void loadDatas(){
        Disposable subscribe = Api.getInstance().service.getCategoryByPlateId(ServerConfig.getUserId(context), plateId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pCategoryResp -> {
                    if (pCategoryResp != null && !pCategoryResp.categoryList.isEmpty()) {
                        NewsSubMainFragment mainFragment = new NewsSubMainFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString(NewsSubMainFragment.CATEGORY_LIST,new Gson().toJson(pCategoryResp.categoryList));
                        mainFragment.setArguments(bundle);
                        // replace, so a later response swaps out the earlier child instead of
                        // stacking it. Allowing state loss lets a response that comes after the
                        // state was saved (the app sent to the background) still show the child.
                        getChildFragmentManager().beginTransaction().replace(R.id.fragment_sub_main,mainFragment).commitAllowingStateLoss();
                    }
                }, Throwable::printStackTrace);
        disposables.add(subscribe);
    }



    @Override
    public void onDestroyView() {
        // Clearing before the view goes away stops a pending response from replacing the child
        // fragment after its container is gone.
        disposables.clear();
        super.onDestroyView();
    }
}
