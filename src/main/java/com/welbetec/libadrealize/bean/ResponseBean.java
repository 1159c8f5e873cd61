/*
 * Read-only generic response holding a success flag, a message and a payload of type T, with no
 * setters.
 */
package com.welbetec.libadrealize.bean;

/**
 * 响应response jsonbean
 * */
public class ResponseBean<T> {

    private boolean isSuccess;

    private String message;

    private T data;

    public T getData() {
        return data;
    }

    public boolean getIsSuccess() {
        return isSuccess;
    }

    public String getMessage() {
        return message;
    }
}
