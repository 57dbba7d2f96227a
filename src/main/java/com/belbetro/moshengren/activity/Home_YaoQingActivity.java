/*
 * Shows the invite-rewards screen: it fetches the user's invite data from the server and renders
 * the invite code, three prize tiers with progress markers and a strip of invited users' avatars.
 * Users can claim prizes and share a QR image through WeChat. loadInviteInfo parses the response
 * and posts it to messageHandler as what 1, which fills the views, stores inviteCode and
 * inviteCodeImageUrl, and binds claim taps through bindPrizeClick. Sharing runs showShareDialog,
 * then shareClickListener, then loadShareBitmap, then messageHandler as what 6, with the
 * session-or-timeline choice carried in arg1. onCreate starts the load and, after the first
 * layout, records the listHeight that the handler uses to size avatars.
 */
package com.belbetro.moshengren.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.belbetro.moshengren.Application;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.config.WechatPay;
import com.belbetro.moshengren.entity.Prize;
import com.belbetro.moshengren.entity.User;
import com.belbetro.moshengren.entity.YaoQing;
import com.belbetro.moshengren.http.ApiRequest;
import com.belbetro.moshengren.utils.AppUtils;
import com.belbetro.moshengren.utils.ClipboardUtils;
import com.belbetro.moshengren.utils.DialogHelper;
import com.belbetro.moshengren.utils.ShareImageUtils;
import com.belbetro.moshengren.utils.TextHelper;
import com.belbetro.moshengren.view.XCRoundRectImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_webview_yaoqing)
public class Home_YaoQingActivity extends BaseActivity{
    @ViewInject(R.id.iv_bg)
    private ImageView rootImage;

    /**
     * Holds the avatar strip. Its measured height becomes listHeight, and it is shown only when
     * the invite count is above zero, swapping visibility with layout_tip.
     */
    @ViewInject(R.id.hsv) private HorizontalScrollView hsv;
    @ViewInject(R.id.hsv2)//空提示布局
    private LinearLayout layout_tip;
    @ViewInject(R.id.linear)
    private LinearLayout list;
    @ViewInject(R.id.fl_bottom)
    private FrameLayout flbottom;
    @ViewInject(R.id.ll_bg)
    private LinearLayout llbg;
    private Dialog shareDialog;

    @ViewInject(R.id.iv_header)
    private XCRoundRectImageView img_header;

    @ViewInject(R.id.rb1)
    private RadioButton rb1;
    @ViewInject(R.id.rb2)
    private RadioButton rb2;
    @ViewInject(R.id.rb3)
    private RadioButton rb3;

    /**
     * line1 to line3 switch to the filled shape when the count reaches the matching prize
     * threshold; line4 is always given the unfilled shape.
     */
    @ViewInject(R.id.line1)
    private View line1;
    @ViewInject(R.id.line2)
    private View line2;
    @ViewInject(R.id.line3)
    private View line3;
    @ViewInject(R.id.line4)
    private View line4;

    @ViewInject(R.id.tv_yaoqingma)
    private TextView tv_yaoqingma;

    @ViewInject(R.id.tv_chenggongrenshu)
    private TextView tv_chenggongrenshu;

    @ViewInject(R.id.tv_one)
    private TextView tv_one;
    @ViewInject(R.id.tv_two)
    private TextView tv_two;
    @ViewInject(R.id.tv_three)
    private TextView tv_three;

    @ViewInject(R.id.tv_num1)
    private TextView tv_num1;
    @ViewInject(R.id.tv_num2)
    private TextView tv_num2;
    @ViewInject(R.id.tv_num3)
    private TextView tv_num3;

    @ViewInject(R.id.iv_icon1)
    private ImageView iv_icon1;
    @ViewInject(R.id.iv_icon2)
    private ImageView iv_icon2;
    @ViewInject(R.id.iv_icon3)
    private ImageView iv_icon3;

    /**
     * Claim rows for the three prize tiers; each row's background and tap behavior follow its
     * prize's status string.
     */
    @ViewInject(R.id.ll_yaoqingq1) private LinearLayout rl_yaoqingq1;
    @ViewInject(R.id.ll_yaoqingq2) private LinearLayout rl_yaoqingq2;
    @ViewInject(R.id.ll_yaoqingq3) private LinearLayout rl_yaoqingq3;

    /**
     * Height of the avatar strip in pixels. It stays 0 until the first global layout in onCreate
     * records it, and the handler sizes each avatar from it.
     */
    int listHeight = 0;

