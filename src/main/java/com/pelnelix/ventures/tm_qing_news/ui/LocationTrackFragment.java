/*
 * Shows a paged list of news items for the user's city. When lazy loading fires, a one-shot AMap
 * location sets cityName and cityCode (or fixed fallback values) and triggers the refresh layout.
 * Its refresh listener resets page to 1 and calls loadData, while load-more calls loadData with
 * the current page. A city picked in SwitchCityActivity comes back through onActivityResult, which
 * swaps cityCode and refreshes again. The inflated view is cached in rootView, and needBuild
 * limits widget setup to the pass that inflated it.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.callback.TMNewsMainCallback;
import com.pelnelix.ventures.tm_qing_news.common.Disposables;
import com.pelnelix.ventures.tm_qing_news.common.NewsUtils;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.viewbinder.LocationTack0Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.LocationTack1Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.LocationTack3Binder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class LocationTrackFragment extends LazyFragment {

    private View rootView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout linearCity;
    private TextView tvCity;
    private AMapLocationClient mLocationClient;
    private MultiTypeAdapter adapter;
    /**
     * Next page to request. It is reset to 1 on refresh and advances only after a successful
     * response.
     */
    private int page = 1;
    private String cityCode;
    private String cityName;
    /**
     * Collects each request subscription made by loadData.
     */
    private Disposables disposables = new Disposables();
    /**
     * True only for the onCreateView call that inflated rootView. It guards one-time setup in
     * onViewCreated and forces a location pass.
     */
    private boolean needBuild;
    private TMNewsMainCallback mMainCallback;

    @Override
    protected void loadLazyData() {
        // Locates again when the view was just built or the list is still empty, for example after
        // a first load that returned nothing. When adapter is null and the view was not rebuilt,
        // nothing happens.
        if (needBuild || (adapter != null && adapter.getItemCount() <= 0)) {
            initLocation();
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView outlives the view being destroyed and recreated, so later calls return the same
        // tree with its adapter and items intact.
        needBuild = rootView == null;
        if (needBuild) {
            rootView = inflater.inflate(R.layout.tm_qing_news_location_track_layout, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!needBuild) return;
        NewsUtils.initModule(getContext());
        linearCity = view.findViewById(R.id.linear_city);
        tvCity = view.findViewById(R.id.tv_city);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        // Title updates reach the parent only when it implements TMNewsMainCallback; otherwise
        // changeParentTitle does nothing.
        Fragment fragment = getParentFragment();
        if (fragment instanceof TMNewsMainCallback) {
            mMainCallback = (TMNewsMainCallback) fragment;
        }
        initRecycler(view.getContext());
        initRefreshAndLoad(view.getContext());
        linearCity.setOnClickListener(v -> {
            // Request code 10101 must match the check in onActivityResult.
            startActivityForResult(new Intent(view.getContext(),SwitchCityActivity.class),10101);
        });
    }

    private void initRecycler(Context context) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new MultiTypeAdapter();
        Items items = new Items();
        adapter.setItems(items);
        // The linker picks a binder index from thumbnail. Null or empty gives 0
        // (LocationTack0Binder), "a.jpg" gives 1 (LocationTack1Binder), and "a.jpg,b.jpg" gives 2
        // (LocationTack3Binder). split drops trailing empty entries, so "a.jpg," still counts as
        // one.
        adapter.register(Information.class)
                .to(new LocationTack0Binder(), new LocationTack1Binder(), new LocationTack3Binder())
                .withLinker((i, information) -> TextUtils.isEmpty(information.thumbnail) ? 0 :
                        information.thumbnail.split(",").length == 1 ? 1 : 2);
        recyclerView.setAdapter(adapter);
    }

    private void initLocation() {
        // Both fields are set before autoRefresh, so the refresh request uses the new cityCode.
        AMapLocationListener mListener = aMapLocation -> {
            // Fall back to a default district when locating fails
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                cityName = aMapLocation.getDistrict();
                cityCode = aMapLocation.getAdCode();
            } else {
                cityName = "武侯区";
                cityCode = "510107";
            }
            refreshLayout.autoRefresh();
            tvCity.setText(cityName);
            changeParentTitle(cityName);
        };
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Asks for one fix only: the client delivers a single result to the listener and then
        // stops.
        mLocationOption.setOnceLocation(true);
        // Each call creates a new client and replaces the previous reference.
        mLocationClient = new AMapLocationClient(getContext());
        mLocationClient.setLocationListener(mListener);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.stopLocation();
        mLocationClient.startLocation();
    }

    private void initRefreshAndLoad(Context context) {
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        refreshLayout.setFooterHeight(80.f);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableScrollContentWhenLoaded(true);
        refreshLayout.setDisableContentWhenRefresh(false);
        refreshLayout.setDisableContentWhenLoading(false);
        // A pull-down or autoRefresh restarts from the first page.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            page = 1;
            loadData();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            loadData();
        });

    }

    private void loadData() {
        Disposable disposable = Api.getInstance().service.getInformations(cityCode, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(informations -> {
                    // The cast holds because initRecycler installed an Items instance.
                    Items data = (Items) adapter.getItems();
                    // page still holds the number just requested, so 1 means this response answers
                    // a refresh and replaces the list instead of appending to it.
                    if (page == 1) {
                        refreshLayout.finishRefresh();
                        data.clear();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                    // Stops further load-more once the last page is reached. With totalPage 3, the
                    // response to page 3 sets the no-more state; a totalPage of 0 sets it on the
                    // first page.
                    if (informations.data != null && page >= informations.data.totalPage) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    if (informations.data != null) {
                        data.addAll(informations.data.informations);
                    }
                    adapter.notifyDataSetChanged();
                    // Advances even when data is null, so the next load-more asks for the
                    // following page.
                    page = page + 1;
                }, throwable -> {
                    // page is left unchanged on failure, so the next pull retries the same page.
                    if (page == 1) {
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                    throwable.printStackTrace();
                });
        disposables.add(disposable);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null when the picker closes without returning an Intent.
        if(data == null){
            return;
        }
        if(requestCode == 10101 && resultCode == SwitchCityActivity.RESULT_CITY){
            // Only cityCode is replaced; cityName keeps the located value while the label and
            // parent title show the picked name.
            cityCode = data.getStringExtra("city_code");
            String area = data.getStringExtra("city_name");
            tvCity.setText(area);
            changeParentTitle(area);
            // Triggers the refresh listener, which resets page to 1 and reloads for the new code.
            refreshLayout.autoRefresh();
        }
    }

    private void changeParentTitle(String area) {
        if (mMainCallback != null) {
            mMainCallback.refreshTitle(area);
        }
    }

}
