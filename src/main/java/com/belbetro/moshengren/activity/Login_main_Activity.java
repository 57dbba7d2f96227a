/*
 * Entry login screen offering phone login, WeChat login and links to the user agreement and
 * privacy policy. onCreate hides the action bar, loads filter options, initialises the cache and
 * registers under "login". It then installs a layout listener that lifts the agreement row above
 * the soft keyboard. WeChat login follows the same event flow as the phone login screen, but here
 * every subscriber, including the unionid and loading ones, acts only while resumed. On
 * TAG_LOGINFRESH this screen opens home and closes the login group without looking at the user's
 * resources.
 */
package com.belbetro.moshengren.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.analytics.MobclickAgent;
import com.belbetro.moshengren.Application;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.entity.WeiXin;
import com.belbetro.moshengren.http.ApiRequest;
import com.belbetro.moshengren.utils.AppUtils;
import com.belbetro.moshengren.utils.AppUtils2;
import com.belbetro.moshengren.utils.CacheUtils;
import com.belbetro.moshengren.utils.ClipboardUtils;
import com.belbetro.moshengren.utils.DialogHelper;
import com.belbetro.moshengren.utils.PreferenceUtils;
import com.belbetro.moshengren.utils.UserApi;

import org.json.JSONObject;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_login_main)
public class Login_main_Activity extends BaseActivity {
    /**
     * Assigned only when TAG_UNIONID_LODING arrives with true while this screen is resumed.
     */
    Dialog loadingDialog;
    @ViewInject(R.id.tv_rules)
    private TextView rulesView;

    @ViewInject(R.id.xieyi)
    private LinearLayout agreementLayout;
    @Subscriber(tag = "TAG_LOGINFRESH")
    private void onLoginRefresh(String info) {
        // While the phone screen is open this one is paused beneath it, so that screen does the
        // routing instead.
        if (resumed) {
            startActivity(new Intent(Login_main_Activity.this,
                    HomeActivity.class));
            finishActivityGroup("login");
        }
    }

    @Subscriber(tag = "unionid")
    private void onUnionIdReceived(WeiXin weixin) {
        if (resumed ) {
            String id = weixin.getUnionid();
            // An empty unionid ends the flow with no feedback.
            if (!id.equals("")) {
                PreferenceUtils.put(Login_main_Activity.this, "base_unionid", id);
                loginWithWeixin(weixin);
            }
        }
    }

    @Subscriber(tag = "TAG_UNIONID_LODING")
    private void onUnionIdLoading(boolean status) {
        if (resumed ) {
            if (status) {
                loadingDialog = DialogHelper.showLoadingDialog(this, null, false);
            } else {
                showLoginFailed();
            }
        }
    }

    @Event(R.id.loginBT)
    private void onPhoneLoginClick(View view)
    {
        // The phone screen handles its own login routing.
        navigateTo(Login_Phone_Activity.class);
    }

    @Event(R.id.wx_login)
    private void onWeixinClick(View view)
    {
        if(!isWeChatInstalled()) {
            AppUtils.showToast(this, "检测到您尚未安装微信，请确认后再试");
        }else {
            // Sends the same request as the phone screen's sendWeixinAuth. The flow continues in
            // this screen's "unionid" and loading subscribers.
            SendAuth.Req request = new SendAuth.Req();
            request.scope = "snsapi_userinfo";
            request.state = "authorization_code";
            Application.wxApi.sendReq(request);
        }
    }

    boolean resumed = false;

