/*
 * Fetches the game's settings from the SDK server at startup and caches them. init reads the app
 * and channel ids from manifest meta-data and sends them with device identifiers in an
 * asynchronous GET. When the response code is 1, it writes the platform toggle, support contacts,
 * button images and group data into SPUtils, starts tracking, then reports success. A null result,
 * any other code or a JSON error is reported through initFailure instead.
 */
package com.jallafen.gamesdk.jd.controller;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.jallafen.gamesdk.common.utils_base.cache.SPUtils;
import com.jallafen.gamesdk.common.utils_base.net.HttpUtils;
import com.jallafen.gamesdk.common.utils_base.utils.ContextUtils;
import com.jallafen.gamesdk.common.utils_base.utils.LogUtils;
import com.jallafen.gamesdk.common.utils_base.utils.ParameterUtils;
import com.jallafen.gamesdk.jd.report.JDGameTracking;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JDInit {
    public JDInit(){}
    private final String TAG = getClass().getSimpleName();

    private volatile static JDInit INSTANCE = null;
    /**
     * Filled from the userlists array of each successful init response.
     */
    private List<String> userList = new ArrayList<>();

    public static JDInit getInstance() {
        if(INSTANCE == null) {
            synchronized(JDInit.class) {
                if(INSTANCE == null) {
                    INSTANCE = new JDInit();
                }
            }
        }
        return INSTANCE;
    }
    /**
     * Result of init: initSuccess once the settings are cached, otherwise initFailure with 1004,
     * the server's code, or 0.
     */
    public interface FxInitCallBack {
        void initSuccess(String msg);
        void initFailure(int status, String msg);
    }


    /***
     *  Init JD sdk
     */
    public void init(Activity mActivity, FxInitCallBack fxInitCallBack){
        String game_id = ParameterUtils.getMetaData(mActivity, "JDAppId");
        String package_id = ParameterUtils.getMetaData(mActivity, "JDChannelId");

        // If either meta-data value is missing, init stops with status 1004 before any request is
        // sent.
        if(game_id==null || package_id==null){
            fxInitCallBack.initFailure(1004, "game_id or package_id 为空");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", game_id);
        params.put("package_id", package_id);
        params.put("idfa",ContextUtils.getDeviceId(mActivity));
        params.put("identif",ContextUtils.getUUID());

        String url = "https://api.sdkhost.example/index.php?r=game/setting"+HttpUtils.paramsConvertUrl(params);
        LogUtils.d(TAG,"初始化参数："+HttpUtils.paramsConvertUrl(params));
        HttpUtils.doGetAsyn(mActivity, url, new HttpUtils.CallBack() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onRequestComplete(String result) {
                try {
                    // A null result from the request is reported as status 0.
                    if(result == null){
                        fxInitCallBack.initFailure(0, "请求错误！");
                    }else {
                        JSONObject json = new JSONObject(result);
                        // Only code 1 counts as success. Every field under result is read with
                        // get* methods, so a missing key throws JSONException and ends in
                        // initFailure(0), even after some values were already stored.
                        if (json.getInt("code") == 1) {
                            String platform_toggle = json.getJSONObject("result").getJSONObject("setting").getString("platform_toggle");
                            SPUtils.getInstance(mActivity).put("platform_toggle", platform_toggle);

                            JSONArray userArray = json.getJSONObject("result").getJSONArray("userlists");
                            for (int i = 0;i<userArray.length();i++){
                                userList.add(userArray.getString(i));
                            }

                            String kfQQ = json.getJSONObject("result").getString("kf");
                            SPUtils.getInstance(mActivity).put("kfQQ", kfQQ);
                            String kf_phone = json.getJSONObject("result").getString("kf_phone");
                            SPUtils.getInstance(mActivity).put("kf_phone", kf_phone);


                            // Each home entry is stored under its own key, so the server chooses
                            // the SPUtils key names; for example, an entry with key "a" and image
                            // "b" stores "b" under "a".
                            JSONObject ImgBtn = json.getJSONObject("result").getJSONObject("ImgBtn");
                            JSONArray home = ImgBtn.getJSONArray("home");
                            for (int i = 0;i<home.length();i++){
                                String key = home.getJSONObject(i).getString("key");
                                String image = home.getJSONObject(i).getString("image");
                                SPUtils.getInstance(mActivity).put(key, image);
                            }
                            JSONArray group = ImgBtn.getJSONArray("group");
                            // The group array is stored as its JSON text.
                            SPUtils.getInstance(mActivity).put("group", group.toString());
                            // Tracking starts only after all settings are cached and before
                            // success is reported.
                            JDGameTracking.getInstance().initTracking(mActivity, package_id);
                            fxInitCallBack.initSuccess("初始化成功");
                        } else {
                            // Any other code passes the server's code and message through
                            // unchanged.
                            fxInitCallBack.initFailure(json.getInt("code"), json.getString("message"));
                        }
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                    fxInitCallBack.initFailure(0, "请求错误！");
                }
            }
        });
    }

}
