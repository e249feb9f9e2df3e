/*
 * Creates payment orders on the remote API and opens JDPayActivity to pay them. pay() calls
 * createOrder, whose FxPayCallBack hands the server's session and order_no to showPayView, and
 * JDPayActivity later reports a result code through the PayCallBack set there. createOrder uses
 * the access_token saved by JDLogin and keeps the order amount and game_user_id in fields, which
 * payment tracking in showPayView reads afterwards.
 */
package com.jallafen.gamesdk.jd.controller;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.jallafen.gamesdk.common.utils_base.cache.SPUtils;
import com.jallafen.gamesdk.common.utils_base.interfaces.CallBackListener;
import com.jallafen.gamesdk.common.utils_base.net.HttpUtils;
import com.jallafen.gamesdk.common.utils_base.utils.LogUtils;
import com.jallafen.gamesdk.common.utils_base.utils.ParameterUtils;
import com.jallafen.gamesdk.common.utils_base.utils.T;
import com.jallafen.gamesdk.jd.activity.JDPayActivity;
import com.jallafen.gamesdk.jd.report.JDGameTracking;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付管理类
 */
public class JDPay {
    private final String TAG = getClass().getSimpleName();
    private static volatile JDPay INSTANCE = null;
    /**
     * Set from each successful createOrder reply and read by payment tracking in showPayView.
     */
    private String game_user_id="";
    /**
     * Amount of the most recent createOrder, divided by 100 from the caller's value; showPayView's
     * tracking reads whatever value is current when payment completes.
     */
    private double amount = 0;
    public static JDPay getInstance(){
        if(INSTANCE==null){
            synchronized (JDPay.class){
                if (INSTANCE==null){
                    INSTANCE=new JDPay();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Builds the order request from payParams; the keys serverName, money, gorder, roleName,
     * productDesc, callback, productName and extension are read, and every text value is
     * URL-encoded as UTF-8.
     */
    public void createOrder(final Activity activity, HashMap<String, Object>payParams, final FxPayCallBack fxPayCallBack){
        String access_token = SPUtils.getInstance(activity).getString("access_token");
        String game_id= ParameterUtils.getMetaData(activity, "JDAppId");
        String package_id = ParameterUtils.getMetaData(activity, "JDChannelId");
        LogUtils.d(TAG, "创建订单参数：" +payParams.toString());
        Map<String, Object> params = new HashMap<>();
        try {
            // A missing key becomes the text "null" through String.valueOf rather than failing.
            params.put("Server", URLEncoder.encode(String.valueOf(payParams.get("serverName")), "utf-8"));
            // money must be an Integer; the cast unboxes it and the division gives yuan, e.g. 650
            // becomes 6.5. A missing or non-Integer value throws and ends in the catch with 1008.
            amount = (int) payParams.get("money")/100.00;
            LogUtils.d(TAG, "cp传入的支付支付金额：" + amount + "元");
            params.put("Amount", amount);//分转换为元
            params.put("Code", URLEncoder.encode(String.valueOf(payParams.get("gorder")), "utf-8"));
            params.put("Player", URLEncoder.encode(String.valueOf(payParams.get("roleName")), "utf-8"));
            params.put("Description", URLEncoder.encode(String.valueOf(payParams.get("productDesc")), "utf-8"));
            params.put("NotifyUrl", URLEncoder.encode(String.valueOf(payParams.get("callback")), "utf-8"));
            params.put("Name", URLEncoder.encode(String.valueOf(payParams.get("productName")), "utf-8"));
            // access_token is the one JDLogin stored after its last successful login.
            params.put("access_token", URLEncoder.encode(access_token, "utf-8"));
            params.put("game_id", URLEncoder.encode(game_id, "utf-8"));
            params.put("package_id", URLEncoder.encode(package_id, "utf-8"));
            params.put("EXT", URLEncoder.encode(String.valueOf(payParams.get("extension")), "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
            fxPayCallBack.createOrderFailure(1008, "创建订单参数错误!");
            return;
        }
        String url = "https://api.sdk.example/index.php?r=order/orderCreate" + HttpUtils.paramsConvertUrl(params);
        LogUtils.d(TAG, "创建订单url：" + url);
        HttpUtils.doGetAsyn(activity, url, new HttpUtils.CallBack() {

            @Override
            public void onRequestComplete(String result) {
                // A null result reports 1008 to the caller.
                if(result == null){
                    T.show(activity,"创建订单服失败!", Toast.LENGTH_LONG);
                    fxPayCallBack.createOrderFailure(1008, "创建订单服失败!");
                }else{
                    LogUtils.d(TAG, "创建订单服务器返回：" + result);
                    try {
                        JSONObject json = new JSONObject(result);
                        int code=json.getInt("code");
                        if(code == 1){
                            String order_no = json.getJSONObject("result").getString("order_no");
                            // game_user_id is kept in the field for payment tracking later.
                            game_user_id = json.getJSONObject("result").getString("game_user_id");
                            //订单统计
                            JDGameTracking.getInstance().orderTracking(activity,order_no, (float) amount, game_user_id);
                            // The whole reply goes to the caller, which reads result.session and
                            // result.order_no from it.
                            fxPayCallBack.createOrderSuccess(json);
                        }else{
                            // Server errors pass their own code and message through.
                            fxPayCallBack.createOrderFailure(json.getInt("code"),json.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        fxPayCallBack.createOrderFailure(1008, "创建订单服失败!");
                    }
                }
            }
        });
    }

    /**
     * 平台支付：创建订单，再打开订单的支付页面
     */
    public void pay(final Activity activity, HashMap<String, Object> payParams, final CallBackListener<Boolean> callBackListener) {
        // Chains order creation into the payment screen; every order failure reaches
        // callBackListener.onFailure, server errors with the server's code.
        createOrder(activity, payParams, new FxPayCallBack() {
            @Override
            public void createOrderSuccess(JSONObject json) {
                try {
                    JSONObject result = json.getJSONObject("result");
                    // session and order_no from the reply become Intent extras for JDPayActivity.
                    showPayView(activity, result.getString("session"), result.getString("order_no"), callBackListener);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBackListener.onFailure(1008, "支付失败");
                }
            }

            @Override
            public void createOrderFailure(int code, String message) {
                callBackListener.onFailure(code, message);
            }
        });
    }

    public void showPayView(final Activity activity, String session, final String order, final CallBackListener<Boolean> callBackListener){
        // The static listener translates JDPayActivity's result codes; it is replaced on each
        // call.
        JDPayActivity.setCallBackListener(new PayCallBack() {
            @Override
            public void onRequestComplete(int code, String message) {
                // 1007 records payment tracking and reports true, 1008 reports a failure, 1009
                // reports false; any other code is not passed on to the caller.
                switch (code){
                    case 1007:
                        //支付统计
                        JDGameTracking.getInstance().paymentTracking(activity,order, (float) amount, game_user_id);
                        callBackListener.onSuccess(true);
                        break;
                    case 1008:
                        callBackListener.onFailure(code,message);
                        break;
                    case 1009:
                        callBackListener.onSuccess(false);
                        break;
                }
            }
        });
        Intent intent = new Intent(activity, JDPayActivity.class);
        intent.putExtra("session", session);
        intent.putExtra("order", order);
        activity.startActivity(intent);
    }

    /**
     * Outcome of createOrder: the parsed reply on server code 1, otherwise a code and message.
     */
    public interface FxPayCallBack {
        void createOrderSuccess(JSONObject json);
        void createOrderFailure(int code,String message);
    }

    /**
     * Result code sent by JDPayActivity to showPayView's listener.
     */
    public interface PayCallBack{
        void onRequestComplete(int code, String message);
    }

}
