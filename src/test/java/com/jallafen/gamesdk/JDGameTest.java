/*
 * Drives the JDGame entry point the way a game would, through init, the quick, account, phone and
 * automatic logins, real-name binding, the float ball, role reports, pay, switch, logout, exit,
 * customer service and tracking. Each test calls the SDK on the base class's plain activity, then
 * pumps the main looper with until or idleFor while the SDK's HTTP calls reach the local
 * PlatformServer. Results are read from Answer callbacks, cached preferences via sp(), toasts, the
 * next started activity, views the SDK added to the window, and the requests the server recorded.
 * Account names and phones are built from System.nanoTime, so a test never meets an account the
 * shared server already holds.
 */
package com.jallafen.gamesdk;

import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.jallafen.gamesdk.common.utils_base.utils.ResourceUtils;
import com.jallafen.gamesdk.jd.JDGame;
import com.jallafen.gamesdk.jd.activity.JDBindingIDActivity;
import com.jallafen.gamesdk.jd.activity.JDFloatBallActivity;
import com.jallafen.gamesdk.jd.activity.JDLoginActivity;
import com.jallafen.gamesdk.jd.activity.JDPayActivity;
import com.jallafen.gamesdk.jd.controller.JDLogin;
import com.jallafen.gamesdk.jd.controller.JDPay;
import com.jallafen.gamesdk.jd.report.JDGameTracking;
import com.jallafen.gamesdk.jd.widget.GameFloatWindowBigView;
import com.jallafen.gamesdk.jd.widget.GameFloatWindowHideView;
import com.jallafen.gamesdk.jd.widget.GameFloatWindowMgr;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The platform's own build, jd.JDGame, as a game calls it. */
public class JDGameTest extends SdkTestBase {
    /**
     * JUnit builds a new test object for each test, so each test gets a fresh JDGame.
     */
    private final JDGame game = new JDGame();

    /** A returning player (loginType 1) whose account the server makes on first sign-in. */
    private String loggedIn() throws Exception {
        init(game);
        game.setAccountCallBackLister(account);
        // The name is new on each call, so the server has no account by that name yet.
        String name = "p" + System.nanoTime();
        // loginType 1 with a cached name and password makes login() sign in without opening the
        // login screen.
        sp().put("loginType", 1);
        sp().put("username", name);
        sp().put("password", "pw123456");
        game.login(activity);
        // Advances the looper clock 5 seconds so the delayed work behind the automatic login can
        // fire before until waits for the HTTP answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // lastCode is -1 until the first answer arrives, so a failure code would also keep this
        // loop waiting until it fails.
        until("login", () -> account.lastCode() == 1000);
        return name;
    }

    /**
     * The fields match what floatBallOpensGroupIconsWithRoleAndFoldsBack finds in the decrypted
     * gift URL. ReportId chooses the route the SDK reports to pay/upGradeGameUserRoles.
     */
    private HashMap<String, Object> role(int reportId, String roleId) {
        HashMap<String, Object> role = new HashMap<>();
        role.put("ReportId", reportId);
        role.put("roleId", roleId);
        role.put("roleName", "Hero");
        role.put("roleLevel", "12");
        role.put("serverId", "s1");
        role.put("serverName", "S1");
        role.put("roleVipLevel", "3");
        return role;
    }

    @Test
    public void initAsksPhoneStateThenCachesSettings() throws Exception {
        // Init runs through a READ_PHONE_STATE request that the player grants. The values below
        // are what game/setting returned, now in preferences.
        Answer<String> answer = initGrantingPhoneState(game);
        assertEquals("初始化成功", answer.last());
        assertEquals("jd", sp().getString("platform_toggle"));
        // The server sends this number as "kf". Here it is cached under kfQQ.
        assertEquals("800012345", sp().getString("kfQQ"));
        assertEquals("400-000-0000", sp().getString("kf_phone"));
        assertTrue(sp().getString("home_left").endsWith("/img/home_left.png"));
        // The server's group list has three entries (account, gift, service), and these become the
        // three float ball icons.
        assertEquals(3, new JSONArray(sp().getString("group")).length());
    }

