/*
 * Shows membership plans and the user's membership status for one of three tiers chosen in rg_vip,
 * and opens a payment dialog for the selected plan. Choosing a tier sets vipType to "0", "1" or
 * "2" and calls loadVipList, which posts that type with ucode. The callback parses the bundle's
 * "params" entry into vip and its "data" entry into vipList, then messages the handler. Message 1
 * fills the privilege list from vip's comma-separated text; message 0 fills the plan buttons from
 * vipList and the status labels from vip and vipType. rg_huiyuan picks vPain from vipList by
 * index, and the submit button passes vPain to the payment dialog.
 */
package com.belbetro.moshengren.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belbetro.moshengren.Application;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.adapter.QuickReplyAdapter;
import com.belbetro.moshengren.entity.UserInfo;
import com.belbetro.moshengren.entity.VIP;
import com.belbetro.moshengren.http.ApiRequest;
import com.belbetro.moshengren.utils.DialogHelper;
import com.belbetro.moshengren.utils.UserApi;
import com.belbetro.moshengren.utils.TextHelper;
import com.belbetro.moshengren.utils.LogUtils;
import com.belbetro.moshengren.view.MyListView;
import com.belbetro.moshengren.view.RoundImageView_biankuang;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_huiyuan)
public class My_HuiYuanActivity extends BaseActivity {


    @ViewInject(R.id.recyclerview)
    private MyListView mRecyclerViewhuati;
    @ViewInject(R.id.rb_baori)
    private RadioButton rb_gongkai;
    @ViewInject(R.id.rb_baoyue)
   private RadioButton rb_yuekeneng;

    @ViewInject(R.id.rb_baonian)
    private RadioButton rb_shouqi;

    @ViewInject(R.id.rg_huiyuan)
    private RadioGroup rg_huiyuan;

    @ViewInject(R.id.rg_vip)
    private RadioGroup rg_vip;

    @ViewInject(R.id.rb_svip)
    private RadioButton rb_svip;

    @ViewInject(R.id.rb_vip)
    private RadioButton rb_vip;
    @ViewInject(R.id.rb_huzhu)
    private RadioButton rb_huzhu;


    @ViewInject(R.id.etv_name)
    private EmojiconTextView tv_name;

   @ViewInject(R.id.iv_huiyuan_header)
   private RoundImageView_biankuang iv_huiyuan_header;

  @ViewInject(R.id.tv_huiyuan)
  private TextView tv_huiyuan;

    @ViewInject(R.id.tv_daoqitishi)
    private TextView tv_daoqitishi;

  @ViewInject(R.id.tequan)
  private TextView tequan;

  @ViewInject(R.id.fl_image)
  private FrameLayout fl_image;

    /**
     * Currently selected plan handed to the payment dialog; stays null until the handler or
     * rg_huiyuan assigns it.
     */
    VIP vPain;
    /**
     * Tier code sent as "type": "0" for rb_vip, "1" for rb_svip, "2" for rb_huzhu; the handler
     * also switches on it.
     */
    String vipType = "0";
    /**
     * Plans of the current tier in server order: index 0 backs rb_baoyue, 1 backs rb_baonian and 2
     * backs rb_baori.
     */
    ArrayList<VIP> vipList=new ArrayList<>();
    /**
     * The user's status for the current tier, parsed from the response's "params" entry; the
     * handler reads its text, vip flag and time.
     */
    VIP vip;

    /**
     * After a login refresh, re-reads the user and reloads plans for the tier already selected;
     * the argument is only logged.
     */
    @Subscriber(tag = "TAG_LOGINFRESH")
    private void refreshinfo(String str) {
        userInfo = getUserInfo();
        loadVipList(3);
    }
    @Subscriber(tag = "tag_refresh_source")
      private void refreshinfo2(String str) {

        UserApi.refreshUser(getApplicationContext());
    }

