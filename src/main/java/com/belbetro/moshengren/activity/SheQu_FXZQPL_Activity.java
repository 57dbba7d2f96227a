/*
 * Comment list for one feed item, whose id arrives in the intent extra "fxzq". onCreate requests
 * the existing replies; the send button posts a new reply and renders the returned data the same
 * way. Every non-empty render posts an FXZQSX with the feed id and item count on
 * "TAG_FXZQ_SHUAXIN". The sending flag blocks overlapping sends, and touch dispatch hides the
 * keyboard when a tap lands above the input box.
 */
package com.belbetro.moshengren.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.adapter.CommentListAdapter;
import com.belbetro.moshengren.adapter.EmptyCommentAdapter;
import com.belbetro.moshengren.http.ApiRequest;
import com.belbetro.moshengren.entity.FXZQPL;
import com.belbetro.moshengren.entity.FXZQSX;
import com.belbetro.moshengren.utils.AppUtils;
import com.belbetro.moshengren.utils.LogUtils;
import com.belbetro.moshengren.utils.Type.ScreenUtils;

import org.xutils.x;

import io.github.rockerhieu.emojicon.EmojiconEditText;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.dialog_fxzq_pinglunliebiao)
public class SheQu_FXZQPL_Activity extends PermissionActivity {

    @ViewInject(R.id.chat_listview)
    private ListView commentList;

    @ViewInject(R.id.fxzq_edit)
    private EmojiconEditText commentEdit;

    @ViewInject(R.id.view_view)
    private View closeView;

    @ViewInject(R.id.tv_num)
    private TextView commentCountText;

    /**
     * Set when a send starts and cleared in the request callback whatever the result, or at once
     * for empty text, so a second tap is ignored while a request is pending.
     */
    boolean sending=false;
    String feedId;

    @Event(R.id.btn_send)
    private void onSendClick(View view){
        if(!sending){
            sending=true;
            String text = commentEdit.getText().toString();
            // Empty input makes no request and shows a "please enter a comment" toast.
            if (text.length() > 0) {
                RequestParams params = new RequestParams();
                params.add("ucode", getUserCode());
                params.add("text", text);
                params.add("fid", feedId);
                new ApiRequest(SheQu_FXZQPL_Activity.this, "http://backend.example/fxAddReply", params, false, null, null, true,  false, new ApiRequest.ResultCallback() {
                    @Override
                    public void onResult(Message msg) {
                        if (msg.what == 0) {
                            commentEdit.setText("");
                            // The reply response's "data" is parsed as the full comment list and
                            // replaces the current adapter.
                            showComments(msg);
                        }
                        sending=false;
                    }
                });
            }else{
                sending=false;
                AppUtils.showToast(SheQu_FXZQPL_Activity.this, "请输入评论内容");
            }
        }
    }

    /**
     * Parses "data" as a JSON list of FXZQPL. A null or empty result shows the empty state with
     * count 0. Otherwise, three items, for example, give the header "全部评论 3" and FXZQSX(feedId,
     * 3).
     */
    private void showComments(Message msg){
        String data = msg.getData().getString("data");
        LogUtils.logDebug("FxList", "data="+data);
        Gson gson = new Gson();
        ArrayList<FXZQPL> items = gson.fromJson(data,new TypeToken<List<FXZQPL>>(){}.getType());
        if(items!=null&&items.size()>0){
            CommentListAdapter listAdapter = new CommentListAdapter(SheQu_FXZQPL_Activity.this, items);
            commentList.setAdapter(listAdapter);
            commentCountText.setText("全部评论 "+items.size());
            int feedTotal = items.size();
            FXZQSX refresh = new FXZQSX(feedId, feedTotal);
            EventBus.getDefault().post(refresh, "TAG_FXZQ_SHUAXIN");
        }else{
            showEmptyComments();
        }
    }

    /**
     * True only when the focused view is an EditText and the touch Y lies above the comment box's
     * window top minus 10 px. Always measures commentEdit, not v. Example: a box top of 1500 gives
     * a threshold of 1490; a touch at 1200 returns true, a touch at 1495 false.
     */
    private boolean isTouchOutsideEdit(View v, MotionEvent event){
        if ((v != null) && (v instanceof EditText)){
            int[] l = {0, 0};
            commentEdit.getLocationInWindow(l);
            int top = l[1]-10;
            if (event.getY() < top) {
                return true;
            }
        }
        return false;
    }

    private void showEmptyComments(){
        commentCountText.setText("全部评论 "+0);
        EmptyCommentAdapter emptyCommentAdapter = new EmptyCommentAdapter(SheQu_FXZQPL_Activity.this);
        commentList.setAdapter(emptyCommentAdapter);
    }

    /**
     * Tapping the backdrop view hides it and closes the screen with the slide-out-to-bottom
     * transition.
     */
    @Event(R.id.view_view)
    private void onCloseClick(View view){
        closeView.setVisibility(View.INVISIBLE);
        finish();
        overridePendingTransition(R.anim.slide_in_bottom_new, R.anim.slide_out_bottom_new);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked, and every event is still passed on to super so normal touch
        // handling continues.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            if (isTouchOutsideEdit(getCurrentFocus()
                    , event)) {
                ScreenUtils.hideKeyboard(commentEdit);
            }
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // Registration here is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);

        feedId = getIntent().getStringExtra("fxzq");
        commentCountText.setText("全部评论");

        RequestParams params = new RequestParams();
        params.add("ucode", getUserCode());
        params.add("fid", feedId);
        // A failed load still shows the empty adapter and count 0, so the list never stays blank.
        new ApiRequest(SheQu_FXZQPL_Activity.this, "http://backend.example/FxReply", params, false, null, null, true, false, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                if (msg.what == 0) {
                    showComments(msg);
                }else{
                    showEmptyComments();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        overridePendingTransition(R.anim.slide_in_bottom_new, R.anim.slide_out_bottom_new);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen loses the foreground.
        ScreenUtils.hideKeyboard(commentEdit);
    }

}
