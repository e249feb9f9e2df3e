/*
 * Wraps two tracking libraries, JDTrack and the reyun Tracking SDK. initReport takes the
 * Application and starts the OAID lookup and JDTrack; initTracking takes an Activity and
 * configures both SDKs with keys read from app metadata. Each of the register, login, order and
 * payment methods forwards the same event to both SDKs. The OAID lookup goes entirely through
 * reflection, so a missing identifier library only ends in a printed exception.
 */
package com.jallafen.gamesdk.jd.report;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.annotation.RequiresApi;

import com.jallafen.gamesdk.common.utils_base.utils.LogUtils;
import com.jallafen.gamesdk.common.utils_base.utils.ParameterUtils;
import com.jallafen.gamesdk.jdtracking.JDTrack;
import com.reyun.tracking.sdk.Tracking;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class JDGameTracking {

    private volatile static JDGameTracking INSTANCE;
    private final String TAG = getClass().getSimpleName();

    public static JDGameTracking getInstance() {
        if (INSTANCE == null) {
            synchronized (JDGameTracking.class) {
                if (INSTANCE == null) {
                    INSTANCE = new JDGameTracking();
                }
            }
        }
        return INSTANCE;
    }

    //游戏应用启动过程中调用，初始化oaid及JDTrack
    public void initReport(Application application) {
        //初始化oaid代码配置
        initOAID(application);
        //初始化聚点工具箱，必须调用
        JDTrack.initJDTrack(application);
    }

    private void initOAID(Application application) {
        try {
            //反射调用方法获取oaid代码
            Class identifierListener = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            // The proxy implements the listener interface at runtime; every interface method
            // routed here treats args[1] as the id supplier and calls its getOAID. The OAID is
            // only logged and is not stored anywhere.
            Object listener = Proxy.newProxyInstance(identifierListener.getClassLoader(), new Class[]{identifierListener}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    Class ids = args[1].getClass();
                    Method getOAID = ids.getMethod("getOAID");
                    String oaid = (String) getOAID.invoke(args[1]);
                    LogUtils.d(TAG, "获取oaid:" + oaid);
                    return null;
                }
            });

            Class mdidSdkHelper = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Method initSdk = mdidSdkHelper.getMethod("InitSdk", Context.class, boolean.class, identifierListener);
            // InitSdk is static, so it is invoked with a null receiver. Its int result is compared
            // with ErrorCode constants read by reflection, and a code that matches none of them is
            // not logged.
            int code = (int) initSdk.invoke(null, application, true, listener);
            Class errorCode = Class.forName("com.bun.miitmdid.core.ErrorCode");
            if (code == (int) errorCode.getField("INIT_ERROR_DEVICE_NOSUPPORT").get(null)) {
                LogUtils.d(TAG, "不支持的设备");
            } else if (code == (int) errorCode.getField("INIT_ERROR_LOAD_CONFIGFILE").get(null)) {
                LogUtils.d(TAG, "加载配置文件出错");
            } else if (code == (int) errorCode.getField("INIT_ERROR_MANUFACTURER_NOSUPPORT").get(null)) {
                LogUtils.d(TAG, "不支持的设备厂商");
            } else if (code == (int) errorCode.getField("INIT_ERROR_RESULT_DELAY").get(null)) {
                LogUtils.d(TAG, "获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
            } else if (code == (int) errorCode.getField("INIT_HELPER_CALL_ERROR").get(null)) {
                LogUtils.d(TAG, "反射调用出错");
            }
        } catch (Exception e) {
            // Reflection failures are printed and swallowed, so initReport still goes on to
            // initialise JDTrack.
            e.printStackTrace();
        }
    }

    //初始化热云上报及JDTrack上报
    @RequiresApi(api = 23)
    public void initTracking(Activity activity,String gameID) {
        //初始化热云上报工具
        String RYAppKey = ParameterUtils.getMetaData(activity, "RYAppKey");
        // Debug mode is switched on for every call, and the channel id below is passed as an empty
        // string.
        Tracking.setDebugMode(true);
        Tracking.initWithKeyAndChannelId(activity.getApplication(), RYAppKey, "");
        //初始化聚点上报工具
        String JDAppKey = ParameterUtils.getMetaData(activity, "JDReportKey");
        JDTrack.initReport(activity, JDAppKey, gameID, true);
    }

    //调用JDTrack的registerReport接口及热云的setRegisterWithAccountID接口上报注册
    public void registerTracking(Activity activity, String userID) {
        JDTrack.registerReport(activity, userID);
        Tracking.setRegisterWithAccountID(userID);
    }

    //调用JDTrack的loginReport接口及热云的setLoginSuccessBusiness接口上报登录
    public void loginTracking(Activity activity, String userID) {
        JDTrack.loginReport(activity, userID);
        Tracking.setLoginSuccessBusiness(userID);
    }

    //调用JDTrack的startpayReport接口及热云的setOrder接口上报开始支付
    public void orderTracking(Activity activity, String orderId, float rmbAmount, String userID) {
        // JDTrack gets the amount as text and Tracking gets it as a float; for example, 6.0f
        // becomes "6.0" through String.valueOf.
        JDTrack.startpayReport(activity, String.valueOf(rmbAmount), orderId, userID);
        Tracking.setOrder(orderId,"CNY",rmbAmount);
    }

    //调用JDTrack的paymentReport接口及热云的setPayment接口上报支付成功
    public void paymentTracking(Activity activity, String orderId, float rmbAmount, String userID) {
        JDTrack.paymentReport(activity,String.valueOf(rmbAmount),orderId,userID);
        // The payment method is always sent as "weixinpay" with currency CNY, whatever the real
        // payment channel was.
        Tracking.setPayment(orderId,"weixinpay","CNY",rmbAmount);
    }
}
