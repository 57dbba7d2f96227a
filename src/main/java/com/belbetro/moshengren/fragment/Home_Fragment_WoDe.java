/*
 * Drives the user's own "me" page: it fills the profile header from the cached user info, opens a
 * screen for each tapped entry through xUtils click bindings, and reacts to event-bus posts by
 * refreshing the header or uploading a newly recorded voice. An invite-code request started in
 * onViewCreated stores the code and QR image URL through the handler; the share dialog later reads
 * those two fields, so it shows empty values if opened before the reply arrives. Sharing reloads
 * the QR image as a bitmap and hands it back through the same handler to the WeChat share helper.
 * Visibility callbacks toggle isVisiable, which decides whether voice uploads run.
 */
package com.belbetro.moshengren.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.belbetro.moshengren.Application;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.activity.Add_Voice_Activity;
import com.belbetro.moshengren.activity.Detial_Self_Activity;
import com.belbetro.moshengren.activity.Home_TodayMeActivity;
import com.belbetro.moshengren.activity.My_HuiYuanActivity;
import com.belbetro.moshengren.activity.My_LiwuActivity;
import com.belbetro.moshengren.activity.My_LookMe_Activity;
import com.belbetro.moshengren.activity.My_MeLove_Activity;
import com.belbetro.moshengren.activity.My_PiPeiList_Activity;
import com.belbetro.moshengren.activity.My_QianbaoActivity;
import com.belbetro.moshengren.activity.My_XiangceActivity;
import com.belbetro.moshengren.activity.My_XinqingActivity;
import com.belbetro.moshengren.activity.Public_Voice_Activity;
import com.belbetro.moshengren.activity.SettingMainActivity;
import com.belbetro.moshengren.http.ApiRequest;
import com.belbetro.moshengren.entity.Public_Voice;
import com.belbetro.moshengren.entity.UserInfo;
import com.belbetro.moshengren.entity.YaoQing;
import com.belbetro.moshengren.floatingview.FloatingWindowManager;
import com.belbetro.moshengren.utils.DialogHelper;
import com.belbetro.moshengren.utils.PreferenceUtils;
import com.belbetro.moshengren.utils.UserApi;
import com.belbetro.moshengren.utils.TextHelper;
import com.belbetro.moshengren.utils.LogUtils;
import com.belbetro.moshengren.utils.ShareImageUtils;
import com.belbetro.moshengren.view.XCRoundRectImageView;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

//我的
@ContentView(R.layout.fragment_my)
public class Home_Fragment_WoDe extends BaseFragment {

    // 头像
    @ViewInject(R.id.my_head)
    private XCRoundRectImageView my_head;
    // 性别
    @ViewInject(R.id.my_sex)
    private ImageView my_sex;
    // 姓名
    @ViewInject(R.id.my_name)
    private EmojiconTextView my_name;
    //配对
    @ViewInject(R.id.tv_pipei)
    private TextView pipeiCount;
    //关心
    @ViewInject(R.id.tv_guanxin)
    private TextView guanxinCount;
    //访客
    @ViewInject(R.id.tv_fangke)
    private TextView fangkeCount;
    //礼物数量
    @ViewInject(R.id.liwu_num)
    private TextView giftNum;
    @ViewInject(R.id.my_dengji)
    private TextView dengji;

    /**
     * Rebuilt on each showShareDialog call; shareClickListener dismisses whichever instance is
     * current before acting.
     */
    private Dialog shareDialog;

    //分享到微信的二维码
    ImageView  image;

    /**
     * Set by onUserVisible and cleared by onUserInvisible; onVoicePublished uploads only while
     * this is true.
     */
    boolean isVisiable = false;

    //访客
    @Event(2131231203)
    private void onLookMeClicked(View view) {
        startActivityWithAnim(My_LookMe_Activity.class);
    }

    //道听途说
    @Event(R.id.lv_today_you)
    private void onTodayMeClicked(View view) {
        startActivityWithAnim(Home_TodayMeActivity.class);
    }

    //心情
    @Event(R.id.ll_xinqing)
    private void onXinqingClicked(View view) {
        startActivityWithAnim(My_XinqingActivity.class);
    }

    //钱包
    @Event(R.id.ll_qianbao)
    private void onQianbaoClicked(View view) {
        startActivityWithAnim(My_QianbaoActivity.class);
    }

