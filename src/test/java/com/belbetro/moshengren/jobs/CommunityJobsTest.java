/*
 * Drives the community screens end to end under Robolectric against a test server. Each test seeds
 * users and content through server.api, signs in, opens a screen, taps views and waits until the
 * UI or the server shows the expected state. The main looper is paused and moved forward in 16 ms
 * frames by frames, which until, tap, open and openNext all call, so posted and delayed work runs
 * in step with a simulated clock. Taps also keep a simulated soft keyboard in sync: its last seen
 * state lives in the static keyboardShown, and the WindowUnderKeyboard shadow shrinks the visible
 * window while it shows. Every controller opened through open is torn down after each test.
 */
package com.belbetro.moshengren.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belbetro.moshengren.AppTest;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.activity.ChatBoard_LY_Activity;
import com.belbetro.moshengren.activity.Detial_Report_Activity;
import com.belbetro.moshengren.activity.Detial_XingQing_Activity;
import com.belbetro.moshengren.activity.HomeActivity;
import com.belbetro.moshengren.activity.Home_YaoQingActivity;
import com.belbetro.moshengren.activity.My_HudongActivity;
import com.belbetro.moshengren.activity.My_HuiYuanActivity;
import com.belbetro.moshengren.activity.My_MolidouActivity;
import com.belbetro.moshengren.activity.My_XinqingActivity;
import com.belbetro.moshengren.activity.Public_FXZQ_Activity;
import com.belbetro.moshengren.activity.Public_Voice_Activity;
import com.belbetro.moshengren.activity.Public_XinQing_Activity;
import com.belbetro.moshengren.activity.Public_ZHQ_Activity;
import com.belbetro.moshengren.activity.SheQu_FXZQPL_Activity;
import com.belbetro.moshengren.activity.SheQu_FXZQ_Activity;
import com.belbetro.moshengren.activity.SheQu_FXZQ_My_Activity;
import com.belbetro.moshengren.activity.SheQu_MYZHQ_Activity;
import com.belbetro.moshengren.activity.SheQu_ZHQ_Activity;
import com.belbetro.moshengren.entity.XingQing;
import com.belbetro.moshengren.fragment.Home_Fragment_ShuDong;
import com.belbetro.moshengren.image.ImagePagerActivity;
import com.belbetro.moshengren.service.MessageService;
import com.belbetro.moshengren.utils.AudioPlayer;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.Store;
import server.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The community jobs, two users on the replacement server: the tree-hole feed, posting a mood,
 * a mood's detail (hugs, comments, replies), my moods, the vent zone and the marriage wall.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CommunityJobsTest.WindowUnderKeyboard.class)
public class CommunityJobsTest extends AppTest {

    /**
     * Recreated before every test. Most tests sign in as ann and seed the other side's content as
     * bob.
     */
    private Store.User ann, bob;

    @Before
    public void twoUsers() {
        ann = server.user("13800000001", "pw1234", "Ann", "女", "1995-01-01");
        bob = server.user("13800000002", "pw1234", "Bob", "男", "1990-01-01");
        // Granting these up front means the camera, picker and recorder flows find their
        // permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        // The storage state is reported as mounted, so any check the app makes before writing
        // files sees storage as available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Frames come at a screen's pace, as on a device (see frames).
        ShadowChoreographer.setPaused(true);
        // keyboardShown is static and outlives a test, so it is reset here. Otherwise the first
        // softKeyboard call of a new test would compare against the keyboard state the previous
        // test left behind.
        keyboardShown = false;
    }

    // ----- the tree-hole tab -----

