/*
 * Robolectric tests that drive the home screen and the screens it opens against a test server.
 * Each test creates users on the server, signs in, starts HomeActivity at a faked location through
 * startHome, then taps views and waits on the list, dialogs, toasts and server data. The static
 * helpers share two pieces of state: the opened controllers and the MessageService controller.
 * closeAll clears both after every test, and also midway through tests that reopen the app. open
 * reads the next started intent, so it has to follow the action that starts the screen.
 */
package com.belbetro.moshengren.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.moshengren.AppTest;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.activity.HomeActivity;
import com.belbetro.moshengren.activity.Home_KuoLie_Activity;
import com.belbetro.moshengren.activity.Home_TodayMeActivity;
import com.belbetro.moshengren.service.LocationService;
import com.belbetro.moshengren.service.MessageService;
import com.belbetro.moshengren.utils.MatchState;
import com.belbetro.moshengren.utils.PreferenceUtils;
import com.belbetro.moshengren.view.BidirectionalSeekBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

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

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends AppTest {

    /**
     * Every controller built by open or startHome. It is static so the static helpers can add to
     * it, and closeAll empties it.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Built by startHome when null and nulled by closeAll, so a second startHome after closeAll
     * gets a fresh service.
     */
    private static ServiceController<MessageService> messages;

    /** Closes the screens and the service a test opened, so none of them hears the next test's events. */
    @After
    public void closeScreens() {
        closeAll();
    }

    /** The next screen the given one started, created and resumed as Android would, and closed after the test. */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the queue, so a second open for the same
        // start fails the assertNotNull.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("expected " + type.getSimpleName() + " to start", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the app's own intent hands the new screen whatever extras the caller put
        // on it; setup runs create through resume.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        opened.add(screen);
        return screen;
    }

    static void closeAll() {
        for (ActivityController<?> c : opened) {
            // Screens a test already destroyed itself, as the friend-card test does with its card,
            // are skipped here.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        opened.clear();
        // Destroyed and nulled so the next startHome builds a new service.
        if (messages != null) messages.destroy();
        messages = null;
    }

    /**
     * Opens HomeActivity for the signed-in user standing at lat/lng, running the services it asks
     * Android for: the chat service it binds, and the location service it starts.
     */
    static ActivityController<HomeActivity> startHome(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        // Both location permissions are granted up front, so the screen's permission checks pass
        // without a prompt.
        shadowApp.grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        // The fix carries the current time instead of being left at zero.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        if (messages == null) messages = Robolectric.buildService(MessageService.class).create();
        // From now on the shadow answers any bindService for MessageService with this binder, so
        // HomeActivity talks to the real service instance created above.
        shadowApp.setComponentNameAndServiceForBindService(new ComponentName(app, MessageService.class),
                messages.get().onBind(new Intent(app, MessageService.class)));
        MatchState.isLoading = false; // a fresh app process
        // Every data source reports a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0)); // sounds play
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        opened.add(home);
        Intent started;
        // Robolectric only records started services, so this loop drains the queue. It runs
        // LocationService with flags 0 and start id 1 and drops any other service from the queue.
        while ((started = shadowApp.getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(LocationService.class.getName())) {
                Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
            }
        }
        return home;
    }

    /** The people the home list shows now, by name, as its rows bind them. */
    static String names(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder is created and bound for each position instead of reading the rows on
            // screen. Rows not laid out or scrolled away still count, and rows without tv_name,
            // such as a header, add nothing. Header, Near, Far gives "Near,Far".
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            TextView name = row.itemView.findViewById(R.id.tv_name);
            if (name != null) names.append(names.length() > 0 ? "," : "").append(name.getText());
        }
        return names.toString();
    }

    /**
     * A tap on a view whose click handler xUtils binds: xUtils drops a click that comes within
     * 300 ms (wall clock) of the one before, as a double tap, so the test waits as a user would.
     */
    static void tap(View view) {
        try {
            // 350 ms clears the 300 ms window with 50 ms to spare. On interrupt the flag is set
            // again and the click still happens.
            Thread.sleep(350);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        view.performClick();
    }

    /** The text of the latest toast, also of the app's own toast with its custom view. */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        // The app's toast carries a custom view with tv_myToastMsg. Its text is read from there,
        // and a plain toast falls back to its set text.
        TextView own = t.getView() == null ? null : t.getView().findViewById(R.id.tv_myToastMsg);
        return own != null ? own.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /**
     * Moves the main looper's clock forward and runs every task that falls due in that time.
     */
    static void later(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The daily sign-in dialog, which the home tab shows two seconds after the sign answer. */
    static Dialog signInDialog() {
        // The clock is advanced one second per check. A dialog only counts if it has tv_num_day,
        // so other dialogs never satisfy the wait.
        waitFor("the daily sign-in dialog", () -> {
            later(1);
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.tv_num_day) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Creates a user with a fixed password and gender and reports its position as that user. The
     * coordinates go to the server as strings.
     */
    private Store.User located(String phone, String name, String age, double lat, double lng) throws Exception {
        Store.User u = server.user(phone, "pw123456", name, "女", age);
        server.api("upLocation", "ucode", TestServer.ucode(u), "lat", "" + lat, "lng", "" + lng, "city", "北京");
        return u;
    }

    @Test
    public void homeOpensOnFourTabsWithPeopleNearestFirst() throws Exception {
        Store.User me = server.user("13800000001", "pw123456", "Me", "男", "25");
        // Far is created before Near and lies roughly a thousand km away, while Near is about 1 km
        // north of the fix. The list has to order them by distance, not by creation.
        located("13800000003", "Far", "26", 31.23, 121.47);
        located("13800000002", "Near", "24", 39.91, 116.40);
        signIn(me);
        HomeActivity home = startHome(39.90, 116.40).get();
        RecyclerView list = home.findViewById(R.id.recyclerview);
        waitFor("the nearby people", () -> names(list).equals("Near,Far"));
        // The faked fix made it to the server as my position.
        assertEquals(39.90, TestServer.location(me)[0], 0.001);

        tap(home.findViewById(R.id.rb_shudong));
        assertEquals(2, home.viewPager.getCurrentItem());
        tap(home.findViewById(R.id.rb_wode));
        assertEquals(3, home.viewPager.getCurrentItem());
        long now = SystemClock.uptimeMillis();
        // The messages tab reacts to a bare ACTION_DOWN, with no click needed. Tab pages are home
        // 0, messages 1, rb_shudong 2 and rb_wode 3.
        home.findViewById(R.id.rb_xiaoxi).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(1, home.viewPager.getCurrentItem());
        tap(home.findViewById(R.id.rb_home));
        assertEquals(0, home.viewPager.getCurrentItem());
    }

    @Test
    public void nearbyListLoadsTheNextPageOnScroll() throws Exception {
        Store.User me = server.user("13800000001", "pw123456", "Me", "男", "25");
        // Phones run from 139000000000 to 139000000011. P0 to P11 step 0.01 degrees north of the
        // fix, so P10 and P11 are the two farthest.
        for (int i = 0; i < 12; i++) located("1390000000" + (i < 10 ? "0" + i : "" + i), "P" + i, "30", 39.90 + i * 0.01, 116.40);
        signIn(me);
        HomeActivity home = startHome(39.90, 116.40).get();
        RecyclerView list = home.findViewById(R.id.recyclerview);
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 12);
        // Scrolling to the last row makes the list ask for the next page, and later(3) lets the
        // scroll and the load run.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        later(3);
        // The adapter count, which includes any non-person rows, grows from 12 to 14 once the
        // farthest people arrive.
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 14);
        assertTrue(names(list).endsWith("P10,P11"));
    }

    /** Drags the right thumb of the age bar to the given age. */
    private static void dragMaxAge(BidirectionalSeekBar bar, int age) {
        float density = bar.getResources().getDisplayMetrics().density;
        // The track starts and ends 10 dp inside the padding and spans ages 18 to 60 in 42 steps.
        // For a 420 px track, age 30 gives x = start + 420 × 12 / 42 = start + 120.
        float start = bar.getPaddingLeft() + 10 * density, end = bar.getWidth() - bar.getPaddingRight() - 10 * density;
        float x = start + (end - start) * (age - 18) / 42f;
        long now = SystemClock.uptimeMillis();
        // The press lands at the track's right end, where the right thumb sits when the top age is
        // 60.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, end, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
    }

    @Test
    public void filterPanelNarrowsThePeopleAndKeepsItsChoiceInPrefs() throws Exception {
        Store.User me = server.user("13800000001", "pw123456", "Me", "男", "25");
        located("13800000002", "Near", "24", 39.91, 116.40);
        located("13800000003", "Older", "45", 39.92, 116.40);
        located("13800000004", "Far", "26", 31.23, 121.47);
        signIn(me);
        ActivityController<HomeActivity> first = startHome(39.90, 116.40);
        RecyclerView list = first.get().findViewById(R.id.recyclerview);
        waitFor("everyone", () -> names(list).equals("Near,Older,Far"));

        tap(first.get().findViewById(R.id.iv_saixuan_wai));
        assertEquals(View.VISIBLE, first.get().findViewById(R.id.ll_shaixuan).getVisibility());
        // Runs posted main-looper work before the drag, which reads the bar's width.
        shadowOf(Looper.getMainLooper()).idle();
        dragMaxAge(first.get().findViewById(R.id.bSeekBar2), 30);
        first.get().findViewById(R.id.tv_age_qd).performClick();
        waitFor("people up to 30", () -> names(list).equals("Near,Far"));
        // Every screen and the service are destroyed to mimic a restart, while preferences stay
        // behind.
        closeAll();

        // the app opened again: the panel shows the kept ages, and a new distance keeps them
        ActivityController<HomeActivity> again = startHome(39.90, 116.40);
        RecyclerView list2 = again.get().findViewById(R.id.recyclerview);
        waitFor("the kept filter", () -> names(list2).equals("Near,Far"));
        tap(again.get().findViewById(R.id.iv_saixuan_wai));
        assertEquals("(18岁-30岁)", ((TextView) again.get().findViewById(R.id.tv_age2)).getText().toString());
        // fl_rb1 picks the 100 km distance, so Far drops out and Older is still excluded by the
        // kept age.
        again.get().findViewById(R.id.fl_rb1).performClick();
        again.get().findViewById(R.id.tv_age_qd).performClick();
        waitFor("people up to 30 within 100 km", () -> names(list2).equals("Near"));
        // The distance is kept as a string and the top age as an int; the int read here falls back
        // to 60.
        assertEquals("100", PreferenceUtils.get(context(), "julisaixuan", ""));
        assertEquals(30, PreferenceUtils.get(context(), "msr_age_elt", 60));
    }

    @Test
    public void friendCardTagsAndSignatureShowAtTheTopOfHome() throws Exception {
        Store.User me = server.user("13800000001", "pw123456", "Me", "男", "25");
        HomeActivity home = homeWithNear(me);
        RecyclerView list = home.findViewById(R.id.recyclerview);
        ActivityController<Home_KuoLie_Activity> card = openFriendCard(home);
        // The first page of the tag pager is read, and its first chip is chosen.
        View page = card.get().viewPager.getChildAt(0);
        TextView chip = page.findViewById(R.id.fl_text).findViewById(R.id.tv_biaoqian);
        String tag = chip.getText().toString();
        chip.performClick();
        // tagsOf returns the server's tag JSON as text, so contains checks the chosen tag anywhere
        // in it.
        waitFor("the tag chosen", () -> tagsOf(me).contains(tag));

        tap(card.get().qianmingImage);
        // The signature image opens a popup of suggested words; the newest popup is the one read.
        View suggestions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TextView word = suggestions.findViewById(R.id.tv_biaoqian);
        word.performClick();
        assertEquals(word.getText().toString(), card.get().wordEdit.getText().toString());
        card.get().rightText.performClick();
        // rightText saves the card and finishes the screen. The test then destroys it itself, and
        // closeAll skips it later.
        waitFor("the card saved", card.get()::isFinishing);
        card.pause().stop().destroy();

        // Position 0 of home's list is my card. It must show the chosen word in tv_content and the
        // chosen tag in its first chip.
        waitFor("my card on home", () -> {
            View header = list.getLayoutManager().findViewByPosition(0);
            return header != null && ((TextView) header.findViewById(R.id.tv_content)).getText().toString().equals(word.getText().toString())
                    && ((TextView) header.findViewById(R.id.fl_biaoqian).findViewById(R.id.tv_biaoqian)).getText().toString().equals(tag);
        });
    }

    @Test
    public void friendCardTagsShowAgainWhenTheScreenIsRecreated() throws Exception {
        HomeActivity home = homeWithNear(server.user("13800000001", "pw123456", "Me", "男", "25"));
        ActivityController<Home_KuoLie_Activity> card = openFriendCard(home);
        String tag = ((TextView) card.get().viewPager.getChildAt(0).findViewById(R.id.fl_text)
                .findViewById(R.id.tv_biaoqian)).getText().toString();

        // A rotation: Android destroys the screen and builds its pages again from the saved state.
        card.recreate();
        // Waits for the rebuilt screen's pager adapter, then idles so its pages get views before
        // the first chip is read.
        waitFor("the tag pages again", () -> card.get().viewPager.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tag, ((TextView) card.get().viewPager.getChildAt(0).findViewById(R.id.fl_text)
                .findViewById(R.id.tv_biaoqian)).getText().toString());
    }

    @Test
    public void caringForTheFirstPersonWorksWithTheFriendCardFolded() throws Exception {
        HomeActivity home = homeWithNear(server.user("13800000001", "pw123456", "Me", "男", "25"));
        RecyclerView list = home.findViewById(R.id.recyclerview);
        // iv_shouqi folds the card in row 0. After the idle, row 0 is looked up again because its
        // views may have been rebuilt.
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_shouqi).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_prise).performClick();
        // A successful like swaps the like icon, which becomes GONE, for the chat icon, which
        // becomes VISIBLE.
        waitFor("the chat icon on the first row", () -> {
            View row = list.getLayoutManager().findViewByPosition(0);
            return row != null && row.findViewById(R.id.tv_liaotian).getVisibility() == View.VISIBLE
                    && row.findViewById(R.id.iv_prise).getVisibility() == View.GONE;
        });
        // Nothing is asserted after this tap; the test fails only if it throws.
        tap(home.findViewById(R.id.iv_xingqing_jia2));
    }

    /** Home for the given new user, with one person, Near, listed. */
    private HomeActivity homeWithNear(Store.User me) throws Exception {
        located("13800000002", "Near", "24", 39.91, 116.40);
        signIn(me);
        HomeActivity home = startHome(39.90, 116.40).get();
        RecyclerView list = home.findViewById(R.id.recyclerview);
        waitFor("the list", () -> names(list).equals("Near"));
        return home;
    }

    /** Opens the friend card from the header of home's list and waits for its tag pages. */
    private static ActivityController<Home_KuoLie_Activity> openFriendCard(HomeActivity home) {
        RecyclerView list = home.findViewById(R.id.recyclerview);
        // ll_noitem in the list header starts the friend card, and open checks that
        // Home_KuoLie_Activity is the screen started.
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.ll_noitem).performClick();
        ActivityController<Home_KuoLie_Activity> card = open(home, Home_KuoLie_Activity.class);
        waitFor("the tag pages", () -> card.get().viewPager.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        return card;
    }

    private String tagsOf(Store.User u) {
        try {
            // Checked exceptions become AssertionError so the method fits inside a waitFor
            // condition.
            return server.api("get_user", "ucode", TestServer.ucode(u), "uid", "" + TestServer.uid(u)).get("data").getAsJsonObject().get("tag").toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void dailySignInJoinsAndLeavesTheMatchQueue() throws Exception {
        Store.User me = server.user("13800000001", "pw123456", "Me", "男", "25");
        signIn(me);
        HomeActivity home = startHome(39.90, 116.40).get();
        TextView status = home.findViewById(R.id.tv_shezhi);
        Dialog sign = signInDialog();
        // A user with no earlier sign-ins starts at one day; the second test preloads two days and
        // expects three.
        assertEquals("连续登录：1天", ((TextView) sign.findViewById(R.id.tv_num_day)).getText().toString());
        CheckBox chat = sign.findViewById(R.id.rb_fuwu1), friends = sign.findViewById(R.id.rb_fuwu2);
        assertTrue(chat.isChecked() && friends.isChecked());

        friends.setChecked(false);
        // Unchecking the second box also clears the first, so pressing qiandao with neither
        // checked only shows a toast and leaves the dialog open.
        assertFalse("unchecking the second kind unchecks the first", chat.isChecked());
        sign.findViewById(R.id.qiandao).performClick();
        assertEquals("请选择想要类型", toast());
        assertTrue(sign.isShowing());

        chat.setChecked(true);
        sign.findViewById(R.id.qiandao).performClick();
        // The queue join is seen when the dialog closes and tv_shezhi's text changes.
        waitFor("the queue joined", () -> !sign.isShowing() && status.getText().toString().startsWith("正在匹配"));

        tap(home.findViewById(R.id.ll_lijiduihua));
        // The settings dialog is told apart from the sign-in one by identity.
        waitFor("the match settings", () -> ShadowDialog.getLatestDialog() != sign && ShadowDialog.getLatestDialog().isShowing());
        // shanchu leaves the queue, and tv_shezhi's text changes to show it.
        ShadowDialog.getLatestDialog().findViewById(R.id.shanchu).performClick();
        waitFor("the queue left", () -> status.getText().toString().startsWith("暂停匹配"));
    }

    @Test
    public void leavingHomeBeforeTheSignInDialogShowsIsSafe() throws Exception {
        signIn(server.user("13800000001", "pw123456", "Me", "男", "25"));
        HomeActivity home = startHome(39.90, 116.40).get();
        TextView status = home.findViewById(R.id.tv_shezhi);
        // Once the sign answer has come, the dialog's two-second show is pending. The screens are
        // closed, then three seconds pass, and no shown dialog may be the sign-in one.
        waitFor("the sign answer", () -> status.getText().toString().startsWith("今日剩余"));
        closeAll();
        later(3);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertNull("no sign-in dialog after leaving", d.findViewById(R.id.tv_num_day));
        }
    }

    @Test
    public void loginDaysAreExchangedInTodayMe() throws Exception {
        Store.User me = server.user("13800000001", "pw123456", "Me", "男", "25");
        server.signedInDays(me, 2);
        signIn(me);
        HomeActivity home = startHome(39.90, 116.40).get();
        Dialog sign = signInDialog();
        assertEquals("连续登录：3天", ((TextView) sign.findViewById(R.id.tv_num_day)).getText().toString());
        sign.findViewById(R.id.ll_duihuan).performClick();

        Home_TodayMeActivity todayMe = next(home, Home_TodayMeActivity.class);
        // Searches the screen's whole view tree, as the grid has no id used here.
        GridView items = findGrid(todayMe.getWindow().getDecorView());
        waitFor("the items", () -> items.getAdapter().getCount() == 3);
        // A null convertView builds fresh views for items 0 and 1.
        View beans = items.getAdapter().getView(0, null, items), vip = items.getAdapter().getView(1, null, items);

        vip.findViewById(R.id.tv_duihuan).performClick();
        // Three days are short of the seven the VIP item needs, so only a toast appears.
        assertEquals("连续登录7天才能兑换1天VIP", toast());

        beans.findViewById(R.id.tv_duihuan).performClick();
        // button2 confirms the bean exchange in the dialog that opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        waitFor("the exchange", () -> "兑换成功".equals(toast()));
        assertEquals("20", server.api("get_user", "ucode", TestServer.ucode(me)).get("data").getAsJsonObject().get("bean").getAsString());
        // loginDays is static on the activity and drops to zero once the days are spent.
        waitFor("the days spent", () -> Home_TodayMeActivity.loginDays == 0);
    }

    /**
     * Depth-first in child order; returns the first GridView found, or null when the tree has
     * none.
     */
    private static GridView findGrid(View v) {
        if (v instanceof GridView) return (GridView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                GridView found = findGrid(g.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
