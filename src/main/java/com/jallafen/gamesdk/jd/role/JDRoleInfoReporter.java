/*
 * Sends a game role's data to the server and keeps parts of it in SPUtils. report picks a route
 * name and the fields to store from ReportId. It then builds an asynchronous GET carrying the
 * access token, the route, role and server fields and the device id, all URL-encoded. The server's
 * reply is only logged. getInstance returns one shared instance, created lazily under a class
 * lock.
 */
package com.jallafen.gamesdk.jd.role;

import android.app.Activity;

import com.jallafen.gamesdk.common.utils_base.cache.SPUtils;
import com.jallafen.gamesdk.common.utils_base.net.HttpUtils;
import com.jallafen.gamesdk.common.utils_base.utils.LogUtils;
import com.jallafen.gamesdk.jdtracking.JDTrack;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 角色信息上报
 */
public class JDRoleInfoReporter {
    private final String TAG = getClass().getSimpleName();
    /**
     * volatile, so the double-checked creation in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile JDRoleInfoReporter instance;

    public static JDRoleInfoReporter getInstance() {
        if (instance == null) {
            synchronized (JDRoleInfoReporter.class) {
                if (instance == null) {
                    instance = new JDRoleInfoReporter();
                }
            }
        }
        return instance;
    }

    /**
     * 角色信息上报
     */
    public void report(Activity activity, HashMap<String, Object> roleParams) {
        String access_token, route = "";
        // The unboxing cast needs ReportId to be present as an Integer; a missing key throws here,
        // before anything is stored or sent.
        int code = (int) roleParams.get("ReportId");
        switch (code) {
            case 1010://角色创建
                LogUtils.d(TAG, "角色创建信息上报参数：" + roleParams.toString());
                route = "create";
                break;
            case 1011://角色登入
                LogUtils.d(TAG, "角色信息登录上报参数：" + roleParams.toString());
                // Only a login stores the full role snapshot; the other cases store just the
                // fields they change. Some stored keys differ from the incoming ones, for example
                // roleBalance is saved as moneyNum.
                SPUtils.getInstance(activity).put("roleID", String.valueOf(roleParams.get("roleId")));
                SPUtils.getInstance(activity).put("roleName", String.valueOf(roleParams.get("roleName")));
                SPUtils.getInstance(activity).put("roleLevel", String.valueOf(roleParams.get("roleLevel")));
                SPUtils.getInstance(activity).put("serverID", String.valueOf(roleParams.get("serverId")));
                SPUtils.getInstance(activity).put("serverName", String.valueOf(roleParams.get("serverName")));
                SPUtils.getInstance(activity).put("moneyNum", String.valueOf(roleParams.get("roleBalance")));
                SPUtils.getInstance(activity).put("roleCreateTime", String.valueOf(roleParams.get("roleCreateTime")));
                SPUtils.getInstance(activity).put("roleLevelUpTime", String.valueOf(roleParams.get("roleUpLevelTime")));
                SPUtils.getInstance(activity).put("vip", String.valueOf(roleParams.get("roleVipLevel")));
                route = "login";
                break;
            case 1012://角色升级
                LogUtils.d(TAG, "角色信息升级上报参数：" + roleParams.toString());
                SPUtils.getInstance(activity).put("roleLevel", String.valueOf(roleParams.get("roleLevel")));
                route = "levelup";
                break;
            case 1013://角色修改
                LogUtils.d(TAG, "角色信息修改上报参数：" + roleParams.toString());
                SPUtils.getInstance(activity).put("roleID", String.valueOf(roleParams.get("roleId")));
                SPUtils.getInstance(activity).put("roleName", String.valueOf(roleParams.get("roleName")));
                route = "rename";
                break;
            // An unknown ReportId still sends the request, with an empty route.
            default:
                break;
        }
        access_token = SPUtils.getInstance(activity).getString("access_token");

        Map<String, Object> params = new HashMap<>();
        try {
            params.put("access_token", URLEncoder.encode(access_token, "utf-8"));
            params.put("route", URLEncoder.encode(route, "utf-8"));
            // A field missing from roleParams is sent as the text null, because String.valueOf
            // turns a null value into that string.
            params.put("player_id", URLEncoder.encode(String.valueOf(roleParams.get("roleId")), "utf-8"));
            params.put("server_id", URLEncoder.encode(String.valueOf(roleParams.get("serverId")), "utf-8"));
            params.put("server_name", URLEncoder.encode(String.valueOf(roleParams.get("serverName")), "utf-8"));
            params.put("player_name", URLEncoder.encode(String.valueOf(roleParams.get("roleName")), "utf-8"));
            params.put("player_level", URLEncoder.encode(String.valueOf(roleParams.get("roleLevel")), "utf-8"));
            params.put("device_id", URLEncoder.encode(JDTrack.getDeviceId(activity), "utf-8"));

            String url = "https://api.gamesdk.example/index.php?r=pay/upGradeGameUserRoles"
                    + HttpUtils.paramsConvertUrl(params);
            // the access token is kept out of the log
            Map<String, Object> logParams = new HashMap<>(params);
            logParams.remove("access_token");
            LogUtils.d(TAG, "角色信息上报url：" + "https://api.gamesdk.example/index.php?r=pay/upGradeGameUserRoles"
                    + HttpUtils.paramsConvertUrl(logParams));
            HttpUtils.doGetAsyn(activity, url, new HttpUtils.CallBack() {
                @Override
                public void onRequestComplete(String result) {
                    LogUtils.d(TAG, "角色信息服务器回调：" + result);
                }
            });
        } catch (Exception e) {
            // A failure while encoding or building the request is only printed, so that report is
            // not sent and not retried.
            e.printStackTrace();
        }
    }
}
