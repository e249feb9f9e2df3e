/*
 * Tests the fx JDGame through the calls a game makes, against the test base's server and a
 * scripted GameCenterSDK whose login refusal and payment outcome each test can set. The
 * channel-mode tests serve that mode, init and log in, then check the account, pay or exit
 * answers, their codes and the requests the server recorded. One test skips that mode and expects
 * the platform's own login and pay screens instead.
 */
package com.jallafen.gamesdk;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.jallafen.gamesdk.fx.JDGame;
import com.jallafen.gamesdk.jd.activity.JDLoginActivity;
import com.jallafen.gamesdk.jd.activity.JDPayActivity;
import com.nearme.game.sdk.GameCenterSDK;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The OPPO channel build, fx.JDGame, as a game calls it. */
public class FxGameTest extends SdkTestBase {
    /**
     * JUnit builds a new test instance per test, so each test starts with a fresh JDGame.
     */
    private final JDGame game = new JDGame();

    /**
     * The GameCenterSDK instance outlives each test, so its flags are put back to accepting login
     * and not paying.
     */
    @After
    public void resetPlayer() {
        GameCenterSDK.getInstance().setLoginRefused(false);
        GameCenterSDK.getInstance().setPays(false);
    }

    /**
     * Serves the channel mode, inits, logs in and waits until the account listener has an answer.
     */
    private void oppoLoggedIn() throws Exception {
        serve("oppo");
        init(game);
        game.setAccountCallBackLister(account);
        game.login(activity);
        until("account answer", account::done);
    }

