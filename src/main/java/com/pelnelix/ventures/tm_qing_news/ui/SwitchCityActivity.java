/*
 * Shows a city list fetched from the server and returns the tapped city to the caller. onCreate
 * attaches an empty adapter, requests the list on the io scheduler and, on the main thread, fills
 * both the adapter's names and the parallel cities list. A tap looks up the City at the same
 * position and finishes with RESULT_CITY and two extras. onDestroy clears any pending request.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.Disposables;
import com.pelnelix.ventures.tm_qing_news.common.ToastUtils;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.network.NetDataUtil;
import com.pelnelix.ventures.tm_qing_news.pojo.City;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 切换城市: 服务端给出的城市列表, 选中后以 10102 返回 city_code 和 city_name
 */
public class SwitchCityActivity extends TMActivity {
    /**
     * Passed to setResult as the result code, not as a request code.
     */
    public static final int RESULT_CITY = 10102;
    private final Disposables disposables = new Disposables();
    /**
     * Holds the City objects in the same order as the adapter's names, so one list position
     * indexes both.
     */
    private final List<City> cities = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_qing_news_activity_switch_city);
        ((TextView) findViewById(R.id.title)).setText(R.string.tm_qing_news_switch_city);
        findViewById(R.id.back).setOnClickListener(this);
        ListView list = findViewById(R.id.city_list);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Works only because cities and the adapter are filled together. Before the list loads
            // there are no rows to tap.
            City city = cities.get(position);
            setResult(RESULT_CITY, new Intent().putExtra("city_code", city.cityCode).putExtra("city_name", city.cityName));
            finish();
        });
        disposables.add(Api.getInstance().service.getCityList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Both are cleared before refilling so they stay aligned by position. A null
                    // data leaves both empty.
                    cities.clear();
                    adapter.clear();
                    if (result.data != null) {
                        cities.addAll(result.data);
                        for (City city : result.data) {
                            adapter.add(city.cityName);
                        }
                    }
                }, e -> ToastUtils.showToast(this, NetDataUtil.getMessage(e))));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing here drops a request still in flight, so its callback does not touch the
        // finished activity.
        disposables.clear();
        super.onDestroy();
    }
}