    /**
     * Colors everything from the last newline to the end; for "月卡\n30元" the newline sits at index
     * 2, so the span covers indexes 2 to 6 and colors "\n30元". Null or empty input is replaced by
     * "0".
     */
    private SpannableString getNumberStyle(String s) {
        if (s == null || s.equals("")) {
            s = "0";
        }
        int index = s.lastIndexOf("\n");
        SpannableString spannableString = new SpannableString(s);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ffb050"));
        spannableString.setSpan(foregroundColorSpan, index, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Event(R.id.tv_submit)
    private void javaClick(View view) {

        DialogHelper dialogHelper = new DialogHelper(this);
        // Pays for whatever vPain holds at the moment of the click.
        dialogHelper.showVipPaymodeDialog(this, vPain);


    }
    /**
     * num only appears in the debug log; the request depends on vipType and the user code.
     */
    public void loadVipList(final int num) {
        LogUtils.logDebug("num", "num="+num);
        RequestParams params = new RequestParams();
        params.add("ucode", getUserCode());
                params.add("type",vipType);
        LogUtils.logDebug("method_getlist", "params="+params.toString());
        new ApiRequest(this, "https://api.app-backend.example/vip_list", params, false, null, null, true, false, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {

                if (msg.what == 0) {
                    Bundle bundle = msg.getData();
                    String data = bundle.getString("data");
                    String params1=bundle.getString("params");
                    LogUtils.logDebug("method_getlist", "data2222="+data);
                    LogUtils.logDebug("method_getlist", "params1111="+params1);
                    LogUtils.logDebug("vip_list", "获取list bundle="+bundle.toString());
                    Gson gg=new Gson();
                    // The status object comes from the "params" entry, not "data"; if it parses to
                    // null the callback stops and neither handler message is sent.
                    vip=gg.fromJson(params1,new TypeToken<VIP>(){}.getType());
                    if (vip == null) return;
                    // Message 1 goes out before the plan list is parsed, so the privilege list
                    // updates even when no plans come back; the handler runs on the thread that
                    // created it, where views can be touched.
                    handler.sendEmptyMessage(1);
                    LogUtils.logDebug("vip_list", "获取list data="+data);

                    // vipList is replaced only when a non-empty list parses; otherwise the
                    // previous plans and buttons stay as they were.
                    if (!TextHelper.isNullOrEmpty(data)) {
                        Gson gson = new Gson();
                        ArrayList<VIP> lists = gson
                                .fromJson(data, new TypeToken<List<VIP>>() {
                                }.getType());

                        if (lists != null && lists.size() > 0) {
                            vipList.clear();
                            vipList.addAll(lists);
                            handler.sendEmptyMessage(0);


                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        emojiTitle.setText("会员服务");
        final UserInfo userInfo = getUserInfo();
        // The header image is loaded only when the view's tag differs from the current head_img,
        // and the tag then records the loaded path.
        if (iv_huiyuan_header.getTag() == null || iv_huiyuan_header.getTag().equals("") || !iv_huiyuan_header.getTag().equals(userInfo.getHead_img())) {
            ImageLoader.getInstance().displayImage("https://api.app-backend.example/" + userInfo.getHead_img(), iv_huiyuan_header, Application.getInstance().displayOptions);
            iv_huiyuan_header.setTag(userInfo.getHead_img());
        }
        tv_name.setText(userInfo.getName());
        rg_vip.setOnCheckedChangeListener(new RadioGroup
                .OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each tier maps to the code the server expects in the "type" parameter.
                switch (checkedId) {
                    case R.id.rb_vip:

                        vipType="0";
                        break;
                    case R.id.rb_huzhu:

                        vipType="2";

                        break;
                    case R.id.rb_svip:
                        vipType="1";
                        break;
                }

              // Every tier change reloads plans and status for the new type.
              loadVipList(1);
            }
        });



        rg_huiyuan.setOnCheckedChangeListener(new RadioGroup
                .OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each plan button maps to a fixed index in vipList; the size check leaves vPain
                // unchanged when that plan does not exist.
                switch (checkedId) {
                    case R.id.rb_baonian:

                        if (vipList.size() > 1) vPain=vipList.get(1);
                        break;
                    case R.id.rb_baoyue:

                        if (vipList.size() > 0) vPain=vipList.get(0);
                        break;
                    case R.id.rb_baori:

                        if (vipList.size() > 2) vPain=vipList.get(2);
                        break;
                }


            }
        });

        // 图片区域高度为宽度的三分之一
        fl_image.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener on its first call makes the resize run once instead of
                // after every layout pass.
                fl_image.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                float viewContainerWidth = fl_image.getWidth();

                // Height is a third of the measured width; a width of 900 gives a height of 300.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        (int) viewContainerWidth, (int) viewContainerWidth / 3);
                    params.gravity = Gravity.CENTER;
                    fl_image.setLayoutParams(params);


            }
        });
        Intent intent = getIntent();

        // Intent extras choose the initial tier; checking its button fires the rg_vip listener,
        // which performs the first load.
        if (intent.hasExtra("huzhu")) {
            rb_huzhu.setChecked(true);
        } else if (intent.hasExtra("svip")) {
            rb_svip.setChecked(true);
        } else {
            rb_vip.setChecked(true);
        }


    }

