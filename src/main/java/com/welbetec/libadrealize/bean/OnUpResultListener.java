/*
 * Callback reporting whether an upload succeeded or failed, without passing any data.
 */
package com.welbetec.libadrealize.bean;

public interface OnUpResultListener {

    /**上传成功*/
    void onSuccess();

    /**上传失败*/
    void onError();
}
