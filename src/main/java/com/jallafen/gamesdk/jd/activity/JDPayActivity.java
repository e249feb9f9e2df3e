/*
 * Runs a third-party payment page in a WebView and then asks the server for the order's result.
 * onCreate loads the session URL from the intent and hands non-web links to other apps. A tap on
 * the complete view sends the order number, access token and two manifest meta-data values in an
 * asynchronous GET to the order-check endpoint. The JSON code is turned into a toast and a result
 * code for the static callback, and the screen then closes. setCallBackListener has to be called
 * before the check returns, because the reply handler calls mPayCallBack on every non-empty
 * result.
 */
package com.jallafen.gamesdk.jd.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallafen.gamesdk.common.utils_base.cache.SPUtils;
import com.jallafen.gamesdk.common.utils_base.net.HttpUtils;
import com.jallafen.gamesdk.common.utils_base.utils.ParameterUtils;
import com.jallafen.gamesdk.common.utils_base.utils.ResourceUtils;
import com.jallafen.gamesdk.common.utils_ui.ToastUtils;
import com.jallafen.gamesdk.jd.controller.JDPay;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 第三方支付界面
 */
public class JDPayActivity extends Activity {

    private WebView wvPay;
    private TextView tvComplete;
    /**
     * Both come from the intent extras: session is the page URL loaded into the WebView, and order
     * is the order number sent to the check.
     */
    private String session, order;
    /**
     * Static, so one callback is shared by every instance of this screen and stays set until it is
     * replaced.
     */
    private static JDPay.PayCallBack mPayCallBack;
    private ProgressBar pbPayLoading;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "jd_pay_activity_layout"));

        pbPayLoading = findViewById(ResourceUtils.getId(this, "jd_pb_pay_loading"));
        // Hidden until a tap starts the check; only an empty reply hides it again, since every
        // other reply closes the screen.
        pbPayLoading.setVisibility(View.GONE);
        wvPay = findViewById(ResourceUtils.getId(this, "jd_wv_pay"));
        tvComplete = findViewById(ResourceUtils.getId(this, "jd_tv_complete"));
        tvComplete.setOnClickListener(onClickListener);
        session = getIntent().getStringExtra("session");
        order = getIntent().getStringExtra("order");

        WebSettings settings = wvPay.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setSupportMultipleWindows(true);
        settings.setDomStorageEnabled(true);

        wvPay.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load plain web links itself; every other scheme
                // is intercepted below.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }else if (url.startsWith("weixin:")) {
                    // A weixin: link is passed to another app only when the package check
                    // succeeds; otherwise a toast is shown and false lets the WebView try the link
                    // itself.
                    if (isWeixinAvailable(JDPayActivity.this)) {
                        try {
                            // hand the scheme over to the app that handles it
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            return true;
                        } catch (Exception e) {
                            // If no app can take the intent, the link is still reported as
                            // handled, so the WebView does not load it.
                            return true;
                        }
                    } else {
                        //未安装微信
                        ToastUtils.showToast(JDPayActivity.this, "手机未安装微信");
                        return false;
                    }
                }
                // Any other non-web scheme goes straight to an ACTION_VIEW intent, with no install
                // check.
                try {
                    // hand the scheme over to the app that handles it
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    return true;
                }
            }
        });
        wvPay.loadUrl(session);

    }

    /**
     * 设置监听回调
     */
    public static void setCallBackListener(JDPay.PayCallBack callBack) {
        mPayCallBack = callBack;
    }

    /**
     * 判断微信是否安装
     */
    public static boolean isWeixinAvailable(Context context) {
        // Scans the full installed-package list for one exact package name; a null list counts as
        // not installed.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pbPayLoading.setVisibility(View.VISIBLE);
            String access_token = SPUtils.getInstance(JDPayActivity.this).getString("access_token");
            // Both IDs are read from the app's manifest meta-data; these params are passed to
            // paramsConvertUrl without URLEncoder.
            String game_id = ParameterUtils.getMetaData(JDPayActivity.this, "JDAppId");
            String package_id = ParameterUtils.getMetaData(JDPayActivity.this, "JDChannelId");
            Map<String, Object> params = new HashMap<>();
            params.put("order_no", order);
            params.put("access_token", access_token);
            params.put("game_id", game_id);
            params.put("package_id", package_id);
            String url = "https://api.gamesdk.example/index.php?r=order/check" + HttpUtils.paramsConvertUrl(params);
            HttpUtils.doGetAsyn(JDPayActivity.this, url, new HttpUtils.CallBack() {
                @Override
                public void onRequestComplete(String result) {
                    if (result != null && !result.equals("")) {
                        try {
                            JSONObject json = new JSONObject(result);
                            // Example: a reply with code 0 toasts the cancel message and passes
                            // 1009, code 1 passes 1007, and any other code, such as 2, passes
                            // 1008.
                            if (json.getInt("code") == 0) {
                                ToastUtils.showToast(JDPayActivity.this, "取消支付");
                                mPayCallBack.onRequestComplete(1009, "取消支付");
                            } else if (json.getInt("code") == 1) {
                                ToastUtils.showToast(JDPayActivity.this, "支付成功");
                                mPayCallBack.onRequestComplete(1007, "支付成功");
                            } else {
                                ToastUtils.showToast(JDPayActivity.this, "支付失败,请重试！");
                                mPayCallBack.onRequestComplete(1008, "支付失败");
                            }
                            finish();
                        } catch (Exception e) {
                            // A reply that is not JSON or has no integer code is reported as 1008
                            // with no toast, and the screen still closes.
                            e.printStackTrace();
                            mPayCallBack.onRequestComplete(1008, "支付失败");
                            finish();
                        }
                    } else {
                        pbPayLoading.setVisibility(View.GONE);
                    }
                }
            });
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the back key reaches the default handling; other keys are reported unhandled
            // without calling super.
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }
}
