package com.ixnevex.tvlive2.ui;

/**
 * 首页 "originalRadio" 分类加载的电台页, 即 RadioShowZjFragment
 */
public class RadioDetailsNewFragment extends RadioShowZjFragment {
}