    @Test
    public void initFailuresReachTheListener() throws Exception {
        // 9999 is not the package id the server was started with ("2001"), so game/setting
        // refuses. The server's message reaches onFailure with code 0.
        meta().putString("JDChannelId", "9999");
        Answer<String> answer = init(game);
        assertEquals(Integer.valueOf(0), answer.code);
        assertEquals("游戏不存在", answer.message);

        // Interposes a reply that has code 1 but an empty result. The SDK still reports this as a
        // failure with code 0.
        answer("game/setting", "{\"code\":1,\"result\":{}}");
        answer = init(game);
        assertEquals(Integer.valueOf(0), answer.code);

        // Nothing listens on port 1, so the request fails and the SDK reports its own request
        // error text.
        meta().putString("JDApiHost", "http://127.0.0.1:1");
        answer = init(game);
        assertEquals(Integer.valueOf(0), answer.code);
        assertEquals("请求错误！", answer.message);

        // With no app id in the meta-data, init fails with code 1004.
        meta().remove("JDAppId");
        answer = init(game);
        assertEquals(Integer.valueOf(1004), answer.code);
    }

    @Test
    public void firstLoginRegistersQuickAccountAndShowsFloatBall() throws Exception {
        init(game);
        game.setAccountCallBackLister(account);
        game.login(activity);
        // With no cached loginType, login opens the login screen. The screen offers a quick
        // account that the server generated.
        JDLoginActivity login = opened(JDLoginActivity.class);
        until("offered account", () -> !text(login, "jd_tv_ks_username").isEmpty());
        String name = text(login, "jd_tv_ks_username");
        click(login, "jd_btn_login");
        until("account answer", account::done);
        Bundle bundle = account.last();
        assertEquals(1000, bundle.getInt("code"));
        // The server makes a token from two 16-digit hex numbers, so it is always 32 characters
        // long.
        assertEquals(32, bundle.getString("access_token").length());
        String media = ShadowLog.getLogsForTag("MediaStore").toString();
        assertFalse(media, media.contains("Failed to insert image"));
        // Registration used the name that the screen showed.
        assertEquals(name, server.requests("user/register").get(server.requests("user/register").size() - 1).get("username"));
        // The server hands out gameuserkeys as "gu" followed by a counter, for example gu1, then
        // gu2.
        assertTrue(bundle.getString("gameuserkey").startsWith("gu"));
        assertTrue(login.isFinishing());
        // A new account has is_certificate 0, so the real-name screen opens after login.
        opened(JDBindingIDActivity.class);
        assertNotNull(floatWindow(GameFloatWindowHideView.class));
    }

    @Test
    public void accountLoginChecksFieldsAndPassword() throws Exception {
        String name = "a" + System.nanoTime();
        boolean[] registered = new boolean[1];
        // The account is made directly through JDLogin, with no init, so this test starts from a
        // known password.
        JDLogin.getInstance().userRegister(activity, name, "right1", ok -> registered[0] = ok);
        until("registration", () -> registered[0]);
        game.setAccountCallBackLister(account);
        game.login(activity);
        JDLoginActivity login = opened(JDLoginActivity.class);
        // Switches the screen to the account layout. The two clicks after that check the local
        // rules that need a name and then a password, before any request goes out.
        click(login, "jd_tv_zh_login");
        assertEquals(View.VISIBLE, view(login, "jd_layout_zh").getVisibility());
        click(login, "jd_btn_login");
        assertEquals("请输入账号!", ShadowToast.getTextOfLatestToast());
        type(login, "jd_et_zh_username", name);
        click(login, "jd_btn_login");
        assertEquals("请输入密码!", ShadowToast.getTextOfLatestToast());

        type(login, "jd_et_zh_password", "wrong");
        click(login, "jd_btn_login");
        // The server answers authorize with code 0 and "密码错误". The SDK passes this to the listener
        // as a failed login with code 1001, and the screen stays on the account layout.
        until("refusal", account::done);
        assertEquals(1001, account.lastCode());
        assertEquals("密码错误", account.last().getString("message"));
        assertEquals(View.VISIBLE, view(login, "jd_layout_zh").getVisibility());

        // Both fields are typed again so the retry does not depend on what the screen kept after
        // the refusal.
        type(login, "jd_et_zh_username", name);
        type(login, "jd_et_zh_password", "right1");
        click(login, "jd_btn_login");
        until("login", () -> account.lastCode() == 1000);
        assertTrue(login.isFinishing());
    }

