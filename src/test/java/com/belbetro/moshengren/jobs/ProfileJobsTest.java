/*
 * Robolectric tests, with native graphics so bitmaps are real, of editing one's own profile,
 * recording a voice intro, managing the photo album, saving an offline contact and the auto
 * greeting. setUp mounts external storage, makes every played clip 6 seconds long, grants camera,
 * audio and storage permissions, and signs in a fresh user before each test. The class keeps its
 * own helpers: tap spaces clicks at least 350 ms apart on both the wall clock and the looper
 * clock, until polls frame by frame against a 30 second wall-clock deadline, and untilRefreshed
 * waits on the session's cached UserInfo. Screens are either built directly with Robolectric or
 * taken from the intent the previous screen started.
 */
package com.belbetro.moshengren.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.belbetro.moshengren.AppTest;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.activity.Add_Voice_Activity;
import com.belbetro.moshengren.activity.Detial_Chang_Activity;
import com.belbetro.moshengren.activity.Detial_Self_Activity;
import com.belbetro.moshengren.activity.HomeActivity;
import com.belbetro.moshengren.activity.My_XiangceActivity;
import com.belbetro.moshengren.activity.Public_Voice_Activity;
import com.belbetro.moshengren.activity.SettingDaZhaoHuActivity;
import com.belbetro.moshengren.activity.SettingMainActivity;
import com.belbetro.moshengren.entity.UserInfo;
import com.belbetro.moshengren.http.SessionState;
import com.belbetro.moshengren.service.MessageService;
import com.belbetro.moshengren.utils.MatchState;
import com.belbetro.moshengren.utils.UserApi;
import com.lcw.library.imagepicker.activity.ImagePickerActivity;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import server.Store;
import server.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Edit profile, voice intro, photo album, offline contact and the auto greeting. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileJobsTest extends AppTest {

    private Store.User me;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every media source reports a 6000 ms duration and no preparation delay, so a recorded
        // clip can be played back in the test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(6000, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The age field is a birth date here, which the birthday picker later replaces with
        // 2000-01-02.
        me = server.user("13800000001", "pw", "小明", "男", "1995-05-05");
        signIn(me);
    }

    @Test
    public void editedProfileIsSavedAndShownOnMyProfile() throws Exception {
        // Fills MatchState.resourceList, which the wait below checks, before the profile and edit
        // screens are built.
        UserApi.loadFilterOptions(context()); // the option lists, as the home screen loads them
        until("the option lists", () -> MatchState.resourceList.size() > 0);
        Intent mine = new Intent(context(), Detial_Self_Activity.class).putExtra("uid", "" + TestServer.uid(me));
        // My own profile is built directly from an intent carrying my uid, not reached from a
        // list.
        ActivityController<Detial_Self_Activity> profile = Robolectric.buildActivity(Detial_Self_Activity.class, mine).setup();
        TextView name = profile.get().findViewById(R.id.tv_name);
        until("my profile", () -> name.getText().toString().equals("小明"));
        tap(profile.get().findViewById(R.id.bt_right));
        Detial_Chang_Activity edit = next(profile.get(), Detial_Chang_Activity.class);
        // The profile is paused while the edit screen works and resumed at the end, so the test
        // can see it show the saved data once it comes back.
        profile.pause();

        tap(edit.mTouxiang);
        pick(edit, picture());
        // After picking, the edit screen starts a crop for a result. The real UCropActivity is
        // built, and its own result code and intent are handed back.
        ShadowActivity.IntentForResult crop = startedForResult(edit, UCropActivity.class);
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        shadowOf(edit).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        Dialog uploading = dialog();
        // The latest dialog after the crop result is the upload progress; its dismissal marks the
        // end of the avatar upload.
        until("the avatar upload", () -> !uploading.isShowing());

        tap(edit.mNickname);
        type(dialog(), R.id.dialog_showmessage, "小红");
        tap(dialog().findViewById(R.id.button2));

        tap(edit.mXingbie);
        AlertDialog sex = (AlertDialog) dialog();
        // Value 1 of the sex dialog's NumberPicker is what later reads "女".
        find(sex.getWindow().getDecorView(), NumberPicker.class).setValue(1);
        tap(sex.getButton(DialogInterface.BUTTON_POSITIVE));

        tap(edit.mNianling);
        DatePickerDialog birthday = (DatePickerDialog) dialog();
        // The month is zero-based, so (2000, 0, 2) is January 2 and shows as "2000-01-02".
        birthday.updateDate(2000, 0, 2);
        tap(birthday.getButton(DialogInterface.BUTTON_POSITIVE));

        tap(edit.mZhiye);
        type(dialog(), R.id.dialog_showmessage, "设计师");
        tap(dialog().findViewById(R.id.button2));

        // The question dialog appears only after its load answers, so the test waits until the
        // latest dialog is a new one.
        Dialog before = dialog();
        tap(edit.findViewById(R.id.tianjiawenda));
        until("a question", () -> dialog() != before);
        Dialog qa = dialog();
        // The question title is kept to build the expected answer row, "1." + question + "爬山".
        String question = ((TextView) qa.findViewById(R.id.tv_title)).getText().toString();
        tap(qa.findViewById(R.id.button2));
        assertEquals("答案不能为空", toast());
        // A blank answer is refused with a toast, and the dialog stays open for a second try.
        assertTrue("a blank answer keeps the question open", qa.isShowing());
        type(qa, R.id.et_content, "爬山");
        tap(qa.findViewById(R.id.button2));

        assertEquals("女", edit.mXingbie.getText().toString());
        assertEquals("2000-01-02", edit.mNianling.getText().toString());
        tap(edit.rightText);
        until("the save", edit::isFinishing);

        profile.resume();
        until("my edited profile", () -> name.getText().toString().equals("小红"));
        assertTrue(text(profile.get(), R.id.tv_detials2).contains("设计师"));
        ListView answers = profile.get().findViewById(R.id.list_wenda);
        // texts joins every TextView under the first answer row built by the adapter, so
        // numbering, question and answer read as one string.
        assertEquals("1." + question + "爬山", texts(answers.getAdapter().getView(0, null, answers)));
        String saved = saved(me);
        // The server's copy must hold the new sex and birth date and an avatar path under
        // uploads/head/.
        assertTrue(saved, saved.contains("\"sex\":\"女\"") && saved.contains("\"age\":\"2000-01-02\"")
                && saved.contains("\"head_img\":\"uploads/head/"));
    }

    @Test
    public void voiceIntroIsRecordedListenedToAndSaved() throws Exception {
        HomeActivity home = mineTab();
        tap(home.findViewById(R.id.ll_voice));
        Public_Voice_Activity record = next(home, Public_Voice_Activity.class);
        TextView prompt = record.findViewById(R.id.tv_content);
        until("a prompt to read", () -> prompt.getText().length() > 0);
        TextView tip = record.findViewById(R.id.tv_tip);

        // The first tap starts recording. A stop before 5 seconds is refused and recording goes
        // on, as the tip text shows.
        tap(record.findViewById(R.id.iv_luzhi));
        assertEquals("点击停止", tip.getText().toString());
        tap(record.findViewById(R.id.iv_luzhi));
        assertEquals("录制时间不能低于5秒钟哟！", toast());
        assertEquals("a short clip keeps recording", "点击停止", tip.getText().toString());

        // The timer runs on the looper clock that until moves on, so the test waits for 00:05
        // before stopping.
        until("five seconds recorded", () -> text(record, R.id.tv_time).equals("00:05"));
        tap(record.findViewById(R.id.iv_luzhi));
        assertEquals("点击试听", tip.getText().toString());
        // With a clip recorded, the next tap plays it; the 6000 ms media info from setUp makes
        // playback possible.
        tap(record.findViewById(R.id.iv_luzhi));
        until("the clip playing", () -> tip.getText().toString().equals("点击暂停"));

        tap(record.findViewById(R.id.iv_tijiao));
        until("the upload", record::isFinishing);
        untilRefreshed("the voice saved", user -> user.getVoice().startsWith("uploads/voice/"));

        tap(home.findViewById(R.id.ll_voice));
        // With a voice saved, the same Mine entry opens Add_Voice_Activity, which shows the saved
        // length of 5 seconds.
        Add_Voice_Activity again = next(home, Add_Voice_Activity.class);
        assertEquals("5\"", text(again, R.id.tv_mtime));
        // Starting and at once stopping a new recording there is refused in the same way.
        tap(again.findViewById(R.id.iv_luzhi));
        tap(again.findViewById(R.id.iv_luzhi));
        assertEquals("录制时间不能低于5秒钟哟！", toast());
    }

    @Test
    public void albumAddsPhotosAndDeletesTheSelectedOne() throws Exception {
        HomeActivity home = mineTab();
        tap(home.findViewById(R.id.ll_xiangce));
        ActivityController<My_XiangceActivity> screen = open(home, My_XiangceActivity.class);
        My_XiangceActivity album = screen.get();
        GridView grid = album.findViewById(R.id.xiangce_gridview);
        // The edit button refuses while the album has no photos.
        tap(album.rightText);
        assertEquals("无可编辑图片", toast());

        // Tile 0 is the add tile. Each round adds one photo and waits for the title count, first 1
        // and then 2; count is a copy because the lambda needs an effectively final value.
        for (int added = 1; added <= 2; added++) {
            tap(tile(grid, 0).findViewById(R.id.iv_image));
            pick(album, picture());
            int count = added;
            until("photo " + added, () -> album.emojiTitle.getText().toString().equals("相册（" + count + "）"));
        }

        tap(album.rightText);
        assertEquals("取消", album.rightText.getText().toString());
        // With two photos the edit mode selects tile 2, and deleting it brings the count back to
        // 1.
        tap(tile(grid, 2).findViewById(R.id.cb_select));
        tap(album.findViewById(R.id.xiangce_shanchu));
        until("the deletion", () -> album.emojiTitle.getText().toString().equals("相册（1）"));

        // The album screen is destroyed before it is opened again, so the reopened screen shows
        // what it loads fresh.
        screen.pause().stop().destroy();
        tap(home.findViewById(R.id.ll_xiangce));
        My_XiangceActivity reopened = next(home, My_XiangceActivity.class);
        until("the saved album", () -> reopened.emojiTitle.getText().toString().equals("相册（1）"));
    }

    @Test
    public void offlineContactIsSaved() throws Exception {
        HomeActivity home = mineTab();
        tap(home.findViewById(R.id.call));
        Dialog contact = dialog();
        // button1 fills the field with the account's phone number, which the test then overwrites.
        tap(contact.findViewById(R.id.button1));
        assertEquals("the phone is offered", "13800000001", text(contact, R.id.dialog_showmessage));
        type(contact, R.id.dialog_showmessage, "wx_xiaoming");
        tap(contact.findViewById(R.id.button2));
        untilRefreshed("the contact saved", user -> user.getContact().equals("wx_xiaoming"));
        tap(home.findViewById(R.id.call));
        // Opening the dialog again must show the saved contact, not the phone number.
        assertEquals("wx_xiaoming", text(dialog(), R.id.dialog_showmessage));
    }

    @Test
    public void greetingTextAndSwitchAreSaved() throws Exception {
        SettingMainActivity settings = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
        tap(settings.findViewById(R.id.open_greeting));
        ActivityController<SettingDaZhaoHuActivity> greeting = open(settings, SettingDaZhaoHuActivity.class);
        // The greeting switch starts checked for a new user.
        assertTrue(greeting.get().rightCheckBox.isChecked());

        type(greeting.get(), R.id.setting_et_dazhaohu, "你好呀，我们聊聊天吧，我喜欢电影和音乐还有旅行");
        // The first text is 23 characters long, over the limit of 20, hence the counter "23/20"
        // and the refused save.
        assertEquals("23/20", text(greeting.get(), R.id.setting_tv_num));
        tap(greeting.get().findViewById(R.id.tv_submit));
        until("the refusal", () -> "编辑失败".equals(toast()));

        // This 10-character text is under the limit and is saved.
        type(greeting.get(), R.id.setting_et_dazhaohu, "你好呀，一起聊聊天吧");
        tap(greeting.get().findViewById(R.id.tv_submit));
        untilRefreshed("the greeting saved", user -> user.getHi_text().equals("你好呀，一起聊聊天吧"));
        // Unchecking the switch saves hi_open as "0" without a separate submit.
        tap(greeting.get().rightCheckBox);
        untilRefreshed("the greeting off", user -> user.getHi_open().equals("0"));

        greeting.pause().stop().destroy();
        tap(settings.findViewById(R.id.open_greeting));
        SettingDaZhaoHuActivity reopened = next(settings, SettingDaZhaoHuActivity.class);
        assertEquals("你好呀，一起聊聊天吧", text(reopened, R.id.setting_et_dazhaohu));
        assertFalse(reopened.rightCheckBox.isChecked());
    }

    // ----- helpers -----

    /** The home screen on its Mine tab, for the signed-in user. */
    private HomeActivity mineTab() {
        // Registers a binder from a real MessageService for its component name, so that when
        // HomeActivity binds to the service it gets that binder.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MessageService.class),
                Robolectric.setupService(MessageService.class).onBind(new Intent(app, MessageService.class)));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home.findViewById(R.id.rb_wode));
        // The Mine tab is ready once it shows the signed-in user's name.
        until("the mine tab", () -> text(home, R.id.my_name).equals("小明"));
        return home;
    }

    /** The next screen the given one started, created and resumed, to be closed as Android would. */
    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent, so a second call returns the screen started
        // after it. If nothing was started, intent is null and this throws NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Runs the app until its signed-in user, as it last fetched it (get_user), passes the check. */
    private static void untilRefreshed(String what, Predicate<UserInfo> check) {
        until(what, () -> {
            // The user is null until the app has fetched it at least once, so null counts as not
            // yet.
            UserInfo user = SessionState.getInstance().getUserInfo();
            return user != null && check.test(user);
        });
    }

    /** The user as the server gives them to the app (get_user). */
    private String saved(Store.User user) {
        try {
            return server.api("get_user", "ucode", TestServer.ucode(user)).getAsJsonObject("data").toString();
        } catch (Exception e) {
            // Checked exceptions become AssertionError, so the method fits inside assertions
            // without a throws clause.
            throw new AssertionError(e);
        }
    }

    /** A small real picture, as the image picker would hand back. */
    private String picture() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // The nanoTime suffix keeps the pictures of repeated calls, as in the album loop, from
        // sharing a file.
        File file = new File(context().getCacheDir(), "picked" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** Hands the picture back to the screen that opened the image picker. */
    private static void pick(Activity screen, String path) {
        ShadowActivity.IntentForResult picker = startedForResult(screen, ImagePickerActivity.class);
        ArrayList<String> items = new ArrayList<>();
        items.add(path);
        // Answers the picker with RESULT_OK and a selectItems list holding the one path, then
        // idles so the screen handles the result before returning.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selectItems", items));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next Activity the screen started for a result, of the given type. */
    private static ShadowActivity.IntentForResult startedForResult(Activity screen, Class<?> type) {
        ShadowActivity.IntentForResult started;
        do {
            started = shadowOf(screen).getNextStartedActivityForResult();
        } while (started != null && !started.intent.getComponent().getClassName().equals(type.getName()));
        // Fails the test when the queue runs out without a match.
        if (started == null) fail(type.getSimpleName() + " was not started");
        return started;
    }

    /**
     * Shared by every tap in the test class and starts at 0, so the first tap does not sleep.
     */
    private static long lastTap;

    /** A tap, a moment after the last one: xUtils drops a tap within 300 ms of the one before. */
    private static void tap(View view) {
        // For example, if the last tap was 100 ms ago, wait is 250 ms.
        long wait = lastTap + 350 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // The looper clock is also moved on 350 ms, so the 300 ms gap holds whichever of the two
        // clocks a tap check reads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        view.performClick();
        lastTap = System.currentTimeMillis();
        // Idling after the click runs what the click posted before the test looks at the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the app frame by frame (16 ms each) until the condition holds. */
    private static void until(String what, BooleanSupplier condition) {
        // The deadline is 30 seconds of real time, because the waits also depend on server answers
        // that arrive on other threads.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (condition.getAsBoolean()) return;
            try {
                // The short sleep gives other threads time between frames.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    private static Dialog dialog() {
        // Idling first lets a dialog that a click only posted be created before the latest one is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** The text of the last toast (the app shows it in a view of its own). */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns null when no toast has been shown; otherwise the text comes from tv_myToastMsg
        // in the toast's own view, not the toast's standard text.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_myToastMsg)).getText().toString();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** All texts under a view, joined. */
    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) all.append(texts(group.getChildAt(i)));
        }
        return all.toString();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first, including the view itself; returns the first match or null.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The grid's tile at position, laid out. */
    private static View tile(GridView grid, int position) {
        // Waits until the grid has laid out more children than the position, so getChildAt does
        // not return null.
        until("tile " + position, () -> grid.getChildCount() > position);
        return grid.getChildAt(position);
    }
}
