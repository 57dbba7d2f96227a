/*
 * Shows a user's profile page, which serves both as the signed-in user's own page and as another
 * user's page, chosen by comparing the "uid" extra with the signed-in uid in onCreate.
 * loadUserInfo fetches the profile as JSON into userInfo2 and then either redraws the whole page
 * through updateUserInfo or, when paging, only appends mood posts through updateMood. A
 * main-thread Handler applies follow-state and contact-reveal UI changes that network callbacks
 * request. EventBus subscribers act only while ishidden is true, which onResume sets and onPause
 * clears. The scroll callback fades the title bar across the distance dis, which is measured once
 * after the first layout.
 */
package com.belbetro.moshengren.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belbetro.moshengren.Application;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.adapter.Detial_LunBo_ViewPager;
import com.belbetro.moshengren.adapter.MoodAdapter;
import com.belbetro.moshengren.adapter.WenDaAdapter;
import com.belbetro.moshengren.db.ChatMessage;
import com.belbetro.moshengren.entity.Chat_KuoLie;
import com.belbetro.moshengren.entity.Gift;
import com.belbetro.moshengren.entity.TieZi;
import com.belbetro.moshengren.entity.UserInfo;
import com.belbetro.moshengren.entity.WenDa;
import com.belbetro.moshengren.entity.XingQing;
import com.belbetro.moshengren.http.ApiRequest;
import com.belbetro.moshengren.image.ImagePagerActivity;
import com.belbetro.moshengren.utils.AppUtils;
import com.belbetro.moshengren.utils.AudioPlayer;
import com.belbetro.moshengren.utils.ClipboardUtils;
import com.belbetro.moshengren.utils.DialogHelper;
import com.belbetro.moshengren.utils.GiftHelper;
import com.belbetro.moshengren.utils.LogUtils;
import com.belbetro.moshengren.utils.MatchState;
import com.belbetro.moshengren.utils.MessageServiceHelper;
import com.belbetro.moshengren.utils.SoundPlayer;
import com.belbetro.moshengren.utils.TextHelper;
import com.belbetro.moshengren.view.FlowLayout;
import com.belbetro.moshengren.view.MRecyclerView;
import com.belbetro.moshengren.view.MyListView;
import com.belbetro.moshengren.view.MyScrollView;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_detials_self)
public class Detial_Self_Activity extends BaseActivity implements MyScrollView.ScrollListener {
    /**
     * Member-tier badge. updateUserInfo hides it or shows it as VIP or SVIP, depending on the
     * get_vip value.
     */
    @ViewInject(R.id.my_dengji)
    private TextView tv_dengji;
    @ViewInject(R.id.ll_content)
    private LinearLayout ll_content;
    @ViewInject(R.id.iv_bofang)
    private ImageView iv_bofang;


