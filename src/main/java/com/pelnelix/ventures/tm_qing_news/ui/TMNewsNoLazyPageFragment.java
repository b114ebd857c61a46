package com.pelnelix.ventures.tm_qing_news.ui;

/**
 * 底部标签下的栏目页: 不在 ViewPager 中, 没有页面把它设为不可见, 视图建好就加载 (arg plate_id)
 */
public class TMNewsNoLazyPageFragment extends TMNewsPageFragment {
}
