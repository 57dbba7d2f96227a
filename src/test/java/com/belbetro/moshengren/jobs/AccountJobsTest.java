/*
 * End-to-end account flows run against the test server that AppTest provides for each test. Each
 * test first seeds accounts or stored preferences, then opens screens through controller() or
 * open(), which record every controller so that closeScreens can tear them down afterwards. Taps
 * go through tap(), which spaces clicks apart. waitFor idles the main looper until a
 * network-driven result shows up, such as a started screen, a toast, or changed server state.
 * Image and SMS codes are read from the server's console, and server.api checks what the server
 * stored.
 */
package com.belbetro.moshengren.jobs;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Environment;
import android.widget.TextView;

import com.belbetro.moshengren.AppTest;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.WelcomeActivity;
import com.belbetro.moshengren.activity.Detial_Add_Activity;
import com.belbetro.moshengren.activity.HomeActivity;
import com.belbetro.moshengren.activity.Home_KuoLie_Activity;
import com.belbetro.moshengren.activity.Login_Phone_Activity;
import com.belbetro.moshengren.activity.Login_Register_Activity;
import com.belbetro.moshengren.activity.Login_main_Activity;
import com.belbetro.moshengren.activity.SettingMainActivity;
import com.belbetro.moshengren.activity.Setting_Zhanghao_Activity;
import com.belbetro.moshengren.entity.WeiXin;
import com.belbetro.moshengren.http.SessionState;
import com.belbetro.moshengren.utils.PreferenceUtils;
import com.belbetro.moshengren.utils.PrefsHelper;
import com.belbetro.moshengren.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;
import com.lcw.library.imagepicker.activity.ImagePickerActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import server.Store;
import server.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch, login, registration, password, WeChat login, profile completion and logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppTest {

    /**
     * JUnit makes a new instance for each test, so this list starts empty every time. controller()
     * and the image picker add to it.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        // Screens left alive would still take the next test's events.
        for (ActivityController<?> c : opened) {
            // If one lifecycle step throws for a controller, for example on a screen that has
            // already finished, the error is ignored so that the remaining screens are still torn
            // down.
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
        }
    }

    // ----- 1. launch -----

    @Test
    public void launchLogsInWithStoredPhoneAndPasswordAndOpensHome() {
        // The account exists on the server, and the same phone and password are stored as after an
        // earlier phone login. The welcome screen must log in with them by itself.
        server.user("13800000001", "secret1", "Anna", "女", "1998-05-01");
        rememberLogin("13800000001", "secret1");

        WelcomeActivity welcome = open(WelcomeActivity.class, null);
        waitForStart(welcome, HomeActivity.class);
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void launchWithStoredUnionidOfNewAccountOpensProfileCompletion() {
        // Consent plus a stored unionid that no account is bound to yet. A non-empty ucode
        // afterwards shows that the launch stored a session for it.
        consent();
        PreferenceUtils.put(context(), "base_unionid", "wx-unionid-of-a-new-account");

        WelcomeActivity welcome = open(WelcomeActivity.class, null);
        waitForStart(welcome, Detial_Add_Activity.class);
        assertFalse(PreferenceUtils.getValue(context(), "ucode", "").toString().isEmpty());
    }

    @Test
    public void launchWithAChangedPasswordFallsBackToLogin() {
        server.user("13800000001", "secret1", "Anna", "女", "1998-05-01");
        // The stored password differs from the server's, so the automatic login is refused. The
        // app lands on the login screen with the server's message as a toast.
        rememberLogin("13800000001", "an-old-password");

        WelcomeActivity welcome = open(WelcomeActivity.class, null);
        waitForStart(welcome, Login_main_Activity.class);
        assertEquals("账号或密码错误", toast());
    }

    // ----- 2. phone login -----

    @Test
    public void phoneLoginRefusesEmptyAndWrongInputThenOpensHome() {
        Store.User anna = server.user("13800000001", "secret1", "Anna", "女", "1998-05-01");
        consent();
        Login_main_Activity main = open(Login_main_Activity.class, null);
        // The main login screen's button starts the phone login. start() takes that intent and
        // pauses the main screen, as Android would.
        tap(main, R.id.loginBT);
        Login_Phone_Activity login = start(main, Login_Phone_Activity.class);

        // This is asserted without waiting, so the empty-phone check happens on the screen before
        // any request is sent.
        tap(login, R.id.loginBT);
        assertEquals("请输入手机号", toast());

        type(login, R.id.login_phone, "13800000001");
        type(login, R.id.login_password, "wrong");
        tap(login, R.id.loginBT);
        // A wrong password needs a server reply, so the test waits for the toast. No screen may be
        // started after it.
        waitFor("the server's refusal", () -> "账号或密码错误".equals(toast()));
        assertNull(shadowOf(login).peekNextStartedActivity());

        type(login, R.id.login_password, "secret1");
        tap(login, R.id.loginBT);
        // The right password opens Home and stores the server's ucode for this account. The
        // remembered password is checked with waitFor rather than at once.
        waitForStart(login, HomeActivity.class);
        assertEquals(TestServer.ucode(anna), PreferenceUtils.getValue(context(), "ucode", ""));
        waitFor("the stored account", () -> "secret1".equals(PrefsHelper.getSecureString(userPrefs(), "current_pwd")));
        // Both login screens finish, so pressing Back from Home does not return to them.
        assertTrue(login.isFinishing() && main.isFinishing());
    }

    // ----- 3. registration -----

    @Test
    public void registrationTakesTheImageAndSmsCodesThenLogsIn() {
        consent();
        Login_Phone_Activity login = open(Login_Phone_Activity.class, null);
        // The right text of the title bar starts registration, and the title shows which of the
        // register screen's modes opened.
        login.rightText.performClick();
        Login_Register_Activity register = start(login, Login_Register_Activity.class);
        assertEquals("注册账号", register.titleView.getText().toString());

        type(register, R.id.login_et_phone, "13900000002");
        // The same SMS code that the server printed for this phone is typed, so the server accepts
        // it.
        requestSmsCode(register, "13900000002");
        type(register, R.id.et_check_code, server.console("SMS code for 13900000002"));
        type(register, R.id.login_et_password, "pass22");
        tap(register, R.id.xiayibu);

        // Registration continues into profile completion with a session already stored.
        waitForStart(register, Detial_Add_Activity.class);
        assertFalse(PreferenceUtils.getValue(context(), "ucode", "").toString().isEmpty());
    }

    @Test
    public void registrationChecksThePhoneAndTheSmsCode() {
        consent();
        // The type extra 1 opens the register screen directly. "1390000000" has only ten digits,
        // so the phone check refuses it locally and no image-code dialog is shown.
        Login_Register_Activity register = open(Login_Register_Activity.class, new Intent().putExtra("type", 1));
        type(register, R.id.login_et_phone, "1390000000");
        tap(register, R.id.bt_get_check_code);
        assertEquals("请输入正确手机号码", toast());
        assertNull(ShadowDialog.getLatestDialog());

        type(register, R.id.login_et_phone, "13900000002");
        // A well-formed phone with a code that was never sent. The server's refusal toast arrives,
        // and no next screen starts.
        type(register, R.id.et_check_code, "0000");
        type(register, R.id.login_et_password, "pass22");
        tap(register, R.id.xiayibu);
        waitFor("the server's refusal", () -> "验证码错误".equals(toast()));
        assertNull(shadowOf(register).peekNextStartedActivity());
    }

    // ----- 4. password recovery, change, phone binding -----

    @Test
    public void passwordRecoveryFromPhoneLoginSetsTheNewPasswordAndLogsIn() {
        Store.User anna = server.user("13800000001", "secret1", "Anna", "女", "1998-05-01");
        consent();
        Login_Phone_Activity login = open(Login_Phone_Activity.class, null);
        // zhuce on the phone login opens the same register screen in password-recovery mode.
        tap(login, R.id.zhuce);
        Login_Register_Activity register = start(login, Login_Register_Activity.class);
        assertEquals("找回密码", register.titleView.getText().toString());

        type(register, R.id.login_et_phone, "13800000001");
        requestSmsCode(register, "13800000001");
        type(register, R.id.et_check_code, server.console("SMS code for 13800000001"));
        type(register, R.id.login_et_password, "newpass");
        tap(register, R.id.xiayibu);

        // Both screens close first. The Home start is then read from the register screen's shadow,
        // and the stored password changes to the new one.
        waitFor("the login screens to close", register::isFinishing);
        assertTrue(login.isFinishing());
        waitForStart(register, HomeActivity.class);
        assertEquals(TestServer.ucode(anna), PreferenceUtils.getValue(context(), "ucode", ""));
        waitFor("the stored password", () -> "newpass".equals(PrefsHelper.getSecureString(userPrefs(), "current_pwd")));
    }

    @Test
    public void passwordChangeFromAccountSecurityKeepsThatScreen() throws Exception {
        Store.User anna = server.user("13800000001", "secret1", "Anna", "女", "1998-05-01");
        signIn(anna);
        Setting_Zhanghao_Activity account = open(Setting_Zhanghao_Activity.class, null);
        // Opened from account security, the screen is in change-password mode with the signed-in
        // account's phone already filled in.
        tap(account, R.id.ll_changePhone);
        Login_Register_Activity register = start(account, Login_Register_Activity.class);
        assertEquals("修改密码", register.titleView.getText().toString());
        assertEquals("13800000001", text(register, R.id.login_et_phone));

        requestSmsCode(register, "13800000001");
        type(register, R.id.et_check_code, server.console("SMS code for 13800000001"));
        type(register, R.id.login_et_password, "newpass");
        tap(register, R.id.xiayibu);

        waitFor("the password screen to close", register::isFinishing);
        // Unlike recovery, changing the password leaves the account security screen open.
        assertFalse(account.isFinishing());
        waitFor("the stored password", () -> "newpass".equals(PrefsHelper.getSecureString(userPrefs(), "current_pwd")));
    }

    @Test
    public void bindingAPhoneToAWeChatAccount() throws Exception {
        // wx_login with an unknown unionid gives a ucode for a WeChat-only account with no phone.
        // Its phone row shows as unbound.
        String ucode = server.api("wx_login", "unionid", "wx-unionid-without-phone")
                .getAsJsonObject("data").get("ucode").getAsString();
        signIn(ucode);
        Setting_Zhanghao_Activity account = open(Setting_Zhanghao_Activity.class, null);
        assertEquals("未绑定", text(account, R.id.tv_phone));
        tap(account, R.id.ll_bindPhone);
        Login_Register_Activity register = start(account, Login_Register_Activity.class);
        assertEquals("绑定手机", register.titleView.getText().toString());

        type(register, R.id.login_et_phone, "13700000003");
        requestSmsCode(register, "13700000003");
        type(register, R.id.et_check_code, server.console("SMS code for 13700000003"));
        type(register, R.id.login_et_password, "pass33");
        tap(register, R.id.xiayibu);

        // After binding, the screen closes, and the account security screen, which was never
        // reopened, shows the new phone.
        waitFor("the binding screen to close", register::isFinishing);
        assertEquals("绑定成功", toast());
        assertEquals("13700000003", text(account, R.id.tv_phone));
    }

    // ----- 5. WeChat login -----

    @Test
    public void weChatLoginOfANewAccountOpensProfileCompletion() throws Exception {
        consent();
        // controller() rather than open(), because weChatAuthorizes must pause and resume the
        // login screen itself.
        installWeChat();
        ActivityController<Login_main_Activity> main = controller(Login_main_Activity.class, null);
        weChatAuthorizes(main, "auth-code-new");

        // The weixin extra must carry the unionid that the server gives for the same auth code,
        // and that unionid is stored as base_unionid. That is the preference the launch test above
        // seeds.
        Intent next = waitForStart(main.get(), Detial_Add_Activity.class);
        WeiXin weixin = (WeiXin) next.getSerializableExtra("weixin");
        assertEquals(server.api("get_unionid", "code", "auth-code-new").getAsJsonObject("data")
                .get("unionid").getAsString(), weixin.getUnionid());
        assertEquals(weixin.getUnionid(), PreferenceUtils.getValue(context(), "base_unionid", ""));
    }

    @Test
    public void weChatLoginOfABoundAccountOpensHome() throws Exception {
        Store.User bob = server.user("13800000004", "secret4", "Bob", "男", "1995-01-01");
        // Bob's account is bound in advance to the unionid of auth-code-bob, so the later WeChat
        // login with that code finds a bound account.
        JsonObject wx = server.api("get_unionid", "code", "auth-code-bob").getAsJsonObject("data");
        server.api("bindWX", "ucode", TestServer.ucode(bob), "unionid", wx.get("unionid").getAsString());
        consent();
        installWeChat();
        ActivityController<Login_main_Activity> main = controller(Login_main_Activity.class, null);
        weChatAuthorizes(main, "auth-code-bob");

        // A bound WeChat account goes straight to Home with Bob's ucode stored.
        waitForStart(main.get(), HomeActivity.class);
        assertEquals(TestServer.ucode(bob), PreferenceUtils.getValue(context(), "ucode", ""));
    }

    // ----- 6. profile completion -----

    @Test
    public void profileCompletionUploadsTheAvatarAndOpensHomeAndTheCard() throws Exception {
        String ucode = server.api("wx_login", "unionid", "wx-unionid-new")
                .getAsJsonObject("data").get("ucode").getAsString();
        signIn(ucode);
        Detial_Add_Activity add = open(Detial_Add_Activity.class, null);

        // Sets the avatar first, through the picker, the crop and the upload.
        pickAndCropAvatar(add);
        type(add, R.id.tv_nickname, "Carol");
        tap(add, R.id.rb_nv);
        tap(add, R.id.tv_age);
        // Tapping the age field shows a DatePickerDialog. Its month is zero-based, so (2000, 2,
        // 15) is 15 March and is shown as "2000-03-15".
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2000, 2, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the picked birth date", () -> "2000-03-15".equals(text(add, R.id.tv_age)));
        tap(add, R.id.iv_bt);

        // Home opens, and the 扩列 card screen over it.
        Intent card = waitForStart(add, Home_KuoLie_Activity.class);
        // The card screen receives "1" in its "one" extra.
        assertEquals("1", card.getStringExtra("one"));
        // This call removes the intent that waitForStart only peeked, so the next call must return
        // Home's.
        shadowOf(add).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
        // The server record holds the typed name and the value "1" in resources. Its head_img is a
        // path under the upload folder.
        JsonObject me = server.api("get_user", "ucode", ucode).getAsJsonObject("data");
        assertEquals("Carol", me.get("name").getAsString());
        assertEquals("1", me.get("resources").getAsString());
        assertTrue(me.get("head_img").getAsString().startsWith("uploads/head/"));
    }

    @Test
    public void profileCompletionRefusesALongNameAndAnEmoji() throws Exception {
        String ucode = server.api("wx_login", "unionid", "wx-unionid-new")
                .getAsJsonObject("data").get("ucode").getAsString();
        signIn(ucode);
        // The weixin extra already carries a head image, so submitting reaches the nickname checks
        // without the picker.
        Intent withAvatar = new Intent().putExtra("weixin", weixin("wx-unionid-new", "uploads/head/x.jpg"));
        Detial_Add_Activity add = open(Detial_Add_Activity.class, withAvatar);

        // Eleven characters is one more than allowed, so the screen refuses the name with a toast.
        type(add, R.id.tv_nickname, "ABCDEFGHIJK");
        tap(add, R.id.iv_bt);
        assertEquals("昵称长度不能超过10位", toast());
        // The appended surrogate pair is an emoji, and the screen refuses a name that contains
        // one.
        type(add, R.id.tv_nickname, "Carol\uD83D\uDE00");
        tap(add, R.id.iv_bt);
        assertEquals("昵称中不能含有表情", toast());
        type(add, R.id.tv_nickname, "Carol");
        tap(add, R.id.iv_bt);
        // Once the name passes, the unchosen gender is the next check to fail.
        assertEquals("请选择性别", toast());
    }

    // ----- 7. logout, deletion, an expired session -----

    @Test
    public void logoutEndsTheSessionAndReturnsToLogin() throws Exception {
        Store.User anna = server.user("13800000001", "secret1", "Anna", "女", "1998-05-01");
        signIn(anna);
        // A stored password is added so that assertSessionCleared proves logout removes it.
        PrefsHelper.putSecureString(userPrefs(), "current_pwd", "secret1");
        SettingMainActivity settings = open(SettingMainActivity.class, null);
        tap(settings, R.id.open_account);
        Setting_Zhanghao_Activity account = start(settings, Setting_Zhanghao_Activity.class);

        // The logout row is on the settings screen, which stays reachable under the account
        // screen. button2 of the confirmation dialog confirms.
        tap(settings, R.id.account_offlog);
        tap(ShadowDialog.getLatestDialog(), R.id.button2);

        assertEquals(Login_main_Activity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // Both settings screens finish and every stored session value is cleared. The server then
        // answers get_user for the old ucode with code 10001.
        assertTrue(settings.isFinishing() && account.isFinishing());
        assertSessionCleared();
        waitFor("the server to end the session", () -> code("get_user", TestServer.ucode(anna)) == 10001);
    }

    @Test
    public void deletingTheAccountRemovesItAndClosesEveryScreen() throws Exception {
        Store.User anna = server.user("13800000001", "secret1", "Anna", "女", "1998-05-01");
        String ucode = TestServer.ucode(anna);
        signIn(anna);
        SettingMainActivity settings = open(SettingMainActivity.class, null);
        tap(settings, R.id.open_account);
        Setting_Zhanghao_Activity account = start(settings, Setting_Zhanghao_Activity.class);

        tap(account, R.id.tv_deleteAccount);
        // In the deletion dialog, button1 confirms.
        tap(ShadowDialog.getLatestDialog(), R.id.button1);

        waitFor("every screen to close", () -> account.isFinishing() && settings.isFinishing());
        assertSessionCleared();
        // After deletion, the account is gone on the server and its old phone and password no
        // longer log in.
        assertEquals(10001, code("get_user", ucode));
        assertEquals("账号或密码错误", server.api("login", "phone", "13800000001", "password", "secret1")
                .get("msg").getAsString());
    }

    @Test
    public void anExpiredSessionReturnsToLoginFromAnyRequest() throws Exception {
        Store.User anna = server.user("13800000001", "secret1", "Anna", "女", "1998-05-01");
        signIn(anna);
        // The stored ucode is replaced with one the server does not know, while the stored user
        // detail stays. The delete request is then answered as an expired session.
        PreferenceUtils.putString(context(), "ucode", "a-session-the-server-no-longer-knows");
        SettingMainActivity settings = open(SettingMainActivity.class, null);
        tap(settings, R.id.open_account);
        Setting_Zhanghao_Activity account = start(settings, Setting_Zhanghao_Activity.class);

        tap(account, R.id.tv_deleteAccount);
        tap(ShadowDialog.getLatestDialog(), R.id.button1);

        waitForStart(account, Login_main_Activity.class);
        assertEquals("登录已失效，请重新登录", toast());
        // The expired-session reply leads back to login and closes both screens.
        assertTrue(account.isFinishing() && settings.isFinishing());
    }

    // ----- helpers -----

    /** The text of the latest toast: the app's own toast view (AppUtils) or a plain one. */
    private static String toast() {
        // The app's own toast has a custom view containing tv_myToastMsg. A plain toast has no
        // such view, so its text is read through the shadow instead.
        android.widget.Toast latest = ShadowToast.getLatestToast();
        android.view.View own = latest == null || latest.getView() == null ? null
                : latest.getView().findViewById(R.id.tv_myToastMsg);
        return own != null ? ((TextView) own).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    private void consent() {
        PreferenceUtils.putString(context(), "msr_yinsixieyi", "1");
    }

    /** The phone and password the app keeps after a phone login, for the next launch. */
    private void rememberLogin(String phone, String password) {
        // A remembered login also needs consent, or the welcome screen would stop at the privacy
        // dialog.
        consent();
        PrefsHelper.putSecureString(userPrefs(), "current_username", phone);
        PrefsHelper.putSecureString(userPrefs(), "current_pwd", password);
    }

    /**
     * This is the same preferences file that AppTest.signIn writes the user detail to.
     */
    private SharedPreferences userPrefs() {
        return context().getSharedPreferences("user_share_moshengren", Context.MODE_PRIVATE);
    }

    /** The session of an account known only by its ucode, stored as the app does after a login. */
    private void signIn(String ucode) throws Exception {
        // Unlike the inherited signIn(Store.User), this overload does not call onPrivacyAgreed.
        consent();
        PreferenceUtils.putString(context(), "ucode", ucode);
        PrefsHelper.putSecureString(userPrefs(), "user_detail",
                server.api("get_user", "ucode", ucode).get("data").toString());
        // Clears any user info left in SessionState from an earlier step.
        SessionState.getInstance().setUserInfo(null);
    }

    private void assertSessionCleared() {
        // The ucode, the user detail and the stored password must all read as empty.
        assertEquals("", PreferenceUtils.getValue(context(), "ucode", ""));
        assertEquals("", PrefsHelper.getSecureString(userPrefs(), "user_detail"));
        assertEquals("", PrefsHelper.getSecureString(userPrefs(), "current_pwd"));
    }

    /**
     * Turns a failing server call into an AssertionError, so it can run inside a waitFor lambda,
     * which cannot throw checked exceptions.
     */
    private int code(String path, String ucode) {
        try {
            return server.api(path, "ucode", ucode).get("code").getAsInt();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private <T extends Activity> ActivityController<T> controller(Class<T> type, Intent intent) {
        // The component is set to the screen's own class, so the Activity sees the intent as
        // Android would deliver it. The controller is recorded before setup, so it is torn down
        // even if setup throws.
        Intent i = intent == null ? new Intent() : intent;
        i.setClassName(context(), type.getName());
        ActivityController<T> c = Robolectric.buildActivity(type, i);
        opened.add(c);
        c.setup();
        return c;
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        return controller(type, intent).get();
    }

    /** The screen that from started, opened on top of it as Android would (from pauses). */
    private <T extends Activity> T start(Activity from, Class<T> type) {
        // Consumes the started intent and checks that it names the expected screen. Only a screen
        // opened through controller() is paused here.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        for (ActivityController<?> c : opened) {
            if (c.get() == from) {
                c.pause();
            }
        }
        return open(type, intent);
    }

    private static Intent waitForStart(Activity from, Class<? extends Activity> type) {
        // peekNextStartedActivity leaves the intent queued, so a later start() or
        // getNextStartedActivity can still take it.
        waitFor(type.getSimpleName() + " to start", () -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            return next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(type.getName());
        });
        return shadowOf(from).peekNextStartedActivity();
    }

    /**
     * Static, so it persists between tests in the same JVM. It starts at 0, so the first tap never
     * waits.
     */
    private static long lastTap;

    /**
     * A tap on a view of the screen (or dialog). xUtils drops a click that comes within 300 ms of
     * the one before, as a double tap; a user's taps are further apart.
     */
    private static void tap(Object screen, int id) {
        // Keeps 350 ms between taps. For example, a tap 100 ms after the previous one sleeps 250
        // ms first.
        long wait = lastTap + 350 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // The screen must be an Activity or a Dialog. Anything else fails the cast.
        android.view.View view = screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((Dialog) screen).findViewById(id);
        view.performClick();
        lastTap = System.currentTimeMillis();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The code button, the image code read off the server's console, then the SMS code sent. */
    private void requestSmsCode(Activity register, String phone) {
        // The code button shows the image-code dialog. The server logs the image code for this
        // phone, and the test waits for it before typing it.
        tap(register, R.id.bt_get_check_code);
        Dialog captcha = ShadowDialog.getLatestDialog();
        waitFor("the image code", () -> server.console("Image code for " + phone) != null);
        ((TextView) captcha.findViewById(R.id.shurukuang)).setText(server.console("Image code for " + phone));
        tap(captcha, R.id.queding);
        // The toast confirms that the server accepted the image code and sent the SMS code.
        waitFor("the SMS code", () -> "短信验证码已发出".equals(toast()));
    }

    /** Makes WeChat "installed": its package with the signature and API level its SDK checks for. */
    private void installWeChat() throws Exception {
        // The SDK's expected signature is read from its own private field, so the installed
        // package's signature matches what the SDK compares.
        Field field = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        field.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[]{new Signature((String) field.get(null))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.tencent.mm";
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION",
                com.tencent.mm.opensdk.constants.Build.SDK_INT);
        // onPrivacyAgreed runs only after the package is in place.
        shadowOf(context().getPackageManager()).installPackage(info);
        ((com.belbetro.moshengren.Application) context()).onPrivacyAgreed();
    }

    /**
     * The WeChat button sends the auth request through the SDK; WeChat then starts WXEntryActivity
     * with its answer (the login screen is paused meanwhile).
     */
    private void weChatAuthorizes(ActivityController<Login_main_Activity> main, String code) throws Exception {
        tap(main.get(), R.id.wx_login);
        // The SDK starts WeChat through the application context, so the intent is read from the
        // Application's shadow. The test checks that it asks for the userinfo scope.
        Intent toWeChat = shadowOf((Application) context()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        SendAuth.Req request = new SendAuth.Req(toWeChat.getExtras());
        assertEquals("snsapi_userinfo", request.scope);
        // The login screen is paused while WeChat is in front.
        main.pause();

        SendAuth.Resp answer = new SendAuth.Resp();
        answer.errCode = 0;
        answer.code = code;
        // The answer carries the request's state back unchanged.
        answer.state = request.state;
        Bundle extras = new Bundle();
        answer.toBundle(extras);
        // The content and SDK version go into the extras along with the answer itself.
        String content = "weixin://sendresp?appid=" + com.belbetro.moshengren.config.WechatPay.APP_ID;
        int version = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        Intent fromWeChat = new Intent().putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", version)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, version, "com.tencent.mm"));
        // WeChat's answer starts the entry screen, which finishes in onCreate; the login screen
        // comes back before the reply to get_unionid arrives.
        fromWeChat.setClassName(context(), WXEntryActivity.class.getName());
        // create() alone is enough, because the entry screen finishes during onCreate. It is then
        // destroyed, and the login screen resumes.
        ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).create();
        assertTrue(entry.get().isFinishing());
        entry.destroy();
        main.resume();
    }

    /**
     * Gson fills a WeiXin from JSON with an empty nickname and sex, leaving only the unionid and
     * the head image set.
     */
    private static WeiXin weixin(String unionid, String headimgurl) {
        JsonObject o = new JsonObject();
        o.addProperty("unionid", unionid);
        o.addProperty("headimgurl", headimgurl);
        o.addProperty("nickname", "");
        o.addProperty("sex", "");
        return new com.google.gson.Gson().fromJson(o, WeiXin.class);
    }

    /** The avatar button opens the picker; a photo is picked, cropped by uCrop and uploaded. */
    private void pickAndCropAvatar(Detial_Add_Activity add) throws Exception {
        // Mounted storage holding a 400×300 PNG in Pictures, so the picker finds a photo. The
        // permissions are granted so that no request dialog appears.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", new File(pictures, "me.png"));
        shadowOf((Application) context()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        tap(add, R.id.iv_touxiang);
        Intent pickIntent = shadowOf(add).getNextStartedActivity();
        ActivityController<ImagePickerActivity> picker = Robolectric.buildActivity(ImagePickerActivity.class, pickIntent).setup();
        opened.add(picker);
        // The grid is found by searching the picker's decor view. The test waits until the grid
        // lists a photo, then selects the first one.
        android.widget.GridView grid = findGrid(picker.get().getWindow().getDecorView());
        waitFor("the photo in the picker", () -> grid.getAdapter().getCount() > 0);
        grid.performItemClick(null, 0, 0);
        // The picker's confirm text is the last child of its top bar.
        android.view.ViewGroup bar = (android.view.ViewGroup) ((android.view.ViewGroup) grid.getParent()).getChildAt(0);
        // Tapping the bar's last child confirms the selection.
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        // Delivers the picker's result to the profile screen as its activity result.
        shadowOf(add).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(picker.get()).getResultIntent());

        // The profile screen then starts uCrop. Its result is handed back the same way, and the
        // test waits until the upload dialog is hidden.
        Intent cropIntent = shadowOf(add).getNextStartedActivity();
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, cropIntent).setup().get();
        shadowOf(add).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        Dialog uploading = ShadowDialog.getLatestDialog();
        waitFor("the avatar upload", () -> !uploading.isShowing());
    }

    /**
     * Depth-first: returns the first GridView found in the tree, or null if there is none.
     */
    private static android.widget.GridView findGrid(android.view.View view) {
        if (view instanceof android.widget.GridView) return (android.widget.GridView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.GridView found = findGrid(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
