/*
 * Drives the chat features end to end under Robolectric. Each test creates users on the test
 * server, signs one of them in through the real home screen with its bound MessageService, and
 * plays the other side through a Peer. A Peer is a plain OkHttp websocket client that logs in with
 * the chat protocol and keeps every frame it receives. Tests tap views, poll conditions with a
 * waitFor that also moves the main looper's clock, and assert on three things: what the peer
 * received, what the screens show, and which activity each tap starts. ChatScreens holds the
 * shared home-screen setup and teardown and the view and frame helpers, and it resets app statics
 * that the sandbox keeps between tests.
 */
package com.belbetro.moshengren.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.moshengren.AppTest;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.activity.ChatBoard_LY_Activity;
import com.belbetro.moshengren.activity.ChatBoard_PiPei_Activity;
import com.belbetro.moshengren.activity.ChatBoard_YY_Activity;
import com.belbetro.moshengren.activity.Detial_Self_Activity;
import com.belbetro.moshengren.activity.HomeActivity;
import com.belbetro.moshengren.adapter.ChatListAdapter;
import com.belbetro.moshengren.db.ChatMessageDao;
import com.belbetro.moshengren.floatingview.FloatingMagnetView;
import com.belbetro.moshengren.fragment.Home_Fragment_Home;
import com.belbetro.moshengren.fragment.Home_Fragment_XiaoXi;
import com.belbetro.moshengren.service.MessageService;
import com.belbetro.moshengren.utils.MatchState;
import com.belbetro.moshengren.utils.MessageServiceHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import server.Store;
import server.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest extends ChatScreens {

    @Test
    public void textMessagesBothWaysEachReceiverOfflineOnce() throws Exception {
        Store.User a = server.user("13800000001", "pw", "Alice", "女", "22");
        Store.User b = server.user("13800000002", "pw", "Bob", "男", "25");
        Peer bob = new Peer(b);
        // The message is sent before the user signs in, so it reaches her as an unread
        // conversation when the inbox loads.
        bob.say(TestServer.uid(a), "hi alice");

        HomeActivity home = home(a);
        // Index 0 is adapter position 2, the first conversation after the two notice rows.
        View row = conversationRow(inbox(home), 0);
        // A stranger's message to a non-member comes covered: a notice, and the cover in the chat.
        assertTrue(shows(row, "Bob") && shows(row, "您有一条新消息") && shows(row, "1"));
        // The unread badge on the message tab counts the single message from b.
        assertEquals("1", ((TextView) home.findViewById(R.id.iv_xiaoxi_point1)).getText().toString());

        click(row.findViewById(R.id.content));
        // The click only records an intent on the home screen's shadow. started(home) takes that
        // intent, and setup creates, starts and resumes the chat, which is kept as a controller so
        // closes can destroy it later.
        ActivityController<ChatBoard_LY_Activity> first = Robolectric.buildActivity(ChatBoard_LY_Activity.class, started(home)).setup();
        ChatBoard_LY_Activity chat = first.get();
        // The cover layout appearing marks that the history has loaded. At that point the covered
        // message text must not be visible.
        waitFor("the history", () -> chat.findViewById(R.id.ll_chat_send_content_fugai) != null
                && chat.findViewById(R.id.ll_chat_send_content_fugai).isShown());
        assertFalse(shows(chat, "hi alice"));
        TextView edit = chat.findViewById(R.id.chat_board_edit);
        // Whitespace-only content counts as empty, so the send is refused with a toast.
        edit.setText("  ");
        click(chat.findViewById(R.id.btn_send));
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

        edit.setText("hello bob");
        click(chat.findViewById(R.id.btn_send));
        // Delivery is checked on the peer's side before the sender's own echo in the list.
        waitFor("Bob gets it", () -> bob.seen(message("hello bob")) != null);
        waitFor("the echo on screen", () -> shows(chat, "hello bob"));
        bob.say(TestServer.uid(a), "how are you");
        waitFor("Bob's answer on screen", () -> shows(chat, "how are you"));

        // When close returns, the server no longer holds b's connection, so the next message must
        // be kept for him rather than pushed.
        bob.close();
        edit.setText("still there?");
        click(chat.findViewById(R.id.btn_send));
        waitFor("the echo on screen", () -> shows(chat, "still there?"));
        Peer bobAgain = new Peer(b);
        // A fresh login asks for unread messages. The kept message comes back inside a frame whose
        // data is a JSON array, which tells it apart from a live push with an object as data.
        bobAgain.socket.send("{\"url\":\"Msg/Msgget/no_read\",\"data\":{\"uid\":" + TestServer.uid(b) + "}}");
        waitFor("the message kept for Bob", () -> bobAgain.seen(f -> f.has("data") && f.get("data").isJsonArray()
                && message("still there?").test(f)) != null);

        // finish followed by closes runs pause, stop and destroy, so the old screen is torn down
        // before the same conversation opens a second time.
        chat.finish();
        closes(first);
        // The second chat has to rebuild its list from the local database, including the message
        // sent while b was offline.
        ChatBoard_LY_Activity again = chatFromInbox(home);
        waitFor("the history from the local database", () -> shows(again, "hello bob")
                && shows(again, "how are you") && shows(again, "still there?"));
        // The destroyed screen's adapter is read before the next message arrives. An unchanged
        // count afterwards shows that only the open chat adds incoming messages.
        RecyclerView.Adapter<?> closed = ((RecyclerView) chat.findViewById(R.id.chat_listview)).getAdapter();
        int held = closed.getItemCount();
        bobAgain.say(TestServer.uid(a), "one more");
        waitFor("it in the open chat", () -> shows(again, "one more"));
        assertEquals("the closed chat takes no more messages", held, closed.getItemCount());
    }

    @Test
    public void aChatOpenedAfterTheSocketDroppedShowsEachMessageOnce() throws Exception {
        Store.User a = server.user("13800000001", "pw", "Alice", "女", "22");
        Store.User b = server.user("13800000002", "pw", "Bob", "男", "25");
        Peer bob = new Peer(b);
        bob.say(TestServer.uid(a), "hi alice");
        HomeActivity home = home(a);
        View row = conversationRow(inbox(home), 0);
        // Dropping the app's socket by hand stands for a lost connection while the inbox is
        // already on screen.
        MessageService.getInstance().socket.disconnect();
        waitFor("the socket closed", () -> !MessageService.getInstance().socket.isConnected());

        // The chat screen connects again, and the socket's login is answered once more.
        click(row.findViewById(R.id.content));
        ChatBoard_LY_Activity chat = next(home, ChatBoard_LY_Activity.class);
        waitFor("the socket's login again", () -> MessageService.getInstance().socket.isConnected());
        TextView edit = chat.findViewById(R.id.chat_board_edit);
        edit.setText("hello bob");
        click(chat.findViewById(R.id.btn_send));
        waitFor("Bob gets it", () -> bob.seen(message("hello bob")) != null);
        bob.say(TestServer.uid(a), "how are you");
        waitFor("Bob's answer on screen", () -> shows(chat, "how are you"));
        // Running pending main-thread work first lets any duplicate row be added before the count.
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> rows = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT collects views whose text contains the string, ignoring case.
        // Exactly one view may hold the answer.
        chat.getWindow().getDecorView().findViewsWithText(rows, "how are you", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, rows.size());
    }

    @Test
    public void aChatFromAProfileNeedsAContactOrAMembership() throws Exception {
        Store.User a = server.user("13800000001", "pw", "Alice", "女", "22");
        Store.User b = server.user("13800000002", "pw", "Bob", "男", "25");
        Peer bob = new Peer(b);
        HomeActivity home = home(a);
        // The profile reads the target uid from a string extra, hence the "" + concatenation.
        Detial_Self_Activity profile = open(Detial_Self_Activity.class,
                new Intent(home, Detial_Self_Activity.class).putExtra("uid", "" + TestServer.uid(b)));
        waitFor("Bob's profile", () -> shows(profile, "Bob"));

        click(profile.findViewById(R.id.my_chat));
        assertEquals("My_HuiYuanActivity", screen(started(profile)));

        // The call is made as b (ucode(b)) toward a's uid, so after it a's profile view of b
        // allows a chat.
        server.api("addLike", "ucode", TestServer.ucode(b), "uid", "" + TestServer.uid(a), "status", "1");
        click(profile.findViewById(R.id.my_chat));
        Intent open = started(profile);
        assertEquals("ChatBoard_LY_Activity", screen(open));
        ChatBoard_LY_Activity chat = open(ChatBoard_LY_Activity.class, open);
        ((TextView) chat.findViewById(R.id.chat_board_edit)).setText("hello from your profile");
        click(chat.findViewById(R.id.btn_send));
        waitFor("Bob gets it", () -> bob.seen(message("hello from your profile")) != null);
        waitFor("the echo on screen", () -> shows(chat, "hello from your profile"));
    }

    /** Opens the gift panel of a chat, picks the first gift and sends it. */
    static void sendFirstGift(Activity chat) throws InterruptedException {
        // ll_buju opens the gift panel as a dialog, so it is looked up through ShadowDialog rather
        // than the activity.
        click(chat.findViewById(R.id.ll_buju));
        waitFor("the gift panel", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "赠送") != null);
        View panel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The grid is found by position. The send button's grandparent holds the gift grid as its
        // first child, so a change to that layout breaks this lookup.
        GridView gifts = (GridView) ((ViewGroup) withText(panel, "赠送").getParent().getParent()).getChildAt(0);
        // The gift list fills in asynchronously, so at least one cell must exist before it is
        // tapped.
        waitFor("the gifts", () -> gifts.getChildCount() > 0);
        // performItemClick on position 0 selects the first gift before the send button is pressed.
        gifts.performItemClick(gifts.getChildAt(0), 0, 0);
        click(withText(panel, "赠送"));
    }

    @Test
    public void aChatsPaidPartsOpenTheShops() throws Exception {
        Store.User a = server.user("13800000001", "pw", "Alice", "女", "22");
        Store.User b = server.user("13800000002", "pw", "Bob", "男", "25");
        new Peer(b).say(TestServer.uid(a), "hi");
        ChatBoard_LY_Activity chat = chatFromInbox(home(a));
        // Audio permission is granted up front so that no permission prompt stands between the tap
        // and the membership check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MatchState.audioPermissions);

        click(chat.findViewById(R.id.recharge_button));
        assertEquals("My_HuiYuanActivity", screen(started(chat)));
        click(chat.findViewById(R.id.ll_dedao));
        assertEquals("My_HuiYuanActivity", screen(started(chat)));
        click(chat.findViewById(R.id.tv_voice_user));
        Intent svip = started(chat);
        assertEquals("My_HuiYuanActivity", screen(svip));
        // Only the call button is checked for the svip extra "11"; the two buttons before it open
        // the same screen and their extras are not checked.
        assertEquals("11", svip.getStringExtra("svip"));

        sendFirstGift(chat);
        // Sending a gift without beans opens the bean shop instead of the membership screen.
        assertEquals("My_MolidouActivity", screen(started(chat)));
    }

    @Test
    public void voiceImageAndGiftMessagesOnceTheyArePaidFor() throws Exception {
        Store.User a = server.user("13800000001", "pw", "Alice", "女", "22");
        Store.User b = server.user("13800000002", "pw", "Bob", "男", "25");
        server.makeVip(a);
        server.giveBeans(a, 10);
        Peer bob = new Peer(b);
        bob.say(TestServer.uid(a), "hi");
        ChatBoard_LY_Activity chat = chatFromInbox(home(a));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MatchState.audioPermissions);

        click(chat.findViewById(R.id.recharge_button));
        Dialog recording = ShadowDialog.getLatestDialog();
        // Ending the recording at once gives the too-short toast, and the recording dialog stays
        // open for a second try.
        click(recording.findViewById(R.id.tv_voice_end));
        assertEquals("语音时间太短", toast());
        TextView time = recording.findViewById(R.id.tv_voice_time);
        // The recording timer runs on the main looper, which waitFor moves on with real time, so
        // reaching 00:03 takes about three seconds of the test.
        waitFor("three seconds of recording", () -> time.getText().toString().equals("00:03"));
        click(recording.findViewById(R.id.tv_voice_end));

        // Type 9 marks a voice message in the frames the peer receives.
        waitFor("Bob gets the voice message", () -> messageOfType(bob, 9) != null);
        String voice = str(messageOfType(bob, 9), "content");
        // The content is an uploaded path with the length appended, for example uploads/x?time=3,
        // and the list shows it as 3''.
        assertTrue(voice, voice.matches("uploads/.+\\?time=3"));
        waitFor("the voice message on screen", () -> shows(chat, "3''"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MatchState.cameraPermissions);
        click(chat.findViewById(R.id.ll_dedao));
        Intent picker = started(chat);
        assertEquals("ImagePickerActivity", screen(picker));
        // A small 40 by 30 JPEG written to the cache directory stands as the picked photo.
        File photo = new File(chat.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // receiveResult returns the picker's result to the chat as the picker would, with the file
        // path in the selectItems list.
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("selectItems", new ArrayList<>(Arrays.asList(photo.getPath()))));
        // Type 2 marks an image message; its content is the server's upload path.
        waitFor("Bob gets the image message", () -> messageOfType(bob, 2) != null);
        assertTrue(str(messageOfType(bob, 2), "content").startsWith("uploads/"));
        waitFor("the image on screen", () -> showsView(chat.getWindow().getDecorView(), R.id.iv_chat_receive_content_image));

        sendFirstGift(chat);
        waitFor("Bob gets the gift", () -> messageOfType(bob, 3) != null);
        // The first gift in the panel is expected to carry this image path as its content.
        assertEquals("bg/gift_candy.png", str(messageOfType(bob, 3), "content"));
        waitFor("the gift on screen", () -> showsView(chat.getWindow().getDecorView(), R.id.iv_chat_receive_content_gift));
    }

    @Test
    public void diceRockPaperScissorsAndATruthQuestion() throws Exception {
        Store.User a = server.user("13800000001", "pw", "Alice", "女", "22");
        Store.User b = server.user("13800000002", "pw", "Bob", "男", "25");
        Peer bob = new Peer(b);
        bob.say(TestServer.uid(a), "hi");
        ChatBoard_LY_Activity chat = chatFromInbox(home(a));
        View screen = chat.getWindow().getDecorView();

        click(chat.findViewById(R.id.chat_board_smiley));
        waitFor("the games panel", () -> withText(screen, "摇骰子") != null);
        // The label itself is not clickable; its parent cell takes the click.
        click((View) withText(screen, "摇骰子").getParent());
        waitFor("Bob sees the dice", () -> messageOfType(bob, 5) != null);
        // Type 5 is the dice; its content is one face from 1 to 6.
        assertTrue(str(messageOfType(bob, 5), "content").matches("[1-6]"));
        waitFor("the dice on screen", () -> showsView(screen, R.id.iv_chat_receive_content_hudong));

        click(chat.findViewById(R.id.chat_board_smiley));
        waitFor("the games panel", () -> withText(screen, "猜拳") != null);
        click((View) withText(screen, "猜拳").getParent());
        waitFor("Bob sees the hand", () -> messageOfType(bob, 7) != null);
        // Type 7 is the hand game; its content is one of 1, 2 or 3.
        assertTrue(str(messageOfType(bob, 7), "content").matches("[1-3]"));
        waitFor("the hand on screen", () -> showsView(screen, R.id.iv_chat_receive_content_caiquan));

        click(chat.findViewById(R.id.chat_board_smiley));
        waitFor("the games panel", () -> withText(screen, "真心话") != null);
        click((View) withText(screen, "真心话").getParent());
        // The truth question arrives as a plain type 1 text whose content has this prefix, so it
        // is matched by prefix and its full text is then read back for the screen check.
        Predicate<JsonObject> truth = f -> push(1).test(f) && str(f.getAsJsonObject("data"), "content").startsWith("【真心话】");
        waitFor("Bob gets a truth question", () -> bob.seen(truth) != null);
        String question = str(bob.seen(truth).getAsJsonObject("data"), "content");
        waitFor("the question on screen", () -> shows(chat, question));
    }

    @Test
    public void theAssistantCarriesNoticesAndTakesFeedback() throws Exception {
        Store.User a = server.user("13800000001", "pw", "Alice", "女", "22");
        Store.User b = server.user("13800000002", "pw", "Bob", "男", "25");
        server.api("addLike", "ucode", TestServer.ucode(b), "uid", "" + TestServer.uid(a), "status", "1");
        HomeActivity home = home(a);
        View row = conversationRow(inbox(home), 0);
        assertTrue(shows(row, "陌生人助手") && shows(row, "Bob关心你啦"));
        // The assistant row must not show the right_menu_1 view.
        assertFalse(showsView(row, R.id.right_menu_1));

        ChatBoard_LY_Activity chat = chatFromInbox(home);
        waitFor("the notice", () -> shows(chat, "Bob关心你啦"));
        ((TextView) chat.findViewById(R.id.chat_board_edit)).setText("the app is slow");
        click(chat.findViewById(R.id.btn_send));
        waitFor("the feedback in the conversation", () -> shows(chat, "the app is slow"));

        // Tapping the notice opens the like list and finishes the chat.
        click((View) withText(chat.getWindow().getDecorView(), "Bob关心你啦").getParent());
        assertEquals("My_MeLove_Activity", screen(started(chat)));
        assertTrue(chat.isFinishing());
    }

    /** Joins the text-match queue from the home tab and starts the chat the match dialog offers. */
    static ActivityController<ChatBoard_PiPei_Activity> matchedChat(HomeActivity home, String partner) throws InterruptedException {
        // ll_lijiduihua opens a first dialog, which the qiandao button confirms before matching
        // starts.
        click(home.findViewById(R.id.ll_lijiduihua));
        click(dialogWith(R.id.qiandao).findViewById(R.id.qiandao));
        // The second dialog, found by its tv_kaishi button, shows the matched partner's name once
        // the server answers.
        Dialog match = dialogWith(R.id.tv_kaishi);
        waitFor(partner + " in the match dialog", () -> shows(match.getWindow().getDecorView(), partner));
        click(match.findViewById(R.id.tv_kaishi));
        Intent open = started(home);
        assertEquals("ChatBoard_PiPei_Activity", screen(open));
        // setup takes the match chat through create, start and resume, as Android would for the
        // started intent.
        return Robolectric.buildActivity(ChatBoard_PiPei_Activity.class, open).setup();
    }

    @Test
    public void aTextMatchFromTheQueueToAChatAndOn() throws Exception {
        Store.User a = server.user("13800000001", "pw", "Alice", "女", "22");
        Store.User b = server.user("13800000002", "pw", "Bob", "男", "25");
        Store.User c = server.user("13800000003", "pw", "Carol", "女", "23");
        Peer bob = new Peer(b);
        // The tag set here must appear on the partner card in the match chat.
        server.api("addTag", "ucode", TestServer.ucode(b), "tag", "音乐");
        // b waits in the queue for match types 1 and 2, so a's text match pairs them at once.
        server.api("joinQueue", "ucode", TestServer.ucode(b), "type", "1,2");
        HomeActivity home = home(a);

        ActivityController<ChatBoard_PiPei_Activity> screen = matchedChat(home, "Bob");
        ChatBoard_PiPei_Activity chat = screen.get();
        // Type 28 is the push that tells the waiting side about the match.
        assertTrue(bob.seen(push(28)) != null);
        waitFor("Bob's card", () -> shows(chat, "通过【随心聊】匹配") && shows(chat, "音乐"));
        // The card must not show the "我玩：" line for this match.
        assertFalse(shows(chat, "我玩："));
        // Type 29 with status "1" tells b that a has entered the chat.
        waitFor("Bob told that Alice starts", () -> bob.seen(f -> push(29).test(f)
                && "1".equals(str(f.getAsJsonObject("data"), "status"))) != null);

        ((TextView) chat.findViewById(R.id.chat_board_edit)).setText("hi from the queue");
        click(chat.findViewById(R.id.send_message_iv));
        waitFor("Bob gets it", () -> bob.seen(message("hi from the queue")) != null);
        bob.say(TestServer.uid(a), "nice to meet you");
        waitFor("Bob's answer on screen", () -> shows(chat, "nice to meet you"));

        // Back opens a leave dialog. Its shanchu button dismisses it and keeps the chat open.
        chat.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog leave = dialogWith(R.id.tv_jixu);
        click(leave.findViewById(R.id.shanchu));
        assertFalse(leave.isShowing() || chat.isFinishing());

        // When b leaves from the server side, the app shows a new quit dialog, a separate instance
        // from the leave dialog.
        server.api("offQueue", "ucode", TestServer.ucode(b), "uid", "" + TestServer.uid(a));
        Dialog quit = dialogWith(R.id.tv_jixu);
        assertTrue(quit != leave && quit.isShowing());
        // ll_guanxin follows b, and its label changes once the server confirms.
        click(quit.findViewById(R.id.ll_guanxin));
        waitFor("Alice follows Bob", () -> shows(quit.getWindow().getDecorView(), "已关心"));
        // tv_jixu closes the chat, and closes then destroys the screen.
        click(quit.findViewById(R.id.tv_jixu));
        closes(screen);
        RecyclerView.Adapter<?> closed = ((RecyclerView) chat.findViewById(R.id.chat_listview)).getAdapter();
        int held = closed.getItemCount();
        bob.say(TestServer.uid(a), "still there?");
        // A message after the chat closed is still saved to the local database, while the
        // destroyed chat's list stays the same size.
        waitFor("Alice's app stores it", () -> new ChatMessageDao(home).find().stream()
                .anyMatch(m -> "still there?".equals(m.getContent())));
        assertEquals("the closed match chat takes no more messages", held, closed.getItemCount());

        // a is still matching, so Carol joining the queue is paired with her and told her name in
        // a type 28 push.
        Peer carol = new Peer(c);
        server.api("joinQueue", "ucode", TestServer.ucode(c), "type", "1,2");
        waitFor("Carol matched with Alice", () -> carol.seen(f -> push(28).test(f)
                && "Alice".equals(str(f.getAsJsonObject("data"), "name"))) != null);
        Dialog next = dialogWith(R.id.tv_kaishi);
        waitFor("Carol in the match dialog", () -> shows(next.getWindow().getDecorView(), "Carol"));
        // Declining in the dialog sends Carol a type 29 push with status "0".
        click(next.findViewById(R.id.shanchu));
        waitFor("Carol told that Alice left", () -> carol.seen(f -> push(29).test(f)
                && "0".equals(str(f.getAsJsonObject("data"), "status"))) != null);
    }

    @Test
    public void leavingAMatchChatCanStopMatching() throws Exception {
        Store.User a = server.user("13800000001", "pw", "Alice", "女", "22");
        Store.User b = server.user("13800000002", "pw", "Bob", "男", "25");
        Peer bob = new Peer(b);
        server.api("joinQueue", "ucode", TestServer.ucode(b), "type", "1,2");
        HomeActivity home = home(a);
        ChatBoard_PiPei_Activity chat = matchedChat(home, "Bob").get();

        chat.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // tv_buzai is the leave dialog's button that stops matching as the chat closes.
        click(dialogWith(R.id.tv_buzai).findViewById(R.id.tv_buzai));
        waitFor("the match chat closes", chat::isFinishing);
        // Type 31 tells b that a left the match.
        waitFor("Bob told that Alice left", () -> bob.seen(push(31)) != null);
        TextView status = home.findViewById(R.id.tv_shezhi);
        // The home tab's status line must change to the paused text.
        waitFor("Alice no longer matching", () -> status.getText().toString().startsWith("暂停匹配"));
    }

    /** The voice call screen that MessageService starts (it starts it from the application). */
    static ActivityController<ChatBoard_YY_Activity> callScreen() {
        // The intent is only peeked here, so each poll leaves it in place until the call screen's
        // intent appears.
        waitFor("the call screen", () -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return i != null && i.getComponent() != null
                    && i.getComponent().getClassName().equals(ChatBoard_YY_Activity.class.getName());
        });
        // Taking the intent consumes it, so the next callScreen waits for a later call rather than
        // finding this one again.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(ChatBoard_YY_Activity.class, call).setup();
    }

    /** The mid of the peer's nth call (type 70 push), or null before it. */
    static String call(Peer peer, int n) {
        // Every type 70 frame adds its mid in arrival order, so n = 0 is the first call the peer
        // saw and n = 2 the third.
        List<String> mids = new ArrayList<>();
        // The frames list is shared with onMessage on OkHttp's thread, so it is read under the
        // same lock.
        synchronized (peer.frames) {
            for (JsonObject f : peer.frames) if (push(70).test(f)) mids.add(str(f.getAsJsonObject("data"), "mid"));
        }
        // When fewer than n + 1 calls have arrived yet, the answer is null, and waitFor keeps
        // polling.
        return n < mids.size() ? mids.get(n) : null;
    }

    /** Whether the peer was told that this call is over (type 71, not "1"). */
    static boolean callOver(Peer peer, String mid) {
        // A frame counts only if it is type 71, carries this mid and has content "0".
        return peer.seen(f -> push(71).test(f) && mid.equals(str(f.getAsJsonObject("data"), "mid"))
                && "0".equals(str(f.getAsJsonObject("data"), "content"))) != null;
    }

    /** Android destroys a screen that finished. */
    static void closes(ActivityController<?> screen) {
        // The screen must first mark itself finishing, for example after a hang-up push.
        waitFor("the screen to close", () -> screen.get().isFinishing());
        // The lifecycle is then driven down to destroy, as Android would do after finish.
        screen.pause().stop().destroy();
    }

    @Test
    public void voiceCallsAnsweredDeclinedAndEndedByEitherSideOrTheTimeCap() throws Exception {
        Store.User a = server.user("13800000001", "pw", "Alice", "女", "22");
        Store.User b = server.user("13800000002", "pw", "Bob", "男", "25");
        // Both users get the top membership so neither call direction is turned away.
        server.makeSvip(a);
        server.makeSvip(b);
        Peer bob = new Peer(b);
        bob.say(TestServer.uid(a), "hi");
        HomeActivity home = home(a);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MatchState.audioPermissions);

        // Bob calls; Alice answers; Bob hangs up.
        assertEquals("0", server.api("requestVoice", "ucode", TestServer.ucode(b), "uid", "" + TestServer.uid(a))
                .get("data").getAsString());
        // The incoming call screen is started from the application by MessageService, not by any
        // activity.
        ActivityController<ChatBoard_YY_Activity> incoming = callScreen();
        assertTrue(shows(incoming.get(), "Bob") && shows(incoming.get(), "Ta希望与你语音通话"));
        click(incoming.get().findViewById(R.id.ll_yuyinzhuangtai));
        // "0:01" shows that the call timer has run for one second since it connected.
        waitFor("the call connected", () -> shows(incoming.get(), "通话中") && shows(incoming.get(), "0:01"));
        // b ends the first call with its mid, and the screen finishes.
        server.api("matching_over", "ucode", TestServer.ucode(b), "mid", call(bob, 0));
        closes(incoming);

        // Bob calls again; Alice hangs up without answering.
        server.api("requestVoice", "ucode", TestServer.ucode(b), "uid", "" + TestServer.uid(a));
        ActivityController<ChatBoard_YY_Activity> declined = callScreen();
        // ll_jieting hangs up before answering, which b sees as a type 71 frame for the second
        // call.
        click(declined.get().findViewById(R.id.ll_jieting));
        closes(declined);
        waitFor("Bob told that Alice declined", () -> callOver(bob, call(bob, 1)));

        // Alice calls from the chat; Bob answers; the call ends at its time cap.
        ChatBoard_LY_Activity chat = chatFromInbox(home);
        // The call button in the chat starts an outgoing call screen that waits for the other
        // side.
        click(chat.findViewById(R.id.tv_voice_user));
        ActivityController<ChatBoard_YY_Activity> outgoing = callScreen();
        assertTrue(shows(outgoing.get(), "Bob") && shows(outgoing.get(), "等待对方接听"));
        waitFor("the ring countdown", () -> showsPart(outgoing.get().getWindow().getDecorView(), "连接中"));
        // The third type 70 frame is the ring for a's own call.
        waitFor("Bob rung", () -> call(bob, 2) != null);
        // VoiceConfirm with type 1 and that mid stands for b accepting the call.
        server.api("VoiceConfirm", "ucode", TestServer.ucode(b), "uid", "" + TestServer.uid(a), "type", "1", "mid", call(bob, 2));
        waitFor("the call connected", () -> shows(outgoing.get(), "通话中"));
        // Each pass moves the main looper one second, for at most 1801 passes. The cap of 1800
        // seconds shows as 30:00 when the screen ends the call and finishes.
        for (int t = 0; t <= 1800 && !outgoing.get().isFinishing(); t++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue(shows(outgoing.get(), "30:00"));
        closes(outgoing);
        waitFor("Bob told that the call is over", () -> callOver(bob, call(bob, 2)));

        // Nobody answers a call to someone offline.
        bob.close();
        click(chat.findViewById(R.id.tv_voice_user));
        waitFor("the answer", () -> "对方暂时无法接听".equals(toast()));
    }

    @Test
    public void instantVoiceMatchesFromTheHomeTabUpToTheDailyLimit() throws Exception {
        Store.User a = server.user("13800000001", "pw", "Alice", "女", "22");
        Store.User b = server.user("13800000002", "pw", "Bob", "男", "25");
        Peer bob = new Peer(b);
        HomeActivity home = inAVoiceMatch(a, b, bob);
        TextView voiceMatch = home.findViewById(R.id.tv_cishu);
        // MatchState.matchInfo holds the current partner, and it is read again later for the szid.
        assertEquals("Bob", MatchState.matchInfo.getName());
        // The floating button is not shown while the home tab itself is on screen.
        assertNull("no floating button over the home tab", floatingButton(home));

        // Over another tab the floating button leads back to the match.
        click(home.findViewById(R.id.rb_shudong));
        // The floating button reacts to touch events rather than clicks, so the tap is a DOWN and
        // an UP at the same point 50 ms apart.
        long now = SystemClock.uptimeMillis();
        floatingButton(home).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        floatingButton(home).dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // ll_guaduan in the dialog hangs up, and the remaining count drops from 3 to 2.
        click(dialogWith(R.id.ll_guaduan).findViewById(R.id.ll_guaduan));
        waitFor("the match over", () -> voiceMatch.getText().toString().equals("暂停匹配 · 剩2次"));
        assertNull(floatingButton(home));
        click(home.findViewById(R.id.rb_home));
        // Type 52 with count2 "0" is the push that tells b the match ended.
        waitFor("Bob told", () -> bob.seen(f -> push(52).test(f) && "0".equals(str(f.getAsJsonObject("data"), "count2"))) != null);

        // Two more today (Bob hangs up), then the daily limit asks for a membership.
        for (int left = 1; left >= 0; left--) {
            // Each pass queues a, lets b join, and has b end the call, so left counts 1 and then
            // 0, the same as the remaining matches shown.
            click(home.findViewById(R.id.ll_shengyinyuan));
            waitFor("Alice queued", () -> voiceMatch.getText().toString().startsWith("正在匹配"));
            server.api("TimelyQueue", "ucode", TestServer.ucode(b));
            waitFor("Alice in the voice match", () -> voiceMatch.getText().toString().equals("通话中点击结束"));
            // The status call from b with the current szid ends the match from his side.
            server.api("status", "ucode", TestServer.ucode(b), "uid", "" + TestServer.uid(a), "szid", MatchState.matchInfo.getSzid());
            String over = "暂停匹配 · 剩" + left + "次";
            waitFor("the match over", () -> voiceMatch.getText().toString().equals(over));
        }
        // With no matches left, the same button opens the membership screen.
        click(home.findViewById(R.id.ll_shengyinyuan));
        assertEquals("My_HuiYuanActivity", screen(started(home)));
    }

    /** Alice's first voice match of the day from the home tab, with Bob as the other side. */
    private HomeActivity inAVoiceMatch(Store.User a, Store.User b, Peer bob) throws Exception {
        // The home screen and audio permission come before the match button, which needs both.
        HomeActivity home = home(a);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MatchState.audioPermissions);
        TextView voiceMatch = home.findViewById(R.id.tv_cishu);
        click(home.findViewById(R.id.ll_shengyinyuan));
        // The day starts with three matches left.
        waitFor("Alice queued", () -> voiceMatch.getText().toString().equals("正在匹配 · 剩3次"));
        server.api("TimelyQueue", "ucode", TestServer.ucode(b));
        // Type 6 tells b who his partner is.
        waitFor("Bob told whom he talks to", () -> bob.seen(push(6)) != null);
        waitFor("Alice in the voice match", () -> voiceMatch.getText().toString().equals("通话中点击结束"));
        return home;
    }

    @Test
    public void aVoiceMatchNobodyJoinsIsEndedByItsWatchdog() throws Exception {
        Store.User a = server.user("13800000001", "pw", "Alice", "女", "22");
        Store.User b = server.user("13800000002", "pw", "Bob", "男", "25");
        Peer bob = new Peer(b);
        HomeActivity home = inAVoiceMatch(a, b, bob);

        // No one joins the channel here. The watchdog's timer counts seconds in the field i and
        // gives up at 30: move it on to 28 rather than wait half a minute.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof Home_Fragment_Home) {
                // The field is set on each Home_Fragment_Home in the fragment list, after which
                // only about two ticks remain before the limit of 30.
                Field tick = Home_Fragment_Home.class.getDeclaredField("i");
                tick.setAccessible(true);
                tick.setInt(f, 28);
            }
        }
        waitFor("Bob told the match is over", () -> bob.seen(f -> push(52).test(f)
                && "0".equals(str(f.getAsJsonObject("data"), "count2"))) != null);
        waitFor("the reply on screen", () -> "通话已结束".equals(toast()));
    }
}

