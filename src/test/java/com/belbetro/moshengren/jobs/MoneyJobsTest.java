/*
 * Robolectric tests that drive the app's membership, bean shop, wallet, gift, invitation and
 * review screens against a local test server, then check both what the screens show and what the
 * server stored. Before each test, two fresh users are created and the first is signed in; after
 * each test, open screens are closed and the chat service is stopped if it was bound. A test sets
 * up server state through direct API calls, opens an activity, waits for text to appear, and taps
 * views. It then reads balances back from get_user through the bean and money helpers. On-screen
 * text is collected by a recursive walk over the view tree, so any assertion can match text
 * anywhere in a window or dialog.
 */
package com.belbetro.moshengren.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.moshengren.AppTest;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.activity.ChatBoard_LY_Activity;
import com.belbetro.moshengren.activity.Detial_Self_Activity;
import com.belbetro.moshengren.activity.HomeActivity;
import com.belbetro.moshengren.activity.Home_HaoPingActivity;
import com.belbetro.moshengren.activity.Home_YaoQingActivity;
import com.belbetro.moshengren.activity.My_HuiYuanActivity;
import com.belbetro.moshengren.activity.My_LiwuActivity;
import com.belbetro.moshengren.activity.My_LookMe_Activity;
import com.belbetro.moshengren.activity.My_MolidouActivity;
import com.belbetro.moshengren.activity.My_Molidou_ListActivity;
import com.belbetro.moshengren.activity.My_QianbaoActivity;
import com.belbetro.moshengren.activity.My_Qianbao_mingxi_Activity;
import com.belbetro.moshengren.activity.My_Qianbao_tixian_Activity;
import com.belbetro.moshengren.service.MessageService;
import com.belbetro.moshengren.utils.MessageServiceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import server.Store;
import server.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Membership, beans, wallet and withdrawal, gifts, invitations and the good-review reward. */
@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest extends AppTest {

    /**
     * Holds the screenshot file for the review test; the rule deletes the folder after each test.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * The signed-in user whose balances the tests check; rebuilt for every test by signInMe.
     */
    private Store.User me;
    /**
     * The counterpart who visits, invites or sends gifts; never signed in here.
     */
    private Store.User other;

    @Before
    public void signInMe() throws Exception {
        // Both users are recreated before every test, so balances start at zero unless a test
        // funds them.
        me = server.user("13800000001", "pw", "小明", "男", "1995-05-05");
        other = server.user("13800000002", "pw", "小红", "女", "1996-06-06");
        signIn(me);
    }

    @After
    public void closeScreens() {
        HomeJobsTest.closeAll();
        // Only the gift test binds the chat service, so the stop is skipped when no binder exists.
        if (MessageServiceHelper.getInstance().getBinder() != null) {
            MessageServiceHelper.getInstance().stop(RuntimeEnvironment.getApplication());
        }
    }

    @Test
    public void membershipRefusedOnVisitorsIsBoughtByAlipayAndStaysUnpaid() throws Exception {
        // Fetching my profile with other's ucode records other as a visitor, which puts a row in
        // my visitors list.
        server.api("get_user", "ucode", TestServer.ucode(other), "uid", "" + TestServer.uid(me));
        My_LookMe_Activity visitors = Robolectric.buildActivity(My_LookMe_Activity.class).setup().get();
        RecyclerView list = visitors.findViewById(R.id.recyclerview);
        waitFor("the visitor", () -> texts(list).contains("小红"));
        list.getChildAt(0).findViewById(R.id.ll_content).performClick();
        My_HuiYuanActivity screen = next(visitors, My_HuiYuanActivity.class);
        RadioButton monthly = screen.findViewById(R.id.rb_baoyue);
        waitFor("the plans", () -> monthly.getText().toString().contains("互动会员包月"));
        assertEquals("非互动会员", ((TextView) screen.findViewById(R.id.tv_huiyuan)).getText().toString());

        tap(screen.findViewById(R.id.tv_submit));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("开通互动会员包月", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        ((RadioButton) dialog.findViewById(R.id.rb_alipay)).setChecked(true);
        // Alipay cannot complete in the test environment, so the flow must end in the failure
        // toast.
        dialog.findViewById(R.id.fl_pay_submit).performClick();
        waitFor("Alipay's answer", () -> "支付失败".equals(toast()));

        // A second tap proves the failed payment granted nothing: the membership screen opens
        // again, and the server still reports isMutual as "0".
        list.getChildAt(0).findViewById(R.id.ll_content).performClick();
        assertEquals(My_HuiYuanActivity.class.getName(),
                shadowOf(visitors).getNextStartedActivity().getComponent().getClassName());
        assertEquals("0", server.api("get_user", "ucode", TestServer.ucode(me)).getAsJsonObject("data").get("isMutual").getAsString());
    }

    @Test
    public void beansBoughtByWeChatStayUnpaidAndShowInTheRecords() throws Exception {
        My_MolidouActivity shop = Robolectric.buildActivity(My_MolidouActivity.class).setup().get();
        GridView grid = shop.findViewById(R.id.xiangce_gridview);
        // Four packages are expected; the one at index 1 is the 300-bean package checked in the
        // dialog below.
        waitFor("the bean packages", () -> grid.getAdapter().getCount() == 4);
        assertTrue(texts(shop).contains("我的魔力豆：0"));
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.ll_item).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("300魔力豆", ((TextView) dialog.findViewById(R.id.tv_doudou)).getText().toString());
        ((RadioButton) dialog.findViewById(R.id.rb_wechatpay)).setChecked(true);
        dialog.findViewById(R.id.fl_pay_submit).performClick();
        waitFor("the order handed to WeChat, which is not installed", () -> wechatRefused());

        Thread.sleep(1000); // ten newer orders put the WeChat one on the second page
        for (int i = 0; i < 10; i++) server.api("pay", "ucode", TestServer.ucode(me), "c_id", "1", "type", "1");
        // rightText opens the purchase records screen.
        shop.rightText.performClick();
        My_Molidou_ListActivity records = next(shop, My_Molidou_ListActivity.class);
        RecyclerView list = records.findViewById(R.id.recyclerview_data);
        // The count becomes exactly 13 after the scroll and stays there. This shows the second
        // page adds only the one remaining order and repeats none from the first page.
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 12);
        list.smoothScrollToPosition(11);
        waitFor("the second page, each order once", () -> list.getAdapter().getItemCount() == 13);
        // The last row must be laid out before its text can be collected.
        list.scrollToPosition(12);
        waitFor("the purchase records", () -> texts(records).contains("300魔力豆（未支付）"));
        assertTrue(texts(records).contains("交易失败"));
        // The unpaid order and the ten API orders leave the bean balance at zero.
        assertEquals("0", bean(me));
    }

    @Test
    public void walletShowsGiftIncomeAndWithdrawsToAlipay() throws Exception {
        // Four rings at 26 yuan each give the 104.00 checked below.
        receiveRings(4);
        // Signs in again after the balance changed, before the wallet screen is built.
        signIn(me);
        My_QianbaoActivity wallet = Robolectric.buildActivity(My_QianbaoActivity.class).setup().get();
        assertEquals("104.00", ((TextView) wallet.findViewById(R.id.tv_lunum)).getText().toString());

        tap(wallet.findViewById(R.id.ll_wode_mingxi));
        My_Qianbao_mingxi_Activity bills = next(wallet, My_Qianbao_mingxi_Activity.class);
        waitFor("the bills", () -> texts(bills).contains("收到礼物·钻戒"));

        tap(wallet.findViewById(R.id.ll_wode_tixian));
        My_Qianbao_tixian_Activity withdraw = next(wallet, My_Qianbao_tixian_Activity.class);
        ((EditText) withdraw.findViewById(R.id.edit_value)).setText("100");
        ((EditText) withdraw.findViewById(R.id.edit_account)).setText("xiaoming@example.com");
        ((EditText) withdraw.findViewById(R.id.edit_accountname)).setText("小明");
        tap(withdraw.findViewById(R.id.btn_tixian_ok));
        waitFor("the confirmation", () -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("提现申请已提交"));
        // 104.00 minus the 100 withdrawn leaves 4.00.
        assertEquals("4.00", money(me));
    }

    @Test
    public void withdrawalUnderTheMinimumIsRefusedOnScreen() throws Exception {
        receiveRings(4);
        signIn(me);
        My_Qianbao_tixian_Activity withdraw = Robolectric.buildActivity(My_Qianbao_tixian_Activity.class).setup().get();
        ((EditText) withdraw.findViewById(R.id.edit_value)).setText("99");
        ((EditText) withdraw.findViewById(R.id.edit_account)).setText("xiaoming@example.com");
        ((EditText) withdraw.findViewById(R.id.edit_accountname)).setText("小明");
        tap(withdraw.findViewById(R.id.btn_tixian_ok));
        // 99 is under the 100 minimum, so the screen refuses it before any request is sent.
        assertEquals("提现金额不能少于100", toast());

        ((EditText) withdraw.findViewById(R.id.edit_value)).setText("105");
        // This toast comes from typing alone, with no tap. The entered 105 is checked against the
        // 104.00 balance, and the field is cleared.
        assertEquals("提现金额不能大于余额", toast());
        assertEquals("", ((EditText) withdraw.findViewById(R.id.edit_value)).getText().toString());
        // Neither refused amount reached the server.
        assertEquals("104.00", money(me));
    }

    @Test
    public void withdrawalWithCentsIsSubmitted() throws Exception {
        receiveRings(4);
        signIn(me);
        My_Qianbao_tixian_Activity withdraw = Robolectric.buildActivity(My_Qianbao_tixian_Activity.class).setup().get();
        ((EditText) withdraw.findViewById(R.id.edit_value)).setText("100.50");
        ((EditText) withdraw.findViewById(R.id.edit_account)).setText("xiaoming@example.com");
        ((EditText) withdraw.findViewById(R.id.edit_accountname)).setText("小明");
        tap(withdraw.findViewById(R.id.btn_tixian_ok));
        waitFor("the confirmation", () -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("提现申请已提交"));
        // Cents are kept: 104.00 minus 100.50 leaves 3.50.
        assertEquals("3.50", money(me));
    }

    @Test
    public void giftSentFromAProfileOpensTheChatAndIsListed() throws Exception {
        // Only 60 beans; the gift picked below costs 52, leaving the 8 checked later.
        server.giveBeans(me, 60);
        signIn(me);
        // The profile screen sends gifts through the chat service, so it must be bound first.
        startChatService();
        Detial_Self_Activity profile = Robolectric.buildActivity(Detial_Self_Activity.class, new Intent().putExtra("uid", "" + TestServer.uid(other))).setup().get();
        waitFor("the profile", () -> texts(profile).contains("小红"));
        tap(profile.findViewById(R.id.bt_songliwu));
        waitFor("the gift dialog", () -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("魔力豆：60"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView gifts = find(dialog.getWindow().getDecorView(), GridView.class);
        // Selects the gift at index 2 by passing its view, position and id to the grid's item
        // listener.
        gifts.performItemClick(gifts.getAdapter().getView(2, null, gifts), 2, 2);
        clickText(dialog.getWindow().getDecorView(), "赠送");
        // A successful gift starts the chat screen with the recipient.
        waitFor("the chat with the gift", () -> shadowOf(profile).peekNextStartedActivity() != null);
        assertEquals(ChatBoard_LY_Activity.class.getName(),
                shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertEquals("8", bean(me));

        My_LiwuActivity mine = Robolectric.buildActivity(My_LiwuActivity.class).setup().get();
        mine.findViewById(R.id.rb_songchu).performClick();
        // The sent-gifts tab must list this single gift by name.
        waitFor("the sent gifts", () -> texts(mine).contains("共送出1个礼物") && texts(mine).contains("小熊"));
    }

    @Test
    public void giftWithoutEnoughBeansOpensTheBeanShop() throws Exception {
        // No beans were given, so the cheapest gift at index 0 is still unaffordable.
        Detial_Self_Activity profile = Robolectric.buildActivity(Detial_Self_Activity.class, new Intent().putExtra("uid", "" + TestServer.uid(other))).setup().get();
        waitFor("the profile", () -> texts(profile).contains("小红"));
        tap(profile.findViewById(R.id.bt_songliwu));
        waitFor("the gift dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView gifts = find(dialog.getWindow().getDecorView(), GridView.class);
        gifts.performItemClick(gifts.getAdapter().getView(0, null, gifts), 0, 0);
        clickText(dialog.getWindow().getDecorView(), "赠送");
        // The shortage sends the user to the bean shop instead of sending the gift.
        waitFor("the bean shop", () -> shadowOf(profile).peekNextStartedActivity() != null);
        assertEquals(My_MolidouActivity.class.getName(),
                shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        // The refused gift costs nothing.
        assertEquals("0", bean(me));
    }

    @Test
    public void invitationRewardIsClaimedOnce() throws Exception {
        // Other enters my invite code, "MS" followed by my uid, giving me one successful
        // invitation.
        server.api("YQCode", "ucode", TestServer.ucode(other), "code", "MS" + TestServer.uid(me));
        Home_YaoQingActivity invite = Robolectric.buildActivity(Home_YaoQingActivity.class).setup().get();
        waitFor("the invite info", () -> texts(invite).contains("MS" + TestServer.uid(me)));
        assertTrue(texts(invite).contains("已成功邀请1人，点击可兑换奖励"));
        // The first prize is claimable after one invitation and pays 50 beans.
        invite.findViewById(R.id.ll_yaoqingq1).performClick();
        waitFor("the reward", () -> "领取成功：50魔力豆".equals(toast()));
        assertEquals("50", bean(me));
        // Neither the second prize (too few invites) nor the claimed first one sends a claim.
        invite.findViewById(R.id.ll_yaoqingq2).performClick();
        invite.findViewById(R.id.ll_yaoqingq1).performClick();
        // Gives any stray request time to land before the toast and balance are compared.
        settle();
        // The toast is still the first claim's, so neither of the two later taps produced a new
        // answer.
        assertEquals("领取成功：50魔力豆", toast());
        assertEquals("50", bean(me));
        tap(invite.findViewById(R.id.btn_share_hongbao));
        // Sharing needs WeChat, which is absent here.
        assertEquals("检测到您尚未安装微信，请确认后再试", toast());
    }

    @Test
    public void mineTabSharesTheInvitePosterToWeChat() throws Exception {
        // Started after the consent, the app's process makes its WeChat API at once.
        com.belbetro.moshengren.Application.getInstance().onPrivacyAgreed();
        // Starts the home screen at fixed coordinates and switches to the Mine tab.
        HomeActivity home = HomeJobsTest.startHome(39.90, 116.40).get();
        tap(home.findViewById(R.id.rb_wode));
        View share = home.findViewById(R.id.ll_share);
        waitFor("the Mine tab", () -> share != null && share.isShown());
        settle(); // the tab asks for the invite code as it opens
        tap(share);
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor("the poster dialog", () -> texts(dialog.getWindow().getDecorView()).contains("MS" + TestServer.uid(me)));
        dialog.findViewById(R.id.image_share_wechat_session_icon).performClick();
        // The share dialog closes at once; the poster is fetched and sent afterwards.
        assertFalse(dialog.isShowing());
        waitFor("the poster fetched and handed to WeChat, which is not installed", () -> wechatRefused());
    }

    @Test
    public void goodReviewScreenshotIsUploaded() throws Exception {
        // Granting these ahead of time lets the picker start without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Home_HaoPingActivity review = Robolectric.buildActivity(Home_HaoPingActivity.class).setup().get();
        ImageView background = review.findViewById(R.id.iv_bg);
        // The background image loads from the server before the share button is usable.
        waitFor("the background from the server", () -> background.getDrawable() != null);
        tap(review.findViewById(R.id.btn_share));
        // Captures the picker's intent so a result can be delivered to it.
        Intent picker = shadowOf(review).getNextStartedActivity();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(screenshot().getPath());
        // The result carries the picked file path under "selectItems", and that path triggers the
        // upload.
        shadowOf(review).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectItems", picked));
        waitFor("the upload", () -> "上传成功".equals(toast()));
    }

    // ----- helpers -----

    /** The chat service, which HomeActivity starts and binds before any profile can be opened. */
    private static void startChatService() {
        // Registers the service's binder for its component name so that a bindService call from
        // MessageServiceHelper connects to this instance. The looper idle then delivers the
        // connection callback before a profile is opened.
        Application app = RuntimeEnvironment.getApplication();
        MessageService messages = Robolectric.setupService(MessageService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MessageService.class),
                messages.onBind(new Intent(app, MessageService.class)));
        MessageServiceHelper.getInstance().start(app);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The other user, given beans for it, sends me rings worth 26 yuan each to my wallet. */
    private void receiveRings(int count) throws Exception {
        // 520 beans per ring, so four rings need 2080 beans.
        server.giveBeans(other, 520 * count);
        for (int i = 0; i < count; i++) {
            // Each call sends one ring, the gift with id "5", from other to me.
            server.api("give_user", "ucode", TestServer.ucode(other), "uid", "" + TestServer.uid(me), "id", "5");
        }
    }

    private String bean(Store.User u) throws Exception {
        // Reads the balance from the server, not from the screen, so a screen that only shows a
        // change cannot pass the test.
        return server.api("get_user", "ucode", TestServer.ucode(u)).getAsJsonObject("data").get("bean").getAsString();
    }

    private String money(Store.User u) throws Exception {
        return server.api("get_user", "ucode", TestServer.ucode(u)).getAsJsonObject("data").get("money").getAsString();
    }

    private File screenshot() throws Exception {
        // Fixed name; each test gets a new folder, so the name cannot collide.
        File file = folder.newFile("praise.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file must be a decodable image for the upload path; PNG is lossless, so the
            // quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Whether the WeChat SDK was asked to send something and refused, as it does with no WeChat app. */
    private static boolean wechatRefused() {
        // Matches any log line under the SDK's tag that starts with "sendReq failed", so a refusal
        // logged by an earlier call in the same test also counts.
        return ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(l -> l.msg.startsWith("sendReq failed"));
    }

    /** Lets the screens take the server's answers for a second. */
    private static void settle() throws InterruptedException {
        // Fifty rounds of 20 ms give about one second. Each round runs the queued main-thread work
        // and then sleeps so background replies can post theirs.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** A click on an xUtils @Event handler, which drops a click that comes within 300 ms of the last. */
    private static void tap(View view) throws InterruptedException {
        // 350 ms clears the 300 ms window with a 50 ms margin, so consecutive taps are never
        // merged.
        Thread.sleep(350);
        view.performClick();
    }

    /** The text of the last toast, also of the app's own (AppUtils shows it in its own layout). */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Null when no toast has been shown yet, which makes comparisons like "x".equals(toast())
        // simply false.
        if (toast == null) {
            return null;
        }
        // A toast with a custom view keeps its text in tv_myToastMsg; a plain toast has no view,
        // and its text comes from the shadow.
        return toast.getView() == null ? ShadowToast.getTextOfLatestToast()
                : ((TextView) toast.getView().findViewById(R.id.tv_myToastMsg)).getText().toString();
    }

    private static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Every text shown under view, after a layout pass. */
    private static String texts(View view) {
        // Advancing the main looper by 20 ms runs pending posts and layout passes before reading,
        // so text set by a just-delivered reply is included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // Texts are joined with newlines. A contains check can then match inside one view's text,
        // for example "魔力豆：60" within a longer label.
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // EditText, Button and RadioButton are TextView subclasses, so their text is collected
        // too.
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            // Depth-first, in child order, so the output follows the on-screen hierarchy.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Pre-order search: the root itself is returned if it matches, otherwise the first match
        // in depth-first child order, or null if none.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void clickText(View view, String text) {
        ArrayList<View> hits = new ArrayList<>();
        // findViewsWithText matches substrings without regard to case, so the exact-equality check
        // below picks only a view whose whole text is the label.
        view.findViewsWithText(hits, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : hits) {
            if (((TextView) v).getText().toString().equals(text)) {
                // Only the first exact match is clicked.
                v.performClick();
                return;
            }
        }
        // Fails the test right here, instead of failing later on an unrelated wait.
        throw new AssertionError("no view shows " + text);
    }
}
