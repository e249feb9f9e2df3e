/*
 * Stand-in for OPPO's GameCenterSDK callback, which can't be had here: the members this SDK calls.
 */
package com.nearme.game.sdk.callback;

public interface ApiCallback {
    void onSuccess(String resultMsg);

    void onFailure(String resultMsg, int resultCode);
}
