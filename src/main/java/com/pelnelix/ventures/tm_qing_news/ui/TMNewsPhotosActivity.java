/*
 * Fetches a photo set by id and type and lets the user swipe through it. The pager adapter reads
 * the photos list, which starts empty and is filled once when the request succeeds. The adapter is
 * then notified and the first caption shown. Later page changes update the "n/total" index and the
 * caption through showCaption.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnelix.ventures.GlideApp;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.Disposables;
import com.pelnelix.ventures.tm_qing_news.common.ToastUtils;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.network.NetDataUtil;
import com.pelnelix.ventures.tm_qing_news.pojo.Photos;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 图集: 按 extras information_id 与 information_type 向服务器取图, 左右滑动看图与说明
 */
public class TMNewsPhotosActivity extends TMActivity {
    private final Disposables disposables = new Disposables();
    /**
     * Shared by the pager adapter and showCaption. It is filled only on the main thread, in the
     * success callback.
     */
    private final List<Photos.Photo> photos = new ArrayList<>();
    private TextView caption;
    private TextView index;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_qing_news_activity_photos);
        TextView title = findViewById(R.id.title);
        caption = findViewById(R.id.photo_caption);
        index = findViewById(R.id.photo_index);
        findViewById(R.id.back).setOnClickListener(this);
        ViewPager pager = findViewById(R.id.photo_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's key object is the ImageView itself, the one instantiateItem returns.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                // Glide shows the same placeholder image while loading and if the load fails.
                GlideApp.with(image).load(photos.get(position).url).placeholder(R.mipmap.tm_qing_news_placeholder)
                        .error(R.mipmap.tm_qing_news_placeholder).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showCaption(position);
            }
        });
        int id = getIntent().getIntExtra("information_id", 0);
        // Missing extras default to id 0 and type 1.
        int type = getIntent().getIntExtra("information_type", 1);
        disposables.add(Api.getInstance().service.getPhotos(id, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    title.setText(res.data.title);
                    // Appends without clearing, since onCreate makes only one request.
                    photos.addAll(res.data.photos);
                    pager.getAdapter().notifyDataSetChanged();
                    // ViewPager does not call onPageSelected for the initial page, so the first
                    // caption is set here.
                    showCaption(0);
                }, e -> ToastUtils.showToast(this, NetDataUtil.getMessage(e))));
    }

    private void showCaption(int position) {
        // Position 2 of 5 shows "3/5". An empty list leaves both texts unchanged.
        if (position < photos.size()) {
            index.setText((position + 1) + "/" + photos.size());
            caption.setText(photos.get(position).caption);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing here drops a request still in flight, so its callback does not touch a
        // destroyed activity.
        disposables.clear();
        super.onDestroy();
    }
}