    @ViewInject(R.id.ll_voice)
    private FrameLayout ll_voice;
    @ViewInject(R.id.civ_bg1)
    private TextView civ_bg1;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_name)
    private EmojiconTextView tv_name;
    @ViewInject(R.id.ib_backs)
    private ImageView ib_back3;
    @ViewInject(R.id.bt_right)
    private ImageView bt_right;
    @ViewInject(R.id.iv_xingbie)
    private ImageView iv_xingbie;
    @ViewInject(R.id.tv_detials)
    private TextView tv_detial;
    @ViewInject(R.id.tv_detials2)
    private TextView tv_detial2;
    @ViewInject(R.id.tv_detials3)
    private TextView tv_detial3;
    @ViewInject(R.id.rl_tadeqianming)
    private RelativeLayout rl_tadeqianming;
    @ViewInject(R.id.ll_lixianfangshi)
    private LinearLayout ll_lixianfangshi;
    @ViewInject(R.id.ll_xianshilixian)
    private LinearLayout ll_xianshilixian;
    @ViewInject(R.id.tv_lixianfangshi)
    private TextView tv_lixianfangshi;
    @ViewInject(R.id.tv_lianxifangshi)
    private TextView tv_lianxifangshi;


    /**
     * Replaced by every successful get_user response. Most click handlers and subscribers
     * dereference it, so they assume at least one load has completed.
     */
    public UserInfo userInfo2;
    /**
     * The uid of the profile being viewed, taken from the "uid" intent extra. It stays null when
     * that extra is absent.
     */
    String to_uid;
    //心情动态
    @ViewInject(R.id.recyclerview)
    private MRecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;

    private MoodAdapter adapter;

    @ViewInject(R.id.my_gexingbiaoqian)
    private FlowLayout tv_biaoqian1;
    /**
     * Guards against overlapping loads. loadUserInfo (mode 1) and onLoadMore set it, and both the
     * request callback and updateMood clear it.
     */
    boolean isloading;
    @ViewInject(R.id.my_xiangyao)
    private FlowLayout tv_jintian;
    @ViewInject(R.id.rl_jintiandeta)
    private LinearLayout rl_jintiandeta;


    WenDaAdapter wendaadapter;
    @ViewInject(R.id.tv_jintian)
    private TextView tv_jintian1;
    @ViewInject(R.id.rl_gexingbiaoqian)
    private RelativeLayout rl_gexingbiaoqian;
    @ViewInject(R.id.rl_xingqingdongtai)
    private RelativeLayout rl_xingqingdongtai;

    private Detial_LunBo_ViewPager cycle_view_detail;
    @ViewInject(R.id.home_bottom)
    public View line;
    @ViewInject(R.id.titlevg)
    private LinearLayout titlevg;
    @ViewInject(R.id.ll_guanxi)
    private LinearLayout ll_guanxi;

    @ViewInject(R.id.bt_guanxi)
    private TextView bt_guanxi;
    Dialog dialog;
    @ViewInject(R.id.iv_guanxin)
    private ImageView iv_guanxin;

    @ViewInject(R.id.rl_tadewenda)
    private RelativeLayout rl_tadewenda;
    @ViewInject(R.id.list_wenda)
    private MyListView list_wenda;
    @ViewInject(R.id.tv_tadewenda)
    private TextView tv_tadewenda;
    @ViewInject(R.id.ll_upordown)
    private LinearLayout ll_upordown;
    @ViewInject(R.id.tv_upordown)
    private TextView tv_upordown;
    @ViewInject(R.id.iv_upordown)
    private ImageView iv_upordown;
    @ViewInject(R.id.tv_shudong)
    private TextView tv_shudong;

    @ViewInject(R.id.ll_bieren)
    private LinearLayout ll_bieren;

    @ViewInject(R.id.toolbar)
    private RelativeLayout toolbar;

    @ViewInject(R.id.im_header)
    private RelativeLayout rl_concise_personal;
    @ViewInject(R.id.myscrollview)
    private MyScrollView scrollView;

    /**
     * The same list instance is handed to MoodAdapter in onCreate, so updateMood changes it in
     * place and then notifies the adapter rather than passing a new list.
     */
    private List<XingQing> picts = new ArrayList<>();
    /**
     * The page number is sent only for mode 2 loads. Any other mode resets it to 1, and a failed
     * mode 2 load decrements it again.
     */
    int pageCount=1;
    boolean isSelf = false;
    boolean ishidden =false;

    /**
     * Created as a field, so it is bound to the main looper. Message 0 shows the followed state, 1
     * shows the unfollowed state, and 3 reveals the contact with a tappable copy link.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message message) {


            switch (message.what) {
                case 0:
                    bt_guanxi.setText("已关心");
                    iv_guanxin.setImageResource(R.mipmap.ziliao_icon_guanxin_pre);
                    break;
                case 1:
                    bt_guanxi.setText("关心Ta");
                    iv_guanxin.setImageResource(R.mipmap.ziliao_icon_guanxin);
                    break;
                case 3:
                    // Reads the contact from userInfo2 at handling time, so the value shown is
                    // from the most recent load.
                    String contact = userInfo2.getContact();
                    if (contact != null && !contact.equals("")) {
                        tv_lixianfangshi.setVisibility(View.GONE);
                        ll_xianshilixian.setVisibility(View.VISIBLE);
                        SpannableString ss = createCopySpan(contact);
                        tv_lianxifangshi.setText(ss);

                        // LinkMovementMethod is what routes taps to the ClickableSpan. Without it,
                        // the copy link would show but ignore taps.
                        tv_lianxifangshi.setMovementMethod(LinkMovementMethod.getInstance());//当点击了包含clickablespan的文本时会产生点击效果，该方法必须使用
                    }
                    break;
            }
        }
    };
    /**
     * Set to 1 when getContact fails and the user is sent to the purchase page, and to 2 when the
     * gift button is pressed. freshVip reveals the contact only when the value is 1 and the user
     * now holds beans.
     */
    int typeflag = 0; //需要在网络请求结束后才能执行的操作

    @Event(value = {R.id.ib_backs})
    private void onCloseClick(View view) {
        exitWithAnimation();
    }
    /**
     * Stays true while a follow request is in flight, so repeated taps do not send duplicate
     * requests.
     */
    boolean liking = false;

    /**
     * Always sends status "1". The new state comes from the server reply: a data value of "1"
     * means the user is now followed, and anything else means not followed.
     */
    private void followUser() {
        if (!liking) {
            liking = true;
            RequestParams params = new RequestParams();
            params.add("ucode", getUserCode());
            params.add("uid", userInfo2.getUid());
            params.add("status", "1");
            new ApiRequest(Detial_Self_Activity.this, "https://api.datingapp.example/addLike", params,
                    Boolean.FALSE, null, null, Boolean.TRUE, Boolean.FALSE, new ApiRequest.ResultCallback() {
                @Override
                public void onResult(Message msg) {
                    // Cleared on every result code, so a failed request still allows the next tap.
                    liking = false;
                    switch (msg.what) {
                        case 0:
                            Bundle data = msg.getData();
                            String datastring = data.getString("msg");
                            String data1 = data.getString("data");
                            // A TieZi carrying the uid and the resulting like status is posted
                            // over EventBus so that other screens can update their follow state.
                            TieZi tieZi = new TieZi();
                            tieZi.setUid(userInfo2.getUid());
                            if (data1 != null && data1.equals("1")) {

                                handler.sendEmptyMessage(0);
                                tieZi.setLikeStatus("1");
                                MatchState.updateLikeState("1");
                            } else {
                                handler.sendEmptyMessage(1);
                                tieZi.setLikeStatus("0");
                                MatchState.updateLikeState("0");
                            }
                            EventBus.getDefault().post(tieZi, "TAG_TYPE_TIEZHIGUANXIN");
                            AppUtils.showToast(Detial_Self_Activity.this, datastring);
                            break;
                        case 10006:
                            liking = false;
                            break;
                    }
                }
            });
        }
    }

    //轮播图
    private void initBanner() throws Exception {
        // Gets the banner fragment declared in the layout. setImages receives both the view list
        // and the raw urls, and the click listener maps positions back to urls.
        cycle_view_detail = (Detial_LunBo_ViewPager) getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);
        // 设置图片资源:url或本地资源
        images.clear();
        // A single image gets one view and no looping or autoscroll.
        if (urls.size() == 1) {//只有一张图片
            images.add(createBannerView(this, urls.get(0)));
            cycle_view_detail.setImages(images, urls, listener);

        } else {
            // For looping, the last image is placed before the list and the first image after it.
            // For example, urls [A,B,C] give the views [C,A,B,C,A], so the real images sit at
            // positions 1 to 3.
            images.add(createBannerView(this, urls.get(urls.size() - 1)));
            for (int i = 0; i < urls.size(); i++) {
                images.add(createBannerView(this, urls.get(i)));
            }
            images.add(createBannerView(this, urls.get(0)));
            cycle_view_detail.setInfinite(true);//设置是否循环对滑动
            cycle_view_detail.setImages(images, urls, listener);//滑动事件
            cycle_view_detail.setAutoScroll(true);//设置是否自动轮播
            cycle_view_detail.setInterval(5000);//设置间隔毫秒数
        }

        cycle_view_detail.start();

    }

    //轮播图
    private List<ImageView> images = new ArrayList<>();
    private ArrayList<String> urls= new ArrayList<>();
    /**
     * Banner positions count from 1 because of the padding view at the front, so one is subtracted
     * to index urls. Tapping A at position 1 opens the pager at index 0, and position 0 stays 0.
     */
    private Detial_LunBo_ViewPager.BannerClickListener listener = new Detial_LunBo_ViewPager.BannerClickListener() {
        @Override
        public void onBannerClick(String id, int position, View v) {
            if (urls.size() > 0) {
                LogUtils.logDebug("lunbo", "imgs=" + urls.size() + "  position=" + position);
                Intent intent = new Intent(Detial_Self_Activity.this, ImagePagerActivity.class);

                intent.putExtra("image_urls", urls);//传递的url
                if (position >= 1) //从1开始轮播
                    position -= 1;
                intent.putExtra("image_index", position);//传递的position
                startActivity(intent);

            }
        }
    };
    //轮播图end

    private void updateUserInfo(int flag) {
        String voice = userInfo2.getVoice();
        LogUtils.logDebug("ImageLoader", "voice=" + voice);
        // Voice playback starts automatically only while the page is showing. Otherwise, and
        // whenever no voice path exists, the voice button is hidden.
        if (voice != null && !voice.equals("") && ishidden) {
            ll_voice.setVisibility(View.VISIBLE);
            LogUtils.logDebug("ImageLoader", "播放");
            SoundPlayer.play(this, "https://api.datingapp.example/" + voice, iv_bofang);
        }else{
            ll_voice.setVisibility(View.GONE);
        }

        if (flag ==1) { //先加载图片
            urls.clear();
            // urls is cleared first so a reload does not duplicate images. initBanner is skipped
            // for an empty album.
            urls.addAll(userInfo2.getAlbum());
            if(urls.size()>0) {
                try {
                    initBanner();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        ll_content.setVisibility(View.VISIBLE);
        tv_name.setText(userInfo2.getName());
        String sex = userInfo2.getSex();
        switch (sex) {
            case "男":
                iv_xingbie.setImageResource(R.mipmap.common_male);
                break;
            case "女":
                iv_xingbie.setImageResource(R.mipmap.common_female);
                break;
        }
        String age = userInfo2.getAge();
        String hunyin = userInfo2.getMarriage();
        String constella = userInfo2.getXingzuo();
        String job = userInfo2.getOccupation();
        String province = userInfo2.getCity();
        String distance = userInfo2.getDistance();
        String activeTime = "" + userInfo2.getActiveTime();
        tv_detial.setText(activeTime);
        // Joins only the fields that are present, each followed by two spaces. For example, age
        // "25", city "X" and distance "3" give "25岁  X  相距3Km". A distance of "0" is left out.
        String showtext = "";
        if (age != null && !age.equals("")) {
            showtext += age + "岁  ";
        }
        if (hunyin != null && !hunyin.equals("")) {
            showtext += hunyin + "  ";
        }
        if (constella != null && !constella.equals("")) {
            showtext += constella + "  ";
        }
        if (job != null && !job.equals("")) {
            showtext += job + "  ";
        }
        if (province != null && !province.equals("")) {
            showtext += province + "  ";
        }
        if (distance != null && !distance.equals("") && !distance.equals("0")) {
            showtext += "相距" + distance + "Km";
        }
        // If every field is blank, the trimmed text is empty and the line is hidden.
        if (showtext.trim().equals("")) {
            tv_detial2.setVisibility(View.GONE);
        } else {
            tv_detial2.setVisibility(View.VISIBLE);
        }
        tv_detial2.setText(showtext);
        String autograph = userInfo2.getAutograph(); //签名
        if (autograph.trim().equals("")) {
            rl_tadeqianming.setVisibility(View.GONE);
        } else {
            rl_tadeqianming.setVisibility(View.VISIBLE);
            tv_detial3.setText(autograph);
        }
        String likeStatus = userInfo2.getLikeStatus();//是否关心
        // A null likeStatus is treated the same as "0", meaning not followed.
        if (likeStatus == null || likeStatus.equals("0")) { //未关心
            bt_guanxi.setText("关心Ta");
            iv_guanxin.setImageResource(R.mipmap.ziliao_icon_guanxin);

        } else {
            bt_guanxi.setText("已关心");
            iv_guanxin.setImageResource(R.mipmap.ziliao_icon_guanxin_pre);

        }
        String myVip = userInfo2.get_vip();//会员
        // "0" and an empty string hide the badge, "1" shows VIP and "2" shows SVIP. Any other
        // value leaves the badge as it was.
        if (myVip != null) {
            switch (myVip) {
                case "0":
                case "":
                    tv_dengji.setVisibility(View.GONE);
                    break;
                case "1":
                    tv_dengji.setVisibility(View.VISIBLE);
                    tv_dengji.setText("VIP");
                    tv_dengji.setBackgroundResource(R.drawable.shape_corner_zise);
                    break;
                case "2":
                    tv_dengji.setVisibility(View.VISIBLE);
                    tv_dengji.setText("SVIP");
                    tv_dengji.setBackgroundResource(R.drawable.shape_corner_huangse);
                    break;
            }
        }else{
            tv_dengji.setVisibility(View.GONE);
        }
        String want = userInfo2.getToWant();
        if (want == null || want.equals("")) {
            rl_jintiandeta.setVisibility(View.GONE);

        } else {
            rl_jintiandeta.setVisibility(View.VISIBLE);
            showToday(want);
        }

        ArrayList<Chat_KuoLie> tag = userInfo2.getTag();
        if (tag != null && tag.size()>0) {
            rl_gexingbiaoqian.setVisibility(View.VISIBLE);
            showBiaoqian(tag);
        }else{
            rl_gexingbiaoqian.setVisibility(View.GONE);
        }

        String contact = userInfo2.getContact();//离线联系方式
        // "0" is treated the same as no contact. Your own page reveals the contact through message
        // 3. Another user's page only shows the pay-to-view prompt, which the show method handles.
        if (contact == null || contact.equals("") || contact.equals("0")) {
            ll_lixianfangshi.setVisibility(View.GONE);
        } else {//显示离线联系方式
            if (isSelf) {
                handler.sendEmptyMessage(3);
            } else {
                ll_lixianfangshi.setVisibility(View.VISIBLE);
                tv_lixianfangshi.setVisibility(View.VISIBLE);
            }

        }
        // The loading dialog exists only when a mode 1 load created it, so it may be null or
        // already dismissed here. The catch absorbs that case, and the delay keeps the dialog
        // visible briefly after the redraw.
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    dialog.dismiss();
                } catch (Exception e) {

                }
            }
        }, 500);

        updateWenda();
        updateMood();
    }

    /**
     * Shows at most three questions. With more than three, a toggle switches between the full list
     * and the first three. For example, 5 answers show 3 at first, and tapping the toggle shows
     * all 5.
     */
    private void updateWenda() {
        ArrayList<WenDa> listall = userInfo2.getAsk();
        final ArrayList<WenDa> listless = new ArrayList<>();
        listless.clear();
        LogUtils.logDebug("wendaadapter", "listall=" + (listall == null ? 0 : listall.size()));
        if (listall == null || listall.size() <= 0) {
            rl_tadewenda.setVisibility(View.GONE);
            ll_upordown.setVisibility(View.GONE);
        } else {
            if (listall.size() > 3) {
                ll_upordown.setVisibility(View.VISIBLE);
                for (int i = 0; i < 3; i++) {
                    listless.add(listall.get(i));
                }
                ll_upordown.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The toggle's current state is read from its own label text, so the label
                        // strings must match these cases exactly.
                        String tag = tv_upordown.getText().toString();
                        switch (tag) {
                            case "查看更多":
                                LogUtils.logDebug("wendaadapter", "点击更多");
                                wendaadapter.setItems(listall);
                                tv_upordown.setText("收起列表");
                                iv_upordown.setImageResource(R.mipmap.detial_up);
                                break;
                            case "收起列表":
                                LogUtils.logDebug("wendaadapter", "点击收起");
                                wendaadapter.setItems(listless);
                                tv_upordown.setText("查看更多");
                                iv_upordown.setImageResource(R.mipmap.detial_down);
                                break;
                        }
                    }
                });

            } else {//少于等于三条
                listless.addAll(listall);
                ll_upordown.setVisibility(View.GONE);   //收起+展开按钮

            }
            // The first load creates the adapter. Later loads replace its items and reset the
            // toggle to its collapsed label and icon.
            if (wendaadapter == null) {
                wendaadapter = new WenDaAdapter(this, listless, false);

                list_wenda.setAdapter(wendaadapter);

            } else {
                wendaadapter.setItems(listless);
                tv_upordown.setText("查看更多");

                iv_upordown.setImageResource(R.mipmap.detial_down);
            }
            rl_tadewenda.setVisibility(View.VISIBLE);

        }
    }

    @Event(value = {R.id.my_chat})//发起私聊，进入私聊界面
    private void onChatClick(View view) {
        // When MatchState.isVerified is true, the only result is a toast. Otherwise the server
        // decides: code 0 opens the chat screen for this user, and 10006 shows the server message
        // and then the VIP prompt.
        if (!MatchState.isVerified) {
            RequestParams params = new RequestParams();
            params.add("ucode", getUserCode());
            params.add("uid", userInfo2.getUid());
            params.add("version", "1");
            new ApiRequest(Detial_Self_Activity.this, "https://api.datingapp.example/isMsg", params, Boolean.FALSE, null,
                    null, Boolean.FALSE, Boolean.FALSE, new ApiRequest.ResultCallback() {
                        @Override
                        public void onResult(Message msg) {

                            switch (msg.what) {
                                case 0:
                                    ChatMessage dbentry = new ChatMessage();
                                    dbentry.setTo_uid(userInfo2.getUid());
                                    dbentry.setTouid_logo(userInfo2.getHead_img());
                                    dbentry.setTouid_name(userInfo2.getName());
                                    Intent intent = new Intent(Detial_Self_Activity.this, ChatBoard_LY_Activity.class);
                                    intent.putExtra("obj_send", dbentry);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                    break;
                                case 10006:
                                    Bundle data = msg.getData();
                                    String datastring = data.getString("msg");
                                    AppUtils.showToast(Detial_Self_Activity.this, datastring);
                                    DialogHelper.handleVipResult(null, Detial_Self_Activity.this, data);
                                    break;
                            }
                        }
                    });
        } else {
            AppUtils.showToast(this, "已在聊天中……");
        }
    }
    // 赠送礼物
    @Event(value = {R.id.bt_songliwu})
    private void onOptionsClick(View view) {
        // Marks a gift action. If the gift list is already cached, the dialog opens at once.
        // Otherwise the list is loaded with mode 2.
        typeflag = 2;
        if (GiftHelper.getGiftList() != null && GiftHelper.getGiftList().size() > 0) {

            GiftHelper.showGiftDialog(this, to_uid,1);
        } else {
            GiftHelper.loadGiftList(this, 2, to_uid, 1);
        }
    }

    /**
     * Appends the mood posts from the latest response. num records the index of the first new row
     * so that only the new range is refreshed. A first page (pageCount 1) clears the old posts
     * before adding.
     */
    private void updateMood() {
        ArrayList<XingQing> mood = userInfo2.getMood();
        LogUtils.logDebug("to_get_user1", "mood=" + mood);
        if (mood != null && mood.size() > 0) {
            if (pageCount == 1) {
                picts.clear();
                adapter.notifyDataSetChanged();
            }
            num=picts.size();
            picts.addAll(mood); //   添加到picts
        }
        if (picts.size() > 0) {
            rl_xingqingdongtai.setVisibility(View.VISIBLE);
            // Pages hold three posts, so a total divisible by 3 may mean more pages exist. For
            // example, 3 posts on the first page set footer "1" (more), while 2 posts set footer
            // "2" (end).
            if (picts.size() % 3 == 0) { //心情动态一页三条
                LogUtils.logDebug("to_get_user1", "33333333333333333333333num=" + num);
                if (mood != null && mood.size() > 0) {
                    adapter.setFooterState("1");
                    adapter.notifyItemRangeChanged(num, adapter.getItemCount() - num, "刷新");//加载更多完成，刷新recyclerview数据方式
                } else {
                    adapter.setFooterState("2");
                    adapter.notifyItemRangeRemoved(adapter.getItemCount() - 1, 1);
                }

            } else {
                LogUtils.logDebug("to_get_user1", "444444444444444444444444");
                adapter.setFooterState("2");
                adapter.notifyItemRangeChanged(num, adapter.getItemCount() - num, "刷新");//加载更多完成，刷新recyclerview数据方式
            }
        } else {
            rl_xingqingdongtai.setVisibility(View.GONE);
        }
        isloading = false;
    }
    /**
     * Passes the viewed uid in the bundle's "data" key to the report screen.
     */
    private void report() {//举报操作  把用户的uid传给被看的页面  然后显示举报界面
        Bundle bundle = new Bundle();
        bundle.putString("data", userInfo2.getUid());
        navigateWithBundle(Detial_Report_Activity.class, bundle);
    }

    /**
     * Adds the viewed user to the block list. On a response with non-null data, it posts the uid
     * under TAG_LAHEIXIAOHUISHUJU so other screens can drop this user's data, then closes the
     * page.
     */
    private void bl() {
        RequestParams params = new RequestParams();
        params.put("ucode", getUserCode());
        params.put("to_uid", to_uid);
        new ApiRequest(getApplicationContext(), "https://api.datingapp.example/shield_add", params,
                Boolean.FALSE, null, null, Boolean.TRUE, Boolean.FALSE, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                switch (msg.what) {
                    case 0:
                        try {

                            Bundle data = msg.getData();
                            String datastring = data.getString("data");
                            LogUtils.logDebug("lahei", "datastring=" + datastring);
                            if (datastring != null) {
                                Toast.makeText(getApplicationContext(), "你已成功将" + userInfo2.getName() + "拉黑", Toast.LENGTH_SHORT).show();
                                //拉黑这个人，发事件
                                EventBus.getDefault().post(userInfo2.getUid(), "TAG_LAHEIXIAOHUISHUJU");
                                exitWithAnimation();

                            }
                        } catch (Exception e) {
                        }
                        break;

                }
            }

        });
    }

    //关心好友
    @Event(value = {R.id.ll_guanxi})
    private void onFollowClick(View view) {
        // The current state is judged from the button label. Unfollowing asks for confirmation,
        // and index 2 is the confirming button. Following sends the request directly.
        if (bt_guanxi.getText().toString().contains("已关心")) { //已经关心
            new DialogHelper(this).showTwoButtonDialog(2, "", "否", "是", null,
                    "是否取消关心？", new DialogHelper.IndexCallback() {
                        @Override
                        public void onSelect(int index) {
                            if (index == 2)
                                followUser();
                        }
                    });
        } else {
            followUser();
        }
    }

    @Event(value = {R.id.ll_voice})
    private void onVoiceClick(View view) {
        // Plays the voice file on demand, using the same path as the autoplay in updateUserInfo.
        SoundPlayer.play(this, "https://api.datingapp.example/" + userInfo2.getVoice(), iv_bofang);
    }


    /**
     * Pays to reveal the contact. On success, message 3 shows it. Any other result sets typeflag
     * to 1 and opens the purchase page, so freshVip can reveal the contact once beans arrive.
     */
    private void netContact() {
        try {
            RequestParams params = new RequestParams();
            params.put("ucode", getUserCode());
            params.put("uid", userInfo2.getUid());
            new ApiRequest(this, "https://api.datingapp.example/getContact", params, Boolean.FALSE, null,
                    null, Boolean.TRUE, Boolean.FALSE, new ApiRequest.ResultCallback() {
                @Override
                public void onResult(Message msg) {
                    switch (msg.what) {
                        case 0:
                            handler.sendEmptyMessage(3);

                            break;
                        default:
                            typeflag = 1;
                            navigateTo(My_MolidouActivity.class);
                            break;
                    }
                }
            });
        } catch (Exception e) {
        }


    }

    /**
     * Each tag entry holds comma-separated text and becomes one chip per item, styled by the entry
     * type. An unknown type keeps the first style. For example, type "我玩" with text "a,b" adds two
     * chips with the matching background.
     */
    private void showBiaoqian(ArrayList<Chat_KuoLie> list) {
        tv_biaoqian1.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            String type = list.get(i).getType();
            String text = list.get(i).getText();
            if (!TextHelper.isNullOrEmpty(text)) {
                final String[] items = text.split(",");//切割特长或者爱好标签
                for (int x = 1; x <= items.length; x++) {
                    View kl = View.inflate(this, R.layout.bianqian_zhuye_item, null);
                    TextView tv = (TextView) kl.findViewById(R.id.tv_biaoqian);
                    int id = R.drawable.shape_check_kuolie_woshi;
                    switch (type) {
                        case "我是":
                            id = R.drawable.shape_check_kuolie_woshi;
                            break;
                        case "我常":
                            id = R.drawable.shape_check_kuolie_wochang;
                            break;
                        case "我玩":
                            id = R.drawable.shape_check_kuolie_wowan;
                            break;
                        case "我爱":
                            id = R.drawable.shape_check_kuolie_woai;
                            break;
                    }
                    tv.setBackgroundResource(id);
                    final String biaoqian = items[x - 1];
                    tv.setText(biaoqian);
                    tv_biaoqian1.addView(kl);
                }
            }
        }
    }

    /**
     * Rebuilds the "wants today" chips, one per comma-separated item. For example, "a,b,c" gives
     * three chips.
     */
    private void showToday(String want) {
        if (tv_jintian.getChildCount() != 0) {
            tv_jintian.removeAllViews();
        }
        if (!TextHelper.isNullOrEmpty(want)) {
            final String[] items = want.split(",");//切割想要标
            for (int x = 1; x <= items.length; x++) {
                View vv = View.inflate(this, R.layout.bianqian_detials_today, null);
                TextView tv = (TextView) vv.findViewById(R.id.tv_biaoqian);
                final String string = items[x - 1];
                tv.setText(string);
                tv_jintian.addView(vv);
            }
        }
    }

    //礼物赠送成功以后，发送到后台，然后立即进入聊天界面
    @Subscriber(tag = "TAG_LIWU_DETIAL")
    private void lwdetial(Gift gift) {
        if (ishidden) {
            AppUtils.showToast(this, "赠送成功");

            ChatMessage dbentry = new ChatMessage();
            dbentry.setFrom_uid(getUserInfo().getUid());
            dbentry.setUid_name(getUserInfo().getName());
            dbentry.setUid_logo(getUserInfo().getHead_img());
            dbentry.setTo_uid(userInfo2.getUid());
            dbentry.setTouid_logo(userInfo2.getHead_img());
            dbentry.setTouid_name(userInfo2.getName());

            dbentry.setType(3);
            dbentry.setContent(gift.getImg());
            MessageServiceHelper.getInstance().getBinder().sendChatMessage(dbentry);
            Intent intent = new Intent(this, ChatBoard_LY_Activity.class);
            intent.putExtra("obj_send", dbentry);
            startActivity(intent);

        } else {
            LogUtils.logDebug("songli", "isvisiable=false");
        }
    }

    /**
     * Runs after actions that may change the coin balance. It refreshes the coin display and, on
     * your own page, reloads the full profile.
     */
    @Subscriber(tag = "TAG_LOGINFRESH")//赠送操作或者其他可能影响到金币数值变动的操作执行完毕之后
    private void freshVip(String mess) {
        if (ishidden) {
            GiftHelper.refreshCoinState(this);
            if(isSelf){
                loadUserInfo(to_uid,1);
            }
        } else {
            LogUtils.logDebug("songli", "isvisiable=false");
        }

        // Counts as a purchase when the signed-in user's bean value is present, not empty and not
        // "0".
        boolean isbuy = (getUserInfo() != null && getUserInfo().getBean() != null && !getUserInfo().getBean().equals("")
                && !getUserInfo().getBean().equals("0"));
        // After a failed contact reveal (typeflag 1), a purchase reveals the contact. Any other
        // combination resets typeflag to 0.
        if (typeflag == 1 && isbuy) {
            handler.sendEmptyMessage(3);// 购买成功，刷新离线方式
        } else {
            typeflag = 0;
        }
    }

    @Subscriber(tag = "TAG_XIANGQINGTANCHUANG")
    private void xqtanchuang(String index) {//拉黑和举报
        if (ishidden) {
            switch (index) {
                case "1":
                    showBlacklistDialog();
                    break;
                case "2":
                    report();
                    break;
            }
        } else {
            LogUtils.logDebug("songli", "isvisiable=false");
        }
    }
    //确认之后，重新加载心情动态页面
    @Subscriber(tag = "TAG_XINGQING_DIANZANZQCHENGGONG")
    private void dianzanzq(XingQing xingQing) {
        // After a like on a mood post, the adapter refreshes its items locally instead of
        // reloading from the server.
        if (ishidden) {
            adapter.refreshLocal();
        }
    }

    @Event(value = {R.id.bt_right})
    private void exchange(View view) {
        // The right-hand button edits the profile on your own page and opens the "more" menu on
        // someone else's.
        if (to_uid.equals(getUserInfo().getUid())) {
            navigateTo(Detial_Chang_Activity.class);//编辑界面
        } else {
            DialogHelper.showHomeModeDialog(this);
        }
    }
    /**
     * Index of the first row added by the latest updateMood, used as the start of the range
     * refresh.
     */
    private int num ;
    /**
     * Divides through BigDecimal built from the decimal string form of each double, then rounds
     * half-up to scale decimals. For example, 150 / 600 at scale 1 gives 0.25, which rounds to
     * 0.3. A zero divisor makes BigDecimal.divide throw ArithmeticException, and a negative scale
     * is rejected first.
     */
    public static double divideScaled(double v1, double v2, int scale){
        if(scale<0){
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        BigDecimal b1 =new BigDecimal(Double.toString(v1));
        BigDecimal b2 =new BigDecimal(Double.toString(v2));
        return b1.divide(b2,scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Appends two spaces and the copy label, then makes only the label clickable and colored. For
     * example, contact "abc" gives a 7-character text with the spans covering 5 to 7. A tap copies
     * the current contact from userInfo2.
     */
    private SpannableString createCopySpan(final String copytext) {
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //使用剪贴板
                ClipboardUtils.copyText(userInfo2.getContact(), Detial_Self_Activity.this);
                AppUtils.showToast(Detial_Self_Activity.this, "复制成功");

            }
        };
        //定义文字
        String text = copytext+"  复制";
        SpannableString ss = new SpannableString(text);
        //从"复制"这儿开始
        int star = (copytext+"  ").length();
        int end = text.length();
        ss.setSpan(new ClickListenerSpan(listener), star, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#02cda0")),  star, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Adapts a View.OnClickListener to a ClickableSpan so that LinkMovementMethod can deliver taps
     * on the span to it.
     */
    class ClickListenerSpan extends ClickableSpan implements View.OnClickListener {

        private final View.OnClickListener mListener;

        public ClickListenerSpan(View.OnClickListener listener) {

            mListener = listener;

        }

        @Override

        public void onClick(View widget) {

            mListener.onClick(widget);

        }

    }
    /**
     * Upgrades "http:" URLs to "https:" and prefixes paths without a scheme with the API base. For
     * example, "img/a.jpg" becomes the base plus "img/a.jpg". The image loads asynchronously into
     * the returned view.
     */
    public static ImageView createBannerView(Context context, String url) {
        if(url.startsWith("http:")) {
            url = url.replace("http:","https:");
        }
        if (!url.startsWith("http"))
            url = "https://api.datingapp.example/" + url;
        ImageView view = (ImageView) LayoutInflater.from(context).inflate(R.layout.view_banner, null);
        ImageLoader.getInstance().displayImage(url, view, Application.getInstance().displayOptions);
        return view;
    }

    /**
     * Screen size in pixels from the display metrics, as x = width and y = height.
     */
    public static Point getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        return new Point(screenWidth, screenHeight);
    }

    @Event(value = {R.id.ll_xianshilixian})
    private void show(View v) {
        // Asks before spending getLookContact beans to view the contact. Index 2 is the confirm
        // button, which calls netContact.
        new DialogHelper(this).showThreeButtonDialog(2, "温馨提示", getString(R.string.cancel),
                getString(R.string.sure), "", "是否消耗" + userInfo2.getLookContact() + "颗魔力豆查看Ta的离线联系方式？", new DialogHelper.IndexCallback() {
                    @Override
                    public void onSelect(int index) {
                        if (index == 2)
                            netContact();
                    }
                });
    }

    //异步获取服务端用户的基本信息,只有在第一次访问，加载更多，以及从查看更多返回的时候才加载,mode==1:第一次基本信息,mode==2加载更多操作,mode==3 从查看更多操作回来
    public void loadUserInfo(String second_uid, final int mode) {
        LogUtils.logDebug("ImageLoader", "method_get_to_UserInfo1111111111111111111111111111111111111111mode="+mode);

        if (mode == 1 && !isloading) {
            dialog = DialogHelper.showLoadingDialog(this, null, false);
            isloading = true;
        }

        //创建用户基本信息请求参数封装并添加参数
        RequestParams params = new RequestParams();
        params.add("ucode", getUserCode());
        params.add("uid", second_uid);
        // Only load-more sends a page number. The other modes restart paging at 1, so updateMood
        // clears the old posts.
        if (mode == 2) {
            params.add("page", "" + pageCount);
        } else {
            pageCount = 1;
        }
        //启动网络请求
        params.setHttpEntityIsRepeatable(true);

        new ApiRequest(this, "https://api.datingapp.example/get_user", params, Boolean.FALSE, null,
                null, Boolean.TRUE, Boolean.FALSE, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {  //请求后的处理

                switch (msg.what) {
                    case 0:
                        Bundle data = msg.getData();
                        if (data != null) {
                            String datastring = data.getString("data");
                            LogUtils.logDebug("to_get_user", "获取用户基本信息data =" + datastring);

                            // An empty data string skips parsing, so userInfo2 and the page keep
                            // their previous contents.
                            if (!datastring.equals("")) {
                                Gson gson = new Gson();
                                userInfo2 = gson.fromJson(datastring, UserInfo.class);
                                LogUtils.logDebug("to_get_user", "other_userInfo =" + userInfo2.toString());
                                // Load-more refreshes only the mood list, and the rest of the page
                                // is left as it was. Modes 1 and 3 redraw everything, with only
                                // mode 1 rebuilding the banner.
                                if (mode == 2) {//加载更多
                                    updateMood();
                                } else {
                                    LogUtils.logDebug("to_get_user", "1111111111111111111111111111111111111111111111111111111");
                                    updateUserInfo(mode);
                                }
                            }
                        }
                        break;
                    case 10006:
                        // Code 10006 closes the page after one second.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                exitWithAnimation();
                            }
                        }, 1000);

                        break;
                    default:
                        // Undoes the increment made in onLoadMore, so the next load-more requests
                        // the same page again.
                        if (mode == 2) {
                            pageCount -= 1;
                        }
                        break;
                }
                isloading = false;
                handler.postDelayed(new Runnable() {
                    public void run() {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {

                        }
                    }
                }, 500);
            }
        });
    }

    @Override
    public void onLoadMore() {
        if (picts.size() > 0) {
            if (picts.size() % 3 == 0) {

                adapter.setFooterState("1");
                adapter.notifyItemRangeInserted(adapter.getItemCount(), 1);
                if (!isloading) {
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            pageCount += 1;
                            loadUserInfo(to_uid, 2);
                        }
                    }, 1000);
                    // Set at once rather than inside the delayed task, so scroll events during the
                    // one-second delay do not queue more loads.
                    isloading = true;
                }
            } else {
                adapter.setFooterState("2");
                adapter.notifyItemRangeInserted(adapter.getItemCount(), 1);
            }
        }
    }

    @Override
    public void onScrollIdle() {
    }
    //重写滑动监听的回调方法


    boolean titleopqe = false;
    /**
     * Scroll distance over which the title bar fades in. The first layout sets it to the header
     * width minus the title bar height.
     */
    int dis = 0;

    /**
     * While any part of the header is on screen, the title alpha is y/dis rounded to one decimal,
     * and the buttons use |1 - 2d|. For example, with dis 600 and y 150, d is 0.3, so the title
     * alpha is 0.3 and the buttons 0.4. The buttons fade out by d 0.5 and fade back in.
     */
    @Override
    public void onScrollChanged(int x, int y, int oldx, int oldy) {

        int width = getScreenSize(this).x;
        int height = getScreenSize(this).y;
        Rect rect = new Rect(0,0,width,height);
        int [] location = new int[2];
        rl_concise_personal.getLocationInWindow(location);
        LogUtils.logDebug("shakjdhs","location1="+location[1] +  "  im_header"+rl_concise_personal.getBottom()+"  titlevg="+titlevg.getBottom());


        if(rl_concise_personal.getLocalVisibleRect(rect)){


                titleopqe = false;

                double d = divideScaled(y, dis, 1);
                titlevg.setAlpha((float) d);
                ib_back3.setAlpha(Math.abs(1-(float) (d * 2)));
                bt_right.setAlpha(Math.abs(1-(float) (d * 2)));

            // ch is half the distance between the header bottom and the title bar bottom.
            // Scrolling past it swaps the white icons and title for the dark set and switches the
            // status bar style.
            int ch = (rl_concise_personal.getBottom() - titlevg.getBottom())/2;
            LogUtils.logDebug("sahsajsa","ch="+ch+"  y="+y);
                if(ch>y){
                    // titlevg 与controllerBar中间的y坐标距离
                    //顶部的图片到达 中心线，恢复不透明
                    setLightStatusBar(false);
                    ib_back3.setImageResource(R.mipmap.padte_back);
                    if(isSelf){
                        bt_right.setImageResource(R.mipmap.padte_edit);
                    }else{
                        bt_right.setImageResource(R.mipmap.pdate_more);
                    }
                    tv_title.setTextColor(getResources().getColor(R.color.white));
                }else{
                    setLightStatusBar(true);

                    ib_back3.setImageResource(R.mipmap.padte_back_black);
                    if(isSelf){
                        bt_right.setImageResource(R.mipmap.padate_eidt_black);
                    }else{
                        bt_right.setImageResource(R.mipmap.pdate_more_black);
                    }

                    tv_title.setTextColor(getResources().getColor(R.color.text333));
                }

        }else{
            //恢复不透明
            if(!titleopqe) {
                titlevg.setAlpha(1);
                titleopqe = true;
            }

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.hide();
        // Comparing the "uid" extra with the signed-in uid selects "my" or "Ta" labels and the
        // edit or more icon. It also hides the follow and other-user controls on your own page.
        if (getIntent().hasExtra("uid")) {
            to_uid = getIntent().getStringExtra("uid");
            String uid = getUserInfo().getUid();
            if(to_uid!=null && uid!=null && to_uid.equals(uid)){
                isSelf = true;
            tv_shudong.setText("我的动态");
            tv_tadewenda.setText("我的问答");
            tv_jintian1.setText("今天的我想要：");
            bt_right.setImageResource(R.mipmap.padte_edit);
            ll_bieren.setVisibility(View.GONE);
            ll_guanxi.setVisibility(View.GONE);
            }else{
                tv_jintian1.setText("今天的Ta想要：");
                tv_shudong.setText("Ta的动态");
                tv_tadewenda.setText("Ta的问答");
                bt_right.setImageResource(R.mipmap.pdate_more);
                ll_bieren.setVisibility(View.VISIBLE);
                ll_guanxi.setVisibility(View.VISIBLE);
            }
        }
        // Pre-loads the gift list so the gift button can usually open its dialog without waiting.
        GiftHelper.loadGiftList(this, 1, to_uid,1);



        dibudaohang(line);

        setLightStatusBar(false);



        scrollView.setScrollViewListener(this);

        ViewTreeObserver vto = rl_concise_personal.getViewTreeObserver();

        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, because the layout params it sets trigger
                // another layout pass that would otherwise call it again.
                rl_concise_personal.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int width = rl_concise_personal.getWidth();
                // Makes the header square, with a height equal to its width, and gives its
                // background view the same size.
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, width);
                FrameLayout.LayoutParams param1 = new FrameLayout.LayoutParams(width, width);
                rl_concise_personal.setLayoutParams(param);
                civ_bg1.setLayoutParams(param1);

                dis = width-titlevg.getHeight();

                // Reads the platform's status bar height resource. If the resource is missing or
                // zero, 60 pixels is used, and the title bar and toolbar are padded down by that
                // amount.
                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                int statusBarHeight = 0;
                if (resourceId > 0) {
                    statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                }
                if (statusBarHeight < 1)
                    statusBarHeight = 60;

                FrameLayout.LayoutParams param2 = new FrameLayout.LayoutParams(titlevg.getWidth(),titlevg.getHeight()+statusBarHeight);
                titlevg.setPadding(0, statusBarHeight, 0, 0);
                toolbar.setPadding(0, statusBarHeight, 0, 0);
                titlevg.setLayoutParams(param2);
                toolbar.setLayoutParams(param2);
            }
        });

        // The adapter is attached before the first load because updateMood calls into it.
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new MoodAdapter(this, picts);
        recyclerView.setAdapter(adapter);

        loadUserInfo(to_uid, 1);
    }

    @Override
    protected void onDestroy() {
        // Stops and releases the audio players so that playback does not outlive the page.
        super.onDestroy();
        AudioPlayer.stop();
        SoundPlayer.release();

    }
    @Override
    protected void onPause() {
        super.onPause();
        SoundPlayer.pause();
        AudioPlayer.pause();
        // While the page is paused, subscribers ignore events and updateUserInfo does not autoplay
        // the voice.
        ishidden =false;
    }

    /**
     * Skips the first onResume, because onCreate already loaded the profile. Later returns to your
     * own page reload it in mode 3 so edits appear.
     */
    private boolean isshow=false;
    @Override
    protected void onResume() {
        super.onResume();
        ishidden = true;//在显示
        String uid = getUserInfo().getUid();
        if(to_uid!=null && uid!=null && to_uid.equals(uid)){
            if(isshow){
                loadUserInfo(to_uid, 3);
            }else{
                isshow  = true;
            }

        }
    }

    /**
     * Confirms before blocking the user. Index 2 is the confirming button and calls bl.
     */
    public void showBlacklistDialog() {//拉黑将被操作
        new DialogHelper(this).showTwoButtonDialog(2, "", getString(R.string.cancel),
                getString(R.string.lahei), null, getString(R.string.lijilahei), new DialogHelper.IndexCallback() {
                    @Override
                    public void onSelect(int index) {
                        if (index == 2) bl();
                    }
                });
    }
}
