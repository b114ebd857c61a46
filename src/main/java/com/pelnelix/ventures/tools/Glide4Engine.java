package com.pelnelix.ventures.tools;

import com.zhihu.matisse.engine.ImageEngine;

/**
 * 图片选择器的图片加载
 */
public class Glide4Engine implements ImageEngine {
}
