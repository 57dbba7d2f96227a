/*
 * Shows the user's gift list in two modes, received and sent, chosen by a radio group and paged
 * through an XRecyclerView that has an inflated header. Every load goes through loadGiftList. It
 * reads the shared page and receivedMode fields and posts them to the user_gift endpoint. Its
 * callback ignores replies whose mode or page no longer match, replaces the list on page 1 and
 * appends on later pages. The radio listener, pull-to-refresh and load-more only set page before
 * calling it. onCreate must inflate the header before checking the received button, because that
 * check runs the listener that writes to the header views.
 */
package com.belbetro.moshengren.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.adapter.LiWuAdapter;
import com.belbetro.moshengren.entity.LiWu;
import com.belbetro.moshengren.http.ApiRequest;
import com.belbetro.moshengren.utils.DialogHelper;
import com.belbetro.moshengren.utils.TextHelper;
import com.belbetro.moshengren.utils.LogUtils;
import com.belbetro.moshengren.view.xrecyclerview.XRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_liwu)
public class My_LiwuActivity extends BaseActivity{

    @ViewInject(R.id.ll_content)
    private LinearLayout contentLayout;
    @ViewInject(R.id.ll_noresource)
    private LinearLayout noResourceLayout;
    @ViewInject(R.id.iv_no)
    private ImageView noResourceImage;
    @ViewInject(R.id.tv_no)
    private TextView noResourceText;

    @ViewInject(R.id.rg_liwu_select)
    private RadioGroup selectGroup;
    @ViewInject(R.id.rb_shoudao)
    private RadioButton receivedRadio;
    @ViewInject(R.id.rb_line1)
    private RadioButton line1Radio;
    @ViewInject(R.id.rb_line2)
    private RadioButton line2Radio;

    @ViewInject(R.id.recyclerview)
    private XRecyclerView recyclerView;
    /**
     * Built in onCreate over the same gifts list object, so the callback changes gifts in place
     * and then notifies the adapter rather than handing it a new list.
     */
    private LiWuAdapter adapter;


    /**
     * Header views found in the inflated items_header_liwu layout in onCreate; they are null until
     * that point, so nothing may use them earlier.
     */
    TextView titleText;
    TextView contentText;
    ImageView headerImage;
    ImageView jumpIcon;
    LinearLayout jumpLayout;

    Dialog loadingDialog; //加载对话框
    private List<LiWu> gifts=new ArrayList<>();

    /**
     * 1-based page that the next loadGiftList call sends; callers set it first, and the callback
     * lowers it again when a later page fails.
     */
    int page=1;
    boolean receivedMode=true; //收到 true, 送出false