    @Test
    public void theTreeHoleTabShowsMoodsToHugFollowAndPageThrough() throws Exception {
        // The ucode token is what each server.api call takes to act as that user.
        String bobs = TestServer.ucode(bob);
        // Twelve moods in posting order. Only the twelfth carries an image, which is why the photo
        // is checked on the newest row.
        for (int i = 1; i <= 12; i++) {
            server.api("article_add", "ucode", bobs, "title", "心情" + i, "hide", "0", "img", i == 12 ? "bg/rain.png" : "");
        }
        // Bob hugs the second entry of feed page 2. The next wait expects that mood, 心情1, to lead
        // the most-hugged ordering.
        server.api("add_praise", "ucode", bobs, "a_id", moods(bob, "2").get(1).getAsJsonObject().get("a_id").getAsString());
        signIn(ann);
        HomeActivity home = home();
        // Switches HomeActivity to the tree-hole tab. The fragment looked up by treeHole must
        // already exist by then.
        tap(home.findViewById(R.id.rb_shudong));
        View feed = treeHole(home);
        // Row 0 of this list holds the banner pager, so moods start at row 1.
        until("the most hugged first", () -> text(row(feed, 1), R.id.tv_content).equals("心情1"));
        ViewPager banner = row(feed, 0).findViewById(R.id.viewPager);
        // nextScreen only reads the launched intent; the invitation screen is never actually
        // started.
        tap(banner.getChildAt(0));
        assertEquals(Home_YaoQingActivity.class.getName(), nextScreen(home));

        tap(feed.findViewById(R.id.bt_zuixin));
        // After switching order, the newest mood (心情12) moves to row 1. Its hug count is still 0,
        // because Bob hugged 心情1.
        until("the newest first", () -> text(row(feed, 1), R.id.tv_content).equals("心情12"));
        ImageView photo = row(feed, 1).findViewById(R.id.iv_img1);
        // The image loads asynchronously from the test server, so the test polls until a drawable
        // arrives.
        until("its photo from the server", () -> photo.getDrawable() != null);
        tap(row(feed, 1).findViewById(R.id.iv_prise));
        until("my hug", () -> text(row(feed, 1), R.id.text1).equals("1"));
        tap(row(feed, 1).findViewById(R.id.iv_guanxin));
        // The follow is checked twice: first through the toast, then directly as the likeStatus
        // Ann sees on Bob's profile.
        until("following Bob", () -> "关心成功".equals(toast()));
        assertEquals("1", server.api("get_user", "ucode", TestServer.ucode(ann), "uid", String.valueOf(TestServer.uid(bob)))
                .getAsJsonObject("data").get("likeStatus").getAsString());

        RecyclerView list = feed.findViewById(R.id.recyclerview);
        // Scrolling to the last adapter position is what makes the feed load its next page. The
        // returned row is discarded.
        row(feed, list.getAdapter().getItemCount() - 1);
        // Fourteen items is the count once the second page is appended. Row 12 then holding 心情1
        // shows the newest-first order carries across the page boundary.
        until("the next page", () -> list.getAdapter().getItemCount() == 14);
        assertEquals("心情1", text(row(feed, 12), R.id.tv_content));

        // The tapped mood travels as a Serializable XingQing extra. getNextStartedActivity
        // consumes that intent.
        tap(row(feed, 1).findViewById(R.id.rl_gaodu));
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(Detial_XingQing_Activity.class.getName(), detail.getComponent().getClassName());
        assertEquals("心情12", ((XingQing) detail.getSerializableExtra("xingqing")).getTitle());
    }

    // ----- posting a mood -----

    @Test
    public void postAnAnonymousMoodWithAPhotoAndVoice() throws Exception {
        signIn(ann);
        Public_XinQing_Activity screen = open(Public_XinQing_Activity.class, null);
        ((EditText) screen.findViewById(R.id.ed_xinqing)).setText("今天下雨了");
        // Turns anonymity on. The server later returns the anonymous label as the mood's name
        // instead of Ann.
        tap(screen.findViewById(R.id.rl_niming));
        // The tap launches the image picker. pick then answers it with one generated PNG.
        tap(screen.findViewById(R.id.iv_tupian));
        pick(screen, picture("rain.png"));

        // The clip panel stays hidden until a recording comes back from the recorder screen.
        assertFalse("no voice clip yet", screen.findViewById(R.id.ll_voice_public).isShown());
        tap(screen.findViewById(R.id.iv_yuyin));
        Public_Voice_Activity recorder = openNext(screen, Public_Voice_Activity.class);
        tap(recorder.findViewById(R.id.iv_luzhi));
        // The recorder's timer runs on the simulated clock that frames advances. Reaching 00:05
        // takes about 313 frames of 16 ms, each followed by a 10 ms real sleep, so roughly three
        // real seconds.
        until("five seconds of voice", () -> text(recorder, R.id.tv_time).equals("00:05"));
        // The second tap on the same button stops the recording. iv_tijiao then hands the clip
        // back to the posting screen.
        tap(recorder.findViewById(R.id.iv_luzhi));
        tap(recorder.findViewById(R.id.iv_tijiao));
        until("the voice clip on the mood", () -> screen.findViewById(R.id.ll_voice_public).isShown()
                && text(screen, R.id.tv_mtime).equals("5\""));

        // A successful post finishes the screen, and that is the only signal the test waits for
        // before reading the server.
        tap(screen.findViewById(R.id.img_fabu));
        until("the mood to be posted", screen::isFinishing);
        // Read back as Bob, page 1, newest first, so element 0 is Ann's new mood.
        JsonObject mood = moods(bob, "1").get(0).getAsJsonObject();
        assertEquals("今天下雨了", mood.get("title").getAsString());
        assertEquals("匿名用户", mood.get("name").getAsString());
        assertEquals(1, mood.getAsJsonArray("imgs").size());
        assertEquals("5", mood.get("voice_time").getAsString());
    }