    private HashMap<String, Object> payParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("money", 600);
        params.put("productName", "gems");
        params.put("productDesc", "60 gems");
        return params;
    }

    /**
     * The %032x padding restores the leading zeros that BigInteger drops, matching the
     * 32-character hex of JDSignUtils.
     */
    private static String md5(String text) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
    }

    @Test
    public void initAsksPhoneStateThenOppoLoginAnswers1000() throws Exception {
        serve("oppo");
        // Grants READ_PHONE_STATE when init asks for it; the init answer must be the success
        // message.
        Answer<String> answer = initGrantingPhoneState(game);
        assertEquals("初始化成功！", answer.last());

        game.setAccountCallBackLister(account);
        game.login(activity);
        until("account answer", account::done);
        assertEquals(1000, account.lastCode());
        // The token handed to the game must be the one cached in SPUtils.
        assertEquals(account.last().getString("access_token"), sp().getString("access_token"));
        List<Map<String, String>> checks = server.requests("user/getuserforandroid");
        // The last login check the server received must carry a numeric ssoid.
        assertTrue(checks.get(checks.size() - 1).get("ssoid").matches("\\d+"));
    }

    @Test
    public void refusedOppoSignInOrCheckAnswers1001() throws Exception {
        GameCenterSDK.getInstance().setLoginRefused(true);
        // With sign-in refused, the account answer is 1001 with the cancel message.
        oppoLoggedIn();
        assertEquals(1001, account.lastCode());
        assertEquals("用户取消登录", account.last().getString("message"));

        GameCenterSDK.getInstance().setLoginRefused(false);
        // The same code 1001 comes back when the check is answered with null and when it returns
        // code 0 with a message, which is passed on to the game.
        answer("user/getuserforandroid", null);
        game.login(activity);
        // values counts every account answer so far, so 2 and 3 mark the second and third logins.
        until("failed check", () -> account.values.size() == 2);
        assertEquals(1001, account.lastCode());
        answer("user/getuserforandroid", "{\"code\":0,\"message\":\"校验失败\"}");
        game.login(activity);
        until("refused check", () -> account.values.size() == 3);
        assertEquals("校验失败", account.last().getString("message"));
    }

    @Test
    public void oppoPayChecksOrderOrHandsOnTheFailure() throws Exception {
        oppoLoggedIn();
        // A completed channel payment still answers FALSE to the game, after an order/check whose
        // order number begins with JD.
        GameCenterSDK.getInstance().setPays(true);
        Answer<Boolean> paid = new Answer<>();
        game.pay(activity, payParams(), paid);
        until("pay answer", paid::done);
        assertEquals(Boolean.FALSE, paid.last());
        List<Map<String, String>> checks = server.requests("order/check");
        assertTrue(checks.get(checks.size() - 1).get("order_no").startsWith("JD"));

        // An unfinished payment fails with 1004 and the channel build's message.
        GameCenterSDK.getInstance().setPays(false);
        Answer<Boolean> unpaid = new Answer<>();
        game.pay(activity, payParams(), unpaid);
        until("pay failure", unpaid::done);
        assertEquals(Integer.valueOf(1004), unpaid.code);
        assertEquals("支付未完成", unpaid.message);

        GameCenterSDK.getInstance().setPays(true);
        // A null order/check answer after a completed payment fails with 1008.
        answer("order/check", null);
        Answer<Boolean> unchecked = new Answer<>();
        game.pay(activity, payParams(), unchecked);
        until("check failure", unchecked::done);
        assertEquals(Integer.valueOf(1008), unchecked.code);
    }

    @Test
    public void oppoExitAsksThePlayer() throws Exception {
        serve("oppo");
        init(game);
        Answer<Boolean> exit = new Answer<>();
        game.exit(activity, exit);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the dialog and then idling the main looper delivers FALSE to the exit
        // listener.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Boolean.FALSE, exit.last());
    }

    @Test
    public void platformToggleJdUsesPlatformLoginPayAndExit() throws Exception {
        // Without the channel mode, login opens JDLoginActivity; the test waits for the offered
        // username, presses login and expects 1000.
        init(game);
        game.setAccountCallBackLister(account);
        game.login(activity);
        JDLoginActivity login = opened(JDLoginActivity.class);
        until("offered account", () -> !text(login, "jd_tv_ks_username").isEmpty());
        click(login, "jd_btn_login");
        until("login", () -> account.lastCode() == 1000);

        game.pay(activity, payParams(), new Answer<>());
        // pay opens JDPayActivity with an order page session, and exit answers TRUE at once.
        assertTrue(opened(JDPayActivity.class).getIntent().getStringExtra("session").contains("/pay?order_no="));
        Answer<Boolean> exit = new Answer<>();
        game.exit(activity, exit);
        assertEquals(Boolean.TRUE, exit.last());
    }

    @Test
    public void switchAccountAndLogoutClearLoginType() throws Exception {
        game.setAccountCallBackLister(account);
        // loginType is cached before each call; switchAccount answers 1003, logout answers 1006,
        // and after logout loginType reads -1.
        sp().put("loginType", 1);
        game.switchAccount(activity);
        assertEquals(1003, account.lastCode());
        sp().put("loginType", 1);
        game.logout(activity);
        assertEquals(1006, account.lastCode());
        assertEquals(-1, sp().getInt("loginType"));
    }

    @Test
    public void submitRoleInfoSendsSignedReport() throws Exception {
        HashMap<String, Object> role = new HashMap<>();
        // nanoTime makes the role id unique, so requests from earlier tests cannot match.
        String id = "r" + System.nanoTime();
        role.put("ReportId", 1012);
        role.put("roleId", id);
        role.put("roleName", "Hero");
        role.put("roleLevel", "13");
        role.put("serverId", "s1");
        role.put("serverName", "S1");
        game.submitRoleInfo(activity, role);
        until("role report", () -> server.requests("pay/upGradeGameRoles").stream().anyMatch(r -> id.equals(r.get("player_id"))));
        // Sorted by key as in JDSignUtils, so the signature can be recomputed from the recorded
        // request.
        Map<String, String> report = new TreeMap<>(server.requests("pay/upGradeGameRoles").stream()
                .filter(r -> id.equals(r.get("player_id"))).findFirst().get());
        assertEquals("levelup", report.get("route"));
        assertEquals("13", sp().getString("roleLevel"));
        String sign = report.remove("sign");
        // sign and the r route parameter are left out of the signed string.
        report.remove("r");
        StringBuilder signed = new StringBuilder();
        // Empty values are skipped and each kept pair ends with "&", as in JDSignUtils.
        report.forEach((k, v) -> signed.append(v.isEmpty() ? "" : k + "=" + v + "&"));
        assertEquals(md5(signed + md5("YOUR_APP_SECRET")), sign);
    }

    @Test
    public void extendFunctionReportsRoleToGameCenter() {
        HashMap<String, Object> role = new HashMap<>();
        role.put("roleId", "r1");
        role.put("roleName", "Hero");
        role.put("roleLevel", "12");
        role.put("serverId", "s1");
        game.extendFunction(activity, role);
        // A full role logs a success under JDGame; an empty roleName makes the next report log a
        // failure.
        assertTrue(ShadowLog.getLogsForTag("JDGame").toString().contains("onSuccess: 上报"));
        role.put("roleName", "");
        game.extendFunction(activity, role);
        assertTrue(ShadowLog.getLogsForTag("JDGame").toString().contains("onFailure:上报"));
    }
}