/**
 * The app on the replacement server for the chat job tests: the home screen with MessageService
 * running, another user on a plain websocket client, and small helpers that read and tap screens.
 */
abstract class ChatScreens extends AppTest {

    /**
     * The system property that makes Robolectric bind services declared in the manifest for real.
     */
    private static final String REAL_SERVICES = "robolectric.bindRealServices";
    /**
     * The controller kept for teardown; it stays null in tests that never open the home screen.
     */
    private ActivityController<HomeActivity> home;

    /** Closing the home screen unbinds and so ends MessageService, as on a device. */
    @After
    public void closeHome() {
        // Destroying the home screen releases its binding to the service, and the idle runs the
        // teardown posted to the main looper.
        if (home != null) {
            home.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The property is cleared so that a test that skips home() starts without real services.
        System.clearProperty(REAL_SERVICES);
    }

    /**
     * The home screen, signed in, with the location it asks for granted. The home screen starts
     * and binds MessageService, which Robolectric creates and binds for real (from the manifest)
     * once robolectric.bindRealServices is set.
     */
    protected HomeActivity home(Store.User user) throws Exception {
        // signIn comes from AppTest and stores the user's session before the home screen starts.
        signIn(user);
        // What a new app process starts with (the sandbox keeps statics between tests).
        ChatListAdapter.loveCount = ChatListAdapter.helpCount = ChatListAdapter.dynamicCount = 0;
        // Clearing likeMeText, together with the counters before it, keeps the inbox from showing
        // state left by an earlier test.
        ChatListAdapter.likeMeText = "";
        // A flag left set by an earlier test would block the next match.
        MatchState.isLoading = false;
        // Every MediaPlayer source reports a duration of 1000 ms and no preparation delay, so
        // sounds play without real files.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Location is granted up front so the home screen does not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // The property must be set before the activity is built, because binding happens during
        // setup.
        System.setProperty(REAL_SERVICES, "true");
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        // All four hold only after the service exists, is bound, its socket is connected and the
        // server lists the user as online.
        waitFor("the chat socket's login", () -> MessageService.getInstance() != null
                && MessageServiceHelper.getInstance().getBinder() != null
                && MessageService.getInstance().socket.isConnected() && server.online(user));
        return home.get();
    }

    /** Another user on a plain websocket client, speaking the chat protocol to the server. */
    class Peer extends WebSocketListener {
        /**
         * The server's uid for this peer's user, used in the login frame.
         */
        final int uid;
        /**
         * Every frame received, in arrival order. Written on OkHttp's thread and read by the test
         * thread, so both sides lock on the list.
         */
        final List<JsonObject> frames = new ArrayList<>();
        /**
         * The open websocket to the test server, used for sending frames.
         */
        final WebSocket socket;

        /**
         * Connects and logs in, and returns only after the server has answered both steps.
         */
        Peer(Store.User user) {
            uid = TestServer.uid(user);
            // The server's http address is turned into a ws address for the websocket.
            socket = new OkHttpClient().newWebSocket(new Request.Builder()
                    .url(server.url().replace("http:", "ws:")).build(), this);
            // The server greets each new connection first, and the login is sent after that
            // greeting.
            waitFor("the peer's greeting", () -> seen(f -> f.toString().contains("link service")) != null);
            socket.send("{\"url\":\"Action/Login/login_uid\",\"data\":{\"uid\":" + uid + ",\"device_number\":\"p\",\"app_type\":\"2\"}}");
            // The server answers a successful login with a frame whose msg is "online".
            waitFor("the peer's login", () -> seen(f -> "online".equals(str(f, "msg"))) != null);
        }

        @Override
        public void onMessage(WebSocket ws, String text) {
            synchronized (frames) {
                frames.add(JsonParser.parseString(text).getAsJsonObject());
            }
        }

        /**
         * Returns the first frame that matches, in arrival order, or null. Callers poll it through
         * waitFor.
         */
        JsonObject seen(Predicate<JsonObject> p) {
            synchronized (frames) {
                for (JsonObject f : frames) if (p.test(f)) return f;
            }
            return null;
        }

        void say(int to, String text) {
            // The content is spliced into the JSON unescaped, so callers pass text without quotes
            // or backslashes.
            socket.send("{\"url\":\"Msg/Msgsend/one\",\"data\":{\"to_uid\":\"" + to + "\",\"content\":\"" + text + "\",\"type\":1}}");
        }

        /**
         * Written on OkHttp's thread and read by waitFor on the test thread, hence volatile.
         */
        volatile boolean closed;

        @Override
        public void onClosed(WebSocket ws, int code, String reason) {
            // onClosed is called once the server has acknowledged the close, and close waits for
            // that.
            closed = true;
        }

        /** Goes offline (the server has let go of the connection when this returns). */
        void close() {
            // Code 1000 is a normal closure in the websocket protocol.
            socket.close(1000, null);
            waitFor("the peer offline", () -> closed);
        }
    }

    static String str(JsonObject o, String key) {
        // Gives null for a missing key or an object or array value, so a check such as
        // "1".equals(...) simply fails. The number 5 reads as "5".
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : null;
    }

    /** Whether a chat message frame with this content reached the peer. */
    static Predicate<JsonObject> message(String content) {
        // Matches the serialized frame as text, so the content can sit at any depth. Gson writes
        // no spaces, so "hello bob" matches as "content":"hello bob".
        return f -> f.toString().contains("\"content\":\"" + content + "\"");
    }

    /**
     * As AppTest.waitFor, but the main looper's clock goes on with the real time, so that the
     * screens' delayed steps (scrolling to the newest message, timers) run as on a device.
     */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // A 30 second limit on real time.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // Each round moves the main looper's clock 20 ms, runs what is due and then checks, so
            // delayed UI work and timers advance with the wait.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The sleep gives OkHttp's and the service's threads real time to deliver frames.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is set again and the wait goes on until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        // A timeout fails the test with the name of what it was waiting for.
        fail("timed out waiting for " + what);
    }

