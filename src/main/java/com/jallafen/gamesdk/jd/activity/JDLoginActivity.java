/*
 * Runs an SDK login screen with four panels: quick login with generated credentials, account
 * login, phone SMS login, and an image-captcha step that the SMS request can trigger. The tab
 * listeners and the server responses set the static view_type, and initView() then shows the
 * matching panel. btnLoginOnClick sends the work to a different method for each panel. Server
 * calls go through HttpUtils.doGetAsyn or the JDLogin singleton. The static callBackListener gets
 * each finished login Bundle and must be set before the activity is started. Phone state moves
 * between requests through msgActionKey and actionKey.
 */
package com.jallafen.gamesdk.jd.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jallafen.gamesdk.common.utils_base.cache.SPUtils;
import com.jallafen.gamesdk.common.utils_base.interfaces.CallBackListener;
import com.jallafen.gamesdk.common.utils_base.net.HttpUtils;
import com.jallafen.gamesdk.common.utils_base.utils.ContextUtils;
import com.jallafen.gamesdk.common.utils_base.utils.DateUtils;
import com.jallafen.gamesdk.common.utils_base.utils.ParameterUtils;
import com.jallafen.gamesdk.common.utils_base.utils.RegexUtils;
import com.jallafen.gamesdk.common.utils_base.utils.ResourceUtils;
import com.jallafen.gamesdk.common.utils_base.utils.T;
import com.jallafen.gamesdk.common.utils_ui.ToastUtils;
import com.jallafen.gamesdk.jd.controller.JDLogin;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * Holds the widgets of all panels in one layout and switches their visibility instead of starting
 * new activities, so the field values stay put while the user changes tabs.
 */
public class JDLoginActivity extends Activity{

    /**
     * View types read by initView() and btnLoginOnClick; PHONE_IMG_VIEW is entered only when the
     * SMS request answers with code 11004.
     */
    public static final int KS_LOGIN_VIEW=1;//快速登录界面
    public static final int ZH_LOGIN_VIEW=2;//账号登录界面
    public static final int PHONE_LOGIN_VIEW=3;//手机登录界面
    public static final int PHONE_IMG_VIEW=4;//输入图片验证码界面

    /**
     * Request code matched in onRequestPermissionsResult to resume the quick login.
     */
    private static final int GET_STORAGE_PERMISSION=10173;

    /**
     * Static, so it is shared by every instance and set through setCallBackListener; each login
     * path calls onSuccess on it without a null check, so it must be assigned before a login
     * finishes.
     */
    private static CallBackListener<Bundle> callBackListener;

    /**
     * Static and shared across instances; onCreate overwrites it from the intent extra, so a new
     * instance never inherits a previous panel.
     */
    private static int view_type; //登录界面的类型

    private TextView lineLeft,lineright,loginTitle,ksText,zhText,phoneText;
    private LinearLayout ksLayout,zhLayout,phoneLayout,loadingLayout,imgCodeLayout,imgRefresh;

    /**
     * Each string is used both as the title and as the login button text for its panel.
     */
    private String ksStr="快速登录",zhStr="账号登录",phoneStr="手机登录";

    private TextView ksUserName,ksPassword;
    private EditText zhUserName,zhPassword;
    private Button btnLogin;
    private EditText etPhone,etPhoneCode,etImgCode;
    private Button btnMsgCode;

    private Activity mActivity; //Activity上下文
    /**
     * Key returned by the SMS-send and image-check requests; checkPhoneCode sends it back so the
     * server can match the code to that send.
     */
    private int msgActionKey;
    private ImageView imgCode;

    /**
     * Created in btnTimer and cleared to null in onFinish.
     */
    private CountDownTimer timer =null;
    private Random random =null;
    /**
     * Key of the captcha image shown most recently; checkImgCode must send the same value that
     * requestImgCode used to load the image.
     */
    private String actionKey="";

