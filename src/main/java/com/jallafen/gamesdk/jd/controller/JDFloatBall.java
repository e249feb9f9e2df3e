/*
 * Builds the float-ball page URL from role and account values cached in SPUtils. The values are
 * URL-encoded into a query string, which is DES-encrypted with a fixed key, encoded again and
 * appended to the caller's base URL. The finished URL is then handed to the floatCallback.
 */
package com.jallafen.gamesdk.jd.controller;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.jallafen.gamesdk.common.utils_base.cache.SPUtils;
import com.jallafen.gamesdk.common.utils_base.utils.DES;
import com.jallafen.gamesdk.jd.activity.JDFloatBallActivity;

public class JDFloatBall {
    private final String TAG = getClass().getSimpleName();
    private volatile static JDFloatBall INSTANCE = null;

    /**
     * Sent as the code parameter, which follows the encrypted text in every built URL.
     */
    private static final String VERSION = "1.0.1";

    public static JDFloatBall getInstance() {
        if(INSTANCE == null) {
            synchronized(JDFloatBall.class) {
                if(INSTANCE == null) {
                    INSTANCE = new JDFloatBall();
                }
            }
        }
        return INSTANCE;
    }



    public void getFloatBallUrl(Activity activity,String msg, final JDFloatBallActivity.floatCallback mfxFloatCallBack) {
        String secretKey = "CHANGEME";

        // Each value comes from SPUtils, so the URL reflects whatever was last stored under these
        // keys.
        String access_token = SPUtils.getInstance(activity).getString("access_token");

        String roleId = SPUtils.getInstance(activity).getString("roleID");

        String roleName = SPUtils.getInstance(activity).getString("roleName");

        String roleLevel = SPUtils.getInstance(activity).getString("roleLevel");
        String roleServiceId = SPUtils.getInstance(activity).getString("serverID");
        String roleServiceName = SPUtils.getInstance(activity).getString("serverName");
        String money = SPUtils.getInstance(activity).getString("moneyNum") ;
        String date = SPUtils.getInstance(activity).getString("roleCreateTime");
        String loginTime = SPUtils.getInstance(activity).getString("roleLevelUpTime");
        String vipLevel = SPUtils.getInstance(activity).getString("vip");

        // Each value is encoded on its own so that an & or = inside, for example, a role name
        // cannot split the query string before encryption.
        String parm = "access_token="+ Uri.encode(access_token,"utf-8")
                +"&roleID="+Uri.encode(roleId,"utf-8")
                +"&roleName="+Uri.encode(roleName,"utf-8")
                +"&roleLevel="+Uri.encode(roleLevel,"utf-8")
                +"&serverID="+Uri.encode(roleServiceId,"utf-8")
                +"&serverName="+Uri.encode(roleServiceName,"utf-8")
                +"&moneyNum="+Uri.encode(money,"utf-8")
                +"&roleCreateTim="+Uri.encode(date,"utf-8")
                +"&roleLevelUpTime="+Uri.encode(loginTime,"utf-8")
                +"&vip="+Uri.encode(vipLevel,"utf-8");

        try {
            String encrypted = DES.encryptDES(parm, secretKey);
            // The ciphertext is encoded again because it is placed directly into the URL.
            String code = Uri.encode(encrypted, "utf-8");
            // msg is the base URL. When it is null or empty, the callback is never called and the
            // caller gets no signal.
            if(!TextUtils.isEmpty(msg)){
                String url = msg + code + "&code=" + VERSION;

                mfxFloatCallBack.Complete(url);
            }

        } catch (Exception e){
            // Encryption errors are only printed, and the callback is not called in that case
            // either.
            e.printStackTrace();
        }
    }
}
