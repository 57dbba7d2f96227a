package com.belbetro.moshengren.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.belbetro.moshengren.R;
import com.belbetro.moshengren.adapter.ChatListAdapter;
import com.belbetro.moshengren.db.ChatMessageDao;
import com.belbetro.moshengren.db.ChatToUserRecorder;
import com.belbetro.moshengren.db.ChatToUserRecorderDao;
import com.belbetro.moshengren.entity.Count;
import com.belbetro.moshengren.floatingview.FloatingWindowManager;
import com.belbetro.moshengren.library.EasyRefreshLayout;
import com.belbetro.moshengren.utils.AppUtils;
import com.belbetro.moshengren.utils.DialogHelper;
import com.belbetro.moshengren.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Message list screen. It shows the logged-in user's conversation records, newest first, and after
 * each change posts TAG_XIANSHINUMBER so the unread count is worked out again.
 */
@ContentView(R.layout.activity_home_message)
public class Home_Fragment_XiaoXi extends BaseFragment {
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;
    @ViewInject(R.id.easylayout)
    private EasyRefreshLayout easyLayout;
    private ChatListAdapter adapter;
    private ChatToUserRecorderDao chatToUserRecorderDao;
    /**
     * firstVisible and lastVisible are rewritten on every scroll event. Until the list has
     * scrolled once, both stay 0.
     */
    int lastVisible;
    int firstVisible;
    List<ChatToUserRecorder> recorders = new ArrayList<>();
    /**
     * Set by tag_refresh_source and cleared by the next TAG_LOGINFRESH. Several source events
     * between logins cause only one reload.
     */
    boolean needRefresh = false;
    /**
     * Removes the conversation with chatUid: its record row and its messages in both directions.
     * Then it reloads the list and asks for the badge count again.
     */
    @Subscriber(tag = "TAG_LAHEIXIAOHUISHUJU")
    private void deleteConversation(String chatUid) {
        chatToUserRecorderDao.rawQuery("delete FROM t_chatToUserRecorder WHERE belong_uid = ? and chat_to_uid = ?", new String[]{getUserInfo().getUid(), chatUid});
        chatMessageDao.rawQuery("delete from t_chatMessage where from_uid = ? and to_uid = ?", new String[]{getUserInfo().getUid(), chatUid});
        chatMessageDao.rawQuery("delete from t_chatMessage where from_uid = ? and to_uid = ?", new String[]{chatUid, getUserInfo().getUid()});
        refreshList();
        EventBus.getDefault().post("","TAG_XIANSHINUMBER");
    }

    /**
     * Indexes into recorders of the rows counted as unread. Rebuilt by refreshList only when the
     * query returns rows, so an empty result leaves the old indexes.
     */
    ArrayList<Integer> unreadPositions = new ArrayList<>();

    /**
     * Does nothing while recorders is empty. When isShow is true and unread rows exist, smoothScrollToPosition gets
     * the first shifted index beyond lastVisible. Otherwise it gets 0.
     */
    @Subscriber(tag = "TAG_LIANDIANXIAOGUO")
    private void onLianDianResult(boolean isShow) {
        LogUtils.logDebug("danji", "list=" + unreadPositions.toString());
        if (recorders.size() > 0) {
            if (unreadPositions.size() > 0 && isShow) {
                for (int i = 0; i < unreadPositions.size(); i++) {
                    int pos = unreadPositions.get(i);
                    // Record index plus 2 gives a list position, because rows 0 and 1 come before
                    // the records. Those are the rows the praise and love notifications update.
                    // For example, record 3 becomes position 5.
                    pos = pos + 2;
                    // Only a row below the last visible one is chosen, and the loop stops at the
                    // first match. If none qualifies, smoothScrollToPosition is not called.
                    if (pos > lastVisible) {
                        recyclerView.smoothScrollToPosition(pos);
                        break;
                    }
                }
            } else {
                recyclerView.smoothScrollToPosition(0);
            }
        }
    }

    @Subscriber(tag = "TAG_LOGINFRESH")
    private void onLoginRefresh(String s) {
        if (needRefresh){
            needRefresh = false;
            refreshList();
        }
    }

    @Subscriber(tag = "tag_refresh_source")
    private void onRefreshSource(String s) {
        needRefresh = true;

    }

    @Subscriber(tag = "TAG_XIANSHI_XIAOXI_NUMBER")
    private void onNumberRefresh(String s) {
        refreshList();
    }