    /**
     * Both ids are read from manifest meta-data in onCreate and added to every phone, random-user
     * and register request.
     */
    private String game_id;
    private String package_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are looked up by resource name at runtime, so the names here must
        // match the resources in the host app.
        setContentView(ResourceUtils.getLayoutId(this,"jd_login_activity_layout"));
        mActivity=this;
        game_id=ParameterUtils.getMetaData(this,"JDAppId");
        package_id=ParameterUtils.getMetaData(this,"JDChannelId");
        loginTitle = findViewById(ResourceUtils.getId(this,"jd_tv_login_title"));
        ksText = findViewById(ResourceUtils.getId(this,"jd_tv_ks_login"));
        ksText.setOnClickListener(ksLoginOnClick);
        zhText = findViewById(ResourceUtils.getId(this,"jd_tv_zh_login"));
        zhText.setOnClickListener(zhLoginOnClick);
        phoneText = findViewById(ResourceUtils.getId(this,"jd_tv_phone_login"));
        phoneText.setOnClickListener(phoneLoginOnClick);
        ksLayout = findViewById(ResourceUtils.getId(this,"jd_layout_ks"));
        zhLayout = findViewById(ResourceUtils.getId(this,"jd_layout_zh"));
        phoneLayout = findViewById(ResourceUtils.getId(this,"jd_layout_phone"));
        loadingLayout = findViewById(ResourceUtils.getId(this,"jd_login_loading"));
        btnLogin = findViewById(ResourceUtils.getId(this,"jd_btn_login"));
        btnLogin.setOnClickListener(btnLoginOnClick);
        lineLeft = findViewById(ResourceUtils.getId(this,"jd_tv_line_left"));
        lineright= findViewById(ResourceUtils.getId(this,"jd_tv_line_right"));
        imgCodeLayout= findViewById(ResourceUtils.getId(this,"jd_layout_img_code"));
        // Falls back to quick login when the caller passes no LOGIN_TYPE extra; initView() then
        // builds the first panel.
        view_type =getIntent().getIntExtra("LOGIN_TYPE",KS_LOGIN_VIEW);
        initView();
    }

    /**
     * Each tab listener only sets the view type and rebuilds the panel; nothing typed into the
     * other panels is cleared.
     */
    View.OnClickListener ksLoginOnClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            view_type=KS_LOGIN_VIEW;
            initView();
        }
    };

    View.OnClickListener zhLoginOnClick =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            view_type=ZH_LOGIN_VIEW;
            initView();
        }
    };

    View.OnClickListener phoneLoginOnClick =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            view_type =PHONE_LOGIN_VIEW;
            initView();
        }
    };

    /**
     * The one login button serves every panel; what it does depends on the current view_type.
     */
    View.OnClickListener btnLoginOnClick =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (view_type){
                case KS_LOGIN_VIEW:
                    // From API 23 on, storage permission is needed before ksLogin writes its
                    // screenshot; if it is missing the click stops here and
                    // onRequestPermissionsResult restarts the login.
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                        if(mActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED
                                ||mActivity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED){
                            mActivity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},GET_STORAGE_PERMISSION);
                            return;
                        }
                    }
                    ksLogin();
                    break;
                case ZH_LOGIN_VIEW:
                    // Both inputs are trimmed, so input made only of spaces counts as empty and is
                    // rejected before any request.
                    String username_zh=zhUserName.getText().toString().trim();
                    String password_zh=zhPassword.getText().toString().trim();
                    if(TextUtils.isEmpty(username_zh)){
                        T.show(JDLoginActivity.this,"请输入账号!",Toast.LENGTH_LONG);
                        return;
                    }
                    if(TextUtils.isEmpty(password_zh)){
                        T.show(JDLoginActivity.this,"请输入密码!",Toast.LENGTH_LONG);
                        return;
                    }
                    // The loading panel replaces the form during the request; initView() on the
                    // failure path brings the form back.
                    loadingLayout.setVisibility(View.VISIBLE);
                    zhLayout.setVisibility(View.GONE);
                    JDLogin.getInstance().userLogin(JDLoginActivity.this, username_zh, password_zh, new JDLogin.UserLoginCallBack<Bundle>() {
                        @Override
                        public void onRequestComplete(Bundle bundle) {
                            // Both branches pass the bundle to the listener; only the branch for
                            // codes other than 1000 also rebuilds the current panel so the user
                            // can try again.
                            if(bundle.getInt("code")==1000){
                                callBackListener.onSuccess(bundle);
                            }else{
                                callBackListener.onSuccess(bundle);
                                initView();
                            }
                        }
                    });
                    break;
                case PHONE_LOGIN_VIEW:
                    checkPhoneCode();
                    break;
                case PHONE_IMG_VIEW:
                    checkImgCode();
                    break;
            }
            // Runs after each case that doesn't return early, so the keyboard stays open when
            // validation stops the click.
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != imm) {
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
        }
    };
    //发送验证码
    View.OnClickListener msgCodeOnClick =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String phone= etPhone.getText().toString().trim();
            // The number is saved before it is checked, so an empty or invalid value is stored
            // too; initPhoneLayout only fills it back in when the stored value is non-empty.
            SPUtils.getInstance(mActivity).put("phone",phone);
            if (TextUtils.isEmpty(phone)) {
                T.showShort(mActivity, "请输入手机号！");
                return;
            }else if(!RegexUtils.isPhone(phone)){
                T.showShort(mActivity,"手机格式有误！");
                return;
            }
            // Locks the phone field while the request runs; the failure and exception branches
            // make it editable again.
            etPhone.setFocusable(false);
            String url="https://api.gamesdk.example/index.php?r=user/getphonekey&phone="+phone;
            HttpUtils.doGetAsyn(mActivity, url, new HttpUtils.CallBack() {
                @Override
                public void onRequestComplete(String result) {
                    try {
                        JSONObject jsonObject=new JSONObject(result);
                        int code=jsonObject.getInt("code");
                        String message=jsonObject.getString("message");
                        if(code==1){
                            msgActionKey=jsonObject.getJSONObject("result").getInt("msg_action_key");
                            Toast.makeText(mActivity,message,Toast.LENGTH_SHORT).show();
                            btnMsgCode.setFocusableInTouchMode(false);
                            btnTimer();
                        }else if(code==11004){
                            // The phone panel is hidden but its field values remain; checkImgCode
                            // reads the phone number from etPhone later.
                            imgCodeLayout.setVisibility(View.VISIBLE);
                            phoneLayout.setVisibility(View.GONE);
                            view_type=PHONE_IMG_VIEW;
                            initImgCode();//获取验证码
                        }else{
                            T.showShort(mActivity, message);
                            etPhone.setFocusableInTouchMode(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        etPhone.setFocusableInTouchMode(true);
                    }
                }
            });
        }
    };
    //设置登录回调
    public static void setCallBackListener(CallBackListener<Bundle> loginCallBackListener){
        callBackListener =loginCallBackListener;
    }
    //设置登录界面
    private void initView(){
        switch (view_type){
            case KS_LOGIN_VIEW:
                ksLayout.setVisibility(View.VISIBLE);
                zhLayout.setVisibility(View.GONE);
                phoneLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                lineLeft.setVisibility(View.GONE);
                imgCodeLayout.setVisibility(View.GONE);
                lineright.setVisibility(View.VISIBLE);
                loginTitle.setText(ksStr);
                btnLogin.setText(ksStr);
                ksText.setBackgroundResource(ResourceUtils.getDrawableId(mActivity,"jd_btn_bottom_left_radius"));
                zhText.setBackgroundResource(ResourceUtils.getDrawableId(mActivity,"jd_btn_shape_bj"));
                phoneText.setBackgroundResource(ResourceUtils.getDrawableId(mActivity,"jd_btn_bottom_right_radius_bj"));
                initKSLayout();//快速登录初始化
                break;
            case ZH_LOGIN_VIEW:
                zhLayout.setVisibility(View.VISIBLE);
                ksLayout.setVisibility(View.GONE);
                phoneLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                lineLeft.setVisibility(View.GONE);
                lineright.setVisibility(View.GONE);
                imgCodeLayout.setVisibility(View.GONE);
                loginTitle.setText(zhStr);
                btnLogin.setText(zhStr);
                ksText.setBackgroundResource(ResourceUtils.getDrawableId(mActivity,"jd_btn_bottom_left_radius_bj"));
                zhText.setBackgroundResource(ResourceUtils.getDrawableId(mActivity,"jd_btn_shape"));
                phoneText.setBackgroundResource(ResourceUtils.getDrawableId(mActivity,"jd_btn_bottom_right_radius_bj"));
                initZHLayout(); //账号登录初始化
                break;
            case PHONE_LOGIN_VIEW:
                phoneLayout.setVisibility(View.VISIBLE);
                ksLayout.setVisibility(View.GONE);
                zhLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                lineLeft.setVisibility(View.VISIBLE);
                lineright.setVisibility(View.GONE);
                imgCodeLayout.setVisibility(View.GONE);
                loginTitle.setText(phoneStr);
                btnLogin.setText(phoneStr);
                ksText.setBackgroundResource(ResourceUtils.getDrawableId(mActivity,"jd_btn_bottom_left_radius_bj"));
                zhText.setBackgroundResource(ResourceUtils.getDrawableId(mActivity,"jd_btn_shape_bj"));
                phoneText.setBackgroundResource(ResourceUtils.getDrawableId(mActivity,"jd_btn_bottom_right_radius"));
                initPhoneLayout(); //手机登录初始化
                break;
        }
    }
    //初始化快速登录
    private void initKSLayout(){
        // The null check makes the random-user request run only on the first visit to the quick
        // tab; later visits keep the same generated credentials.
        if(ksUserName ==null){
            ksUserName =findViewById(ResourceUtils.getId(this,"jd_tv_ks_username"));
            ksPassword =findViewById(ResourceUtils.getId(this,"jd_tv_ks_password"));
            JDLogin.getInstance().randUser(JDLoginActivity.this, new JDLogin.UserLoginCallBack<Bundle>() {
                @Override
                public void onRequestComplete(Bundle bundle) {
                    ksUserName.setText(bundle.getString("username"));
                    ksPassword.setText(bundle.getString("password"));
                }
            });
        }
    }
    //初始化账号登录
    private void initZHLayout(){
        zhUserName =findViewById(ResourceUtils.getId(this,"jd_et_zh_username"));
        zhPassword =findViewById(ResourceUtils.getId(this,"jd_et_zh_password"));
        String username=SPUtils.getInstance(mActivity).getString("username");
        String password=SPUtils.getInstance(mActivity).getString("password");
        zhUserName.setText(username);
        zhPassword.setText(password);
    }
    //初始化手机登录
    private void initPhoneLayout(){
        etPhone =findViewById(ResourceUtils.getId(this,"jd_et_phone"));
        String phone=SPUtils.getInstance(mActivity).getString("phone");
        if(!phone.equals("")){
            etPhone.setText(phone);
        }
        etPhoneCode =findViewById(ResourceUtils.getId(this,"jd_et_phone_code"));
        btnMsgCode =findViewById(ResourceUtils.getId(this,"jd_btn_phone_m"));
        btnMsgCode.setOnClickListener(msgCodeOnClick);
    }
    //检测验证码是否正确
    private void checkPhoneCode(){
        String msgCode = etPhoneCode.getText().toString().trim();
        String phone= etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(msgCode)) {
            T.showShort(mActivity, "请输入短信验证码！");
            return;
        }
        loadingLayout.setVisibility(View.VISIBLE);
        phoneLayout.setVisibility(View.GONE);
        Map<String,Object> params=new HashMap<String,Object>();
        params.put("code",msgCode);
        params.put("msg_action_key",msgActionKey);
        params.put("phone",phone);
        // The values are converted to a query string by HttpUtils.paramsConvertUrl and appended to
        // the route.
        params.put("auto_login","true");
        params.put("package_id",package_id);
        params.put("game_id",game_id);
        String url="https://api.gamesdk.example/index.php?r=user/checkphonekey"+HttpUtils.paramsConvertUrl(params);
        HttpUtils.doGetAsyn(mActivity, url, new HttpUtils.CallBack() {
            @Override
            public void onRequestComplete(String result) {
                try {
                    JSONObject json=new JSONObject(result);
                    String message =json.getString("message");
                    if(json.getInt("code")==1){
                        getUserInfo();
                    }else if(json.getInt("code")==2){
                        String access_token=json.getJSONObject("result").getString("access_token");
                        JDLogin.getInstance().checkPhoneLogin(JDLoginActivity.this,access_token,true,callBackListener);
                    }else{
                        T.showShort(mActivity, message);
                        // Makes the phone field and the send button usable again after a rejected
                        // code.
                        etPhone.setFocusable(true);
                        etPhone.requestFocus();
                        btnMsgCode.setFocusableInTouchMode(true);
                        initView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    initView();
                }
            }
        });
    }
    //随机获取账号
    private void getUserInfo(){
        Map<String,Object> params=new HashMap<String,Object>();
        params.put("package_id",package_id);
        params.put("game_id",game_id);
        String url="https://api.gamesdk.example/index.php?r=user/rand"+HttpUtils.paramsConvertUrl(params);
        HttpUtils.doGetAsyn(mActivity, url, new HttpUtils.CallBack() {
            @Override
            public void onRequestComplete(String result) {
                try {
                    JSONObject json=new JSONObject(result);
                    String username =json.getJSONObject("result").getString("username");
                    String password =json.getJSONObject("result").getString("password");
                    phoneRegister(username,password);
                } catch (Exception e) {
                    e.printStackTrace();
                    initView();
                }
            }
        });
    }
    //手机注册
    private void phoneRegister(final String username, final String password){
        String phone= etPhone.getText().toString().trim();
        Map<String,Object> params=new HashMap<String,Object>();
        params.put("username",username);
        params.put("password",password);
        params.put("phone",phone);
        params.put("package_id",package_id);
        params.put("game_id",game_id);
        params.put("imei", ContextUtils.getIMEI(mActivity));
        String url="https://api.gamesdk.example/index.php?r=user/quickRegister"+ HttpUtils.paramsConvertUrl(params);
        HttpUtils.doGetAsyn(mActivity, url, new HttpUtils.CallBack() {
            @Override
            public void onRequestComplete(String result) {
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    int code=jsonObject.getInt("code");
                    String message=jsonObject.getString("message");
                    if(code==1){
                        //注册成功，并登录
                        JDLogin.getInstance().userLogin(JDLoginActivity.this, username, password, new JDLogin.UserLoginCallBack<Bundle>() {
                            @Override
                            public void onRequestComplete(Bundle bundle) {
                                callBackListener.onSuccess(bundle);
                            }
                        });
                    }else{
                        //注册失败，跳转到手机登录界面
                        initView();
                        T.showShort(mActivity, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    initView();
                }
            }
        });
    }
    //验证图片验证码是否正确
    private void checkImgCode(){
        String imgCode = etImgCode.getText().toString().trim();
        String phone= etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(imgCode)) {
            T.showShort(mActivity, "请输入验证码！");
            return;
        }
        // Only the captcha text is URI-encoded; the phone number and actionKey go into the URL as
        // they are.
        String url="https://api.gamesdk.example/index.php?r=user/phonekey&phone="+phone+"&code="+Uri.encode(imgCode)+"&action_key="+actionKey;
        HttpUtils.doGetAsyn(mActivity, url, new HttpUtils.CallBack() {
            @Override
            public void onRequestComplete(String result) {
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    int code=jsonObject.getInt("code");
                    String message=jsonObject.getString("message");
                    if(code==1){
                        msgActionKey=jsonObject.getJSONObject("result").getInt("msg_action_key");
                        view_type=PHONE_LOGIN_VIEW; //状态改变
                        initView(); //初始化登录界面（手机界面）
                        btnTimer(); //验证码重发时倒计时
                        Toast.makeText(mActivity,message,Toast.LENGTH_SHORT).show();
                    }else{
                        T.showShort(mActivity,"验证码错误！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //快速登录
    public void ksLogin(){
        //截图保存账号密码
        View dv = getWindow().getDecorView();
        Bitmap bitmap = JDLoginActivity.convertViewToBitmap(dv);
        JDLoginActivity.saveImageToGallery(this, bitmap);
        loadingLayout.setVisibility(View.VISIBLE);
        ksLayout.setVisibility(View.GONE);
        //登录相关操作
        final String username_ks=ksUserName.getText().toString().trim();
        final String password_ks=ksPassword.getText().toString().trim();
        // Registers the generated account first and logs in only if registration reports true; on
        // false the quick panel is shown again with the same credentials.
        JDLogin.getInstance().userRegister(JDLoginActivity.this, username_ks, password_ks, new JDLogin.UserLoginCallBack<Boolean>() {
            @Override
            public void onRequestComplete(Boolean flag) {
                if(flag){
                    JDLogin.getInstance().userLogin(JDLoginActivity.this, username_ks, password_ks, new JDLogin.UserLoginCallBack<Bundle>() {
                        @Override
                        public void onRequestComplete(Bundle bundle) {
                            if(bundle.getInt("code")==1000){
                                callBackListener.onSuccess(bundle);
                            }else{
                                callBackListener.onSuccess(bundle);
                                initView();
                            }
                        }
                    });
                }else{
                    initView();
                }
            }
        });
    }
    //初始化图片验证码界面
    private void initImgCode(){
        loginTitle.setText("输入图中验证码");
        btnLogin.setText("提交");
        imgRefresh=findViewById(ResourceUtils.getId(this,"jd_layout_getCode"));
        imgRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestImgCode();
            }
        });
        imgCode =findViewById(ResourceUtils.getId(this,"jd_img_code"));
        etImgCode = findViewById(ResourceUtils.getId(this,"jd_et_img_code")); // 输入的验证码
        requestImgCode(); //请求验证码并设置图片
    }
    //请求验证码
    private void requestImgCode(){
        if(random==null){
            random =new Random();
        }
        String timeS= String.valueOf(DateUtils.getCurTimeLong());
        int randNum=random.nextInt(99);
        // String concatenation, not addition: a time of "123" and randNum 45 give "12345".
        // nextInt(99) returns 0 to 98, so the key can end in one or two digits.
        actionKey=timeS+randNum;
        String url="https://api.gamesdk.example/index.php?r=user/gemkeys&action_key="+actionKey;
        Glide.with(mActivity).load(url).fitCenter().into(imgCode);
    }
    //验证码重发按钮倒计时
    private void btnTimer(){
        btnMsgCode.setClickable(false); //不可点击
        timer = new CountDownTimer(30 * 1000, 1000) { //倒计时，30秒
            @Override
            public void onTick(long l) {
                // Integer division rounds down, so 29,400 ms left shows as "29s".
                btnMsgCode.setText((l / 1000) + "s"); // 设置按钮上的时间
            }
            @Override
            public void onFinish() {
                btnMsgCode.setText("验证码"); // 倒计时时间到，重新设置为发送验证码
                btnMsgCode.setClickable(true); //可以重发
                timer.cancel();
                timer =null;
            }
        };
        timer.start(); //开始倒计时
    }
    //返回键监听
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * 把当前页面view截图成一张Bitmap图片
     *
     */
    public static Bitmap convertViewToBitmap(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }
    /**
     * Writes the bitmap as a JPEG with quality 100 to a folder on external storage, adds that file
     * to MediaStore and asks the media scanner to scan it. The toast depends only on whether
     * insertImage returned a value.
     */
    public static void saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "Boohee");
        if (!appDir.exists()) {
            // mkdir creates only the last folder level; if this fails, the FileOutputStream below
            // throws FileNotFoundException, which is caught and printed.
            appDir.mkdir();
        }
        // The millisecond time in the name gives each screenshot its own file.
        String fileName = "jingdian" + System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 其次把文件插入到系统图库，失败时为null
        String saved = null;
        try {
            // If the file write failed, this can also throw FileNotFoundException; saved then
            // stays null and the failure toast is shown.
            saved = MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        ToastUtils.showToast(context, saved != null ? "账号密码已截图到相册，如果忘记密码请在相册查看！" : "截图保存失败，请牢记账号密码！");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode==GET_STORAGE_PERMISSION){
            ksLogin();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }
}
