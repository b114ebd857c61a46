/*
 * Shows a list of pictures one page at a time in a ViewPager that fills the view, with a
 * single-line title bar laid over its bottom edge. The setters only store the loader, listener,
 * delay, pictures and titles. start() builds the pager adapter from them, shows the first title
 * and posts the next runnable on a main-thread Handler. That runnable moves one page forward and
 * posts itself again every delayTime milliseconds. A page-change listener keeps the title in step
 * with the shown page, and detaching from the window stops the timer.
 */
package com.ixnevex.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixnevex.banner.listener.OnBannerListener;
import com.ixnevex.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * An auto-playing banner of pictures over a ViewPager, with the current page's title at the bottom.
 * The title line stands for the indicator, so the style and indicator gravity change nothing.
 */
public class Banner extends FrameLayout {
    private final ViewPager viewPager;
    private final TextView titleView;
    /**
     * Bound to the main looper, so the next runnable runs on the UI thread, where the ViewPager
     * may be changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object> images = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private ImageLoaderInterface imageLoader;
    private OnBannerListener listener;
    private int delayTime = 2000;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // Wraps around at the end: with 3 pictures and page 2 shown, (2 + 1) % 3 = 0 goes back
            // to the first page. With 0 or 1 picture the page stays put, but the timer keeps
            // running.
            if (images.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % images.size());
            }
            // delayTime is read again at each run, so a setDelayTime call after start() takes
            // effect from the next turn.
            handler.postDelayed(this, delayTime);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setBackgroundColor(0x66000000);
        titleView.setPadding(24, 8, 24, 8);
        titleView.setSingleLine(true);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM));
        // Fires for automatic turns and for swipes by hand alike, so the title always follows the
        // selected page.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });
    }

    public Banner setBannerStyle(int bannerStyle) {
        return this;
    }

    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            // newInstance needs a public no-argument constructor. If making the transformer fails,
            // the trace is printed and the pager keeps whatever transformer it had.
            viewPager.setPageTransformer(true, transformer.newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setIndicatorGravity(int indicatorGravity) {
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The list is copied into images. The adapter reads that list directly, so start() is what
     * makes the pager show new contents.
     */
    public Banner setImages(List<?> imageUrls) {
        images.clear();
        images.addAll(imageUrls);
        return this;
    }

    public Banner setBannerTitles(List<String> titles) {
        this.titles.clear();
        this.titles.addAll(titles);
        return this;
    }

    /** Shows the pages from the first and turns them every delay time. */
    @SuppressWarnings("unchecked")
    public Banner start() {
        // Each call sets a fresh adapter, so calling start() again shows the pages from the first
        // one.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so a view matches only
                // itself.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // imageLoader must be set before start(), because pages are made here as the pager
                // needs them.
                View page = imageLoader.createImageView(getContext());
                page.setOnClickListener(v -> {
                    if (listener != null) {
                        // Reports the page's index in images, the same position the adapter was
                        // asked for.
                        listener.OnBannerClick(position);
                    }
                });
                container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageLoader.displayImage(getContext(), images.get(position), page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Sets the title for page 0 by hand, since the adapter has just been set to start from the
        // first page.
        showTitle(0);
        // Removing any pending run first keeps a second start() from running two timers at once.
        handler.removeCallbacks(next);
        handler.postDelayed(next, delayTime);
        return this;
    }

    private void showTitle(int position) {
        // A page past the end of titles hides the bar. For example, with 3 pictures and 2 titles,
        // page 2 shows no title.
        titleView.setVisibility(position < titles.size() ? VISIBLE : GONE);
        if (position < titles.size()) {
            titleView.setText(titles.get(position));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-posting runnable, so the handler no longer runs or holds this view once
        // it leaves the window.
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