    /**
     * loadingDialog is set only by the loading event. If that never fired, there is nothing to
     * dismiss and only the toast shows.
     */
    private void showLoginFailed() {

        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            AppUtils.showToast(this, "登录失败");

        } catch (Exception e) {

        }
    }

    @Event(R.id.service_no)
    private void onUserAgreementClick(View view){
        Intent intent = new Intent(this, WebViewActivity.class);
        // WebViewActivity receives the bracketed document name under "data" and the page address
        // under "url".
        intent.putExtra("data", "《用户协议》");
        intent.putExtra("url","https://api.service.example/agreement");
        startActivity(intent);
    }

    @Event(R.id.service_privacy)
    private void onPrivacyClick(View view)
    {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("data", "《隐私政策》");
        intent.putExtra("url","https://api.service.example/agreement?id=8");
        startActivity(intent);
    }

    public void loginWithWeixin(final WeiXin weixin) {

        RequestParams params = new RequestParams();
        params.add("unionid",weixin.getUnionid());
        params.add("deviceid", AppUtils2.getDeviceId(this));

        new ApiRequest(this, "https://api.service.example/wx_login", params,false, null, null, true, false, new ApiRequest.ResultCallback() {

            @Override
            public void onResult(Message msg) {
                // Any non-zero what counts as failure.
                if (msg.what != 0) {


                    showLoginFailed();

                } else {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    MobclickAgent.onProfileSignIn(weixin.getUnionid());

                    String datainfo = msg.getData().getString("data");
                    try {

                        // Both keys must be present. A missing key, or data that is not JSON,
                        // lands in the catch and toasts failure, and by then the ucode may already
                        // be stored.
                        String code = new JSONObject(datainfo).getString("ucode");
                        PreferenceUtils.put(Login_main_Activity.this, "ucode", code);
                        String resources = new JSONObject(datainfo).getString("resources");
                        // Empty or "0" resources go to the detail page with the WeiXin. Otherwise
                        // the user is refreshed, and routing waits for onLoginRefresh.
                        if (isEmpty(resources) || resources.equals("0")) {

                            startActivity(new Intent(Login_main_Activity.this, Detial_Add_Activity.class).putExtra("weixin", weixin));
                        } else {
                            UserApi.refreshUser(Login_main_Activity.this);
                        }
                    } catch (Exception e) {
                        showLoginFailed();
                        e.printStackTrace();
                    }

                }
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.hide();
        UserApi.loadFilterOptions(this);
        setLightStatusBar(false);
        CacheUtils.init(this);
        // Uses the same "login" key that finishActivityGroup closes.
        registerActivity("login", this);
        // The listener runs on every layout pass; it sets the row's params only when the margin
        // changes, since setting them requests another layout pass.
        rulesView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                     /*
                         弹出键盘的时候 整体的视图会变化 所以可以通过变化之前的高度和变化之后的高度判断当前键盘的高度
                     */
                    @Override
                    public void onGlobalLayout() {
                        //当屏幕的高度发生变化的时候 onGlobalLayout()方法会被回调
                            /*
                              Rect: 描述了当前视图可见的窗口区域  代表视图对用户可见的区域
                             */
                        Rect rect = new Rect();
                        //拿到可见区域
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                        //获取整体高度
                        int height = getWindow().getDecorView().getRootView().getHeight();
                        //获取当前的根视图和可见区域之间的差值
                        final int diffvalue = height - rect.bottom;
                        //获取键盘高度
                        final int keyboardHeight = ClipboardUtils.getKeyboardHeight(Login_main_Activity.this);

                        // Example: a root height of 2000 and a visible bottom of 1200 give a
                        // diffvalue of 800. A reported keyboard height of 800 then gives a margin
                        // of 820, while 0 or any other height gives 40.
                        int margin = keyboardHeight != 0 && keyboardHeight == diffvalue ? diffvalue + 20 : 40;
                        // This cast requires the row's parent to be a LinearLayout.
                        if (((LinearLayout.LayoutParams) agreementLayout.getLayoutParams()).bottomMargin == margin) {
                            return;
                        }
                        // Fresh params replace the inflated ones, so the row becomes full width
                        // and wrap-content height, with only a bottom margin set.
                        if (keyboardHeight != 0 && keyboardHeight == diffvalue) {
                            //显示
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.setMargins(0,0,0,diffvalue + 20);
                            agreementLayout.setLayoutParams(layoutParams);
                        } else {
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.setMargins(0,0,0,40);
                            agreementLayout.setLayoutParams(layoutParams);
                            //隐藏
                        }
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Keeps this screen's subscribers quiet while another screen covers it.
        resumed = false;
    }

    @Override
    protected void onResume() {

        super.onResume();
        resumed = true;
    }
}
