/*
 * One page of a banner carousel: builds its own view and supplies its data, title, subtitle and an
 * equality test against other pages.
 */
package com.lorvotra.view.banner;

import android.view.View;
import android.view.ViewGroup;

/**
 * 轮播图的一页：创建页面视图，并提供页面的数据、标题与副标题。
 */
public interface BannerEntry<T> {

    /** 创建这一页的视图 */
    View onCreateView(ViewGroup parent);

    /** 这一页对应的数据 */
    T getValue();

    CharSequence getTitle();

    CharSequence getSubTitle();

    /** 与另一页是否展示同一内容 */
    boolean same(BannerEntry entry);
}