    @Event(R.id.tv_clear_class)
    private void onClearClick(View view) {
        DialogHelper dialog = new DialogHelper(getActivity());
        dialog.showTwoButtonDialog(2, "", "取消", "确定", null, "是否删除所有已读的消息记录？", new DialogHelper.IndexCallback() {
            @Override
            public void onSelect(int which) {
                if (which == 2) {
                    //删除已读消息记录
                    deleteReadRecords();
                }
            }
        });
    }

    /**
     * Deletes every conversation of this user whose num and new_num are both 0, together with its
     * messages in both directions. Any exception is swallowed, and the delayed refresh runs
     * anyway.
     */
    private void deleteReadRecords() {
        String uid = getUserInfo().getUid();
        try{
            if (chatToUserRecorderDao == null) {
                chatToUserRecorderDao = new ChatToUserRecorderDao(getActivity());
            }
            // Points recorders at the query result. refreshList replaces it again one second
            // later.
            recorders = chatToUserRecorderDao.rawQuery("select * from t_chatToUserRecorder where belong_uid = ? and num = 0 and new_num = 0  order by addtime desc", new String[]{getUserInfo().getUid()});
            if (recorders != null && !AppUtils.isEmpty2(recorders)) {
                for (int i = 0; i < recorders.size(); i++) {
                    ChatToUserRecorder recorder = recorders.get(i);
                    if (recorder.getNum() == 0) {
                        String chatToUserId = recorder.getChatToUserId();
                        LogUtils.logDebug("article_list", "准备删除的数据=" + recorder.getChatTouid_name());
                        chatToUserRecorderDao.rawQuery("delete from t_chatToUserRecorder where chat_to_uid = ?", new String[]{chatToUserId});
                        chatMessageDao.rawQuery("delete from t_chatMessage where from_uid = ? and to_uid = ?", new String[]{uid, chatToUserId});
                        chatMessageDao.rawQuery("delete from t_chatMessage where from_uid = ? and to_uid = ?", new String[]{chatToUserId, uid});
                    }
                }
            }
        }catch (Exception e){

        }

        // new Handler() binds to the calling thread's looper, which is the UI thread of the dialog
        // callback. The reload and badge update run there one second after the deletes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshList();
                EventBus.getDefault().post("","TAG_XIANSHINUMBER");
            }
        }, 1000);

    }

    ChatMessageDao chatMessageDao;

    /**
     * Uses the ids carried by the recorder, not the logged-in uid. Unlike deleteConversation, it
     * does not reload the list and only refreshes the badge count.
     */
    @Subscriber(tag = "TAG_SHANCHUXIAOXI")
    private void onDeleteMessage(ChatToUserRecorder recorder) {
        chatToUserRecorderDao.rawQuery("delete FROM t_chatToUserRecorder WHERE belong_uid = ? and chat_to_uid = ?", new String[]{recorder.getBelong_uid(), recorder.getChatToUserId()});
        chatMessageDao.rawQuery("delete from t_chatMessage where from_uid = ? and to_uid = ?", new String[]{recorder.getBelong_uid(), recorder.getChatToUserId()});
        chatMessageDao.rawQuery("delete from t_chatMessage where from_uid = ? and to_uid = ?", new String[]{recorder.getChatToUserId(), recorder.getBelong_uid()});
        EventBus.getDefault().post("","TAG_XIANSHINUMBER");
    }

    @Subscriber(tag = "MSG_TYPE_DIANZAN_NOTIFICATION")
    private void onPraiseNotification(Count count) {
        LogUtils.logDebug("praise_open", "str1=" + count.toString());
        if (count != null) {
            String count1 = count.getCount1();
            String count2 = count.getCount2();
            // A missing or empty count becomes 0. A non-numeric string makes Integer.valueOf throw
            // NumberFormatException.
            if (count1 != null && !count1.equals("")) {
                int num = Integer.valueOf(count1);
                adapter.setDynamicCount(num);
            } else {
                adapter.setDynamicCount(0);
            }
            if (count2 != null && !count2.equals("")) {
                int num = Integer.valueOf(count2);
                adapter.setHelpCount(num);
            } else {
                adapter.setHelpCount(0);
            }
        } else {
            adapter.setDynamicCount(0);
            adapter.setHelpCount(0);
        }
        // The payload "1" makes this a partial update of row 0 only. Change animations are off, so
        // the row is rebound without a cross-fade.
        adapter.notifyItemRangeChanged(0, 1, "1");
        EventBus.getDefault().post("","TAG_XIANSHINUMBER");
    }

    @Subscriber(tag = "MSG_TYPE_GUANXIN_NOTIFICATION")
    private void onLoveNotification(Count count) {

        LogUtils.logDebug("praise_open", "str11111=" + count.toString());

        adapter.updateCounts(count);

        // Same partial update, for row 1, after the love counts change.
        adapter.notifyItemRangeChanged(1, 1, "1");
        EventBus.getDefault().post("","TAG_XIANSHINUMBER");

    }

    /**
     * true shows the notice header; false shows the chat header.
     */
    @Subscriber(tag = "MSG_TYPE_TZSD_NOTIFICATION")
    private void onNoticeNotification(boolean isOpen) {

        if (isOpen) {
            adapter.refreshNoticeHeader();
        } else {
            adapter.refreshChatHeader();
        }

    }

    @Override
    protected void loadData() {

    }

    /**
     * Every time the fragment becomes visible, the floating window is attached to the host
     * activity and the list is reloaded from the database.
     */
    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        FloatingWindowManager.getInstance().attachToActivity(getActivity());
        refreshList();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The event handlers above use chatMessageDao without a null check, so both DAOs are
        // created here before the list is set up.
        chatToUserRecorderDao = new ChatToUserRecorderDao(getActivity());
        chatMessageDao = new ChatMessageDao(getActivity());


        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()){

            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                LinearSmoothScroller linearSmoothScroller =
                        new LinearSmoothScroller(recyclerView.getContext()) {
                            // Scrolls the target item to the start of the list
                            @Override public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd,
                                                   int snapPreference) {
                                // Puts the target's start at the list's start, whatever the snap
                                // preference. For example, boxStart 0 and viewStart 640 give -640.
                                return boxStart - viewStart;
                            }

                            @Override protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                                // Time per pixel. At 480 dpi this is 100/480, about 0.21 ms, four
                                // times the LinearSmoothScroller default of 25f/densityDpi.
                                return 100f / displayMetrics.densityDpi;
                            }
                        };
                linearSmoothScroller.setTargetPosition(position);
                startSmoothScroll(linearSmoothScroller);

            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Rows changing never resize the RecyclerView itself.
        recyclerView.setHasFixedSize(true);

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int firstPosition;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Keeps firstVisible and lastVisible current for onLianDianResult.
                firstPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                firstVisible = firstPosition;
                lastVisible = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            }
        });

        // The adapter starts with the same list object as recorders. Later lists reach it only
        // through updateChatList.
        adapter = new ChatListAdapter(getActivity(), recorders, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        easyLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onRefreshing() {
                refreshList();
            }

            // There is no paging. Load-more ends both refresh states straight away and tells the
            // user there is nothing more.
            @Override
            public void onLoadMore() {
                easyLayout.refreshComplete();
                easyLayout.loadMoreComplete();
                AppUtils.showToast(getActivity(), "没有更多啦!");
            }
        });

    }

    /**
     * Reloads all records of the logged-in user newest first and sets the adapter's silent flag
     * from VIP status. It also rebuilds unreadPositions and ends both refresh states of
     * easyLayout.
     */
    private void refreshList() {
        if (chatToUserRecorderDao == null) {
            chatToUserRecorderDao = new ChatToUserRecorderDao(getActivity());
        }
        recorders.clear();
        recorders = chatToUserRecorderDao.rawQuery("select * from t_chatToUserRecorder where belong_uid = ? order by addtime desc", new String[]{getUserInfo().getUid()});
        LogUtils.logDebug("article_list", "删除后数据=" + recorders.size());
        if (recorders != null && recorders.size() > 0) {
            if (getUserInfo().getIs_vip()) {
                adapter.setSilent(true);
            } else {
                adapter.setSilent(false);
            }
            unreadPositions.clear();
            for (int i = 0; i < recorders.size(); i++) {
                ChatToUserRecorder recorder = recorders.get(i);
                if (recorder.getNum() + recorder.getNum() > 0) {
                    unreadPositions.add(i);
                }
            }
            adapter.updateChatList(recorders);
        } else {
            adapter.updateChatList(recorders);
            adapter.notifyDataSetChanged();
        }
        easyLayout.refreshComplete();
        easyLayout.loadMoreComplete();
    }

}
