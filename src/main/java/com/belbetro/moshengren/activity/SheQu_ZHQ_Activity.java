/*
 * Shows the public wall of posts, filtered by the chosen sex, in a list that scrolls itself 3 px
 * on each pass of the main queue. A new page is fetched when the first visible row nears the end
 * and is appended to one shared list. Message 1 on scrollHandler reports the new rows to the
 * adapter and creates the adapter on the first batch. The loading and hasMore flags gate paging,
 * touches and lifecycle callbacks stop and restart the scroll loop, and event-bus messages remove
 * deleted posts or reload from page 1. The title opens the sex filter and the right image opens
 * the user's own list.
 */
package com.belbetro.moshengren.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.adapter.LoveCardAdapter;
import com.belbetro.moshengren.entity.ZhengHunQiang;
import com.belbetro.moshengren.http.ApiRequest;
import com.belbetro.moshengren.utils.LogUtils;
import com.belbetro.moshengren.view.GenderPopup;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_shequ_zhq)
public class SheQu_ZHQ_Activity extends BaseActivity {


    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;
    private LoveCardAdapter adapter;
    LinearLayoutManager layoutManager;
    GenderPopup filterPopup;
    /**
     * List size before and after the last append, which message 1 uses to report the inserted
     * range. Example: 10 rows held and 10 added give 10 and 20, so ten rows are announced starting
     * at index 11.
     */
    int loadedStart = 0;

    int loadedEnd = 0;

    /**
     * Message 1 is sent after each page is added. With no adapter yet, it creates one and sends
     * message 2, which this callback ignores. On page 1 it calls notifyDataSetChanged(), scrollToPosition(0) and starts
     * auto-scroll. Later pages pass only the new range.
     */
    public Handler scrollHandler = new Handler(new Handler.Callback(){
        @Override
        public boolean handleMessage(Message msg) {
            // With an empty list the message is ignored and loading is left as it was.
            if (msg.what==1&&!wallItems.isEmpty()) {
                if (adapter != null&&adapter instanceof LoveCardAdapter) {
                    //有数据，刷新，否则启动scroll
                    if(page!=1) {
                        adapter.notifyItemRangeInserted(loadedStart+1, loadedEnd-loadedStart);
                    }else {
                        adapter.notifyDataSetChanged();
                        recyclerView.scrollToPosition(0);
                        scrollHandler.post(scrollRunnable);
                    }
                }else{

                    // The first batch only creates and attaches the adapter. On this path
                    // scrolling starts from the runnable posted in onResume or on a touch release.
                    adapter = new LoveCardAdapter(SheQu_ZHQ_Activity.this, wallItems);
                    recyclerView.setAdapter(adapter);
                    scrollHandler.sendEmptyMessage(2);

                }
                // Re-enables page loading once a non-empty list has been handled.
                loading=true;
            }
            return false;
        }
    });
    /**
     * Sent as the sex parameter; it stays empty until the filter popup reports a choice through
     * SexFilterCallback.
     */
    String sex="";

