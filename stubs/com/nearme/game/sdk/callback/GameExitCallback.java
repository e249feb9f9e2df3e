/*
 * Stand-in for OPPO's GameCenterSDK exit callback, which can't be had here.
 */
package com.nearme.game.sdk.callback;

public interface GameExitCallback {
    void exitGame();
}
