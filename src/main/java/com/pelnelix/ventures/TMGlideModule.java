package com.pelnelix.ventures;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Glide 的 App 模块, 由它生成 GlideApp
 */
@GlideModule
public class TMGlideModule extends AppGlideModule {
}
