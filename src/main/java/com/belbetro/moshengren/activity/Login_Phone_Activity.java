/*
 * Signs a user in with phone and password or through WeChat, then routes the signed-in user
 * onward. The login button only validates input and calls UserApi.login. WeChat login sends an SDK
 * auth request, and the flow resumes in event-bus subscribers: a "unionid" event stores the id and
 * posts it with the device id to the WeChat login endpoint, while TAG_UNIONID_LODING shows the
 * loading dialog or reports a failure. The resumed flag, kept by onResume and onPause, limits the
 * TAG_LOGINFRESH handler to the foreground screen. That handler opens the detail page when the
 * user's resources are empty or "0", and otherwise opens home and closes the login group.
 */
package com.belbetro.moshengren.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.analytics.MobclickAgent;
import com.belbetro.moshengren.Application;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.entity.WeiXin;
import com.belbetro.moshengren.http.ApiRequest;
import com.belbetro.moshengren.utils.AppUtils;
import com.belbetro.moshengren.utils.AppUtils2;
import com.belbetro.moshengren.utils.DialogHelper;
import com.belbetro.moshengren.utils.LogUtils;
import com.belbetro.moshengren.utils.PreferenceUtils;
import com.belbetro.moshengren.utils.UserApi;

import org.json.JSONObject;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_login_phone)
public class Login_Phone_Activity extends BaseActivity {

    /**
     * Assigned only when TAG_UNIONID_LODING arrives with true. It is dismissed on either a WeChat
     * login success or a failure.
     */
    Dialog loadingDialog;
    @ViewInject(R.id.login_phone)
    private EditText phoneInput;

    @ViewInject(R.id.login_password)
    private EditText passwordInput;

    @Subscriber(tag = "TAG_LOGINFRESH")
    private void onLoginRefresh(String info) {
        // Other login screens subscribe to the same tag, so only the one in the foreground acts,
        // and only once user info exists. Example: resources "0" opens the detail page and keeps
        // this screen open; resources "3" opens home and finishes every activity registered under
        // "login".
        if (resumed && getUserInfo() != null) {
            if (isEmpty(getUserInfo().getResources()) || getUserInfo().getResources().equals("0")) {
                startActivity(new Intent(Login_Phone_Activity.this, Detial_Add_Activity.class));
            } else {
                startActivity(new Intent(Login_Phone_Activity.this,
                        HomeActivity.class));
                finishActivityGroup("login");
            }
        }
    }

    @Subscriber(tag = "unionid")
    private void onUnionIdReceived(WeiXin weixin) {
        String id = weixin.getUnionid();
        // An empty unionid ends the flow silently, with no toast and no dialog dismissal. This
        // handler runs whether or not the screen is in the foreground.
        if (!id.equals("")) {
            PreferenceUtils.put(Login_Phone_Activity.this, "base_unionid", id);
            loginWithWeixin(weixin);
        }
    }

    @Subscriber(tag = "TAG_UNIONID_LODING")
    private void onUnionIdLoading(boolean status) {
        if (status) {
            loadingDialog = DialogHelper.showLoadingDialog(this, null, false);
        } else {
            showLoginFailed();
        }
    }

    @Event(R.id.loginBT)
    private void onLoginClick(View view)
    {
        String phone = phoneInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        // Both fields are trimmed, so input of only spaces counts as empty. The phone is checked
        // first, so at most one toast shows, and no format check is made. Any navigation
        // afterwards comes from onLoginRefresh, not from this call.
        if(phone.length() == 0) {
            AppUtils.showToast(this, "请输入手机号");
        } else if(password.length() == 0) {
           AppUtils.showToast(this, "请输入密码");
        } else {
            UserApi.login(this, phone, password);
        }
    }

    @Event(R.id.zhuce)
    private void onRegisterClick(View view) {
        // Type 2 opens the register screen in password-recovery mode, while the title bar's right
        // text opens it with type 1, registration.
        navigateWithType(Login_Register_Activity.class,  2,true);
    }
    @Event(R.id.wx_login)
    private void onWeixinLoginClick(View view)
    {
        if(!isWeChatInstalled()) {
            AppUtils.showToast(this, "检测到您尚未安装微信，请确认后再试");
        }else {
            // This only sends the request. The flow continues when the "unionid" and
            // TAG_UNIONID_LODING events are handled.
            sendWeixinAuth();
        }

    }

    @Event(R.id.aboutus)
    private void onAboutClick(View view) {
        navigateTo(AboutUs_Out_Activity.class);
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

    public void loginWithWeixin( final WeiXin weixin) {

        RequestParams params = new RequestParams();
        params.add("unionid",weixin.getUnionid());
        params.add("deviceid", AppUtils2.getDeviceId(this));

        new ApiRequest(this, "https://api.service.example/wx_login", params,false, null, null, true, false, new ApiRequest.ResultCallback() {

            @Override
            public void onResult(Message msg) {
                // A what of 0 means success. Any other value dismisses the dialog, if one was
                // shown, and toasts the failure.
                if (msg.what != 0) {


                    showLoginFailed();

                } else {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    MobclickAgent.onProfileSignIn(weixin.getUnionid());

                    String datainfo = msg.getData().getString("data");
                    LogUtils.logDebug("weixin", "微信登陆成功");
                    try {

                        // The data string is parsed once per key. A missing "ucode" or "resources"
                        // key, or data that is not JSON, throws into the catch and reports
                        // failure. The ucode is stored before resources is read, so it stays saved
                        // even when the second lookup fails.
                        String code = new JSONObject(datainfo).getString("ucode");
                        PreferenceUtils.put(Login_Phone_Activity.this, "ucode", code);
                        String resources = new JSONObject(datainfo).getString("resources");
                        if (isEmpty(resources) || resources.equals("0")) {

                            // A new account with no resources goes to the detail page, carrying
                            // the WeiXin object. Other users are refreshed, and routing then waits
                            // for onLoginRefresh.
                            startActivity(new Intent(Login_Phone_Activity.this, Detial_Add_Activity.class).putExtra("weixin", weixin));
                        } else {
                           UserApi.refreshUser(Login_Phone_Activity.this);
                        }
                    } catch (Exception e) {
                        showLoginFailed();
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    public void sendWeixinAuth() {
        SendAuth.Req request = new SendAuth.Req();
        request.scope = "snsapi_userinfo";
        request.state = "authorization_code";
        Application.wxApi.sendReq(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        emojiTitle.setText("");
        // Registers under "login", the same key that every finishActivityGroup call in these
        // screens passes.
        registerActivity("login", this);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("注册");
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateWithType(Login_Register_Activity.class,1,true);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        resumed = false;
    }

    @Override
    protected void onResume() {

        super.onResume();
        resumed = true;
    }
}
