/*
 * Web page opened from the float ball: it inflates its layout by name, asks JDFloatBall for the
 * URL that goes with the intent's "action", and loads that URL in the WebView when the callback
 * fires.
 */
package com.jallafen.gamesdk.jd.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jallafen.gamesdk.common.utils_base.utils.ResourceUtils;
import com.jallafen.gamesdk.jd.controller.JDFloatBall;

/**
 * 悬浮球图标打开的网页
 */
public class JDFloatBallActivity extends Activity {

    public interface floatCallback {
        void Complete(String url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "jd_float_ball_activity_layout"));
        final WebView webView = findViewById(ResourceUtils.getId(this, "jd_wv_float_ball"));
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser app.
        webView.setWebViewClient(new WebViewClient());
        JDFloatBall.getInstance().getFloatBallUrl(this, getIntent().getStringExtra("action"), new floatCallback() {
            @Override
            public void Complete(String url) {
                webView.loadUrl(url);
            }
        });
    }
}