    //心动
    @Event(R.id.ll_live)
    private void onMeLoveClicked(View view) {
        startActivityWithAnim(My_MeLove_Activity.class);
    }

    //邀请码
    @Event(R.id.ll_share)
    private void onShareClicked(View view) {
        showShareDialog();
    }

    //设置
    @Event(R.id.setting)
    private void onSettingClicked(View view) {
        startActivityWithAnim(SettingMainActivity.class);
    }

    //语音
    @Event(R.id.ll_voice)
    private void onVoiceClicked(View view) {
        // A missing or empty voice sends the user to the recording screen with the "wode" marker;
        // otherwise they go to the screen that manages the existing voice.
        if (getUserInfo().getVoice() == null||getUserInfo().getVoice().equals("")) {
            Bundle bundle = new Bundle();
            bundle.putString("wode", "my");
            startActivityWithBundle(Public_Voice_Activity.class, bundle);
        } else {
            startActivityWithAnim(Add_Voice_Activity.class);
        }
    }

    //口袋
    @Event(R.id.ll_kou_dai)
    private void onPipeiListClicked(View view) {
        startActivityWithAnim(My_PiPeiList_Activity.class);
    }

    //相册
    @Event(R.id.ll_xiangce)
    private void onXiangceClicked(View view) {
        startActivityWithAnim(My_XiangceActivity.class);
    }

    //礼物
    @Event(R.id.ll_liwu)
    private void onLiwuClicked(View view) {
        startActivityWithAnim(My_LiwuActivity.class);
    }

    //联系电话
    @Event(R.id.call)
    private void onCallClicked(View view) {
        // Passes the phone and contact values from the cached user info to the contact dialog.
        DialogHelper.showContactDialog(getActivity(), getUserInfo().getPhone(), getUserInfo().getContact());
    }

    //会员
    @Event(R.id.ll_shengfenrenzheng)
    private void onHuiYuanClicked(View view) {
        startActivityWithAnim(My_HuiYuanActivity.class);
    }

    //以下为刷新用户资料
    private void refreshUserInfo() {

        UserInfo userInfo = getUserInfo();

        if (userInfo != null) {
            LogUtils.logDebug("userInfo", "userInfo =" + userInfo.toString());
            // The view tag holds the last loaded head image path, so the network load runs only on
            // first fill or when the path changes, not on every refresh.
            if (my_head.getTag() == null || my_head.getTag().equals("") || !my_head.getTag().equals(userInfo.getHead_img())) {
                // The relative image path from the user info is appended to the fixed service base
                // URL.
                ImageLoader.getInstance().displayImage("https://api.service.example/" + userInfo.getHead_img(), my_head, Application.getInstance().imageOptions);
                my_head.setTag(userInfo.getHead_img());
            }
            my_name.setText(userInfo.getName());
            pipeiCount.setText(userInfo.getQueueNum());
            guanxinCount.setText(userInfo.getLikeMe());
            fangkeCount.setText(userInfo.getVisitorCount());
            String vip = userInfo.get_vip();
            // A null tier hides the badge up front, because switching on a null String would
            // throw.
            if (vip == null) {
                dengji.setVisibility(View.GONE);
            } else {
                // "", "0" hide the badge, "1" shows VIP and "2" shows SVIP, each with its own
                // background; any other value leaves the badge as the previous refresh set it.
                switch (vip) {
                    case "":
                        dengji.setVisibility(View.GONE);
                        break;
                    case "0":
                        dengji.setVisibility(View.GONE);
                        break;
                    case "1": //vip
                        dengji.setVisibility(View.VISIBLE);
                        dengji.setText("VIP");
                        dengji.setBackgroundResource(R.drawable.shape_corner_zise);
                        break;
                    case "2"://超级VIP
                        dengji.setVisibility(View.VISIBLE);
                        dengji.setText("SVIP");
                        dengji.setBackgroundResource(R.drawable.shape_corner_huangse);

                        break;

                }
            }
            // 性别
            switch (getUserInfo().getSex()) {
                case "男":
                    my_sex.setImageResource(R.mipmap.common_male);
                    break;
                case "女":
                    my_sex.setImageResource(R.mipmap.common_female);
                    break;
            }

            String gift_num = userInfo.getGift_num();
            // The badge shows only a real count: for "3" it shows 3, while null, "" and "0" hide
            // it.
            if(gift_num!=null&&!gift_num.equals("")&&!gift_num.equals("0")){
                giftNum.setVisibility(View.VISIBLE);
                giftNum.setText(gift_num);
            }else {
                giftNum.setVisibility(View.GONE);
            }
        }
    }

