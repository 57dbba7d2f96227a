/*
 * Robolectric tests of the inbox notice rows and the people lists that these rows and the Mine tab
 * open: comment and hug notifications with a reply, followers, following and mutual follows, match
 * history and visitors. The class extends ChatScreens and uses its helpers (home, inbox, shows,
 * showsPart, showsView, click, started, screen, open, dialogWith, toast, Peer, push) throughout.
 * Each test seeds the server with server.api calls before home opens the app as the first user, so
 * the first screens already load that state. The local row and noticeRow wait for a RecyclerView
 * holder to be laid out before they return its view.
 */
package com.belbetro.moshengren.jobs;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.moshengren.R;
import com.belbetro.moshengren.activity.HomeActivity;
import com.belbetro.moshengren.activity.My_HudongActivity;
import com.belbetro.moshengren.activity.My_LookMe_Activity;
import com.belbetro.moshengren.activity.My_MeLove_Activity;
import com.belbetro.moshengren.activity.My_PiPeiList_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Store;
import server.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PeopleListJobsTest extends ChatScreens {

    /** The row of a list screen's RecyclerView at this position, once it is laid out. */
    static View row(RecyclerView list, int position) {
        // Waits for a bound holder and then looks it up again. The view is that holder's at this
        // moment; a later rebind can give the position another holder, which is why tests call row
        // again inside their waits.
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A notice row of the inbox: 0 comments and hugs, 1 followers. */
    static View noticeRow(HomeActivity home, int position) {
        // Needs the inbox fragment's view to exist; the wait inside row only covers the list's
        // holder.
        return row(inbox(home).getView().findViewById(R.id.recyclerview), position);
    }

    @Test
    public void commentAndHugNotificationsWithAReply() throws Exception {
        Store.User a = server.user("13800000001", "pw", "Alice", "女", "22");
        Store.User b = server.user("13800000002", "pw", "Bob", "男", "25");
        // Only this test and the match test make Alice svip. The follow test leaves her without
        // it, and there tapping a person leads to the membership screen instead of a profile.
        server.makeSvip(a);
        // Alice's mood from before; Bob comments on it and hugs it.
        String aid = server.api("article_add", "ucode", TestServer.ucode(a), "title", "rainy day")
                .getAsJsonObject("data").get("a_id").getAsString();
        server.api("comment_add", "ucode", TestServer.ucode(b), "a_id", aid, "content", "cheer up");
        server.api("add_praise", "ucode", TestServer.ucode(b), "a_id", aid);

        HomeActivity home = home(a);
        View notices = noticeRow(home, 0);
        // The count 2 is Bob's comment plus his hug.
        waitFor("the unread count", () -> shows(notices, "动态通知") && shows(notices, "2"));
        click(notices.findViewById(R.id.ll_jump));
        Intent open = started(home);
        assertEquals("My_HudongActivity", screen(open));
        My_HudongActivity screen = open(My_HudongActivity.class, open);
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // The comment is at adapter position 1, not 0.
        View comment = row(list, 1);
        waitFor("Bob's comment", () -> shows(comment, "Bob") && shows(comment, "cheer up") && shows(comment, "rainy day"));

        click(comment.findViewById(R.id.ll_huifu));
        // dialogWith picks the dialog holding the reply field.
        Dialog reply = dialogWith(R.id.dialog_showmessage);
        ((TextView) reply.findViewById(R.id.dialog_showmessage)).setText("thank you");
        click(reply.findViewById(R.id.button2));
        waitFor("the reply", () -> "回复成功".equals(toast()));
        // Bob's own comment list must contain the reply, so the reply reached the server.
        assertTrue(server.api("user_critic", "ucode", TestServer.ucode(b), "page", "1").toString().contains("thank you"));

        click(screen.findViewById(R.id.rb_zan));
        // After switching to the hugs tab the same list is rebound, so row is fetched again inside
        // the wait and the earlier comment view is not reused.
        waitFor("Bob's hug", () -> shows(row(list, 1), "收到一个爱心抱抱") && shows(row(list, 1), "Bob"));
    }

    @Test
    public void followersFollowingAndMutualNeedTheInteractionMembershipToOpen() throws Exception {
        Store.User a = server.user("13800000001", "pw", "Alice", "女", "22");
        Store.User b = server.user("13800000002", "pw", "Bob", "男", "25");
        Store.User c = server.user("13800000003", "pw", "Carol", "女", "23");
        // Alice followed Bob and Carol before; Bob follows her back now.
        server.api("addLike", "ucode", TestServer.ucode(a), "uid", "" + TestServer.uid(b), "status", "1");
        server.api("addLike", "ucode", TestServer.ucode(a), "uid", "" + TestServer.uid(c), "status", "1");
        server.api("addLike", "ucode", TestServer.ucode(b), "uid", "" + TestServer.uid(a), "status", "1");

        HomeActivity home = home(a);
        View followers = noticeRow(home, 1);
        waitFor("the new follower", () -> shows(followers, "关心通知") && shows(followers, "1")
                && shows(followers, "已有1人关心了你"));
        click(followers.findViewById(R.id.ll_jump));
        Intent open = started(home);
        assertEquals("My_MeLove_Activity", screen(open));
        My_MeLove_Activity screen = open(My_MeLove_Activity.class, open);
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // Each list count here is one more than the people expected: 2 for the one follower, 3
        // below for the two followed, and 2 for the one mutual.
        waitFor("who follows Alice", () -> shows(row(list, 0), "Bob") && list.getAdapter().getItemCount() == 2);

        click(screen.findViewById(R.id.rb_pinglun));
        waitFor("whom Alice follows", () -> list.getAdapter().getItemCount() == 3
                && showsPart(list, "Carol") && showsPart(list, "Bob"));
        click(screen.findViewById(R.id.rb_zan));
        waitFor("both ways", () -> list.getAdapter().getItemCount() == 2 && shows(row(list, 0), "Bob"));

        View bob = row(list, 0);
        assertTrue(showsView(bob, R.id.iv_header1));
        click(bob.findViewById(R.id.ll_content));
        Intent gate = started(screen);
        // Without svip, opening a mutual row goes to the membership screen with huzhu set to "1",
        // not to Bob's profile.
        assertEquals("My_HuiYuanActivity", screen(gate));
        assertEquals("1", gate.getStringExtra("huzhu"));
    }

    @Test
    public void matchHistoryAndVisitorsFromTheMineTab() throws Exception {
        Store.User a = server.user("13800000001", "pw", "Alice", "女", "22");
        Store.User b = server.user("13800000002", "pw", "Bob", "男", "25");
        server.makeSvip(a);
        // Alice and Bob were matched earlier (Alice on another client), and Bob looked at her profile.
        Peer aliceBefore = new Peer(a);
        Peer bob = new Peer(b);
        server.api("joinQueue", "ucode", TestServer.ucode(a), "type", "1");
        server.api("joinQueue", "ucode", TestServer.ucode(b), "type", "1");
        waitFor("the match", () -> bob.seen(push(28)) != null);
        // Leaving the queue ends the match, and closing Alice's earlier peer takes it away before
        // the app signs her in.
        server.api("offQueue", "ucode", TestServer.ucode(a), "uid", "" + TestServer.uid(b));
        aliceBefore.close();
        // Bob fetching Alice by uid is what the test counts on to put him in her visitor list.
        server.api("get_user", "ucode", TestServer.ucode(b), "uid", "" + TestServer.uid(a));

        HomeActivity home = home(a);
        click(home.findViewById(R.id.rb_wode));
        // The Mine tab is page 3 of the home pager; its entries are not tapped until it is
        // current.
        waitFor("the mine tab", () -> home.viewPager.getCurrentItem() == 3);

        click(home.findViewById(R.id.ll_kou_dai));
        My_PiPeiList_Activity matches = open(My_PiPeiList_Activity.class, started(home));
        RecyclerView matchList = matches.findViewById(R.id.recyclerview);
        waitFor("the match with Bob", () -> shows(row(matchList, 0), "Bob")
                && showsPart(row(matchList, 0), "通过【随心聊】匹配过你"));
        click(row(matchList, 0).findViewById(R.id.ll_content));
        Intent profile = started(matches);
        assertEquals("Detial_Self_Activity", screen(profile));
        // The profile intent carries Bob's uid as a string extra.
        assertEquals("" + TestServer.uid(b), profile.getStringExtra("uid"));

        click(home.findViewById(R.id.ll_fangke));
        My_LookMe_Activity visitors = open(My_LookMe_Activity.class, started(home));
        RecyclerView visitorList = visitors.findViewById(R.id.recyclerview);
        waitFor("Bob's visit", () -> shows(row(visitorList, 0), "Bob"));
    }
}
