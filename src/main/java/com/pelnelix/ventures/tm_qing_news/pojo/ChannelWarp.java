/*
 * Pairs two category lists, both created empty so callers can add to them without null checks.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的频道与推荐频道
 */
public class ChannelWarp {
    public List<PCategory.Category> myChannel = new ArrayList<>();
    public List<PCategory.Category> recommendChannel = new ArrayList<>();
}
