/*
 * Robolectric tests that drive the app against the test server through the ways a user deals with
 * another person: viewing her profile, following and unfollowing, paying beans to see a contact,
 * blocking and unblocking, reporting with a screenshot, and searching by name. Every test starts
 * from homeWithLily. It seeds the server with a second user near the signed-in one, opens the home
 * screen and waits until her row shows; lilysRow and lilysProfile then reach her from that row.
 * Input goes through tap, open and toast from HomeJobsTest, and the local until moves the main
 * looper on while it waits, so posted UI work runs. The me and lily fields are filled by
 * homeWithLily and later read to query the server directly.
 */
package com.belbetro.moshengren.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belbetro.moshengren.AppTest;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.activity.Detial_Report_Activity;
import com.belbetro.moshengren.activity.Detial_Self_Activity;
import com.belbetro.moshengren.activity.HomeActivity;
import com.belbetro.moshengren.activity.Home_Search_Activity;
import com.belbetro.moshengren.activity.My_MolidouActivity;
import com.belbetro.moshengren.activity.SettingHeimingdanActivity;
import com.belbetro.moshengren.activity.SettingMainActivity;
import com.belbetro.moshengren.image.ImagePagerActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.time.Duration;

import server.Store;
import server.TestServer;

import static com.belbetro.moshengren.jobs.HomeJobsTest.open;
import static com.belbetro.moshengren.jobs.HomeJobsTest.tap;
import static com.belbetro.moshengren.jobs.HomeJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PeopleJobsTest extends AppTest {

    /**
     * Null until homeWithLily runs; tests use them for TestServer.ucode and TestServer.uid when
     * they check the server's own state after acting in the UI.
     */
    private Store.User me, lily;

    /** Waits for the condition while the clock runs on frame by frame. */
    private static void until(String what, BooleanSupplier condition) {
        // Before each check the paused main looper is moved on by 17 ms, about one frame, so
        // delayed posts fall due and run; without this a condition that needs UI work could only
        // pass through other threads.
        waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            return condition.getAsBoolean();
        });
    }

    @After
    public void closeScreens() {
        // Runs after each test, whether it passed or failed, and hands all screen cleanup to
        // HomeJobsTest.closeAll.
        HomeJobsTest.closeAll();
    }

    /** Me in Beijing, and Lily close by with photos, a voice intro, a tag, a signature, a mood and a contact. */
    private HomeActivity homeWithLily() throws Exception {
        me = server.user("13800000001", "pw123456", "Me", "男", "25");
        lily = server.user("13800000002", "pw123456", "Lily", "女", "24");
        // Every setup call below acts as Lily, so her ucode is fetched once.
        String code = TestServer.ucode(lily);
        // Her location is 0.01 degrees of latitude from where the home screen starts (39.90,
        // 116.40), which puts her in the nearby list.
        server.api("upLocation", "ucode", code, "lat", "39.91", "lng", "116.40", "city", "北京");
        // The two album paths come back later, in this order, as the image_urls extra that opens
        // the photo viewer.
        server.api("album_edit", "ucode", code, "img_path", "bg/a.png,bg/b.png");
        // The voice upload is what makes the voice icon show in her row and the voice block show
        // on her profile.
        server.api("addUserVoice", "ucode", code, "voice", "voice/lily.mp3", "voice_time", "5");
        server.api("addTag", "ucode", code, "tag", "猫");
        server.api("addWord", "ucode", code, "word", "你好呀");
        // A single visible mood (hide is 0), so her profile's mood list holds one mood plus the
        // footer.
        server.api("article_add", "ucode", code, "title", "今天很开心", "hide", "0");
        // This contact stays hidden on her profile until the viewer pays beans for it.
        server.api("edit_user", "ucode", code, "contact", "wx_lily");
        // Sign-in comes after all seeding, so the home screen's first loads already see Lily's
        // data.
        signIn(me);
        HomeActivity home = HomeJobsTest.startHome(39.90, 116.40).get();
        // The list view can be missing before the tab is inflated, so it is null-checked before
        // HomeJobsTest.names reads it; the signed-in user is not expected in the list, so the
        // names read only Lily.
        until("Lily in the nearby list", () -> home.findViewById(R.id.recyclerview) != null
                && HomeJobsTest.names(home.findViewById(R.id.recyclerview)).equals("Lily"));
        // The daily sign-in dialog comes two seconds after the home tab's sign answer: closed first,
        // so that it does not come over the dialogs of the profile.
        waitFor("the daily sign-in dialog", () -> {
            HomeJobsTest.later(1);
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // The sign-in dialog is recognised by its tv_num_day view. Other dialogs that were
                // shown are skipped, and so are dialogs already dismissed.
                if (d.isShowing() && d.findViewById(R.id.tv_num_day) != null) {
                    // Clicking its shanchu view ends the wait; until then each poll calls
                    // HomeJobsTest.later(1) and scans again.
                    d.findViewById(R.id.shanchu).performClick();
                    return true;
                }
            }
            return false;
        });
        return home;
    }

    private static View lilysRow(HomeActivity home) {
        RecyclerView list = home.findViewById(R.id.recyclerview);
        // Her row is at adapter position 1, not 0. findViewHolderForAdapterPosition returns null
        // for a row that is not laid out, so this throws unless the list has been waited on first.
        return list.findViewHolderForAdapterPosition(1).itemView;
    }

    private Detial_Self_Activity lilysProfile(HomeActivity home) {
        // Tapping the avatar in her row starts the profile; open then builds that screen from the
        // intent the home screen started.
        lilysRow(home).findViewById(R.id.iv_header).performClick();
        Detial_Self_Activity profile = open(home, Detial_Self_Activity.class).get();
        TextView name = profile.findViewById(R.id.tv_name);
        // The profile fills in after its load answers, so the test waits for the name rather than
        // reading it at once.
        until("Lily's profile", () -> name.getText().toString().equals("Lily"));
        return profile;
    }

    private static Dialog dialog() {
        // Idling first lets a dialog that a click only posted be created. getLatestDialog returns
        // the most recently created dialog, which can already be dismissed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Activity a, int id) {
        // Throws ClassCastException if the view is not a TextView and NullPointerException if no
        // view has that id.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The names the list shows, in its rows on screen. */
    private static String shownNames(RecyclerView list) {
        StringBuilder names = new StringBuilder();
        // Only rows attached to the RecyclerView are read, in child order. Rows without a tv_name,
        // such as headers or footers, are skipped. For example rows Lily and Lilian give
        // "Lily,Lilian", and an empty list gives "".
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null) names.append(names.length() > 0 ? "," : "").append(name.getText());
        }
        return names.toString();
    }

    private static View rowNamed(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(R.id.tv_name);
            // Matches the whole text exactly, so asking for "Lil" does not return the row for
            // "Lily".
            if (shown != null && shown.getText().toString().equals(name)) return list.getChildAt(i);
        }
        throw new AssertionError(name + " is not in the list");
    }

    private static ViewPager pagerIn(View v) {
        // Depth-first search that returns the first ViewPager found, the view itself included, or
        // null when the tree holds none.
        if (v instanceof ViewPager) return (ViewPager) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ViewPager p = pagerIn(((ViewGroup) v).getChildAt(i));
                if (p != null) return p;
            }
        }
        return null;
    }

    @Test
    public void profileShowsPhotosVoiceTagsSignatureAndMoods() throws Exception {
        HomeActivity home = homeWithLily();
        // Checked on the list row before the profile opens, because opening the profile changes
        // the current screen.
        assertEquals("the voice icon in her row", View.VISIBLE, lilysRow(home).findViewById(R.id.iv_voice).getVisibility());
        Detial_Self_Activity profile = lilysProfile(home);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.ll_voice).getVisibility());
        assertEquals("你好呀", text(profile, R.id.tv_detials3));
        assertEquals("猫", ((TextView) profile.findViewById(R.id.my_gexingbiaoqian).findViewById(R.id.tv_biaoqian)).getText().toString());
        RecyclerView moods = profile.findViewById(R.id.recyclerview);
        assertEquals("one mood and the footer", 2, moods.getAdapter().getItemCount());

        // The photo carousel's ViewPager lies somewhere inside its content view, so pagerIn
        // searches for it.
        ViewPager photos = pagerIn(profile.findViewById(R.id.fragment_cycle_viewpager_content));
        // Clicks the pager's first attached child. The viewer must receive both album paths in
        // upload order, whichever page is clicked.
        photos.getChildAt(0).performClick();
        Intent viewer = shadowOf(profile).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(Arrays.asList("bg/a.png", "bg/b.png"), viewer.getStringArrayListExtra("image_urls"));
    }

    @Test
    public void followFromTheListAndUnfollowFromTheProfile() throws Exception {
        HomeActivity home = homeWithLily();
        // Follows from the list row. The row swaps its follow icon for the chat icon once the
        // server answers.
        lilysRow(home).findViewById(R.id.iv_prise).performClick();
        until("the chat icon for a followed person", () -> lilysRow(home).findViewById(R.id.tv_liaotian).getVisibility() == View.VISIBLE);

        Detial_Self_Activity profile = lilysProfile(home);
        // The profile opened afterwards must already show the followed state.
        assertEquals("已关心", text(profile, R.id.bt_guanxi));
        tap(profile.findViewById(R.id.ll_guanxi));
        // Confirms the unfollow in the dialog the follow button opened.
        dialog().findViewById(R.id.button2).performClick();
        until("unfollowed", () -> text(profile, R.id.bt_guanxi).equals("关心Ta"));
        // The home list row, which stays alive behind the profile, must show the follow icon
        // again.
        until("the list row told", () -> lilysRow(home).findViewById(R.id.iv_prise).getVisibility() == View.VISIBLE);
        // The server's follow list for the signed-in user (type 1) must be empty, so the unfollow
        // reached the server and did more than change the UI.
        assertEquals("[]", server.api("likeList", "ucode", TestServer.ucode(me), "type", "1").get("data").toString());
    }

    @Test
    public void contactIsHiddenUntilPaidForWithBeans() throws Exception {
        Detial_Self_Activity profile = lilysProfile(homeWithLily());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.ll_lixianfangshi).getVisibility());
        // First attempt with no beans: confirming leads to the bean shop, and the contact stays
        // hidden.
        tap(profile.findViewById(R.id.ll_xianshilixian));
        dialog().findViewById(R.id.button2).performClick();
        until("the bean shop", () -> {
            // peek rather than get leaves the started intent in place, so polling does not consume
            // it.
            Intent next = shadowOf(profile).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(My_MolidouActivity.class.getName());
        });
        assertTrue(!text(profile, R.id.tv_lianxifangshi).contains("wx_lily"));

        // Ten beans is enough to pay. The bean balance checked below falls from 10 to 0, so this
        // reveal costs all ten.
        server.giveBeans(me, 10);
        tap(profile.findViewById(R.id.ll_xianshilixian));
        dialog().findViewById(R.id.button2).performClick();
        // startsWith allows text after the contact in the same view.
        until("the contact", () -> text(profile, R.id.tv_lianxifangshi).startsWith("wx_lily"));
        assertEquals("0", server.api("get_user", "ucode", TestServer.ucode(me)).get("data").getAsJsonObject().get("bean").getAsString());
    }

    @Test
    public void blockFromTheProfileMenuAndUnblockInTheBlacklist() throws Exception {
        HomeActivity home = homeWithLily();
        Detial_Self_Activity profile = lilysProfile(home);
        // The bt_right menu's spalash_bg1 item asks to block, and button2 confirms it; the profile
        // then closes.
        tap(profile.findViewById(R.id.bt_right));
        dialog().findViewById(R.id.spalash_bg1).performClick();
        dialog().findViewById(R.id.button2).performClick();
        until("the profile closed after blocking", profile::isFinishing);
        // The nearby query for the signed-in user now returns nothing, so the block hides Lily on
        // the server too.
        assertEquals("[]", server.api("channelUser", "ucode", TestServer.ucode(me), "type", "0", "page", "1", "km", "不限").get("data").toString());

        // The way to the blacklist is the Mine tab, then settings, then the blacklist entry, each
        // screen built from the intent the one before started.
        tap(home.findViewById(R.id.rb_wode));
        tap(home.findViewById(R.id.setting));
        SettingMainActivity settings = open(home, SettingMainActivity.class).get();
        tap(settings.findViewById(R.id.open_blacklist));
        SettingHeimingdanActivity blacklist = open(settings, SettingHeimingdanActivity.class).get();
        RecyclerView rows = blacklist.findViewById(R.id.recyclerview);
        until("Lily in the blacklist", () -> shownNames(rows).equals("Lily"));
        // Removes her through her own row's tv_yichu, then confirms in the dialog.
        rowNamed(rows, "Lily").findViewById(R.id.tv_yichu).performClick();
        dialog().findViewById(R.id.button2).performClick();
        // The empty-state text appearing is the sign that the list is now empty.
        until("the blacklist empty", () -> text(blacklist, R.id.tv_no).equals("空空如也"));
        // Once unblocked she is back in the same nearby query.
        assertTrue(server.api("channelUser", "ucode", TestServer.ucode(me), "type", "0", "page", "1", "km", "不限").get("data").toString().contains("Lily"));
    }

    private String picture() throws Exception {
        // A real 64 by 48 solid-blue PNG. The report upload needs an image file that exists on
        // disk.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // The nanoTime suffix gives each call its own file in the cache dir, so two pictures in
        // one test do not overwrite each other.
        File file = new File(context().getCacheDir(), "shot" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void reportWithAScreenshotAndAnEmptyReportRefused() throws Exception {
        HomeActivity home = homeWithLily();
        Detial_Self_Activity profile = lilysProfile(home);
        tap(profile.findViewById(R.id.bt_right));
        dialog().findViewById(R.id.spalash_bg2).performClick();
        Detial_Report_Activity report = open(profile, Detial_Report_Activity.class).get();

        // Sending with no reason checked, and then with a reason but no text, must each be refused
        // with its own toast, in this order.
        tap(report.findViewById(R.id.btn_ensure));
        assertEquals("请选择举报理由", toast());
        ((CheckBox) report.findViewById(R.id.cb_2)).setChecked(true);
        tap(report.findViewById(R.id.btn_ensure));
        assertEquals("请填写补充说明", toast());

        // Granting these before tapping add lets the screen start the image picker and not stop at
        // a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(report.findViewById(R.id.iv_add));
        // The picker started for a result is answered by hand with RESULT_OK and a selectItems
        // list holding one fresh picture path.
        ShadowActivity.IntentForResult picker = shadowOf(report).getNextStartedActivityForResult();
        ArrayList<String> picked = new ArrayList<>(Arrays.asList(picture()));
        shadowOf(report).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectItems", picked));
        LinearLayout shots = report.findViewById(R.id.ll_jitu);
        // One child in ll_jitu means the screenshot was uploaded and its thumbnail added.
        until("the screenshot uploaded", () -> shots.getChildCount() == 1);

        ((EditText) report.findViewById(R.id.et_content)).setText("一直发广告");
        tap(report.findViewById(R.id.btn_ensure));
        until("the report sent", report::isFinishing);
        assertEquals("举报成功", toast());
        // The first report the server received. Its type carries the reason of checkbox cb_2, and
        // img must hold the uploaded screenshot's path.
        JsonObject sent = server.reports().get(0);
        assertEquals(TestServer.uid(lily), sent.get("to_uid").getAsInt());
        assertEquals("广告骚扰", sent.get("type").getAsString());
        assertTrue(sent.get("img").getAsString(), !sent.get("img").getAsString().isEmpty());
    }

    @Test
    public void searchFromTheTreeHoleBannerFindsPeopleByName() throws Exception {
        HomeActivity home = homeWithLily();
        // These two users are created after the home screen has loaded, so they can only be found
        // through the search request itself.
        server.user("13800000003", "pw123456", "Lilian", "女", "30");
        server.user("13800000004", "pw123456", "Tom", "男", "30");
        tap(home.findViewById(R.id.rb_shudong));
        ViewPager banner = pagerIn(home.findViewById(R.id.fragment_cycle_viewpager_content));
        // The banner needs more than two pages, because the test jumps straight to page 2 and
        // clicks the first attached child to open the search screen.
        until("the banner", () -> banner != null && banner.getAdapter() != null && banner.getAdapter().getCount() > 2);
        banner.setCurrentItem(2, false);
        banner.getChildAt(0).performClick();
        Home_Search_Activity search = open(home, Home_Search_Activity.class).get();
        ((EditText) search.findViewById(R.id.et_query)).setText("lil");
        RecyclerView results = search.findViewById(R.id.recyclerview_data);
        until("the people found", () -> {
            tap(search.findViewById(R.id.tv_search)); // ignored until the search on opening is answered
            return shownNames(results).equals("Lily,Lilian");
        });
        // No toast at all, so the search fired on opening with an empty word was not refused the
        // way an empty tapped search is below.
        assertNull("the search on opening, with no word, is not refused", toast());
        View again = search.findViewById(R.id.tv_search);
        assertTrue("the search bar stays for another search", again.isShown());
        ((EditText) search.findViewById(R.id.et_query)).setText("tom");
        until("the second search", () -> {
            tap(again); // ignored while a search before it is still unanswered
            return shownNames(results).equals("Tom");
        });
        ((EditText) search.findViewById(R.id.et_query)).setText("");
        // Clearing the word and tapping again must be refused with a toast; the earlier results
        // must stay on screen.
        until("the refusal of an empty word", () -> {
            tap(again);
            return "请输入搜索内容".equals(toast());
        });
        assertEquals("the people found stay", "Tom", shownNames(results));
        // Tapping a found person's avatar opens that person's profile from the search screen.
        rowNamed(results, "Tom").findViewById(R.id.header_img).performClick();
        Detial_Self_Activity profile = open(search, Detial_Self_Activity.class).get();
        until("Tom's profile", () -> text(profile, R.id.tv_name).equals("Tom"));
    }
}