    @Test
    public void phoneLoginRegistersNewPhoneThenAsksImageCodeOnResend() throws Exception {
        game.setAccountCallBackLister(account);
        game.login(activity);
        JDLoginActivity login = opened(JDLoginActivity.class);
        click(login, "jd_tv_phone_login");
        // "12345" fails the local phone format check, so no request is sent.
        type(login, "jd_et_phone", "12345");
        click(login, "jd_btn_phone_m");
        assertEquals("手机格式有误！", ShadowToast.getTextOfLatestToast());
        // "139" plus eight digits makes an 11-digit phone number.
        String phone = "139" + String.valueOf(System.nanoTime()).substring(0, 8);
        // Interposes a rate-limit refusal for getphonekey only. After the refusal the phone field
        // must stay editable.
        answer("user/getphonekey", "{\"code\":0,\"message\":\"发送过于频繁\"}");
        type(login, "jd_et_phone", phone);
        click(login, "jd_btn_phone_m");
        until("refusal", () -> "发送过于频繁".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(view(login, "jd_et_phone").isFocusable());
        // Points the SDK back at the server directly, which drops the interposed reply. The
        // interposing server keeps running until tearDown.
        serve("jd");
        type(login, "jd_et_phone", phone);
        click(login, "jd_btn_phone_m");
        // Waits for the code to exist and for the send button to be disabled by its countdown.
        until("SMS code", () -> server.smsCode(phone) != null && !view(login, "jd_btn_phone_m").isClickable());
        // Thirty seconds on the looper clock is enough for the countdown to run out, so the button
        // can send again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue("resend after the countdown", view(login, "jd_btn_phone_m").isClickable());
        type(login, "jd_et_phone_code", server.smsCode(phone));
        click(login, "jd_btn_login");
        until("login", () -> account.lastCode() == 1000);
        // The server knew no account for this phone (checkphonekey answered code 1), so the SDK
        // created one through quickRegister with the phone number.
        List<Map<String, String>> registered = server.requests("user/quickRegister");
        assertEquals(phone, registered.get(registered.size() - 1).get("phone"));

        game.switchAccount(activity);
        game.login(activity);
        JDLoginActivity again = opened(JDLoginActivity.class);
        click(again, "jd_tv_phone_login");
        // No phone is typed, so the screen reuses the number it kept. The first send succeeds
        // because checkphonekey removed the earlier code.
        click(again, "jd_btn_phone_m");
        until("SMS code", () -> server.smsCode(phone) != null);
        String first = server.smsCode(phone);
        // A code is now waiting for this phone, so the server answers 11004. The screen then shows
        // the image-code step.
        click(again, "jd_btn_phone_m");
        until("image code view", () -> view(again, "jd_layout_img_code").getVisibility() == View.VISIBLE);
        type(again, "jd_et_img_code", "ab12");
        // The login button sends user/phonekey with the image code, and the server sends a new
        // SMS.
        click(again, "jd_btn_login");
        until("new SMS code", () -> !first.equals(server.smsCode(phone)));
        until("phone view again", () -> view(again, "jd_layout_phone").getVisibility() == View.VISIBLE);
        type(again, "jd_et_phone_code", server.smsCode(phone));
        click(again, "jd_btn_login");
        // This phone now belongs to an account, so checkphonekey returns a token, and login
        // continues through checkAccessToken. There are three answers in all: the first login, the
        // switch (1003), and this login.
        until("login by token", () -> account.values.size() == 3 && account.lastCode() == 1000);
        assertFalse(server.requests("auth/checkAccessToken").isEmpty());
    }

    @Test
    public void returningPlayerLogsInByItselfAfterCountdown() throws Exception {
        String name = loggedIn();
        // The automatic login shows a popup with the name followed by ",登录中" while it runs.
        assertEquals(name + ",登录中", ((android.widget.TextView) shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(ResourceUtils.getId(app, "jd_tv_user_zh"))).getText().toString());
        assertEquals(1, sp().getInt("loginType"));
    }

    @Test
    public void autoLoginSwitchButtonOpensLoginScreen() throws Exception {
        game.setAccountCallBackLister(account);
        // A cached loginType 2 with a token takes the token-based automatic login path.
        sp().put("loginType", 2);
        sp().put("access_token", "cached");
        game.login(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        game.login(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Clicking jd_tv_zh in the popup opens the login screen with LOGIN_TYPE 3.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(ResourceUtils.getId(app, "jd_tv_zh")).performClick();
        assertEquals(3, opened(JDLoginActivity.class).getIntent().getIntExtra("LOGIN_TYPE", 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Six more seconds pass with no account answer, so the automatic login does not complete
        // after the switch.
        assertTrue(account.values.isEmpty());
    }

    @Test
    public void realNameScreenChecksFieldsAndCertifies() throws Exception {
        String name = loggedIn();
        JDBindingIDActivity binding = opened(JDBindingIDActivity.class);
        // The screen shows the logged-in account name at the end of its account text.
        assertTrue(text(binding, "jd_tv_account_text").endsWith(name));
        click(binding, "jd_btn_submit");
        assertEquals("请输入姓名！", ShadowToast.getTextOfLatestToast());
        type(binding, "jd_et_name_text", "张三");
        click(binding, "jd_btn_submit");
        assertEquals("请输入身份证号！", ShadowToast.getTextOfLatestToast());
        // 17 characters fails the ID format check. The 18-character form ending in X passes and is
        // sent.
        type(binding, "jd_et_id_text", "11010519491231002");
        click(binding, "jd_btn_submit");
        assertEquals("身份证格式有误！", ShadowToast.getTextOfLatestToast());
        type(binding, "jd_et_id_text", "11010519491231002X");
        click(binding, "jd_btn_submit");
        until("certification", binding::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());

        // The server does not know this token, so it refuses the certification with "请先登录".
        sp().put("access_token", "unknown");
        JDBindingIDActivity other = org.robolectric.Robolectric.buildActivity(JDBindingIDActivity.class).setup().get();
        type(other, "jd_et_name_text", "张三");
        // 15 digits passes the local check, because the request reaches the server and gets the
        // refusal.
        type(other, "jd_et_id_text", "110105194912310");
        click(other, "jd_btn_submit");
        until("refusal", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(other.isFinishing());
    }

    @Test
    public void floatBallOpensGroupIconsWithRoleAndFoldsBack() throws Exception {
        loggedIn();
        // Submitting a role gives the gift page the role fields it sends.
        game.submitRoleInfo(activity, role(1011, "r1"));
        floatWindow(GameFloatWindowHideView.class).findViewById(ResourceUtils.getId(app, "game_hide_float_iv")).performClick();
        GameFloatWindowBigView big = floatWindow(GameFloatWindowBigView.class);
        assertNull(floatWindow(GameFloatWindowHideView.class));
        assertEquals(2, GameFloatWindowMgr.winStatus);
        LinearLayout icons = big.findViewById(ResourceUtils.getId(app, "image_layout_top"));
        assertEquals(3, icons.getChildCount());
        // Child 1 is the second group entry, the gift page.
        icons.getChildAt(1).performClick();
        WebView page = opened(JDFloatBallActivity.class).findViewById(ResourceUtils.getId(app, "jd_wv_float_ball"));
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.contains("/float/gift?data=") && url.endsWith("&code=1.0.1"));
        // The data parameter begins 5 characters after "data=" (its own length) and ends at
        // "&code=".
        String data = Uri.decode(url.substring(url.indexOf("data=") + 5, url.indexOf("&code=")));
        Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
        des.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("CHANGEME".getBytes())));
        // The parameter is Base64 of DES/ECB/PKCS5 ciphertext under the key above, and decrypting
        // it gives the role fields as a query string.
        String fields = new String(des.doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
        assertTrue(fields, fields.contains("&roleID=r1&roleName=Hero&roleLevel=12&serverID=s1&serverName=S1") && fields.endsWith("&vip=3"));

        // Without any touch, the big view folds back to the small one within 4 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(floatWindow(GameFloatWindowBigView.class));
        assertNotNull(floatWindow(GameFloatWindowHideView.class));
        assertEquals(1, GameFloatWindowMgr.winStatus);

        floatWindow(GameFloatWindowHideView.class).findViewById(ResourceUtils.getId(app, "game_hide_float_iv")).performClick();
        // Tapping the big view's own icon folds it back sooner, within 1 second.
        floatWindow(GameFloatWindowBigView.class).findViewById(ResourceUtils.getId(app, "game_big_float_iv")).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(floatWindow(GameFloatWindowBigView.class));
        assertNotNull(floatWindow(GameFloatWindowHideView.class));
    }

    @Test
    public void switchAccountClearsLoginAndFloatBall() throws Exception {
        loggedIn();
        game.switchAccount(activity);
        assertEquals(1003, account.lastCode());
        // Switching sets loginType to -1, so the next login() opens the login screen.
        assertEquals(-1, sp().getInt("loginType"));
        assertNull(floatWindow(GameFloatWindowHideView.class));
    }

    @Test
    public void logoutClearsLoginAndFloatBall() throws Exception {
        loggedIn();
        game.logout(activity);
        assertEquals(1006, account.lastCode());
        assertEquals(-1, sp().getInt("loginType"));
        assertNull(floatWindow(GameFloatWindowHideView.class));
    }

    @Test
    public void exitRemovesFloatBall() throws Exception {
        loggedIn();
        Answer<Boolean> exit = new Answer<>();
        game.exit(activity, exit);
        assertEquals(Boolean.TRUE, exit.last());
        assertNull(floatWindow(GameFloatWindowHideView.class));
    }

    @Test
    public void platformPayChecksOrderWhenPlayerIsDone() throws Exception {
        loggedIn();
        HashMap<String, Object> params = new HashMap<>();
        // The amount is given in cents: 600 is sent to orderCreate as "6.0".
        params.put("money", 600);
        params.put("productName", "gems");
        Answer<Boolean> unpaid = new Answer<>();
        game.pay(activity, params, unpaid);
        JDPayActivity pay = opened(JDPayActivity.class);
        List<Map<String, String>> orders = server.requests("order/orderCreate");
        assertEquals("6.0", orders.get(orders.size() - 1).get("Amount"));
        String order = pay.getIntent().getStringExtra("order");
        WebView page = pay.findViewById(ResourceUtils.getId(app, "jd_wv_pay"));
        // The server's session for the jd toggle is its /pay page for the order, and the pay
        // screen loads that page.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/pay?order_no=" + order));
        // Completing the payment makes the SDK check the order. An order that was never marked
        // paid gives false.
        click(pay, "jd_tv_complete");
        until("unpaid answer", unpaid::done);
        assertEquals(Boolean.FALSE, unpaid.last());

        Answer<Boolean> paid = new Answer<>();
        game.pay(activity, params, paid);
        JDPayActivity second = opened(JDPayActivity.class);
        server.markPaid(second.getIntent().getStringExtra("order"));
        click(second, "jd_tv_complete");
        until("paid answer", paid::done);
        assertEquals(Boolean.TRUE, paid.last());
        until("payment report", () -> !server.requests("report/payment").isEmpty());

        Answer<Boolean> unknown = new Answer<>();
        // The server answers order/check for an unknown order with code 2, which the SDK reports
        // as failure 1008.
        JDPay.getInstance().showPayView(activity, "about:blank", "no-such-order", unknown);
        click(opened(JDPayActivity.class), "jd_tv_complete");
        until("failure", unknown::done);
        assertEquals(Integer.valueOf(1008), unknown.code);

        // The server holds no such token, so orderCreate refuses and the server's message reaches
        // onFailure.
        sp().put("access_token", "expired");
        Answer<Boolean> refused = new Answer<>();
        game.pay(activity, params, refused);
        until("order refusal", refused::done);
        assertEquals("请先登录", refused.message);

        // A null body makes the interposed route answer HTTP 500.
        answer("order/orderCreate", null);
        Answer<Boolean> failed = new Answer<>();
        game.pay(activity, params, failed);
        until("failed request", failed::done);
        assertEquals(Integer.valueOf(1008), failed.code);
        // This second interposer forwards to the first one, so other routes still reach the
        // server. Only orderCreate gets a code 1 with no result, and the SDK reports 1008.
        answer("order/orderCreate", "{\"code\":1}");
        Answer<Boolean> malformed = new Answer<>();
        game.pay(activity, params, malformed);
        until("malformed answer", malformed::done);
        assertEquals(Integer.valueOf(1008), malformed.code);
    }

    @Test
    public void submitRoleInfoReportsEachRouteAndCachesLoginRole() throws Exception {
        String id = "r" + System.nanoTime();
        // Five reports go out for one role id, so the server records for that id can be told apart
        // from those of other tests.
        for (int reportId : new int[]{1010, 1011, 1012, 1013, 1099}) {
            game.submitRoleInfo(activity, role(reportId, id));
        }
        List<String> routes = new ArrayList<>();
        until("role reports", () -> {
            routes.clear();
            for (Map<String, String> report : server.requests("pay/upGradeGameUserRoles")) {
                if (id.equals(report.get("player_id"))) {
                    routes.add(report.get("route"));
                }
            }
            // Requests are collected again on each pass until all five have arrived.
            return routes.size() == 5;
        });
        // Sorting means the check does not depend on the order in which the server recorded the
        // requests. One ReportId reports an empty route.
        routes.sort(null);
        assertEquals(Arrays.asList("", "create", "levelup", "login", "rename"), routes);
        assertEquals(id, sp().getString("roleID"));
        assertEquals("s1", sp().getString("serverID"));
    }

    @Test
    public void extendFunctionAndLifecycleAreLogged() {
        game.onResume(activity);
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", "v");
        game.extendFunction(activity, params);
        // onResume and extendFunction log under the JDGame tag, with the parameters printed as the
        // map's toString, for example {k=v}.
        String log = ShadowLog.getLogsForTag("JDGame").toString();
        assertTrue(log, log.contains("onResume") && log.contains("扩展接口参数：{k=v}"));
    }

    @Test
    public void customerServiceShowsCachedContacts() throws Exception {
        // The dialog reads the contact numbers that init cached from game/setting.
        init(game);
        game.customerService(activity, new HashMap<>());
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(message, message.contains("800012345") && message.contains("400-000-0000"));
    }

    @Test
    public void trackingFromAppStartReachesJDTrackAndReyun() throws Exception {
        JDGameTracking tracking = JDGameTracking.getInstance();
        // Tracking is set up before init, as it would be at app start.
        tracking.initReport(app);
        init(game);
        String user = "u" + System.nanoTime();
        tracking.registerTracking(activity, user);
        tracking.loginTracking(activity, user);
        tracking.orderTracking(activity, "o1", 6f, user);
        tracking.paymentTracking(activity, "o1", 6f, user);
        for (String event : new String[]{"register", "login", "startpay", "payment"}) {
            // Each event must reach report/<event> with this user and the app key from the
            // JDReportKey meta-data.
            until(event + " report", () -> server.requests("report/" + event).stream()
                    .anyMatch(r -> user.equals(r.get("user_id")) && "report-key".equals(r.get("app_key"))));
        }
        // The second tracker logs the registration with the account id, and the payment with
        // order, pay type, currency and amount.
        String reyun = ShadowLog.getLogsForTag("Tracking(stand-in)").toString();
        assertTrue(reyun, reyun.contains("setRegisterWithAccountID " + user) && reyun.contains("setPayment o1 weixinpay CNY 6.0"));
    }
}
