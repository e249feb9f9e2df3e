/*
 * Abstract entry point that a game calls into, with one subclass per channel build. As
 * ExampleActivity does, the game forwards each Activity lifecycle and result callback to the
 * matching method, registers an account listener, calls init, and calls login after init succeeds.
 * Account results arrive as Bundles on that listener, while pay and exit answer through their own
 * Boolean listeners.
 */
package com.jallafen.gamesdk.common.utils_base.parse.project;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jallafen.gamesdk.common.utils_base.interfaces.CallBackListener;

import java.util.HashMap;

/**
 * 游戏调用SDK的入口，每个渠道包实现一份
 */
public abstract class Project {

    public abstract void onCreate(Activity activity, Bundle savedInstanceState);

    public abstract void onStart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onNewIntent(Activity activity, Intent intent);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    public abstract void init(Activity activity, CallBackListener<String> callBackListener);

    /**
     * Results of login, switchAccount and logout go here; the shown callers read an int "code" and
     * strings such as "access_token" and "message" from the Bundle.
     */
    public abstract void setAccountCallBackLister(CallBackListener<Bundle> callBackLister);

    public abstract void login(Activity activity);

    public abstract void switchAccount(Activity activity);

    public abstract void logout(Activity activity);

    /**
     * The tests pass "money", "productName" and "productDesc" in payParams.
     */
    public abstract void pay(Activity activity, HashMap<String, Object> payParams, CallBackListener<Boolean> callBackListener);

    public abstract void exit(Activity activity, CallBackListener<Boolean> callBackListener);

    public abstract void submitRoleInfo(Activity activity, HashMap<String, Object> roleParams);

    public abstract void extendFunction(Activity activity, HashMap<String, Object> roleParams);

    public abstract void customerService(Activity activity, HashMap<String, Object> roleParams);
}
