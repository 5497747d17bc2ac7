package com.prilelor.base.action;

import com.prilelor.layout.StatusLayout;

/**
 * 状态布局意图: screens that own a StatusLayout switch it through these defaults.
 */
public interface StatusAction {

    /**
     * The status layout of the implementing screen.
     */
    StatusLayout getStatusLayout();

    /** 显示加载中 */
    default void showLoading() {
        StatusLayout layout = getStatusLayout();
        if (layout != null) {
            layout.showLoading();
        }
    }

    /** 显示加载完成: the content again */
    default void showComplete() {
        StatusLayout layout = getStatusLayout();
        if (layout != null) {
            layout.showComplete();
        }
    }

    /** 显示空提示 */
    default void showEmpty() {
        StatusLayout layout = getStatusLayout();
        if (layout != null) {
            layout.showEmpty(StatusLayout.TEXT_EMPTY);
        }
    }

    /** 显示礼包的空提示 */
    default void showEmptyGift() {
        StatusLayout layout = getStatusLayout();
        if (layout != null) {
            layout.showEmpty(StatusLayout.TEXT_EMPTY_GIFT);
        }
    }

    /** 显示错误提示: a tap on it retries through the listener */
    default void showError(StatusLayout.OnRetryListener listener) {
        StatusLayout layout = getStatusLayout();
        if (layout != null) {
            layout.showError(listener);
        }
    }
}
