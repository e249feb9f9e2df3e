/*
 * Stand-in for OPPO's GameCenterSDK (its sign-in and billing service can't be had here): the
 * members this SDK calls, answering for one local player. Billing answers unpaid unless a test's
 * own call sets it to pay.
 */
package com.nearme.game.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.game.sdk.common.model.biz.ReportUserGameInfoParam;
import com.nearme.game.sdk.common.model.biz.ReqUserInfoParam;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers sign-in, token, user-info, payment, exit and role-report calls locally for one player
 * held in a shared singleton. doLogin must run first, since it sets the token that
 * doGetTokenAndSsoid and doGetUserInfo check. The ssoid it draws is kept for later sign-ins. Apart
 * from onExit, which waits on a dialog, each call answers its callback before returning.
 */
public class GameCenterSDK {
    private static final String TAG = "GameCenterSDK(stand-in)";
    private static final GameCenterSDK INSTANCE = new GameCenterSDK();

    private boolean loginRefused;
    private boolean pays;
    private String token;
    private String ssoid;

    public static GameCenterSDK getInstance() {
        return INSTANCE;
    }

    /** A test's own call: the player refuses the sign-in. */
    public void setLoginRefused(boolean refused) {
        loginRefused = refused;
    }

    /** A test's own call: the player pays. */
    public void setPays(boolean pays) {
        this.pays = pays;
    }

    public void doLogin(Context context, ApiCallback callback) {
        if (loginRefused) {
            token = null;
            Log.i(TAG, "sign-in refused");
            callback.onFailure("用户取消登录", 1004);
            return;
        }
        token = UUID.randomUUID().toString().replace("-", "");
        if (ssoid == null) {
            ssoid = String.valueOf(100000000L + (long) (Math.random() * 900000000L));
        }
        Log.i(TAG, "signed in ssoid " + ssoid);
        callback.onSuccess("登录成功");
    }

    public void doGetTokenAndSsoid(ApiCallback callback) {
        if (token == null) {
            callback.onFailure("未登录", 1002);
            return;
        }
        try {
            callback.onSuccess(new JSONObject().put("token", token).put("ssoid", ssoid).toString());
        } catch (JSONException e) {
            callback.onFailure(e.getMessage(), 1003);
        }
    }

    public void doGetUserInfo(ReqUserInfoParam param, ApiCallback callback) {
        if (token == null || !token.equals(param.token) || !ssoid.equals(param.ssoid)) {
            callback.onFailure("token或ssoid无效", 1002);
            return;
        }
        try {
            callback.onSuccess(new JSONObject().put("adId", "ad" + ssoid).put("channel", 1).toString());
        } catch (JSONException e) {
            callback.onFailure(e.getMessage(), 1003);
        }
    }

    public void doPay(Context context, PayInfo payInfo, ApiCallback callback) {
        Log.i(TAG, "pay order " + payInfo.order + " amount " + payInfo.amount + (pays ? ": paid" : ": unpaid"));
        if (pays) {
            callback.onSuccess("支付成功");
        } else {
            callback.onFailure("支付未完成", 1004);
        }
    }

    public void onExit(Activity activity, final GameExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.exitGame();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public void doReportUserGameInfoData(ReportUserGameInfoParam param, ApiCallback callback) {
        if (isEmpty(param.roleId) || isEmpty(param.roleName) || isEmpty(param.serverId)) {
            callback.onFailure("角色信息不完整", 1005);
        } else {
            Log.i(TAG, "role " + param.roleId + " " + param.roleName + " level " + param.roleLevel + " server " + param.serverId);
            callback.onSuccess("上报成功");
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