    /**
     * 添加兑换奖品的点击
     */
    final void bindPrizeClick( final LinearLayout rl, final boolean enabled , final String id){

        // Each call replaces the row's single listener, so the latest enabled flag wins; with
        // enabled false the tap returns before any request is built.
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!enabled){
                    return;
                }
                // Claims prize id for the current user code. Only a result with what equal to 0
                // counts as success; any other result leaves the row unchanged.
                RequestParams requestParams = new RequestParams();
                requestParams.add("ucode",getUserCode()) ;
                requestParams.add("pid",id) ;
                new ApiRequest(Home_YaoQingActivity.this,"https://api.service.example/reward",requestParams,
                        false,null,null,true, false, new ApiRequest.ResultCallback() {
                    @Override
                    public void onResult(Message message) {
                        if(message.what == 0){
                            //成功
                            String msg = message.getData().getString("msg");
                            AppUtils.showToast(Home_YaoQingActivity.this, msg);
                            // After a successful claim the row gets the disabled background and is
                            // rebound with enabled false, so further taps send no request until a
                            // later load reads status 1 for that prize again.
                            rl.setBackgroundResource(R.mipmap.share_duihuan_bg_disabled);
                            bindPrizeClick(rl,false,id);
                        }
                    }
                });
            }
        });

    }

    /**
     * Both start empty and are filled only in the handler's what 1 branch. Copy, the share dialog
     * and bitmap loading read them, so using those actions before the load finishes sees the
     * initial values.
     */
    String inviteCode = "";
    String inviteCodeImageUrl = "";

    /**
     * Built with the no-argument constructor while the activity is constructed, so handleMessage
     * runs on that thread's looper. What 1 renders invite data and what 6 passes a downloaded
     * bitmap on to sharing.
     */
    Handler messageHandler = new Handler(){
        @SuppressLint("StringFormatInvalid")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    YaoQing ing = (YaoQing)msg.obj;
                    String code = ing.getCode();
                    tv_yaoqingma.setText(code);

                    inviteCode = code;
                    inviteCodeImageUrl = ing.getCodeImg();

                    // The payload must carry at least three prizes, which are read by fixed index
                    // as tiers one to three.
                    int count = ing.getCount();
                    List<Prize> prize = ing.getPrize();
                    Prize prize1 = prize.get(0) ;
                    Prize prize2 = prize.get(1) ;
                    Prize prize3 = prize.get(2) ;
                    String one = prize1.getTitle();
                    String two = prize2.getTitle();
                    String three = prize3.getTitle();
                    tv_one.setText("" + one);
                    tv_two.setText("" + two);
                    tv_three.setText("" + three);

                    // Prize and avatar image paths are relative and are joined to the service base
                    // address; the shared display options come from Application.
                    ImageLoader.getInstance().displayImage("https://api.service.example/" + prize1.getImg(),iv_icon1,Application.getInstance().displayOptions);
                    ImageLoader.getInstance().displayImage("https://api.service.example/" + prize2.getImg(),iv_icon2,Application.getInstance().displayOptions);
                    ImageLoader.getInstance().displayImage("https://api.service.example/" + prize3.getImg(),iv_icon3,Application.getInstance().displayOptions);

                    int num1 = prize1.getNum() ;
                    int num2 = prize2.getNum() ;
                    int num3 = prize3.getNum() ;

                    tv_num1.setText("邀请"+num1+"人");
                    tv_num2.setText("邀请"+num2+"人");
                    tv_num3.setText("邀请"+num3+"人");

                    // Each tier compares the success count with its own threshold independently.
                    // For example, count 4 with thresholds 3, 5 and 10 checks rb1 and fills line1,
                    // while line2 and line3 get the unfilled shape. A radio button is only ever
                    // checked here, never cleared.
                    if(count>= num1){
                        rb1.setChecked(true);
                        line1.setBackgroundResource(R.drawable.shape_circle_yaoqing1);
                    }else{
                        line1.setBackgroundResource(R.drawable.shape_circle_yaoqing2);
                    }
                    if(count>= num2){
                        rb2.setChecked(true);
                        line2.setBackgroundResource(R.drawable.shape_circle_yaoqing1);
                    }else{
                        line2.setBackgroundResource(R.drawable.shape_circle_yaoqing2);
                    }
                    if(count>= num3){
                        rb3.setChecked(true);
                        line3.setBackgroundResource(R.drawable.shape_circle_yaoqing1);
                    }else{
                        line3.setBackgroundResource(R.drawable.shape_circle_yaoqing2);
                    }
                    line4.setBackgroundResource(R.drawable.shape_circle_yaoqing2);

                    String s1 = prize1.getStatus();
                    String s2 = prize2.getStatus();
                    String s3 = prize3.getStatus();
                    // Only the exact status string 1 enables a claim row; any other value gets the
                    // disabled background and a listener that ignores taps.
                    if(s1.equals("1")){//能点击
                        rl_yaoqingq1.setBackgroundResource(R.mipmap.share_duihuan_bg);
                        bindPrizeClick(rl_yaoqingq1,true,prize1.getId());
                    }else{//不能点
                        rl_yaoqingq1.setBackgroundResource(R.mipmap.share_duihuan_bg_disabled);
                        bindPrizeClick(rl_yaoqingq1,false,prize1.getId());
                    }
                    if(s2.equals("1")){//能点击
                        rl_yaoqingq2.setBackgroundResource(R.mipmap.share_duihuan_bg);
                        bindPrizeClick(rl_yaoqingq2,true,prize2.getId());
                    }else{//不能点
                        rl_yaoqingq2.setBackgroundResource(R.mipmap.share_duihuan_bg_disabled);
                        bindPrizeClick(rl_yaoqingq2,false,prize2.getId());
                    }
                    if(s3.equals("1")){//能点击
                        rl_yaoqingq3.setBackgroundResource(R.mipmap.share_duihuan_bg);
                        bindPrizeClick(rl_yaoqingq3,true,prize3.getId());
                    }else{//不能点
                        rl_yaoqingq3.setBackgroundResource(R.mipmap.share_duihuan_bg_disabled);
                        bindPrizeClick(rl_yaoqingq3,false,prize3.getId());
                    }

                    // With no successful invites the avatar strip is hidden and the empty tip is
                    // shown, while the prize rows above are still filled.
                    if (count>0){
                        tv_chenggongrenshu.setText("已成功邀请"+count+"人，点击可兑换奖励");

                        hsv.setVisibility(View.VISIBLE);
                        layout_tip.setVisibility(View.GONE);

                        ArrayList<User> list1 = ing.getUser();
                        // Old avatars are cleared first so that a repeated load does not append
                        // duplicates.
                        list.removeAllViews();
                        for (int i = 0; i < list1.size(); i++) {

                            View linearLayout = LayoutInflater.from(Home_YaoQingActivity.this).inflate(R.layout.item_horizontal_image_yaoqing, null, false);
                            LinearLayout ll_content = (LinearLayout) linearLayout.findViewById(R.id.ll_content);
                            XCRoundRectImageView xcImage = (XCRoundRectImageView) linearLayout.findViewById(R.id.imageview);
                            // Each item is tagged with its User, and tapping its content opens the
                            // detail screen with that user's uid in the bundle.
                            final User user = list1.get(i);
                            linearLayout.setTag(list1.get(i));
                            ll_content.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                Bundle b = new Bundle();
                                b.putString("uid", user.getUid());
                                    navigateWithBundle(Detial_Self_Activity.class,b);
                                }
                            });

                            // The square size plus a 10 pixel margin on each side adds up to
                            // listHeight. For example, listHeight 200 gives a 180 by 180 item with
                            // 20 pixels of margin across each axis.
                            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(listHeight-20, listHeight-20);

                            linearLayoutParams.setMargins(10, 10, 10,10);
                            linearLayout.setLayoutParams(linearLayoutParams);
                            ImageLoader.getInstance().displayImage("https://api.service.example/" + user.getHead_img(), xcImage, Application.getInstance().displayOptions);
                            list.addView(linearLayout);
                        }

                    }else{
                        tv_chenggongrenshu.setText("您未成功邀请好友，还不能领奖哦");

                        layout_tip.setVisibility(View.VISIBLE);
                        hsv.setVisibility(View.GONE);

                    }

                    break;

                // The share target chosen for this load is carried in arg1 of the message.
                case 6://保存分享的图片
                    Bitmap bitmap = (Bitmap) msg.obj;
                    // The millisecond timestamp gives each shared image its own file name; arg1
                    // equal to 1 selects the session target, and any other value the other target.
                    String fileName = "moshengren" + System.currentTimeMillis();
                    ShareImageUtils.shareBitmapToWeixin(fileName,msg.arg1 == 1,bitmap);
                    break;
            }
        }
    };


    @Event(R.id.btn_share_hongbao)
    private void onShareClick(View v){
        // Same check as the title bar button in onCreate: without a qualifying WeChat install,
        // only a toast is shown and no dialog opens.
        if (!isWeChatInstalled2()){
            AppUtils.showToast(Home_YaoQingActivity.this,"检测到您尚未安装微信，请确认后再试");
        }else{
            showShareDialog();
        }
    }


    @Event(R.id.btn_copy_yaoqingma)//复制邀请码
    private void onCopyCodeClick(View view){
        // Copies whatever inviteCode currently holds, and the success toast is shown without
        // checking the result.
        ClipboardUtils.copyToClipboard(inviteCode,Home_YaoQingActivity.this);
        AppUtils.showToast(this, "复制成功");


    }

    @Event(R.id.btn_relu_yaoqing)//显示规则
    private void onShowRuleClick(View view){
        // Both rule buttons build a fresh DialogHelper and differ only in the flag passed to
        // showInviteRulesDialog.
        new DialogHelper(Home_YaoQingActivity.this).showInviteRulesDialog(true);
    }
    @Event(R.id.btn_relu_yaoqing1)//隐藏规则
    private void onHideRuleClick(View view){
        new DialogHelper(Home_YaoQingActivity.this).showInviteRulesDialog(false);
    }
    /**
     * Builds and registers a new API instance on every call. Returns true only when WeChat is
     * installed and its reported support level is at least the fixed threshold in the comparison.
     */
    public boolean isWeChatInstalled2() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp(WechatPay.APP_ID);
        return api.isWXAppInstalled() && api.getWXAppSupportAPI() >= 570425345;
    }



    public void loadInviteInfo(){
        RequestParams requestParams = new RequestParams();
        requestParams.add("ucode",getUserCode()) ;

        // Results reach the UI only through messageHandler. A what of 0 with non-empty data is
        // parsed as one YaoQing object and posted as what 1; any other outcome leaves the screen
        // as it was.
        new ApiRequest(this, "https://api.service.example/SpreadInfo", requestParams, false, null, null, true, false, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msgBack) {
                if(msgBack.what == 0){
                    String  data = msgBack.getData().getString("data");
                    if(!TextHelper.isNullOrEmpty(data)){
                        Gson gson = new Gson();
                        Type listType = new TypeToken<YaoQing>() {
                        }.getType();


                        YaoQing yaoqing = gson.fromJson(data, listType);
                        Message message = new Message();
                        message.what = 1;
                        message.obj = yaoqing;
                        messageHandler.sendMessage(message);

                    }
                }
            }
        });
        
    }

    /**
     * Dismisses the dialog before acting. The two WeChat icons start a bitmap download with the
     * session flag, and the download icon saves a screenshot of shareQrImage, whose reference
     * remains set after dismissal.
     */
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (shareDialog != null){
                shareDialog.dismiss();
            }

            switch (v.getId()){
                case R.id.image_share_wechat_session_icon: //微信好友
                    loadShareBitmap(true);
                    break;
                case R.id.image_share_wechat_timeline_icon: //微信朋友圈
                    loadShareBitmap(false);
                    break;
                case R.id.image_share_wechat_download_icon:
                    ShareImageUtils.saveViewScreenshot(Home_YaoQingActivity.this,shareQrImage);
                    break;
            }
        }
    };

    /**
     * Set by each showShareDialog call to the QR view inside the newest dialog; it is null until
     * the dialog first opens.
     */
    ImageView shareQrImage;
    public void showShareDialog() {

        // Each call builds a new dialog and replaces shareDialog, so the shared listener and the
        // delete button dismiss only the most recent one.
        shareDialog = new Dialog(Home_YaoQingActivity.this, R.style.CustomDialog);
        final Window window = shareDialog.getWindow();
        window.setContentView(R.layout.dialog_share);


        // 为弹出框设置大小
        WindowManager.LayoutParams p = shareDialog.getWindow().getAttributes();//获取对话框当前的参数值
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // Integer division runs first. A 1080 pixel display gives 1080 / 9 = 120, times 8 = 960; a
        // 1000 pixel display gives 111 times 8 = 888.
        p.width = ((int) (display.getWidth() / 9 * 8));   //宽度为屏幕宽度的8/9
        shareDialog.getWindow().setAttributes(p);  //设置生效

        shareDialog.setCancelable(true);
        shareDialog.setCanceledOnTouchOutside(true);

        // 为按钮绑定事件监听器
        window.findViewById(R.id.image_share_wechat_session_icon)
                .setOnClickListener(shareClickListener);
        window.findViewById(R.id.image_share_wechat_timeline_icon)
                .setOnClickListener(shareClickListener);
        window.findViewById(R.id.image_share_wechat_download_icon)
                .setOnClickListener(shareClickListener);

        final ImageView iv_erweima = (ImageView) window.findViewById(R.id.iv_erweima);

        shareQrImage = (ImageView) window.findViewById(R.id.iv_fenxiangdeerweima);
        // The QR image comes from inviteCodeImageUrl as stored by the last load.
        ImageLoader.getInstance().displayImage(inviteCodeImageUrl,shareQrImage);

        final ImageView iv_erweima0 = (ImageView) window.findViewById(R.id.iv_erweima0);
        TextView yqma = (TextView) window.findViewById(R.id.tv_yaoqingerweima);
        // The code shown in the dialog is copied from the on-screen text of tv_yaoqingma, not from
        // inviteCode.
        String yqm = tv_yaoqingma.getText().toString();
        yqma.setText(yqm);

        window.findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {//删除
            @Override
            public void onClick(View view) {
                shareDialog.dismiss();
            }
        });
        // Runs once after the dialog lays out, removing itself first. Sizes derive from
        // iv_erweima0's measured width: 297 gives a 297 by 486 frame for iv_erweima0 and
        // ll_erweima and a 297 by 396 QR view.
        iv_erweima.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                iv_erweima.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(iv_erweima0.getWidth(), iv_erweima0.getWidth() * 162 / 99);
                iv_erweima0.setLayoutParams(lp);
                FrameLayout.LayoutParams lp0 = new FrameLayout.LayoutParams(iv_erweima0.getWidth(), iv_erweima0.getWidth() * 132 / 99);
                shareQrImage.setLayoutParams(lp0);
                View ll_erweima = window.findViewById(R.id.ll_erweima);
                ll_erweima.setLayoutParams(lp);
            }


        }
        );



        shareDialog.show();
    }



    /**
     * 下载图片，形成bitmap对象
     * @param sessionShare 是否为分享到好友
     * */
    public void loadShareBitmap(final boolean sessionShare){
        // Downloads through the image loader with memory and disk caching. Only a completed load
        // continues; the start, failure and cancel callbacks do nothing.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).build();

        ImageLoader.getInstance().loadImage(inviteCodeImageUrl, defaultOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }
            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }
            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                Message message = new Message();
                message.what = 6;
                message.obj = bitmap;
                // Encodes the target in arg1 as 1 for session and 0 for timeline, which the what 6
                // branch compares with 1.
                message.arg1 = sessionShare ? 1 : 0;
                messageHandler.sendMessage(message);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        pickMode = 3;

        emojiTitle.setText("邀请有礼");
        rightLayout1.setVisibility(View.VISIBLE);
        // The title bar share button repeats onShareClick's install check before opening the
        // dialog.
        rightLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isWeChatInstalled2()){
                    AppUtils.showToast(Home_YaoQingActivity.this,"检测到您尚未安装微信，请确认后再试");
                }else{
                    showShareDialog();
                }

            }
        });

        //初始化
        loadInviteInfo();



        //获取背景图尺寸
        ViewTreeObserver vto = rootImage.getViewTreeObserver();
        // The invite request started above runs asynchronously, while this listener fires after
        // the first layout. It removes itself so it runs once, then derives sizes from the
        // measured views.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                rootImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int width = rootImage.getWidth();
                int height = flbottom.getBottom();

                // Keeps the background at a 1125 by 2181 ratio. For example, width 1080 gives 1080
                // * 2181 / 1125 = 2093 after integer division.
                FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams(width, width*2181/1125);
                rootImage.setLayoutParams(linearParams); //causes layout update

                // Read after the background resize is requested; the handler's what 1 branch uses
                // this value for avatar size.
                listHeight = hsv.getHeight();


                // The background container is sized to reach the bottom edge of flbottom plus 30
                // dp converted to pixels, at the measured background width.
                FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(width, height+dpToPx(30.0F));
                llbg.setLayoutParams(p);

            }
        });



        /*加载用户头像*/
        ImageLoader.getInstance().displayImage("https://api.service.example/" + getUserInfo().getHead_img(),img_header,Application.getInstance().displayOptions);



    }

}