    /** A tap; xUtils drops a click that comes within 300 ms of the one before, as a finger would not. */
    static void click(View v) throws InterruptedException {
        // 350 ms is just over the 300 ms window, so consecutive clicks are never dropped.
        Thread.sleep(350);
        v.performClick();
    }

    /** The text of the latest toast (the app shows its own toast view, dialog_common_toast). */
    static String toast() {
        // Null when no toast has been shown in this test.
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        // The app's own toast view keeps its text in tv_myToastMsg. A toast without that view
        // falls back to its plain text.
        TextView text = t.getView() == null ? null : t.getView().findViewById(R.id.tv_myToastMsg);
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Whether a view with this id is on screen (it and all its parents visible). */
    static boolean showsView(View v, int id) {
        // A view that is invisible or gone cuts off its whole subtree from the search.
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v.getId() == id) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (showsView(((ViewGroup) v).getChildAt(i), id)) return true;
            }
        }
        return false;
    }

    /** The first view on screen whose text is this. */
    static View withText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        // The whole text must match, not just part of it, and the search is depth first.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A chat message of this type that reached the peer, or null. */
    static JsonObject messageOfType(Peer peer, int type) {
        // The type is compared as a string, so a numeric 9 and a string "9" both match.
        JsonObject f = peer.seen(o -> o.has("data") && o.get("data").isJsonObject()
                && String.valueOf(type).equals(str(o.getAsJsonObject("data"), "type")));
        // Returns the data object rather than the whole frame, so callers read content from it
        // directly.
        return f == null ? null : f.getAsJsonObject("data");
    }

    /** The screen an intent opens, created and resumed as Android would. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create, start and resume before the activity is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Whether some text on screen contains this part. */
    static boolean showsPart(View v, String part) {
        // Like shows, but a part of the text is enough, for example "连接中" inside a longer
        // countdown line.
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(part)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (showsPart(((ViewGroup) v).getChildAt(i), part)) return true;
            }
        }
        return false;
    }

    /** The dialog on top once it shows a view with this id. */
    static Dialog dialogWith(int id) {
        // Waits until the newest dialog is showing and contains the id. An older dialog that is
        // still open is not returned.
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    static Predicate<JsonObject> push(int type) {
        // The same test as messageOfType, but it returns the whole frame so callers can read other
        // fields of data.
        return f -> f.has("data") && f.get("data").isJsonObject()
                && String.valueOf(type).equals(str(f.getAsJsonObject("data"), "type"));
    }

    static boolean shows(View v, String text) {
        // The exact whole text must be on a view whose ancestors are all visible.
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    static boolean shows(Activity a, String text) {
        // Searches from the activity's decor view, so dialogs in their own windows are not
        // included.
        return shows(a.getWindow().getDecorView(), text);
    }

    /** The floating button that a live voice match shows over the screen, or null. */
    static FloatingMagnetView floatingButton(HomeActivity home) {
        // The floating button is added as a direct child of the content frame.
        ViewGroup content = home.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof FloatingMagnetView) return (FloatingMagnetView) content.getChildAt(i);
        }
        return null;
    }

    /** The home screen's message tab (the tab button answers touches, not clicks). */
    static Home_Fragment_XiaoXi inbox(HomeActivity home) {
        // A single DOWN event at 0,0 is enough for the tab button to switch pages.
        home.findViewById(R.id.rb_xiaoxi).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Page 1 of the home pager is the message tab.
        waitFor("the message tab", () -> home.viewPager.getCurrentItem() == 1);
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof Home_Fragment_XiaoXi) return (Home_Fragment_XiaoXi) f;
        }
        // Reached only if the pager switched but no such fragment is attached.
        throw new AssertionError("no message tab");
    }

    /** The inbox row of a conversation (rows 0 and 1 are the notice rows). */
    static View conversationRow(Home_Fragment_XiaoXi inbox, int index) {
        RecyclerView list = inbox.getView().findViewById(R.id.recyclerview);
        // Waits until the row is laid out; the two notice rows shift each conversation index by 2.
        waitFor("the conversation row", () -> list.findViewHolderForAdapterPosition(2 + index) != null);
        return list.findViewHolderForAdapterPosition(2 + index).itemView;
    }

    /** The chat screen that the inbox opens for its first conversation. */
    static ChatBoard_LY_Activity chatFromInbox(HomeActivity home) throws InterruptedException {
        // Taps the row's content view, which opens the conversation.
        click(conversationRow(inbox(home), 0).findViewById(R.id.content));
        return next(home, ChatBoard_LY_Activity.class);
    }

    /** The next screen the activity starts (waiting for the server's answer first). */
    static Intent started(Activity from) {
        // Waits because some taps start the next screen only after a server reply.
        // getNextStartedActivity then consumes the intent so later calls see newer ones.
        waitFor("a screen to start", () -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    static String screen(Intent intent) {
        // An intent with no component names no screen, and its extras are printed for diagnosis.
        if (intent.getComponent() == null) throw new AssertionError("no screen: " + intent + " " + intent.getExtras());
        // The regex drops everything up to the last dot: ".activity.HomeActivity" becomes
        // "HomeActivity".
        return intent.getComponent().getShortClassName().replaceFirst(".*\\.", "");
    }
}