    @Subscriber(tag = "TAG_LOGINFRESH")
    private void onLoginRefresh(String fresh) {
        // Re-reads the cached user info and repaints the header whenever a login refresh is
        // posted.
        this.refreshUserInfo();
    }

    @Subscriber(tag = "TAG_TYPE_FABUTIZHIYUYIN")
    private void onVoicePublished(Public_Voice pub) {
        // Uploads only while this page is visible, so posts arriving while hidden are dropped.
        if(isVisiable){
            RequestParams params = new RequestParams();
            params.put("ucode", getUcode());
            params.put("voice", pub.getVoice());
            params.put("voice_time", pub.getVoice_second());
            // Sends the voice reference and its length; the callback refreshes the user whatever
            // the result code, so the voice check in onVoiceClicked sees the new voice afterwards.
            new ApiRequest(getActivity(), "https://api.service.example/addUserVoice", params, false, null, null, true, false, new ApiRequest.ResultCallback() {
                @Override
                public void onResult(Message msg) {
                    UserApi.refreshUser(getActivity());
                }
            });
        }
    }

    //用户信息
    @Event(R.id.my_head)
    private void onProfileClicked(View view) {
        startActivityWithUid(Detial_Self_Activity.class, getUserInfo().getUid());
    }

    //个人详情
    @Event(R.id.ll_detial)
    private void onDetailClicked(View view) {
        startActivityWithUid(Detial_Self_Activity.class, getUserInfo().getUid());

    }

    /**
     * Filled by the handler from the invite reply; stays empty until that reply arrives.
     */
    String inviteCode = "";

    String shareCodeImgUrl = "";