    /**
     * Event-bus handler for posts deleted from the user's own list. Each row whose wid matches the
     * posted id is dropped, and the adapter is told of the removal and of the shifted rows after
     * it.
     */
    @Subscriber(tag = "TAG_ZHQ_DELETE")
    private void onWallDeleted(String wid) {
        for (int i = 0; i < wallItems.size(); i++) {
            if (wid.equals(wallItems.get(i).getWid())) {
                wallItems.remove(i);
                adapter.notifyItemRemoved(i);
                adapter.notifyItemRangeChanged(i,wallItems.size());
            }
        }
    }
    /**
     * loading is false from the start of loadWallList until message 1 is handled, the request
     * returns nothing, or one second after it fails. hasMore becomes false once a page returns
     * fewer than 10 items.
     */
    boolean loading=true;
    boolean hasMore= true;
    /**
     * Scrolls the list by 3 px and reposts itself with no delay, so it runs on every pass of the
     * main queue until removed. Once the list is empty it stops reposting, which ends the loop.
     */
    Runnable scrollRunnable=new Runnable() {
        @Override
        public void run() {
            if(wallItems.size()>0){
                recyclerView.scrollBy(0,3);
                scrollHandler.postDelayed(scrollRunnable,0);
                // Fires once findFirstVisibleItemPosition() reaches size-8 (e.g. 22 with 30 items).
                // The loading and hasMore flags block repeats.
                if(layoutManager.findFirstVisibleItemPosition()>=wallItems.size()-8&&loading&&hasMore){
                    page++;
                    loadWallList();
                }
            }
        }
    };
    int page = 1;
    ArrayList<ZhengHunQiang>wallItems=new ArrayList<ZhengHunQiang>();
     /**
      * Requests the current page for the chosen sex. Data that is null, empty or the text "null"
      * counts as the end of the list. Otherwise page 1 clears the rows first, the parsed items are
      * appended and message 1 tells the handler to update the adapter.
      */
     final void loadWallList(){
         loading=false;
         RequestParams rp=new RequestParams();
         rp.put("ucode",getUserCode());
         rp.put("sex",sex);
         rp.put("page",page);
         new ApiRequest(SheQu_ZHQ_Activity.this, "http://api.service.example/wallList", rp, false,null,
                 null, true, false, new ApiRequest.ResultCallback() {

             @Override
             public void onResult(Message msg) {
                 if (msg.what == 0) {
                     Bundle bundle = msg.getData();
                     String data = bundle.getString("data");
                     LogUtils.logDebug("zhenghunqiang","data liebiao="+data);
                     if(data!=null&&!data.equals("null")&&!data.equals("")){
                         if(page==1){
                             wallItems.clear();
                             if(adapter!=null){adapter.notifyDataSetChanged();}
                         }
                         ArrayList<ZhengHunQiang> str= new Gson().fromJson(data, new TypeToken<List<ZhengHunQiang>>() {}.getType());
                         // A page of fewer than 10 items is taken as the last one, so the scroll
                         // runnable stops asking for more.
                         if(str.size()<10){
                             hasMore=false;
                         }
                         loadedStart=wallItems.size();
                         wallItems.addAll(str);
                         loadedEnd=wallItems.size();
                         scrollHandler.sendEmptyMessage(1);
                         return;
                     }
                     // With no data, paging stays off until a refresh resets hasMore, while
                     // loading is reopened.
                     hasMore=false;
                     loading=true;
                 }else{
                     // A failed page is asked for again one second later.
                     if(page>1){
                         // Stepping back means the scroll runnable's next page++ asks for the same
                         // page again. Example: page 3 fails, page becomes 2, and the next trigger
                         // requests 3.
                         page--;
                     }
                     scrollHandler.postDelayed(new Runnable() {
                         @Override
                         public void run() {
                             loading=true;
                         }
                     },1000);
                 }
             }
         });
     }
    /**
     * Stops the scroll loop before clearing the list. The loop restarts when message 1 handles the
     * new page 1 with an adapter already present.
     */
    @Subscriber(tag = "TAG_REFRESH_RESOURCE_ZHQ")
    private void onRefreshEvent(String status) {
        scrollHandler.removeCallbacks(scrollRunnable);
        page=1;
        hasMore=true;
        wallItems.clear();
        if(adapter!=null){adapter.notifyDataSetChanged();}
        loadWallList();
    }
    @Event(value = R.id.right_img)
    private void onPublishClick(View v){
        Intent it=new Intent(this,Public_ZHQ_Activity.class);
        startActivity(it);
    }
    /**
     * Sees every touch before the views do: a press stops the auto-scroll and a release posts it
     * again, so the user can drag the list by hand.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                //第一次点击时，停止自动滚动
                scrollHandler.removeCallbacks(scrollRunnable);
                break;
            case MotionEvent.ACTION_UP:
                //停止点击，重新启动
                scrollHandler.post(scrollRunnable);
                break;
        }
        return super.dispatchTouchEvent(event);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filterPopup=new GenderPopup(this);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        emojiTitle.setText("征婚专区");
        final Drawable arrowDown =getResources().getDrawable(R.mipmap.detial_down);
        final Drawable arrowUp =getResources().getDrawable(R.mipmap.detial_up);
        // setCompoundDrawables draws with each drawable's own bounds, so both arrows need a 40x40
        // px size set here or they would not show.
        arrowDown.setBounds(0,0,40,40);
        arrowUp.setBounds(0,0,40,40);
        // Tapping the title opens the sex filter, and the listener's callback swaps between these
        // two arrows while the popup is up.
        emojiTitle.setOnClickListener(new SexFilterClickListener(SheQu_ZHQ_Activity.this, arrowDown, arrowUp));
        emojiTitle.setCompoundDrawables(null,null,arrowDown,null);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setImageResource(R.mipmap.zhenghun_icon_mine);
        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SheQu_ZHQ_Activity.this,SheQu_MYZHQ_Activity.class));
            }
        });
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // First load; the adapter is created when its result reaches message 1.
        loadWallList();

    }

    @Override
    protected void onDestroy() {
        // Removes the self-reposting runnable so the loop ends with the activity.
        scrollHandler.removeCallbacks(scrollRunnable);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops auto-scroll while the screen is not in the foreground.
        scrollHandler.removeCallbacks(scrollRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the loop two seconds after each resume. If the list is still empty by then, the
        // runnable does nothing and does not repost.
        scrollHandler.postDelayed(scrollRunnable,2000);
    }
}
