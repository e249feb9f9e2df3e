/*
 * Reports a game role event to a remote server. submitRoleInfo first picks a route from the
 * numeric ReportId and, for login, level-up and rename events, caches role fields in SPUtils so
 * other code can read them later. It then builds URL-encoded query parameters from the role data,
 * the stored access_token and the device id, signs them with JDSignUtils, and sends an
 * asynchronous GET whose reply is only logged. The singleton keeps no state of its own; all shared
 * state lives in SPUtils.
 */
package com.jallafen.gamesdk.jd.controller;

import android.app.Activity;

import com.jallafen.gamesdk.common.utils_base.cache.SPUtils;
import com.jallafen.gamesdk.common.utils_base.net.HttpUtils;
import com.jallafen.gamesdk.common.utils_base.utils.ContextUtils;
import com.jallafen.gamesdk.common.utils_base.utils.LogUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * des:京点SDK角色信息上报类
 */
public class JDReportRoleInfo {

    /**
     * volatile makes the double-checked lock in getInstance hand other threads a fully constructed
     * instance.
     */
    private volatile static JDReportRoleInfo INSTANCE;
    private final String TAG = getClass().getSimpleName();

    /**
     * The outer null test skips the lock once the instance exists; the inner test stops two
     * threads that both passed the outer test from each creating an instance.
     */
    public static JDReportRoleInfo getInstance() {
        if (INSTANCE == null) {
            synchronized (JDReportRoleInfo.class) {
                if (INSTANCE == null) {
                    INSTANCE = new JDReportRoleInfo();
                }
            }
        }
        return INSTANCE;
    }

    public void submitRoleInfo(final Activity activity, HashMap<String, Object> roleParams) {
        // roleParams must hold an Integer under ReportId, because the unboxing cast runs outside
        // the try: a missing key throws NullPointerException and a non-Integer value throws
        // ClassCastException, both before anything is sent.
        int roleOperateCode = (int) roleParams.get("ReportId");
        String route = "";
        // Any code other than 1010 to 1013 leaves route as the empty string, and the request below
        // is still sent with that empty route.
        switch (roleOperateCode) {
            case 1010://角色创建
                LogUtils.d(TAG, "角色创建信息上报参数：" + roleParams.toString());
                route = "create";
                break;
            case 1011://角色登录
                LogUtils.d(TAG, "角色信息登录上报参数：" + roleParams.toString());
                // The cached keys differ from the incoming ones (roleId becomes roleID,
                // roleBalance becomes moneyNum, roleUpLevelTime becomes roleLevelUpTime,
                // roleVipLevel becomes vip); String.valueOf turns a missing value into the text
                // "null", so absent fields are stored as "null" rather than skipped.
                SPUtils.getInstance(activity).put("roleID",String.valueOf(roleParams.get("roleId")));
                SPUtils.getInstance(activity).put("roleName",String.valueOf(roleParams.get("roleName")));
                SPUtils.getInstance(activity).put("roleLevel",String.valueOf(roleParams.get("roleLevel")));
                SPUtils.getInstance(activity).put("serverID",String.valueOf(roleParams.get("serverId")));
                SPUtils.getInstance(activity).put("serverName",String.valueOf(roleParams.get("serverName")));
                SPUtils.getInstance(activity).put("moneyNum", String.valueOf(roleParams.get("roleBalance")));
                SPUtils.getInstance(activity).put("roleCreateTime", String.valueOf(roleParams.get("roleCreateTime")));
                SPUtils.getInstance(activity).put("roleLevelUpTime", String.valueOf(roleParams.get("roleUpLevelTime")));
                SPUtils.getInstance(activity).put("vip", String.valueOf(roleParams.get("roleVipLevel")));
                route = "login";
                break;
            case 1012://角色升级
                LogUtils.d(TAG, "角色信息升级上报参数：" + roleParams.toString());
                // Level-up refreshes only roleLevel, so the other cached fields keep the values
                // from the last login event.
                SPUtils.getInstance(activity).put("roleLevel",String.valueOf(roleParams.get("roleLevel")));
                route = "levelup";
                break;
            case 1013://角色改名
                LogUtils.d(TAG, "角色信息修改上报参数：" + roleParams.toString());
                SPUtils.getInstance(activity).put("roleID",String.valueOf(roleParams.get("roleId")));
                SPUtils.getInstance(activity).put("roleName",String.valueOf(roleParams.get("roleName")));
                route = "rename";
                break;
            default:
                break;
        }
        String access_token = SPUtils.getInstance(activity).getString("access_token");
        Map<String,String> params = new HashMap<>();
        try {
            // Values are encoded before signing, so the sign is computed over the encoded forms;
            // if the token or device id is null, encode throws, the catch below swallows it and no
            // request is made.
            params.put("access_token", URLEncoder.encode(access_token, "utf-8"));
            params.put("route", URLEncoder.encode(route, "utf-8"));
            params.put("player_id", URLEncoder.encode(String.valueOf(roleParams.get("roleId")), "utf-8"));
            params.put("server_id", URLEncoder.encode(String.valueOf(roleParams.get("serverId")), "utf-8"));
            params.put("server_name", URLEncoder.encode(String.valueOf(roleParams.get("serverName")), "utf-8"));
            params.put("player_name", URLEncoder.encode(String.valueOf(roleParams.get("roleName")), "utf-8"));
            params.put("player_level", URLEncoder.encode(String.valueOf(roleParams.get("roleLevel")), "utf-8"));
            params.put("device_id", URLEncoder.encode(ContextUtils.getDeviceId(activity), "utf-8"));

            String app_secret = "YOUR_APP_SECRET";//应用秘钥
            // The sign is computed over the eight entries before it is itself added, so it is not
            // part of its own input.
            String sign = JDSignUtils.getVivoSign(params, app_secret);
            LogUtils.d(TAG, "上报签名：" + sign);
            params.put("sign", sign);

            String baseUrl = "https://api.gamevendor.example/index.php?r=pay/upGradeGameRoles";
            String url = baseUrl + HttpUtils.paramsConvertUrlStr(params);
            LogUtils.d(TAG, "角色信息上报url：" + baseUrl);
            // doGetAsyn returns at once; the caller gets no result, and the server reply is only
            // written to the log.
            HttpUtils.doGetAsyn(activity, url, new HttpUtils.CallBack() {
                @Override
                public void onRequestComplete(String result) {
                    LogUtils.d(TAG, "角色信息服务器回调：" + result);
                }
            });
        } catch (Exception e) {
            // Any failure while encoding, signing or building the request is printed and
            // swallowed, so the caller cannot tell whether a report was sent.
            e.printStackTrace();
        }
    }

}
