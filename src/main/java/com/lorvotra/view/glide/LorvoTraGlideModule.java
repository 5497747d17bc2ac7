package com.lorvotra.view.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * 应用的 Glide 配置；Glide 的注解处理器据此在本包生成 GlideApp。
 */
@GlideModule
public final class LorvoTraGlideModule extends AppGlideModule {

    /** 不读取清单里的旧式 GlideModule 声明 */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