    @Test
    public void anEmptyMoodIsRefusedAndCanBeWrittenAgain() throws Exception {
        signIn(ann);
        Public_XinQing_Activity screen = open(Public_XinQing_Activity.class, null);
        tap(screen.findViewById(R.id.img_fabu));
        // An empty text is rejected with a toast and the screen stays open, so the same screen can
        // be used for the retry.
        until("the refusal", () -> "请填写内容".equals(toast()));
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.ed_xinqing)).setText("再试一次");
        tap(screen.findViewById(R.id.img_fabu));
        until("the mood to be posted", screen::isFinishing);
        assertEquals("再试一次", moods(bob, "1").get(0).getAsJsonObject().get("title").getAsString());
    }

    // ----- a mood's detail -----

    @Test
    public void readAMoodThenHugItCommentAndReply() throws Exception {
        String bobs = TestServer.ucode(bob);
        // The image and voice paths are relative; the app resolves them against the server's URL,
        // as the media info registered below shows.
        server.api("article_add", "ucode", bobs, "title", "失眠了", "img", "bg/night.png", "hide", "0",
                "voice", "uploads/voice/night.mp3", "voice_time", "7");
        String aid = moods(bob, "1").get(0).getAsJsonObject().get("a_id").getAsString();
        // Cat comments before Ann opens the mood. Ann's own comment will later appear above it,
        // pushing Cat's comment to row 2.
        Store.User cat = server.user("13800000003", "pw1234", "Cat", "女", "1992-01-01");
        server.api("comment_add", "ucode", TestServer.ucode(cat), "a_id", aid, "content", "有人吗");
        signIn(ann);
        Detial_XingQing_Activity screen = openNewestMood();
        // Row 0 is the mood itself, and comments follow it in the same list.
        until("the mood", () -> text(row(screen, 0), R.id.tv_content).equals("失眠了"));

        // Robolectric's player shadow needs media info registered for the exact URL the app sets.
        // The 7000 ms duration matches voice_time 7.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url() + "/uploads/voice/night.mp3"),
                new ShadowMediaPlayer.MediaInfo(7000, 0));
        tap(row(screen, 0).findViewById(R.id.ll_huzhu_voice));
        // AudioPlayer.mediaPlayer is static. closeScreens ends the screens so that kind of state
        // starts over in the next test.
        until("Bob's voice from the server", () -> AudioPlayer.mediaPlayer.isPlaying());
        tap(row(screen, 0).findViewById(R.id.iv_img1));
        assertEquals(ImagePagerActivity.class.getName(), nextScreen(screen));
        tap(screen.findViewById(R.id.iv_prise));
        // The label shows the hug count after a space, going from 0 to 1 here.
        until("the hug", () -> text(screen, R.id.text1).equals("抱抱 1"));

        // Tapping the editor focuses it and may bring up the keyboard, which the tap helper then
        // turns into a relayout.
        tap(screen.findViewById(R.id.chatBoardEdit));
        ((EditText) screen.findViewById(R.id.chatBoardEdit)).setText("抱抱你");
        tap(screen.findViewById(R.id.btn_send));
        until("my comment", () -> text(row(screen, 1), R.id.tv_content).equals("抱抱你"));

        // Tapping Cat's comment row makes the next send a reply to that comment instead of a new
        // comment.
        tap(row(screen, 2).findViewById(R.id.ll_item));
        ((EditText) screen.findViewById(R.id.chatBoardEdit)).setText("我在");
        tap(screen.findViewById(R.id.btn_send));
        // The nested reply list has no adapter until replies arrive, hence the null check before
        // counting.
        until("my reply under Cat's comment", () -> {
            ListView replies = row(screen, 2).findViewById(R.id.listview);
            return replies.getAdapter() != null && replies.getAdapter().getCount() == 1;
        });
        // The server's comment order matches the rows shifted by the mood row: index 1 here is row
        // 2, Cat's comment.
        JsonObject catsComment = server.api("comment_list", "ucode", bobs, "a_id", aid).getAsJsonArray("data").get(1).getAsJsonObject();
        assertEquals("我在", catsComment.getAsJsonArray("critic").get(0).getAsJsonObject().get("content").getAsString());
        assertTrue("in Cat's notices", server.api("user_critic", "ucode", TestServer.ucode(cat)).toString().contains("我在"));

        tap(screen.findViewById(R.id.bt_right));
        Intent report = shadowOf(screen).getNextStartedActivity();
        assertEquals(Detial_Report_Activity.class.getName(), report.getComponent().getClassName());
        // The report screen receives Bob's uid as a string extra named data.
        assertEquals(String.valueOf(TestServer.uid(bob)), report.getStringExtra("data"));
    }

    @Test
    public void anEmptyCommentIsNotSent() throws Exception {
        server.api("article_add", "ucode", TestServer.ucode(bob), "title", "失眠了", "hide", "0");
        signIn(ann);
        Detial_XingQing_Activity screen = openNewestMood();
        tap(screen.findViewById(R.id.chatBoardEdit));
        tap(screen.findViewById(R.id.btn_send));
        // The refusal is read right after the tap with no waiting, so it must already have
        // happened within the tap's single frame.
        assertEquals("内容不能为空", toast());
        // The server still counts no replies, so nothing was sent.
        assertEquals("0", moods(bob, "1").get(0).getAsJsonObject().get("reply_num").getAsString());
    }

    @Test
    public void aCommentNoticeOpensItsMood() throws Exception {
        // article_add returns the new a_id in its data, so no feed lookup is needed here.
        String aid = server.api("article_add", "ucode", TestServer.ucode(ann), "title", "失眠了", "hide", "0")
                .getAsJsonObject("data").get("a_id").getAsString();
        server.api("comment_add", "ucode", TestServer.ucode(bob), "a_id", aid, "content", "有人吗");
        signIn(ann);
        My_HudongActivity notices = open(My_HudongActivity.class, null);
        until("Bob's comment", () -> text(row(notices, 1), R.id.tv_content).equals("有人吗"));
        // The notice row opens the commented mood in the detail screen.
        tap(row(notices, 1).findViewById(R.id.ll_xinqing));
        Detial_XingQing_Activity screen = openNext(notices, Detial_XingQing_Activity.class);
        until("the mood", () -> text(row(screen, 0), R.id.tv_content).equals("失眠了"));
        // A screen that asks for a new layout pass in every pass never settles.
        until("the screen to settle", () -> !screen.getWindow().getDecorView().isLayoutRequested());
    }

    // ----- my moods -----

    @Test
    public void deleteOneOfMyMoods() throws Exception {
        server.api("article_add", "ucode", TestServer.ucode(ann), "title", "第一条", "hide", "0");
        // Two moods: the second is posted with hide 1. Newest first, it sits at row 0 and the
        // first sits at row 1.
        server.api("article_add", "ucode", TestServer.ucode(ann), "title", "第二条", "hide", "1");
        signIn(ann);
        My_XinqingActivity screen = open(My_XinqingActivity.class, null);
        until("my two moods", () -> text(row(screen, 1), R.id.tv_content).equals("第一条"));

        // Deletes the row-0 mood, 第二条, through the confirm dialog.
        tap(row(screen, 0).findViewById(R.id.iv_delete));
        confirm("是否删除该条动态？");
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        until("the row to go", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("第一条", text(row(screen, 0), R.id.tv_content));
        // The feed Bob sees now holds one mood.
        assertEquals(1, moods(bob, "1").size());
    }

    // ----- the vent zone -----

    @Test
    public void ventAsTextAndAsVoiceThenDeleteOne() throws Exception {
        // Bob's vent stays on the server throughout, so the final FxList count is Bob's vent plus
        // Ann's text vent.
        server.api("addFx", "ucode", TestServer.ucode(bob), "text", "Bob的");
        signIn(ann);
        SheQu_FXZQ_Activity zone = open(SheQu_FXZQ_Activity.class, null);
        tap(zone.findViewById(R.id.tv_right_text));
        Public_FXZQ_Activity text = openNext(zone, Public_FXZQ_Activity.class);
        ((EditText) text.findViewById(R.id.ed_fxzq)).setText("老板又让加班");
        // tapShown also checks that the publish button is fully on screen and labelled before
        // tapping it.
        tapShown(text.findViewById(R.id.tv_right1));
        until("the text vent", text::isFinishing);

        tap(zone.findViewById(R.id.tv_right_text));
        Public_FXZQ_Activity voice = openNext(zone, Public_FXZQ_Activity.class);
        // Switches the post screen to voice input before recording.
        tap(voice.findViewById(R.id.iv_yuyin));
        tap(voice.findViewById(R.id.iv_luzhi));
        until("five seconds of voice", () -> text(voice, R.id.tv_time).equals("00:05"));
        tap(voice.findViewById(R.id.iv_luzhi));
        tapShown(voice.findViewById(R.id.iv_tijiao));
        until("the voice vent", voice::isFinishing);

        tap(zone.findViewById(R.id.tv_right));
        SheQu_FXZQ_My_Activity mine = openNext(zone, SheQu_FXZQ_My_Activity.class);
        // Newest first: row 0 is the voice vent and row 1 the text vent.
        until("my two vents", () -> text(row(mine, 1), R.id.fxzq_text).equals("老板又让加班"));
        assertEquals("00:05", text(row(mine, 0), R.id.tv_mtime));
        // Deletes the voice vent, leaving the text vent at row 0.
        tap(row(mine, 0).findViewById(R.id.fxzq_delete));
        confirm("是否删除该条发泄内容？");
        RecyclerView list = mine.findViewById(R.id.recyclerview);
        until("the row to go", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("老板又让加班", text(row(mine, 0), R.id.fxzq_text));
        // Two vents remain on the server: Bob's own and Ann's text vent.
        assertEquals(2, server.api("FxList", "ucode", TestServer.ucode(bob)).getAsJsonArray("data").size());
    }

    @Test
    public void aVoiceVentPostedWhileRecordingNeedsFiveSeconds() throws Exception {
        signIn(ann);
        SheQu_FXZQ_Activity zone = open(SheQu_FXZQ_Activity.class, null);
        tap(zone.findViewById(R.id.tv_right_text));
        Public_FXZQ_Activity voice = openNext(zone, Public_FXZQ_Activity.class);
        tap(voice.findViewById(R.id.iv_yuyin));
        tap(voice.findViewById(R.id.iv_luzhi));
        // Recording keeps running while publish is tapped too early at one second.
        until("a second of voice", () -> text(voice, R.id.tv_time).equals("00:01"));
        tapShown(voice.findViewById(R.id.tv_right1));
        // The refusal toast is read at once, and the screen stays open with the recording still
        // going.
        assertEquals("录制时间不能低于5秒钟哟！", toast());
        assertFalse(voice.isFinishing());

        // The same recording continues to five seconds; the second publish then succeeds without
        // another tap on the record button.
        until("five seconds of voice", () -> text(voice, R.id.tv_time).equals("00:05"));
        tapShown(voice.findViewById(R.id.tv_right1));
        until("the voice vent", voice::isFinishing);
        // Ann's list with type 1 holds exactly the one voice vent, at five seconds.
        JsonArray mine = server.api("FxList", "ucode", TestServer.ucode(ann), "type", "1").getAsJsonArray("data");
        assertEquals(1, mine.size());
        assertEquals("5", mine.get(0).getAsJsonObject().get("voice_time").getAsString());
    }

    @Test
    public void rateAVentOnceAndReplyAfterAnEmptyTry() throws Exception {
        server.api("addFx", "ucode", TestServer.ucode(bob), "text", "失恋了");
        signIn(ann);
        SheQu_FXZQ_Activity zone = open(SheQu_FXZQ_Activity.class, null);
        // Bob's vent shows no delete control to Ann.
        assertFalse("only my own vents can be deleted", row(zone, 0).findViewById(R.id.fxzq_delete).isShown());
        tap(row(zone, 0).findViewById(R.id.fxzq_ll_zantong));
        until("my agreement", () -> text(row(zone, 0), R.id.fxzq_zantong).equals("赞同 1人"));
        tap(row(zone, 0).findViewById(R.id.fxzq_ll_fandui));
        // Once agreement is recorded, the opposite button is refused with a toast and does not
        // change the count.
        until("one stand only", () -> "已经表过态了".equals(toast()));

        tap(row(zone, 0).findViewById(R.id.fxzq_click_fbpl));
        SheQu_FXZQPL_Activity replies = openNext(zone, SheQu_FXZQPL_Activity.class);
        // An empty reply is refused synchronously, as the immediate toast check shows.
        tap(replies.findViewById(R.id.btn_send));
        assertEquals("请输入评论内容", toast());
        ((EditText) replies.findViewById(R.id.fxzq_edit)).setText("抱抱");
        tap(replies.findViewById(R.id.btn_send));
        until("my reply", () -> text(replies, R.id.tv_num).equals("全部评论 1"));
        // The zone's own row reflects the new reply count when the test returns to it.
        assertEquals("评论 1", text(row(zone, 0), R.id.fxzq_pinglun));
    }

    // ----- the marriage wall -----

    @Test
    public void browseTheWallBySexAndMessageAPoster() throws Exception {
        Store.User cat = server.user("13800000003", "pw1234", "Cat", "女", "1998-01-01");
        // Both posters get beans, because publishing on the wall without beans sends the poster to
        // the bean shop, as the last test shows.
        server.giveBeans(bob, 20);
        server.giveBeans(cat, 20);
        server.api("addWall", "ucode", TestServer.ucode(bob), "text", "找个爱笑的", "img", "bg/bob.png");
        server.api("addWall", "ucode", TestServer.ucode(cat), "text", "喜欢旅行", "img", "");
        signIn(ann);
        SheQu_ZHQ_Activity wall = open(SheQu_ZHQ_Activity.class, null);
        // Newest first: Cat's post is at row 1 and Bob's at row 2.
        until("both posts", () -> text(row(wall, 1), R.id.love_content).equals("喜欢旅行")
                && text(row(wall, 2), R.id.love_content).equals("找个爱笑的"));
        GridView bobsPhotos = row(wall, 2).findViewById(R.id.love_gridview);
        // Bob's grid gets one cell, and its image arrives from the server asynchronously.
        until("Bob's photo from the server", () -> bobsPhotos.getChildCount() == 1
                && ((ImageView) bobsPhotos.getChildAt(0).findViewById(R.id.gridview_item)).getDrawable() != null);

        tap(wall.findViewById(R.id.tv_title));
        // The title opens a popup window; tv_situation2 filters the wall to men, leaving Bob's
        // post at row 1.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_situation2));
        RecyclerView list = wall.findViewById(R.id.recyclerview);
        until("the men only", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("找个爱笑的", text(row(wall, 1), R.id.love_content));

        // A non-member's message tap leads to the membership screen. After makeVip, the same tap
        // opens the chat.
        tap(row(wall, 1).findViewById(R.id.love_siliao));
        until("the membership offer", () -> My_HuiYuanActivity.class.getName().equals(nextScreen(wall)));
        server.makeVip(ann);
        tap(row(wall, 1).findViewById(R.id.love_siliao));
        until("the chat", () -> ChatBoard_LY_Activity.class.getName().equals(nextScreen(wall)));
    }

    @Test
    public void postOnTheWallForBeansThenDeleteIt() throws Exception {
        signIn(ann);
        SheQu_ZHQ_Activity wall = open(SheQu_ZHQ_Activity.class, null);
        tap(wall.findViewById(R.id.right_img));
        Public_ZHQ_Activity post = openNext(wall, Public_ZHQ_Activity.class);
        ((EditText) post.findViewById(R.id.ed_zhq)).setText("想找个伴");
        GridView photos = post.findViewById(R.id.gv_tupian);
        // The photo grid starts with a single add-picture cell, which opens the picker.
        until("the add-picture cell", () -> photos.getChildCount() == 1);
        tap(photos.getChildAt(0));
        pick(post, picture("me.png"));
        // Picking adds the picture, so the grid holds the picture plus the add cell.
        until("the picture", () -> photos.getChildCount() == 2);
        // Consumes any pending launch, so the next nextScreen check only sees what publishing
        // starts.
        assertNull("nothing else opens", nextScreen(post));
        tapShown(post.findViewById(R.id.tv_right1));
        // With no beans, publishing opens the bean shop and the post screen stays open.
        until("the bean shop", () -> My_MolidouActivity.class.getName().equals(nextScreen(post)));

        server.giveBeans(ann, 20);
        tapShown(post.findViewById(R.id.tv_right1));
        until("the post", post::isFinishing);
        // The wall refreshes on its own and shows Ann's post at row 1.
        until("my post on the wall", () -> text(row(wall, 1), R.id.love_content).equals("想找个伴"));

        tap(wall.findViewById(R.id.bt_right));
        SheQu_MYZHQ_Activity mine = openNext(wall, SheQu_MYZHQ_Activity.class);
        until("my post", () -> text(row(mine, 0), R.id.love_content).equals("想找个伴"));
        // On the my-posts screen, this button deletes the post; the empty view then shows.
        tap(row(mine, 0).findViewById(R.id.love_siliao));
        until("my post to go", () -> mine.findViewById(R.id.ll_noresource).getVisibility() == View.VISIBLE);
        // The wall on the server is empty again.
        assertEquals(0, server.api("wallList", "ucode", TestServer.ucode(bob)).getAsJsonArray("data").size());
    }

    // ----- the app as on a device -----

    /**
     * The app runs for a while, one frame (16 ms) at a time: each frame, what has fallen due runs,
     * as on a device, where a screen that posts to itself without delay (the wall scrolls itself
     * so) gets one turn per frame instead of holding the test for ever.
     */
    private static void frames(int ms) {
        // The cast holds because ShadowChoreographer and this helper rely on paused looper mode,
        // whose shadow is ShadowPausedLooper.
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        // The time is rounded up to whole frames: frames(100) runs seven frames (t = 0, 16, ...,
        // 96), which is 112 ms of simulated time.
        for (int t = 0; t < ms; t += 16) {
            // The clock moves first, so messages that became due within this frame can run in it.
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            // At most 200 tasks run per frame. A handler that keeps reposting itself without delay
            // therefore yields at the cap, and its remaining work waits for the next frame.
            for (int n = 0; n < 200 && !looper.isIdle(); n++) looper.runOneTask();
        }
    }

    /** Runs the app frame by frame until the condition holds. */
    private static void until(String what, BooleanSupplier condition) {
        // The deadline uses real time, since simulated time only moves when frames runs.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // A frame always runs before the check, so the app gets a turn even if the condition
            // already held.
            frames(16);
            if (condition.getAsBoolean()) return;
            try {
                // A short real sleep lets background threads, such as requests to the test server,
                // make progress between frames.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the wait continues until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** A tap as a person makes it: xUtils drops a click that comes within 300 ms of the last one. */
    private static void tap(View view) {
        // The root of whatever window holds the view, so taps inside dialogs relayout the dialog's
        // window.
        View window = view.getRootView();
        // Syncs first, so the layout reflects a keyboard change left over from earlier input
        // before the click lands.
        softKeyboard(window);
        try {
            // 320 ms of real time is just over the 300 ms gap.
            Thread.sleep(320);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        view.performClick();
        // One frame lets work posted by the click listener start.
        frames(16);
        // The click itself may show or hide the keyboard, so the state is synced again afterwards.
        softKeyboard(window);
    }

    /** A tap on a button as the user finds it: shown whole in the window, with its word or picture. */
    private static void tapShown(View button) {
        Rect onScreen = new Rect();
        // getGlobalVisibleRect returns false when no part of the view is visible, which fails the
        // check just as isShown being false does.
        assertTrue("shown", button.isShown() && button.getGlobalVisibleRect(onScreen));
        // A button partly hidden by the keyboard's half of the window has a visible height below
        // its full height and fails here.
        assertEquals("not cut off", button.getHeight(), onScreen.height());
        // Any button that is not a TextView is cast to ImageView and must have a drawable.
        assertTrue("with its word or picture", button instanceof TextView ? ((TextView) button).length() > 0
                : ((ImageView) button).getDrawable() != null);
        tap(button);
    }

    /**
     * The keyboard state last turned into a relayout. It is static because the static helpers and
     * the shadow share it.
     */
    private static boolean keyboardShown;

    /** When the input method shows or hides the keyboard, the window is laid out again. */
    private static void softKeyboard(View window) {
        // A relayout happens only on a change, so repeated taps with the keyboard unchanged cost
        // no extra frames.
        if (keyboardShown != keyboardShows()) {
            keyboardShown = keyboardShows();
            window.requestLayout();
            // Two frames of 32 ms give the requested layout a pass against the new visible frame.
            frames(32);
        }
    }

    private static boolean keyboardShows() {
        InputMethodManager input = (InputMethodManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard counts as visible when the InputMethodManager shadow reports soft input
        // visible.
        return shadowOf(input).isSoftInputVisible();
    }

    /** The part of the window left visible: the soft keyboard covers its lower half while it shows. */
    @Implements(className = "com.android.internal.policy.DecorView", isInAndroidSdk = false)
    public static class WindowUnderKeyboard extends ShadowViewGroup {
        @Implementation
        @Override
        protected void getWindowVisibleDisplayFrame(Rect frame) {
            super.getWindowVisibleDisplayFrame(frame);
            // The remaining height is halved from the bottom: a frame from 0 to 800 ends at 400
            // while the keyboard shows.
            if (keyboardShows()) frame.bottom -= frame.height() / 2;
        }
    }

    /** Opens a screen as the app would and lets it draw its first frames. */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup drives the activity through create, start, resume and visible, as a launch would.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Recorded so closeScreens can end the activity after the test.
        opened.add(controller);
        // 100 ms comes to seven frames, enough for the first layout and draw passes.
        frames(100);
        return controller.get();
    }

    /**
     * Controllers in opening order, filled by open and drained by closeScreens.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** The screens end as on a device, so what they keep in static fields starts over. */
    @After
    public void closeScreens() {
        // Each screen goes through pause, stop and destroy in lifecycle order.
        for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
    }

    private <T extends Activity> T openNext(Activity from, Class<T> type) {
        // next is inherited from AppTest; this helper only adds 100 ms of frames so the new screen
        // can draw.
        T screen = next(from, type);
        frames(100);
        return screen;
    }

    private static String nextScreen(Activity from) {
        // getNextStartedActivity consumes the intent, so a second call returns the launch after
        // it, or null when there is none.
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The home screen, with the chat service that it binds running as Android would start it. */
    private HomeActivity home() {
        // The service is created for real, and its binder is registered so HomeActivity's
        // bindService call receives it.
        MessageService messages = Robolectric.setupService(MessageService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context(), MessageService.class), messages.onBind(new Intent(context(), MessageService.class)));
        return open(HomeActivity.class, null);
    }

    private static View treeHole(HomeActivity home) {
        // The tab is found by its fragment type, and its root view is returned.
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            if (tab instanceof Home_Fragment_ShuDong) return tab.getView();
        }
        throw new AssertionError("no tree-hole tab");
    }

    private Detial_XingQing_Activity openNewestMood() throws Exception {
        // The extra is built from the server's JSON with Gson, in the same form the feed passes
        // when a mood is tapped.
        XingQing mood = new Gson().fromJson(moods(ann, "1").get(0), XingQing.class);
        return open(Detial_XingQing_Activity.class,
                new Intent(context(), Detial_XingQing_Activity.class).putExtra("xingqing", mood));
    }

    /** The row at an adapter position of the list on screen, scrolled to and laid out. */
    private static View row(Activity screen, int position) {
        return row(screen.getWindow().getDecorView(), position);
    }

    private static View row(View screen, int position) {
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // scrollToPosition only requests the scroll. The view holder appears after a layout pass
        // in a later frame, hence the wait.
        list.scrollToPosition(position);
        until("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        // Casts to TextView, so an id naming another kind of view fails with a ClassCastException.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The text of the latest toast: a plain one or the app's own toast view. */
    private static String toast() {
        Toast shown = ShadowToast.getLatestToast();
        // The app's toast layout is recognised by its tv_myToastMsg text view. Any other toast
        // falls back to Robolectric's recorded text.
        if (shown != null && shown.getView() != null && shown.getView().findViewById(R.id.tv_myToastMsg) != null) {
            return text(shown.getView(), R.id.tv_myToastMsg);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Answers the confirm dialog that shows with its "是" button. */
    private static void confirm(String question) {
        // The latest dialog must still be showing and must ask exactly the given question.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(question, text(dialog.getWindow().getDecorView(), R.id.dialog_showmessage));
        // Goes through tap, so the 320 ms gap and the keyboard sync apply to the dialog's button
        // too.
        tap(dialog.findViewById(R.id.button2));
    }

    /** A small real picture in the app's files, as the image picker would hand back. */
    private String picture(String name) throws Exception {
        File file = new File(context().getFilesDir(), name);
        // A 40 by 30 bitmap filled with one colour keeps the file small but gives it real
        // decodable PNG content.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** Answers the image picker that the screen opened with the given pictures. */
    private static void pick(Activity screen, String... paths) {
        Intent picker = shadowOf(screen).getNextStartedActivity();
        // The picker belongs to an image picker library, so its activity is checked by class name.
        assertEquals("com.lcw.library.imagepicker.activity.ImagePickerActivity", picker.getComponent().getClassName());
        // Delivers the chosen paths to the screen's activity result under selectItems, the extra
        // name this picker returns.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selectItems", new ArrayList<>(Arrays.asList(paths))));
    }

    /** The tree hole as the viewer sees it on a page, newest first. */
    private JsonArray moods(Store.User viewer, String page) throws Exception {
        // type 0 and the page number are passed as strings, matching every other server.api
        // argument.
        return server.api("TreeHole", "ucode", TestServer.ucode(viewer), "type", "0", "page", page).getAsJsonArray("data");
    }
}
