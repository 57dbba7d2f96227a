package com.belbetro.moshengren.utils;

/**
 * 弹窗接口回调
 */
public interface DialogCallback {

    /**
     * 输入提交
     */
    void onInput(String intro);

    /**
     * 确定
     */
    void onConfirm();

    /**
     * 取消
     */
    void dismiss();
}
