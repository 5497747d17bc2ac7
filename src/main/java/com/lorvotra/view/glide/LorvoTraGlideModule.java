package com.lorvotra.view.glide;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.AppGlideModule;

/**
 * 应用的 Glide 配置；Glide 的注解处理器据此在本包生成 GlideApp。
 * 图片磁盘缓存放在应用缓存目录下，随“清除缓存”一起清掉。
 */
@GlideModule
public final class LorvoTraGlideModule extends AppGlideModule {

    private static final String DISK_CACHE_NAME = "image_cache";
    private static final long DISK_CACHE_SIZE = 100L * 1024 * 1024;

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, DISK_CACHE_NAME, DISK_CACHE_SIZE));
    }

    /** 不读取清单里的旧式 GlideModule 声明 */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
