/*
 * Generic one-method callback delivering a DcBaseResult subtype to callers.
 */
package com.lorvotra.hallui.base;

/**
  * 文件描述：单个字段回调接口
 */
public interface DcCallBack<T extends DcBaseResult> {

    void onCallback(T result);

}