    public void requestInviteCode() {
        RequestParams params = new RequestParams();
        params.add("ucode", getUcode());
        // Only result code 0 with a non-empty payload is parsed; any other code or empty data
        // leaves the invite code and image URL unchanged.
        new ApiRequest(getActivity(), "https://api.service.example/SpreadInfo", params, false, null, null, true, false, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                switch (msg.what) {
                    case 0:
                        String yaoqing = msg.getData().getString("data");
                        if (!TextHelper.isNullOrEmpty(yaoqing)) {
                            YaoQing yq = new Gson().fromJson(yaoqing, new TypeToken<YaoQing>() {
                            }.getType());
                            // The parsed object goes through the handler with code 1, so the two
                            // share fields are written on the handler's looper thread.
                            Message message = new Message();
                            message.what = 1;
                            message.obj = yq;
                            handler.sendMessage(message);
                        }
                        break;
                }
            }
        });

    }

    public void showShareDialog() {


        shareDialog = new Dialog(getActivity(), R.style.CustomDialog);

        final Window window = shareDialog.getWindow();

        window.setContentView(R.layout.dialog_share);

        WindowManager.LayoutParams params = shareDialog.getWindow().getAttributes();

        // Integer division runs before the multiply: a 1080-pixel screen gives 1080 / 9 = 120,
        // times 8 = 960 pixels of dialog width.
        params.width = (((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth()) / 9 * 8;

        shareDialog.getWindow().setAttributes(params);
        shareDialog.setCancelable(true);
        shareDialog.setCanceledOnTouchOutside(true);
        // All three share icons use one listener that branches on the view id.
        window.findViewById(R.id.image_share_wechat_session_icon).setOnClickListener(shareClickListener);
        window.findViewById(R.id.image_share_wechat_timeline_icon).setOnClickListener(shareClickListener);
        window.findViewById(R.id.image_share_wechat_download_icon).setOnClickListener(shareClickListener);

        final ImageView imageView = (ImageView) window.findViewById(R.id.iv_erweima);
        // Kept in a field so the save action in shareClickListener can capture this same view.
        image = (ImageView) window.findViewById(R.id.iv_fenxiangdeerweima);
        // Uses the URL stored by the invite reply; if none has arrived yet, the string passed is
        // empty.
        ImageLoader.getInstance().displayImage(shareCodeImgUrl, image);


        final ImageView imageView0 = (ImageView) window.findViewById(R.id.iv_erweima0);
        TextView code = (TextView) window.findViewById(R.id.tv_yaoqingerweima);
        code.setText(inviteCode);

        window.findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                shareDialog.dismiss();
            }
        });
        //高度随宽度改变
        final ViewTreeObserver viewTreeObserver = imageView.getViewTreeObserver();
        // Widths are zero before layout, so the sizes are set in the first global-layout pass once
        // the real width is known.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Removed at once so the resize runs only on the first layout pass and later
                // passes do not apply it again.
                imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Height follows width at 162:99; a 990-pixel width gives 990 * 162 / 99 = 1620
                // pixels.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageView0.getWidth(), imageView0.getWidth() * 162 / 99);
                imageView0.setLayoutParams(layoutParams);
                // The QR image uses 132:99 of the same width; 990 pixels wide gives 1320 pixels
                // high.
                FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(imageView0.getWidth(), imageView0.getWidth() * 132 / 99);
                image.setLayoutParams(layoutParams1);

                // The container gets the same params object as the background image, so both share
                // its width and height.
                window.findViewById(R.id.ll_erweima).setLayoutParams(layoutParams);
            }
        });

        shareDialog.show();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * both message codes below are handled there.
     */
    Handler handler = new Handler() {
        @SuppressLint("StringFormatInvalid")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 1 comes from requestInviteCode and stores the values that showShareDialog
                // reads.
                case 1: {
                    YaoQing yaoQing = (YaoQing) msg.obj;
                    inviteCode = yaoQing.getCode();
                    shareCodeImgUrl = yaoQing.getCodeImg();

                }
                break;
                // Code 6 comes from shareToWechat once the QR bitmap has loaded.
                case 6: {
                    Bitmap bitmap = (Bitmap) msg.obj;
                    // The target chosen for this load comes in arg1. The millisecond timestamp
                    // gives each share its own name.
                    ShareImageUtils.shareBitmapToWeixin("moshengren" + System.currentTimeMillis(), msg.arg1 == 1, bitmap);
                }
                break;
            }
        }
    };


    View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Closes the dialog before any share action; the null check covers a click before any
            // dialog was made.
            if (shareDialog != null) {
                shareDialog.dismiss();
            }
            switch (v.getId()) {
                case R.id.image_share_wechat_session_icon:
                    // The chat icon passes true and the timeline icon passes false; shareToWechat
                    // carries this as arg1 1 or 0.
                    shareToWechat(true);
                    break;
                case R.id.image_share_wechat_timeline_icon:
                    shareToWechat(false);
                    break;
                case R.id.image_share_wechat_download_icon: {
                    // Saves a screenshot of the QR image view taken from the share dialog.
                    ShareImageUtils.saveViewScreenshot(getActivity(), image);
                }
                break;
                default:
                    break;
            }
        }
    };

    public void shareToWechat(final boolean isFriends) {
        // Memory and disk caching let a second share reuse the bitmap without another download.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoader.getInstance().loadImage(shareCodeImgUrl, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // Wraps the bitmap and target choice in a code-6 message instead of sharing
                // straight from the loader callback.
                Message message = new Message();
                message.what = 6;
                message.obj = bitmap;
                message.arg1 = isFriends ? 1 : 0;
                handler.sendMessage(message);

            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.logDebug("inthehome", "onResume");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The gift badge starts hidden until refreshUserInfo finds a non-zero count.
        giftNum.setVisibility(View.GONE);
        // Starts the invite request before the first header fill so the code is ready for a later
        // share tap.
        requestInviteCode();
        refreshUserInfo();
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onUserInvisible() {
        super.onUserInvisible();
        isVisiable = false;
        LogUtils.logDebug("inthehome", "onInvisible");

    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        isVisiable = true;
        LogUtils.logDebug("inthehome", "onVisible");
        if (getUserInfo().getVoice()==null||getUserInfo().getVoice().equals("")) {
            // A per-user preference flag, default "0", marks whether the voice intro has shown;
            // writing "1" before showing the dialog limits it to one time per user id for users
            // without a voice.
            if (PreferenceUtils.get(getActivity(), "yuyinjieshao" + getUserInfo().getUid(), "0").toString().equals("0")) {
                PreferenceUtils.put(getActivity(), "yuyinjieshao" + getUserInfo().getUid(), "1");
                DialogHelper dialogHelper = new DialogHelper(getActivity());
                dialogHelper.showVoiceIntroDialog();
            }
        }
        // Runs on every visible callback, whether or not the intro dialog was shown.
        FloatingWindowManager.getInstance().attachToActivity(getActivity());
    }

}
