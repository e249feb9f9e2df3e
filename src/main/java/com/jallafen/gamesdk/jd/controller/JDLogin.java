/*
 * Signs players in against a remote HTTP API, by username and password or by a token from an
 * earlier phone login, and keeps the last successful login in SPUtils storage under loginType,
 * username, password and access_token. login() reads those keys to open a JDLoginActivity screen
 * or to re-login automatically through accountLogin or checkPhoneLogin. The login callbacks parse
 * a JSON reply where code 1 means success and give the caller a Bundle with code 1000 or 1001,
 * failures included, through onSuccess or onRequestComplete. Successful accountLogin, userLogin
 * and checkPhoneLogin calls also record tracking, may open identity binding and show the floating
 * window.
 */
package com.jallafen.gamesdk.jd.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jallafen.gamesdk.common.utils_base.cache.SPUtils;
import com.jallafen.gamesdk.common.utils_base.interfaces.CallBackListener;
import com.jallafen.gamesdk.common.utils_base.net.HttpUtils;
import com.jallafen.gamesdk.common.utils_base.utils.ContextUtils;
import com.jallafen.gamesdk.common.utils_base.utils.LogUtils;
import com.jallafen.gamesdk.common.utils_base.utils.ParameterUtils;
import com.jallafen.gamesdk.common.utils_base.utils.T;
import com.jallafen.gamesdk.jd.activity.JDBindingIDActivity;
import com.jallafen.gamesdk.jd.activity.JDLoginActivity;
import com.jallafen.gamesdk.jd.activity.JDPopupWindowListener;
import com.jallafen.gamesdk.jd.activity.JDToastDialog;
import com.jallafen.gamesdk.jd.report.JDGameTracking;
import com.jallafen.gamesdk.jd.widget.GameFloatWindowMgr;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JDLogin {
    private final String TAG = getClass().getSimpleName();
    /**
     * Single shared instance, created lazily by getInstance; volatile lets other threads see it
     * fully constructed under double-checked locking.
     */
    private static volatile JDLogin INSTANCE = null;
    /**
     * Activity passed to the latest login() call; showGameFloat attaches the floating window to it
     * rather than to the activity handed to the login method that succeeded, and it stays null if
     * login() was never called.
     */
    private Activity gameActivity;

    /**
     * Checks once without the lock for the common case, then again inside it so two racing first
     * calls still create only one instance.
     */
    public static JDLogin getInstance(){
        if(INSTANCE==null){
            synchronized (JDLogin.class){
                if (INSTANCE==null){
                    INSTANCE=new JDLogin();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Values stored under the loginType key: accountLogin and userLogin write KS_LOGIN,
     * checkPhoneLogin writes PHONE_LOGIN, and login() branches on them.
     */
    public static final int KS_LOGIN=1;
    public static final int PHONE_LOGIN=2;

    /**
     * Entry point for the game: picks a login path from what the previous successful login stored.
     * Example: loginType 2 with a saved token shows the auto-login overlay and, once it finishes,
     * validates the token; loginType 1 with an empty password opens the KS_LOGIN_VIEW screen
     * instead.
     */
    public void login(final Activity activity, final CallBackListener<Bundle> callBackListener){
        // Saved before branching so the floating window shown after any later successful login is
        // attached to this activity.
        gameActivity=activity;
        int type = SPUtils.getInstance(activity).getInt("loginType");//读取上次登陆方式
        final String username=SPUtils.getInstance(activity).getString("username");
        final String password=SPUtils.getInstance(activity).getString("password");
        final String access_token=SPUtils.getInstance(activity).getString("access_token");
        // loginType holds whatever the last successful login wrote; any value other than KS_LOGIN
        // or PHONE_LOGIN, as on a first run, falls to the KS_LOGIN_VIEW screen.
        if(type==KS_LOGIN){
            // Both cached credentials must be non-empty for the automatic account login;
            // accountLogin and userLogin store them together on success.
            if(username.equals("")||password.equals("")){
                //没有缓存密码，自动弹出登陆框
                showLoginView(activity, JDLoginActivity.KS_LOGIN_VIEW,  callBackListener);
            }else{
                //自动登陆弹出浮层
               JDToastDialog.show(activity,new JDPopupWindowListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the overlay opens the ZH_LOGIN_VIEW screen instead of continuing
                        // the automatic login.
                        showLoginView(activity, JDLoginActivity.ZH_LOGIN_VIEW,  callBackListener);
                    }
                    @Override
                    public void onFinish() {
                        // When the overlay finishes without a tap, the cached username and
                        // password are sent through accountLogin with the game's listener.
                        accountLogin(activity,  username,password,callBackListener);
                    }
                });

            }
        }else if(type==PHONE_LOGIN){
            // An empty token goes straight to the phone login screen; otherwise the overlay offers
            // an automatic token check.
            if(access_token.equals("")){
                //没有缓存令牌，进入手机登陆
                showLoginView(activity, JDLoginActivity.PHONE_LOGIN_VIEW, callBackListener);
            }else{
                //自动登陆弹出浮层
                JDToastDialog.show(activity,new JDPopupWindowListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the overlay skips the token check and opens the phone login
                        // screen.
                        showLoginView(activity, JDLoginActivity.PHONE_LOGIN_VIEW, callBackListener);
                    }
                    @Override
                    public void onFinish() {
                        checkPhoneLogin(activity, access_token, false, callBackListener);
                    }
                });
            }
        }else{
            //首次进游戏
            showLoginView(activity, JDLoginActivity.KS_LOGIN_VIEW, callBackListener);
        }
    }

    /**
     * 用户随机帐号
     * @param activity
     * @param userLoginCallBack{username:用户名,password:密码}
     */
    public void randUser(final Activity activity, final UserLoginCallBack<Bundle> userLoginCallBack){
        // Reads the values stored under JDAppId and JDChannelId through
        // ParameterUtils.getMetaData; every request in this class except checkPhoneLogin sends the
        // same pair.
        String game_id=ParameterUtils.getMetaData(activity, "JDAppId");
        String package_id = ParameterUtils.getMetaData(activity, "JDChannelId");
        // Unlike the other requests, the ids are concatenated into the query string directly
        // rather than through HttpUtils.paramsConvertUrl.
        String url = "https://api.sdk.example/index.php?r=user/rand&game_id=" + game_id + "&package_id=" + package_id;
        HttpUtils.doGetAsyn(activity, url, new HttpUtils.CallBack() {
            @Override
            public void onRequestComplete(String result) {
                // On a null result the method returns without calling userLoginCallBack, so the
                // caller gets no answer.
                if(result==null){
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    // Expects result.username and result.password in the reply; a missing field
                    // throws JSONException.
                    String username=json.getJSONObject("result").getString("username");
                    String password = json.getJSONObject("result").getString("password");
                    Bundle bundle=new Bundle();
                    bundle.putString("username", username);
                    bundle.putString("password", password);
                    // The callback receives a Bundle with username and password keys only; nothing
                    // is stored here.
                    userLoginCallBack.onRequestComplete(bundle);
                }catch (JSONException e) {
                    // Parse errors are only printed; as with a null result, the callback is never
                    // invoked.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 用户注册
     *
     * @param activity
     * @param username
     * @param password
     * @param userLoginCallBack {boolean:注册结果}
     */
    public void userRegister(final Activity activity, String username, String password, final UserLoginCallBack<Boolean> userLoginCallBack) {
        String game_id=ParameterUtils.getMetaData(activity, "JDAppId");
        String package_id = ParameterUtils.getMetaData(activity, "JDChannelId");
        Map<String ,Object>params=new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        params.put("game_id", game_id);
        params.put("package_id", package_id);
        // identif carries ContextUtils.getUUID() and idfa carries the device id; the login
        // requests send the device id as imei instead.
        params.put("identif", ContextUtils.getUUID());
        params.put("idfa", ContextUtils.getDeviceId(activity));
        // The query string is built from the map by HttpUtils.paramsConvertUrl and appended to the
        // register route.
        String url = "https://api.sdk.example/index.php?r=user/register" + HttpUtils.paramsConvertUrl(params);
        HttpUtils.doGetAsyn(activity, url, new HttpUtils.CallBack() {

            @Override
            public void onRequestComplete(String result) {
                // A null result is reported as a failed registration.
                if(result==null){
                    userLoginCallBack.onRequestComplete(false);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    int code=json.getInt("code");
                    // Only server code 1 counts as registered; any other code, or a reply that
                    // fails to parse, yields false, so the callback is called once per reply.
                    if(code==1){
                        userLoginCallBack.onRequestComplete(true);
                    }else{
                        userLoginCallBack.onRequestComplete(false);
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                    userLoginCallBack.onRequestComplete(false);
                }
            }
        });
    }

    /**
     * 用户名登陆
     * @param activity
     * @param username
     * @param password
     * @param callBackListener
     */
    public void accountLogin(final Activity activity,
                             final String username,
                             final String password,
                             final CallBackListener<Bundle> callBackListener) {
        // Sends auto_register=true along with the credentials; the reply's is_new flag then
        // selects register or login tracking.
        String game_id=ParameterUtils.getMetaData(activity, "JDAppId");
        String package_id = ParameterUtils.getMetaData(activity, "JDChannelId");
        Map<String ,Object>params=new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        params.put("game_id", game_id);
        params.put("package_id", package_id);
        params.put("auto_register","true");
        params.put("imei", ContextUtils.getDeviceId(activity));
        String url = "https://api.sdk.example/index.php?r=auth/authorize&UnallowToke=true" + HttpUtils.paramsConvertUrl(params);
        LogUtils.d(TAG, "登录请求" + username);
        HttpUtils.doGetAsyn(activity, url, new HttpUtils.CallBack() {
            // Set just before the success callback so the catch block below does not report a
            // second, failing result when something after that callback throws, such as reading
            // is_new or is_certificate.
            private boolean answered;//成功已回调

            @Override
            public void onRequestComplete(String result) {
                LogUtils.d(TAG,"登录请求结果"+result);
                try {
                    // A null result is reported as code 1001 through onSuccess, since this
                    // listener receives failures there too.
                    if(result==null){
                        Bundle bundle=new Bundle();
                        bundle.putInt("code", 1001);
                        bundle.putString("message", "登录失败");
                        callBackListener.onSuccess(bundle);
                    }else {
                        JSONObject json = new JSONObject(result);
                        int code=json.getInt("code");
                        if(code==1){
                            // result.access_token and result.gameuserkey must both be present; a
                            // missing one throws before anything is stored or reported, and the
                            // catch then sends 1001.
                            String access_token=json.getJSONObject("result").getString("access_token");
                            String gameuserkey = json.getJSONObject("result").getString("gameuserkey");
                            // Stored before the callback; JDPay.createOrder reads this key when
                            // building an order.
                            SPUtils.getInstance(activity).put("access_token", access_token);
                            Bundle bundle=new Bundle();
                            bundle.putInt("code", 1000);
                            bundle.putString("access_token", access_token);
                            bundle.putString("gameuserkey", gameuserkey);
                            answered=true;
                            callBackListener.onSuccess(bundle);//验证账号成功回调，登陆成功
                            T.showShort(activity, "登录成功");
                            // Saved only after the caller is notified; these keys make the next
                            // login() choose the automatic account login.
                            SPUtils.getInstance(activity).put("loginType", KS_LOGIN);
                            SPUtils.getInstance(activity).put("username", username);
                            SPUtils.getInstance(activity).put("password", password);
                            //统计注册/登陆
                            if (json.getJSONObject("result").getInt("is_new")==1){//is_new==1为新用户，0为老用户
                                JDGameTracking.getInstance().registerTracking(activity,
                                        json.getJSONObject("result").getString("gameuserkey"));
                            }else {
                                JDGameTracking.getInstance().loginTracking(activity,
                                        json.getJSONObject("result").getString("gameuserkey"));
                            }
                            if (json.getJSONObject("result").getInt("is_certificate")==0){//is_certificate==0时进入实名认证
                                // Opens the binding screen from the activity passed in; the
                                // floating window below is still shown.
                                showBindingView(activity);
                            }
                            showGameFloat();
                        }else{
                            // The server's message goes to the caller with code 1001, and the
                            // ZH_LOGIN_VIEW screen reopens with the same listener so a retry there
                            // reports to the same caller.
                            T.showShort(activity, json.getString("message"));
                            Bundle bundle=new Bundle();
                            bundle.putInt("code", 1001);
                            bundle.putString("message", json.getString("message"));
                            callBackListener.onSuccess(bundle);//验证账号失败回调，跳转到登陆页面
                            showLoginView(activity, JDLoginActivity.ZH_LOGIN_VIEW, callBackListener);
                        }
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                    // This catch takes any Exception, including one thrown by the listener itself;
                    // after a delivered success it stays silent.
                    if(!answered){
                        Bundle bundle=new Bundle();
                        bundle.putInt("code", 1001);
                        bundle.putString("message", "登录失败");
                        callBackListener.onSuccess(bundle);
                    }
                }
            }
        });
    }

    /**
     * 用户名登陆（发行接口）
     * @param activity
     * @param username
     * @param password
     * @param callBackListener
     */
    public void fxLogin(final Activity activity,
                        final String username,
                        final String password,
                             final CallBackListener<Bundle> callBackListener) {
        // Sends the same request as accountLogin but only stores the token: it leaves loginType,
        // username and password untouched, so login() will not auto-login from it, and it opens no
        // binding screen or floating window.
        String game_id=ParameterUtils.getMetaData(activity, "JDAppId");
        String package_id = ParameterUtils.getMetaData(activity, "JDChannelId");
        Map<String ,Object>params=new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        params.put("game_id", game_id);
        params.put("package_id", package_id);
        params.put("auto_register","true");
        params.put("imei", ContextUtils.getDeviceId(activity));
        String url = "https://api.sdk.example/index.php?r=auth/authorize&UnallowToke=true" + HttpUtils.paramsConvertUrl(params);
        LogUtils.d(TAG, "登录请求" + username);
        HttpUtils.doGetAsyn(activity, url, new HttpUtils.CallBack() {

            @Override
            public void onRequestComplete(String result) {
                LogUtils.d(TAG,"登录请求结果"+result);
                try {
                    if(result==null){
                        Bundle bundle=new Bundle();
                        bundle.putInt("code", 1001);
                        bundle.putString("message", "登录失败");
                        callBackListener.onSuccess(bundle);
                    }else {
                        JSONObject json = new JSONObject(result);
                        int code=json.getInt("code");
                        if(code==1){
                            String access_token=json.getJSONObject("result").getString("access_token");
                            String gameuserkey = json.getJSONObject("result").getString("gameuserkey");
                            //统计注册/登陆
                            if (json.getJSONObject("result").getInt("is_new")==1){//is_new==1为新用户，0为老用户
                                JDGameTracking.getInstance().registerTracking(activity,
                                        json.getJSONObject("result").getString("gameuserkey"));
                            }else {
                                JDGameTracking.getInstance().loginTracking(activity,
                                        json.getJSONObject("result").getString("gameuserkey"));
                            }
                            // The token is stored and the caller told only after tracking, so a
                            // malformed is_new here ends in the catch with 1001 instead of a
                            // success.
                            SPUtils.getInstance(activity).put("access_token", access_token);
                            Bundle bundle=new Bundle();
                            bundle.putInt("code", 1000);
                            bundle.putString("access_token", access_token);
                            bundle.putString("gameuserkey", gameuserkey);
                            // As in accountLogin, the caller sees code 1000 with access_token and
                            // gameuserkey.
                            callBackListener.onSuccess(bundle);//验证账号成功回调，登陆成功
                        }else{
                            T.showShort(activity, json.getString("message"));
                            Bundle bundle=new Bundle();
                            bundle.putInt("code", 1001);
                            bundle.putString("message", json.getString("message"));
                            callBackListener.onSuccess(bundle);//验证账号失败回调
                        }
                    }
                }catch (Exception e) {
                    // Any exception, whether from a bad reply or from the listener, is reported as
                    // 1001.
                    e.printStackTrace();
                    Bundle bundle=new Bundle();
                    bundle.putInt("code", 1001);
                    bundle.putString("message", "登录失败");
                    callBackListener.onSuccess(bundle);
                }
            }
        });
    }

    /**
     * Same request as accountLogin minus auto_register, answered through UserLoginCallBack; on
     * success it stores the same keys and finishes mActivity, on rejection it clears loginType and
     * reopens nothing.
     */
    public void userLogin(final Activity mActivity, String username, String password,
                          final UserLoginCallBack<Bundle> userLoginCallBack) {
        String game_id=ParameterUtils.getMetaData(mActivity, "JDAppId");
        String package_id = ParameterUtils.getMetaData(mActivity, "JDChannelId");
        Map<String ,Object>params=new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        params.put("game_id", game_id);
        params.put("package_id", package_id);
        params.put("imei", ContextUtils.getDeviceId(mActivity));
        String url = "https://api.sdk.example/index.php?r=auth/authorize&UnallowToke=true" + HttpUtils.paramsConvertUrl(params);
        HttpUtils.doGetAsyn(mActivity, url, new HttpUtils.CallBack() {
            // Same role as in accountLogin: blocks a second, failing callback after success has
            // been reported.
            private boolean answered;//成功已回调

            @Override
            public void onRequestComplete(String result) {
                try {
                    if(result==null){
                        Bundle bundle=new Bundle();
                        bundle.putInt("code", 1001);
                        bundle.putString("message", "登录失败");
                        userLoginCallBack.onRequestComplete(bundle);
                    }else{
                        JSONObject json = new JSONObject(result);
                        int code=json.getInt("code");
                        if(code==1){
                            String access_token=json.getJSONObject("result").getString("access_token");
                            String gameuserkey = json.getJSONObject("result").getString("gameuserkey");
                            SPUtils.getInstance(mActivity).put("access_token", access_token);
                            Bundle bundle=new Bundle();
                            bundle.putInt("code", 1000);
                            bundle.putString("access_token", access_token);
                            bundle.putString("gameuserkey", gameuserkey);
                            answered=true;
                            // The caller is told before the keys below are written and before
                            // mActivity finishes.
                            userLoginCallBack.onRequestComplete(bundle);//验证账号成功回调，登陆成功
                            T.showShort(mActivity, "登录成功");
                            SPUtils.getInstance(mActivity).put("loginType", KS_LOGIN);
                            SPUtils.getInstance(mActivity).put("username", username);
                            SPUtils.getInstance(mActivity).put("password", password);
                            if (json.getJSONObject("result").getInt("is_new")==1){//is_new==1为新用户，0为老用户
                                JDGameTracking.getInstance().registerTracking(mActivity,
                                        json.getJSONObject("result").getString("gameuserkey"));
                            }else {
                                JDGameTracking.getInstance().loginTracking(mActivity,
                                        json.getJSONObject("result").getString("gameuserkey"));
                            }
                            if (json.getJSONObject("result").getInt("is_certificate")==0){//is_certificate==0时进入实名认证
                                showBindingView(mActivity);
                            }
                            showGameFloat();
                            // Closes mActivity after the binding screen and floating window have
                            // been started from it.
                            mActivity.finish();
                        }else{
                            T.showShort(mActivity, json.getString("message"));
                            // A rejected login clears loginType, the key login() branches on,
                            // while username and password stay stored.
                            SPUtils.getInstance(mActivity).remove("loginType");
                            Bundle bundle=new Bundle();
                            bundle.putInt("code", 1001);
                            bundle.putString("message", json.getString("message"));
                            userLoginCallBack.onRequestComplete(bundle);//验证账号失败回调
                        }
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                    if(!answered){
                        Bundle bundle=new Bundle();
                        bundle.putInt("code", 1001);
                        bundle.putString("message", "登录失败");
                        userLoginCallBack.onRequestComplete(bundle);
                    }
                }
            }
        });
    }

    /**
     * Validates a stored access token. isLogin true finishes mActivity after success; login()
     * passes false so the game's own activity stays open.
     */
    public void checkPhoneLogin(final Activity mActivity, String access_token, final boolean isLogin,
                                final CallBackListener<Bundle> callBackListener) {
        Map<String ,Object>params=new HashMap<>();
        params.put("access_token", access_token);
        params.put("imei", ContextUtils.getDeviceId(mActivity));
        // Sends no game or channel ids, only the token and device id.
        String url = "https://api.sdk.example/index.php?r=auth/checkAccessToken" + HttpUtils.paramsConvertUrl(params);
        HttpUtils.doGetAsyn(mActivity, url, new HttpUtils.CallBack() {
            private boolean answered;//成功已回调

            @Override
            public void onRequestComplete(String result) {
                try {
                    if(result==null){
                        Bundle bundle=new Bundle();
                        bundle.putInt("code", 1001);
                        bundle.putString("message", "登录失败");
                        callBackListener.onSuccess(bundle);
                    }else {
                        JSONObject json = new JSONObject(result);
                        int code=json.getInt("code");
                        if(code==1){
                            // The token in the reply replaces the stored one, so later calls and
                            // JDPay use the value the server returned.
                            String access_token=json.getJSONObject("result").getString("access_token");
                            String username=json.getJSONObject("result").getString("username");
                            String gameuserkey = json.getJSONObject("result").getString("gameuserkey");
                            SPUtils.getInstance(mActivity).put("access_token", access_token);
                            SPUtils.getInstance(mActivity).put("username", username);
                            // The password is removed so the cached state matches a phone login;
                            // login() then relies only on the token.
                            SPUtils.getInstance(mActivity).remove("password");
                            SPUtils.getInstance(mActivity).put("loginType", PHONE_LOGIN);
                            Bundle bundle=new Bundle();
                            bundle.putInt("code", 1000);
                            bundle.putString("access_token", access_token);
                            bundle.putString("gameuserkey", gameuserkey);
                            answered=true;
                            // The caller hears of success before tracking and the binding check,
                            // which the answered flag then guards.
                            callBackListener.onSuccess(bundle);//验证手机令牌成功回调，登陆成功
                            //统计注册/登陆
                            if (json.getJSONObject("result").getInt("is_new")==1){//is_new==1为新用户，0为老用户
                                JDGameTracking.getInstance().registerTracking(mActivity,
                                        json.getJSONObject("result").getString("gameuserkey"));
                            }else {
                                JDGameTracking.getInstance().loginTracking(mActivity,
                                        json.getJSONObject("result").getString("gameuserkey"));
                            }
                            if (json.getJSONObject("result").getInt("is_certificate")==0){//is_certificate==0时进入实名认证
                                showBindingView(mActivity);
                            }
                            showGameFloat();
                            if(isLogin) {
                                mActivity.finish();
                            }
                        }else{
                            // On a rejected token loginType is cleared while the old access_token
                            // stays stored; unlike accountLogin, no screen is reopened here.
                            SPUtils.getInstance(mActivity).remove("loginType");
                            Bundle bundle=new Bundle();
                            bundle.putInt("code", 1001);
                            bundle.putString("message", json.getString("message"));
                            callBackListener.onSuccess(bundle);//验证手机令牌失败回调
                        }
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                    if(!answered){
                        Bundle bundle=new Bundle();
                        bundle.putInt("code", 1001);
                        bundle.putString("message", "登录失败");
                        callBackListener.onSuccess(bundle);
                    }
                }
            }
        });
    }

    /**
     * Single-method callback used by randUser, userRegister and userLogin; unlike CallBackListener
     * it has no separate failure method.
     */
    public interface UserLoginCallBack<T> {
        void onRequestComplete(T t);
    }

    // -----------------------------------视图-----------------------------------
    private void showLoginView( Activity activity,int LOGIN_TYPE,CallBackListener<Bundle> callBackListener){
        // The listener goes through a static setter before the activity starts, so each call
        // replaces the one held by JDLoginActivity.
        JDLoginActivity.setCallBackListener(callBackListener);
        Intent intent = new Intent(activity, JDLoginActivity.class);
        // LOGIN_TYPE selects which JDLoginActivity view opens: KS_LOGIN_VIEW, ZH_LOGIN_VIEW or
        // PHONE_LOGIN_VIEW.
        intent.putExtra("LOGIN_TYPE", LOGIN_TYPE);
        activity.startActivity(intent);
    }

    /**
     * Opened when the reply's is_certificate is 0; no result comes back to this class.
     */
    private void showBindingView(Activity activity) {
        Intent intent = new Intent(activity, JDBindingIDActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Called only after a successful accountLogin, userLogin or checkPhoneLogin.
     */
    private void showGameFloat(){
        //显示小浮窗
        GameFloatWindowMgr.showSmallwin(gameActivity);
    }

}
