/*
 * Drives the settings, help, feedback, about, permission and home screens under Robolectric
 * against the local test server, and checks the intents they start, the text they show and the
 * records the server keeps. Each test builds a screen and clicks views through tap, which pauses
 * before every click. It then follows started activities with next and polls server state with
 * waitFor, both inherited from AppTest. The @Before step records every activity created afterwards
 * and signs in a fresh user, and the @After step unregisters those activities from EventBus,
 * destroys any MessageService built by home() and resets MatchState.currentAccount. Tests that
 * need the home screen go through home(), which binds MessageService before HomeActivity is set
 * up.
 */
package com.belbetro.moshengren.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.text.format.Formatter;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.moshengren.AppTest;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.activity.AboutUs_In_Activity;
import com.belbetro.moshengren.activity.AboutUs_Out_Activity;
import com.belbetro.moshengren.activity.ChatBoard_LY_Activity;
import com.belbetro.moshengren.activity.HomeActivity;
import com.belbetro.moshengren.activity.Home_JDX_Activity;
import com.belbetro.moshengren.activity.Login_Phone_Activity;
import com.belbetro.moshengren.activity.SettingBangZhuActivity;
import com.belbetro.moshengren.activity.SettingDaZhaoHuActivity;
import com.belbetro.moshengren.activity.SettingHeimingdanActivity;
import com.belbetro.moshengren.activity.SettingMainActivity;
import com.belbetro.moshengren.activity.SettingYijianActivity;
import com.belbetro.moshengren.activity.Setting_Zhanghao_Activity;
import com.belbetro.moshengren.activity.SheQu_XZA_Activity;
import com.belbetro.moshengren.activity.WebViewActivity;
import com.belbetro.moshengren.adapter.CommunitySJJCycleViewPager;
import com.belbetro.moshengren.service.LocationService;
import com.belbetro.moshengren.service.MessageService;
import com.belbetro.moshengren.utils.MatchState;
import com.belbetro.moshengren.utils.MessageServiceHelper;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.Store;
import server.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, help and feedback, the support chat, agreements, permissions and background jobs. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends AppTest {

    /**
     * Granted or denied as one set for picture upload; the order matters where a permission result
     * is fed by hand, because the result codes line up with these names index by index, so index 0
     * is the camera.
     */
    private static final String[] CAMERA = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * A fresh user created on the test server for each test; its uid and phone number are what the
     * account page and the server's feedback records are compared against.
     */
    private Store.User me;

    /**
     * Filled by Opened with each activity created after the callback is registered, so
     * closeScreens can unregister all of them, including ones the test never held a reference to.
     */
    private final List<Activity> opened = new ArrayList<>();
    /**
     * Set only by home(); it stays null in tests that never show the home screen, and closeScreens
     * then has nothing to destroy.
     */
    private ServiceController<MessageService> service;

    @Before
    public void signInMe() throws Exception {
        ((Application) context()).registerActivityLifecycleCallbacks(new Opened());
        // The first argument is the phone number that settingsRowsOpenTheirPages expects on the
        // account page.
        me = server.user("13800000017", "pw", "小设", "男", "1995-05-05");
        signIn(me);
    }

    /** This test's screens stop listening for the app's events, which later tests post again. */
    @After
    public void closeScreens() {
        for (Activity screen : opened) EventBus.getDefault().unregister(screen);
        // Destroying the service here keeps a MessageService bound in one test from lingering into
        // the next.
        if (service != null) service.destroy();
        // Resetting to empty means homeSendsThePushIdAndOffersANewerVersion can only see a
        // non-empty value if that test's own consent call set it.
        MatchState.currentAccount = "";
    }

    @Test
    public void settingsRowsOpenTheirPages() {
        // Each tap below is followed by next, which takes the activity the row started; the two
        // agreement rows both open WebViewActivity and differ only in the id=8 query of the
        // privacy policy URL.
        SettingMainActivity settings = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
        tap(settings, R.id.open_blacklist);
        next(settings, SettingHeimingdanActivity.class);
        tap(settings, R.id.open_about_us);
        next(settings, AboutUs_In_Activity.class);
        tap(settings, R.id.open_help);
        next(settings, SettingBangZhuActivity.class);
        tap(settings, R.id.open_greeting);
        next(settings, SettingDaZhaoHuActivity.class);
        tap(settings, R.id.open_user_protocol);
        assertEquals(server.url() + "/agreement", loadedUrl(next(settings, WebViewActivity.class)));
        tap(settings, R.id.open_privacy_policy);
        assertEquals(server.url() + "/agreement?id=8", loadedUrl(next(settings, WebViewActivity.class)));

        tap(settings, R.id.open_account);
        Setting_Zhanghao_Activity account = next(settings, Setting_Zhanghao_Activity.class);
        // The account id is the server-side uid rendered as decimal text.
        assertEquals(String.valueOf(TestServer.uid(me)), text(account, R.id.tv_zhanghaoid));
        assertEquals("13800000017", text(account, R.id.tv_phone));

        tap(settings, R.id.rate_app);
        // The rate row does not open the store directly; it wraps the market link in a chooser, so
        // the link is read back from the chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent market = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("market://details?id=com.belbetro.moshengren", market.getDataString());
    }

    @Test
    public void clearingTheCacheEmptiesItAndShowsTheNewSize() throws Exception {
        // 4096 zero bytes in the cache directory give the size label a known non-zero value,
        // formatted the same way the screen formats it.
        File cached = new File(context().getCacheDir(), "old_image.jpg");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        SettingMainActivity settings = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
        assertEquals(Formatter.formatFileSize(settings, 4096), text(settings, R.id.tv_huancun));

        tap(settings, R.id.clear_cache);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否立即清除缓存？", ((TextView) ask.findViewById(R.id.dialog_showmessage)).getText().toString());
        // button2 confirms the dialog; the file is already gone when the click returns, so
        // deletion runs synchronously with the click.
        ask.findViewById(R.id.button2).performClick();
        assertFalse(cached.exists());
        // The label is checked only after the main looper has been advanced one second, so any
        // refresh the click posted with a delay has run before size 0 is expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Formatter.formatFileSize(settings, 0), text(settings, R.id.tv_huancun));
    }

    @Test
    public void feedbackWithAPictureFromTheHelpPage() throws Exception {
        SettingBangZhuActivity help = Robolectric.buildActivity(SettingBangZhuActivity.class).setup().get();
        RecyclerView faq = help.findViewById(R.id.recyclerview);
        // The help page's question list is expected to hold exactly 3 entries.
        assertEquals(3, faq.getAdapter().getItemCount());
        tap(help, R.id.open_yijian);
        SettingYijianActivity feedback = next(help, SettingYijianActivity.class);

        // With the camera and storage permissions granted up front, the add-image tap opens the
        // image picker straight away instead of asking for permission.
        shadowOf((Application) context()).grantPermissions(CAMERA);
        tap(feedback, R.id.add_image);
        pick(feedback, picture("screen.png"));
        Dialog uploading = ShadowDialog.getLatestDialog();
        // The upload shows a dialog while it runs; its closing is the sign that the picture
        // reached the server.
        waitFor("the picture's upload", () -> !uploading.isShowing());

        ((EditText) feedback.findViewById(R.id.et_msg)).setText("聊天页有时收不到消息");
        tap(feedback, R.id.tv_submit);
        waitFor("the feedback to be sent", feedback::isFinishing);
        assertEquals("提交成功", toast());
        // The server stores the first feedback with the sender's uid, the typed text and an image
        // path under uploads/img/ that the server assigned to the upload.
        JsonObject sent = server.feedbacks().get(0);
        assertEquals(TestServer.uid(me), sent.get("uid").getAsInt());
        assertEquals("聊天页有时收不到消息", sent.get("content").getAsString());
        assertTrue(sent.get("img").getAsString().startsWith("uploads/img/"));
    }

    @Test
    public void emptyFeedbackIsNotSent() {
        SettingYijianActivity feedback = Robolectric.buildActivity(SettingYijianActivity.class).setup().get();
        // With nothing typed, the screen refuses locally and shows a toast.
        tap(feedback, R.id.tv_submit);
        assertEquals("内容不能为空", toast());

        ((EditText) feedback.findViewById(R.id.et_msg)).setText("   ");
        // Whitespace-only text gets past the local check, so the refusal this time comes back from
        // the server, and the test waits for that toast instead of reading it at once.
        tap(feedback, R.id.tv_submit);
        waitFor("the server's refusal", () -> "请填写反馈内容".equals(ShadowToast.getTextOfLatestToast()));
        // The screen stays open after a refusal, and the server has stored no feedback.
        assertFalse(feedback.isFinishing());
        assertTrue(server.feedbacks().isEmpty());
    }

    @Test
    public void contactUsOpensTheAssistantChatWhichSendsFeedback() {
        AboutUs_In_Activity about = Robolectric.buildActivity(AboutUs_In_Activity.class).setup().get();
        // The version label reads V1.3.19, the version that
        // homeSendsThePushIdAndOffersANewerVersion publishes a newer one than.
        assertEquals("V1.3.19", text(about, R.id.tv_version));
        tap(about, R.id.rl3);
        ChatBoard_LY_Activity chat = next(about, ChatBoard_LY_Activity.class);

        ((EditText) chat.findViewById(R.id.chat_board_edit)).setText("怎么注销账号？");
        tap(chat, R.id.btn_send);
        // A message sent in the assistant chat arrives on the server as a feedback record, not as
        // a chat message.
        waitFor("the question to reach support", () -> !server.feedbacks().isEmpty());
        assertEquals("怎么注销账号？", server.feedbacks().get(0).get("content").getAsString());
    }

    @Test
    public void aboutPageBeforeLoginShowsThePrivacyPolicyFromTheServer() throws Exception {
        Login_Phone_Activity login = Robolectric.buildActivity(Login_Phone_Activity.class).setup().get();
        // The about page can be reached from the login screen, before any sign-in.
        tap(login, R.id.aboutus);
        AboutUs_Out_Activity about = next(login, AboutUs_Out_Activity.class);
        assertEquals("V1.3.19", text(about, R.id.tv_version));
        tap(about, R.id.rl_privacy);
        String url = loadedUrl(next(about, WebViewActivity.class));
        assertEquals(server.url() + "/agreement?id=8", url);
        // The URL is fetched directly from the test server to confirm the page behind it is the
        // privacy policy.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h2>隐私政策</h2>"));
        }
    }

    @Test
    public void aRefusedPermissionExplainsItselfAndLeadsToTheAppSettings() {
        SettingYijianActivity feedback = Robolectric.buildActivity(SettingYijianActivity.class).setup().get();
        // Nothing was granted, so the tap asks for permission: Robolectric records the request as
        // an intent with ACTION_REQUEST_PERMISSIONS, request code 20 and the camera first.
        tap(feedback, R.id.add_image);
        Intent ask = shadowOf(feedback).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
        assertEquals(20, shadowOf(feedback).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.CAMERA, shadowOf(feedback).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf((Application) context()).denyPermissions(CAMERA);
        // The result is handed to the screen by hand: only index 0, the camera, is denied, which
        // is enough to stop the picker from opening.
        feedback.onRequestPermissionsResult(20, CAMERA, new int[]{PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertNull(shadowOf(feedback).getNextStartedActivity());
        AlertDialog why = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) why.findViewById(android.R.id.message)).getText().toString()
                .startsWith("上传图片需要授权我们使用相机权限"));
        why.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets work posted by the button click run before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent points at this app through a package: URI.
        assertEquals("package:com.belbetro.moshengren", settings.getDataString());
    }

    @Test
    public void accountSecurityListsEachPermissionAndOpensTheAppSettings() {
        // Location is granted and the camera is not, so the camera and location rows must show
        // different status text.
        shadowOf((Application) context()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        Setting_Zhanghao_Activity account = Robolectric.buildActivity(Setting_Zhanghao_Activity.class).setup().get();
        RecyclerView list = account.findViewById(R.id.recyclerview_tequan);
        // Under Robolectric a RecyclerView creates its rows only once it is measured and laid out;
        // a 1000 by 2000 area is enough for the three rows read below.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_tequan_title)).getText() + " "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.tv_tequan_message)).getText());
        }
        assertEquals("允许一个陌生人访问相机权限 去设置", rows.get(1));
        assertEquals("允许一个陌生人访问位置权限 已开启", rows.get(2));
        // Clicking the row for the missing camera permission leads to the app's details page in
        // system settings.
        list.getChildAt(1).findViewById(R.id.ll_item).performClick();
        Intent settings = shadowOf(account).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    }

    @Test
    public void homeFindsWhereIAmAndUploadsIt() {
        shadowOf((Application) context()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        here.setTime(System.currentTimeMillis());
        // Placing a GPS fix at 31.23, 121.47 lets the locating code find a position without
        // waiting for updates.
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        HomeActivity home = home();

        Intent locate = shadowOf(home).getNextStartedService();
        // Home starts more than one service, so the queue of started services is drained until the
        // LocationService intent turns up; null means it never started.
        while (locate != null && !locate.getComponent().getClassName().equals(LocationService.class.getName())) {
            locate = shadowOf(home).getNextStartedService();
        }
        assertNotNull("home starts LocationService", locate);
        // Robolectric does not run started services, so the test builds LocationService from the
        // captured intent and sends it one start command.
        LocationService locator = Robolectric.buildService(LocationService.class, locate).create().startCommand(0, 1).get();
        waitFor("the location upload", () -> TestServer.location(me) != null);
        assertTrue("the service stops once it has posted the fix", shadowOf(locator).isStoppedBySelf());
        // Coordinates are compared within 1e-6, enough to allow for rounding on the way through
        // the server.
        assertEquals(31.23, TestServer.location(me)[0], 1e-6);
        assertEquals(121.47, TestServer.location(me)[1], 1e-6);
    }

    @Test
    public void homeExplainsARefusedLocation() {
        HomeActivity home = home();
        // With nothing granted, home asks for location permissions with coarse location first.
        ShadowActivity.PermissionsRequest ask = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, ask.requestedPermissions[0]);
        home.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog why = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("向您展示附近的人，需要授权我们使用位置权限测算距离。如您拒绝，不影响使用",
                ((TextView) why.findViewById(android.R.id.message)).getText().toString());
        Intent started;
        // Every service intent still queued is checked, so after a refusal no LocationService
        // start may appear anywhere among them.
        while ((started = shadowOf(home).getNextStartedService()) != null) {
            assertFalse(started.getComponent().getClassName().equals(LocationService.class.getName()));
        }
    }

    @Test
    public void treeHoleBannersOpenThePagesTheServerNames() throws Exception {
        HomeActivity home = home();
        // Switching to this tab shows the community page whose banner fragment is then looked up
        // in the framework FragmentManager.
        tap(home, R.id.rb_shudong);
        CommunitySJJCycleViewPager banner = (CommunitySJJCycleViewPager) home.getFragmentManager()
                .findFragmentById(R.id.fragment_cycle_viewpager_content);
        // The banners in loop mode: a copy of the last, the server's four (invite, search,
        // singles, little love), a copy of the first.
        Home_JDX_Activity singles = clickBanner(home, banner, 3, Home_JDX_Activity.class);
        tap(singles, R.id.btn_jianduixiang);
        // Each destination page has a button that puts a fixed text on the clipboard; reading it
        // back shows which page the banner opened.
        assertEquals("捡对象", clipboard());
        SheQu_XZA_Activity love = clickBanner(home, banner, 4, SheQu_XZA_Activity.class);
        tap(love, R.id.copyTvHintTv);
        assertEquals("小真爱", clipboard());
    }

    @Test
    public void homeSendsThePushIdAndOffersANewerVersion() {
        // Consent starts the push registration, whose device token is the client id.
        com.belbetro.moshengren.Application.getInstance().onPrivacyAgreed();
        String clientId = MatchState.currentAccount;
        assertFalse(clientId.isEmpty());
        // Publishes a newer version name than the V1.3.19 the about pages show, so home is
        // expected to offer the update.
        server.release(30, "1.3.20");
        HomeActivity home = home();
        waitFor("the push id upload", () -> TestServer.clientId(me).equals(clientId));
        // The update check runs only after a delay, so the looper is advanced four seconds before
        // polling for the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        waitFor("the update dialog", () -> updateDialog() != null);
        // button2 accepts the update and opens the same market chooser as the rate row in
        // settings.
        updateDialog().findViewById(R.id.button2).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("market://details?id=com.belbetro.moshengren",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }

    /** The home screen, with MessageService running as Android would start it for the bind. */
    private HomeActivity home() {
        // The service must be created and its binder registered before HomeActivity is set up,
        // because Robolectric hands that binder to any bindService call for this component.
        service = Robolectric.buildService(MessageService.class).create();
        shadowOf((Application) context()).setComponentNameAndServiceForBindService(
                new ComponentName(context(), MessageService.class), service.get().onBind(new Intent()));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Returns only once MessageServiceHelper holds the binder, which the waitFor label calls
        // the chat socket's login.
        waitFor("the chat socket's login", () -> MessageServiceHelper.getInstance().getBinder() != null);
        return home;
    }

    /** Turns the banner to the given page and taps it; the tap reports the current page. */
    private static <T extends Activity> T clickBanner(HomeActivity home, CommunitySJJCycleViewPager banner,
                                                      int page, Class<T> opens) {
        // Jumping without smooth scroll changes the page at once, and the idle lets the
        // page-change work posted by the pager finish before the click.
        banner.getViewPager().setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Any page view will do for the click, since the banner reports its current page rather
        // than the clicked view.
        banner.getViewPager().getChildAt(0).performClick();
        return next(home, opens);
    }

    /**
     * Picks the first dialog still showing whose message matches the new-version string; dismissed
     * dialogs and dialogs without that message view are skipped.
     */
    private static Dialog updateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(R.id.dialog_showmessage);
            if (dialog.isShowing() && message != null && message.getText().toString()
                    .equals(dialog.getContext().getString(R.string.get_newVersion))) {
                return dialog;
            }
        }
        // Returning null instead of throwing lets waitFor keep polling until the dialog appears.
        return null;
    }

    private String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip, which the copy buttons set.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * Only creation is recorded; the other callbacks are empty because closeScreens needs nothing
     * beyond the list of created activities.
     */
    private class Opened implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            opened.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /** Clicks a view; xUtils drops a click that comes within 300 ms of the one before. */
    private static void tap(Activity screen, int id) {
        try {
            // 350 ms is 50 ms over the 300 ms window, so every tap, including the first, clears
            // it; tests with many taps run correspondingly longer.
            Thread.sleep(350);
        } catch (InterruptedException e) {
            // Restores the interrupt flag, which catching InterruptedException clears, and then
            // clicks anyway.
            Thread.currentThread().interrupt();
        }
        screen.findViewById(id).performClick();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String loadedUrl(WebViewActivity page) {
        // WebViewActivity is expected to place its WebView as the first child of the content root;
        // the shadow then reports the last URL given to loadUrl.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(web).getLastLoadedUrl();
    }

    /** The text of the app's last toast (AppUtils shows it in its own layout). */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Null when no toast has been shown; otherwise the text is read from the app's own toast
        // layout.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_myToastMsg)).getText().toString();
    }

    /** A small real picture in the app's files, as the image picker would hand back. */
    private String picture(String name) throws Exception {
        File file = new File(context().getFilesDir(), name);
        // A 40 by 30 bitmap in a single colour, compressed as PNG, for which the quality argument
        // has no effect.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** Answers the image picker that the screen opened with the given picture. */
    private static void pick(Activity screen, String path) {
        // The screen must have started the image picker library's activity; anything else fails
        // here.
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertNotNull(picker);
        assertEquals("com.lcw.library.imagepicker.activity.ImagePickerActivity", picker.getComponent().getClassName());
        ArrayList<String> items = new ArrayList<>();
        items.add(path);
        // The chosen paths go back under the selectItems key, and receiveResult delivers them to
        // the screen's onActivityResult as a successful pick.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectItems", items));
    }
}
