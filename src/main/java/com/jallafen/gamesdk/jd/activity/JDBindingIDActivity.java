/*
 * Shows a real-name binding form for the stored account and sends the entered name and ID number
 * to the server. The username and access token come from SPUtils, and isInputInvalid checks the
 * input locally before anything is sent. The three values are URL-encoded and sent in an
 * asynchronous GET to the certification endpoint. In the JSON reply, code 1 toasts success and
 * closes the screen, any other code toasts the server's message, and an unparsable reply toasts a
 * retry prompt. onCreate must run before any click, since both listeners use the views and the
 * activity field it sets.
 */
package com.jallafen.gamesdk.jd.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallafen.gamesdk.common.utils_base.cache.SPUtils;
import com.jallafen.gamesdk.common.utils_base.net.HttpUtils;
import com.jallafen.gamesdk.common.utils_base.utils.RegexUtils;
import com.jallafen.gamesdk.common.utils_base.utils.ResourceUtils;
import com.jallafen.gamesdk.common.utils_base.utils.T;
import com.jallafen.gamesdk.common.utils_ui.ToastUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 绑定身份证页面
 */
public class JDBindingIDActivity extends Activity {

    private TextView tvAccount;
    private EditText etName, etID;
    private Button btnSubmit;
    private ImageView imgClose;
    /**
     * Set to this in onCreate; the close listener finishes the screen through it.
     */
    private Activity activity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceUtils.getLayoutId(this, "jd_binding_id_activity_layout"));
        activity = this;

        // Only shown in the account label; the request identifies the account by the access token,
        // not by this name.
        String account = SPUtils.getInstance(activity).getString("username");
        imgClose = findViewById(ResourceUtils.getId(this, "jd_img_binding_close"));
        imgClose.setOnClickListener(closeClickListener);
        etName = findViewById(ResourceUtils.getId(this, "jd_et_name_text"));
        etID = findViewById(ResourceUtils.getId(this, "jd_et_id_text"));
        tvAccount = findViewById(ResourceUtils.getId(this, "jd_tv_account_text"));
        tvAccount.setText("当前认证账号：" + account);
        btnSubmit = findViewById(ResourceUtils.getId(this, "jd_btn_submit"));
        btnSubmit.setOnClickListener(submitClickListener);
    }

    View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            activity.finish();
        }
    };

    View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The name is trimmed but the ID number is not, so surrounding spaces in the number
            // reach the regex check as typed.
            String strName = etName.getText().toString().trim();
            String strID = etID.getText().toString();
            if (isInputInvalid(strName, strID)) {
                return;
            }
            // All three values are URL-encoded here, before paramsConvertUrl appends them to the
            // endpoint.
            String access_token = SPUtils.getInstance(JDBindingIDActivity.this).getString("access_token");
            Map<String, Object> params = new HashMap<>();
            try {
                params.put("realname", URLEncoder.encode(strName, "utf-8"));
                params.put("idnumber", URLEncoder.encode(strID, "utf-8"));
                params.put("access_token", URLEncoder.encode(access_token, "utf-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            String url = "https://api.gamesdk.example/index.php?r=user/realcertification"
                    + HttpUtils.paramsConvertUrl(params);
            HttpUtils.doGetAsyn(JDBindingIDActivity.this, url, new HttpUtils.CallBack() {
                @Override
                public void onRequestComplete(String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // Only code 1 counts as success; a reply that is not JSON or has no
                        // integer code falls into the catch and shows the retry toast.
                        if (json.getInt("code") == 1) {
                            ToastUtils.showToast(JDBindingIDActivity.this,"绑定成功");
                            finish();
                        }else {
                            ToastUtils.showToast(JDBindingIDActivity.this,json.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showToast(JDBindingIDActivity.this,"绑定失败，请重试！");
                    }
                }
            });
        }
    };

    /**
     * Stops at the first problem found and shows one short toast for it, checking an empty name,
     * then an empty ID number, then a number RegexUtils.isCard rejects; returns true when the
     * input must not be sent.
     */
    private boolean isInputInvalid(String strName, String strID) {
        boolean status = false;
        if (strName.length() == 0) {
            T.showShort(this, "请输入姓名！");
            status = true;
        } else if (strID.length() == 0) {
            T.showShort(this, "请输入身份证号！");
            status = true;
        } else if (!RegexUtils.isCard(strID)) {
            T.showShort(this, "身份证格式有误！");
            status = true;
        } else {
            status = false;
        }
        return status;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Both branches return false, so no key-up event is consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return false;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key gets the default handling, which leads to onBackPressed; any other key
        // is reported unhandled without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }
}
