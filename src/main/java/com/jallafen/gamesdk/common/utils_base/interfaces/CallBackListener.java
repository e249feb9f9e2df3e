/*
 * Generic result callback: onSuccess carries the value, onFailure an int code and a message.
 */
package com.jallafen.gamesdk.common.utils_base.interfaces;

/**
 * 结果回调
 */
public interface CallBackListener<T> {
    void onSuccess(T t);

    void onFailure(int code, String message);
}