    /**
     * Holds the count string that Gson reads from the reply's params entry; its only use is the
     * total shown in the header text.
     */
    class Count implements Serializable {
        String count;

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }
    }

    /**
     * Sends one page request for the current mode and fills the list when it returns; for page 1
     * it also shows a loading dialog, which the callback dismisses half a second after any reply.
     */
    public void loadGiftList(){
        //设置好page后调用
        if(page==1) loadingDialog= DialogHelper.showLoadingDialog(this,null,false);
        RequestParams requestParams=new RequestParams();
        requestParams.add("ucode",getUserCode());
        requestParams.add("page",page + "");
        // Only received mode adds state=1; sent mode sends no state field at all.
        if(receivedMode) {
            requestParams.add("state","1");
        }

        LogUtils.logDebug("user_gift","params"+requestParams.toString());
        // The mode and page are copied here so the callback can tell whether the user switched
        // tabs or paged on while this request was in flight.
        final boolean requestMode=receivedMode;
        final int requestPage=page;
        new ApiRequest(this, "http://api.app.example/user_gift", requestParams, false, null, null, true, false, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                // Both indicators are stopped on every reply, so a failed or stale reply still
                // ends the pull or load-more animation.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                // Example: a received-mode page 1 request answered after the user switched to sent
                // gives requestMode true against receivedMode false, so current is false and the
                // reply changes neither page nor the list.
                boolean current = requestMode == receivedMode && requestPage == page;
                // A failed current load rolls page back, so after page 3 fails page is 2 and the
                // next load-more asks for 3 again; page 1 is never lowered.
                if (msg.what != 0 && current && page > 1) page--;
                if (msg.what == 0 && current) {
                    Bundle map = msg.getData();
                    String str = map.getString("data");
                    String params=map.getString("params");
                    // The total comes from params, not data, and is shown only when both the
                    // parsed object and its count are present; otherwise the header keeps its zero
                    // text.
                    Count count=new Gson().fromJson(params,new TypeToken<Count>() {}.getType());
                    if(count!=null && count.getCount()!=null) {
                        contentText.setText(receivedMode?"共收到"+count.getCount()+"个礼物":"共送出"+count.getCount()+"个礼物");
                    }
                    // Clearing happens before the data is checked, so a first page with null or
                    // empty data still clears the old rows.
                    if(page==1) {
                        gifts.clear();
                        recyclerView.reset();
                        adapter.notifyDataSetChanged();
                    }
                    // Empty data on a later page, while rows are already shown, skips this block
                    // so those rows stay; empty data with no rows goes on to the empty view.
                    if (!TextHelper.isNullOrEmpty(str) || gifts.size() == 0) {
                        ArrayList<LiWu> people=TextHelper.isNullOrEmpty(str) ? null : new Gson().<ArrayList<LiWu>>fromJson(str,new TypeToken<List<LiWu>>() {}.getType());
                        LogUtils.logDebug("user_gift","获取list str="+(people == null ? 0 : people.size()));
                        if (people != null && people.size() > 0) {
                            //有数据
                            noResourceLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            gifts.addAll(people);
                            // Tells the adapter which mode these rows belong to before redrawing
                            // them.
                            adapter.setSendMode(receivedMode);
                            adapter.notifyDataSetChanged();
                        } else {
                            //没有数据
                            if (gifts.size() == 0) {
                                recyclerView.setVisibility(View.GONE);
                                noResourceLayout.setVisibility(View.VISIBLE);
                                noResourceImage.setImageResource(R.mipmap.gift_blank);
                                noResourceText.setText(receivedMode? "您暂时还没收到礼物哟":"您暂时还没送出礼物哟");
                            }
                        }
                    }
                }
                //延时显示内容并关闭加载对话框
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs after every reply, current or not, so the content layout becomes
                        // visible even when the first load fails.
                        contentLayout.setVisibility(View.VISIBLE);
                        try {
                            // Any exception from dismiss, such as a null dialog when no page 1
                            // load has shown one, is swallowed here.
                            loadingDialog.dismiss();
                        }catch (Exception e){

                        }
                    }
                }, 500);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        emojiTitle.setText("我的礼物");

        setViewSizeRatio(noResourceLayout, noResourceImage, 1);

        // Each tab switch rewrites the header, checks the matching line radio and reloads from
        // page 1 in the new mode; the old rows stay until the page 1 reply clears them.
        selectGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rb_shoudao:
                        receivedMode=true; //收到
                        titleText.setText("去提现");
                        contentText.setText("共收到0个礼物");
                        Glide.with(My_LiwuActivity.this).load(R.mipmap.personal_gift_withdraw).into(headerImage);
                        jumpIcon.setVisibility(View.VISIBLE);
                        line1Radio.setChecked(true);
                        // In received mode the header row opens the withdrawal screen; in sent
                        // mode it gets a listener that does nothing.
                        jumpLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                navigateTo(My_Qianbao_tixian_Activity.class);
                            }
                        });
                        break;
                    case R.id.rb_songchu:
                        receivedMode=false; //送出
                        line2Radio.setChecked(true);
                        titleText.setText("送出");
                        jumpIcon.setVisibility(View.INVISIBLE);
                        contentText.setText("共送出0个礼物");
                        Glide.with(My_LiwuActivity.this).load(R.mipmap.personal_gift_handsel).into(headerImage);
                        jumpLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        break;
                }
                page=1;
                loadGiftList();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter=new LiWuAdapter(this,gifts);
        recyclerView.setAdapter(adapter);

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setHasFixedSize(true);

        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLaodingMoreProgressStyle(7);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh only resets page; the list is cleared inside the callback once the page
                // 1 reply arrives.
                page=1;
                loadGiftList();
            }

            @Override
            public void onLoadMore() {
                // page is advanced before the request and is rolled back if it fails.
                page++;
                loadGiftList();
            }
        });

        // The header and its views are set up before the first load is started, because the radio
        // listener and the callback both write to these fields.
        View header= LayoutInflater.from(this).inflate(R.layout.items_header_liwu,null);
        headerImage=(ImageView)header.findViewById(R.id.header_img);
        titleText=(TextView)header.findViewById(R.id.tv_title);
        contentText=(TextView)header.findViewById(R.id.tv_content);
        jumpIcon=(ImageView)header.findViewById(R.id.tv_jump);
        jumpLayout=(LinearLayout)header.findViewById(R.id.ll_jump);
        recyclerView.addHeaderView(header);

        // Checking the received button fires the radio listener when it changes the checked state,
        // and that listener sets up the header and makes the first load; no other line in onCreate
        // starts one.
        receivedRadio.setChecked(true);

    }



}