    // 1: 显示特权列表; 0: 显示套餐价格和会员状态
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Messages 1 and 0 are sent only from loadVipList's callback, after vip has been set.
            switch (msg.what) {
                case 1:
                    // Each comma-separated piece becomes one row; "a,b,c" gives three rows.
                    String tes=vip.getText();
                    String[] s= tes.split(",");
                    ArrayList<String> sList=new ArrayList<>();
                    for(int i=0;i<s.length;i++){
                        sList.add(s[i]);
                    }
                    QuickReplyAdapter adapter=new QuickReplyAdapter(My_HuiYuanActivity.this,sList);
                    mRecyclerViewhuati.setAdapter(adapter);
                    break;
                case 0:
                    // The day plan button is hidden first and shown again only for tier "0" with a
                    // third plan.
                    rb_gongkai.setVisibility(View.GONE);
                    // Checking the month button fires rg_huiyuan, and the next line also sets
                    // vPain, so the default plan is index 0.
                    rb_yuekeneng.setChecked(true);
                    vPain=vipList.get(0);
                    // Builds the label "title\nprice元" for each button; with title "月卡" and price
                    // "30" it reads "月卡\n30元", and getNumberStyle colors the price line.
                    String yue =vipList.get(0).getTitle()+"\n"+vipList.get(0).getPrice();
                    String nian =vipList.get(1).getTitle()+"\n"+vipList.get(1).getPrice();
                    rb_yuekeneng.setText(getNumberStyle(yue+"元"));
                    rb_shouqi.setText(getNumberStyle(nian+"元"));
                    // The vip flag "0" means the user lacks this tier; any other value shows the
                    // expiry taken from getTime.
                    String sex= vip.getVip();
                    switch (vipType){
                        case "2":
                            // 会员
                        if(!sex.equals("0")){
                                tv_huiyuan.setText("互动会员");
                            tv_daoqitishi.setText("互动会员到期："+vip.getTime());

                            }else{
                                tv_huiyuan.setText("非互动会员");
                            tv_daoqitishi.setText("购买互动会员,即可享受专有特权");

                            }
                            tequan.setText("互动会员特权");
                            break;
                        case"1":
                            if(!sex.equals("0")){
                                tv_huiyuan.setText("SVIP会员");
                                tv_daoqitishi.setText("SVIP会员到期："+vip.getTime());

                            }else{
                                tv_huiyuan.setText("非SVIP会员");
                                tv_daoqitishi.setText("购买SVIP会员,即可享受专有特权");

                            }
                            tequan.setText("SVIP会员特权");

                            break;
                        case "0":
                            // Only the VIP tier offers a third plan, and its button appears only
                            // when the list has more than two entries.
                            if(vipList!=null&&vipList.size()>2) {
                                String ri = vipList.get(2).getTitle() + "\n" + vipList.get(2).getPrice();
                                rb_gongkai.setText(getNumberStyle(ri+"元"));
                                rb_gongkai.setVisibility(View.VISIBLE);
                            }
                            if(!sex.equals("0")){
                                tv_huiyuan.setText("VIP会员");
                                tv_daoqitishi.setText("VIP会员到期："+vip.getTime());

                            }else{
                                tv_huiyuan.setText("非VIP会员");
                                tv_daoqitishi.setText("购买VIP会员,即可享受专有特权");

                            }
                            tequan.setText("VIP会员特权");

                            break;
                    }




                    break;
            }
        }
    };
}
