/*
 * Receives WeChat open SDK callbacks and turns a successful login authorization into a backend
 * lookup whose outcome is broadcast over EventBus. Application.wxApi.handleIntent, run from
 * onCreate or onNewIntent, parses the incoming intent and calls back onReq or onResp on this
 * activity. For an ERR_OK SendAuth response, onResp posts a loading flag, sends the returned code
 * to the backend, and lets the request callback post either a parsed WeiXin or false; the activity
 * finishes right after. fetchJson, requestAccessToken and fetchUserInfo form a separate chain: a
 * blocking JSON GET on a worker thread, then a profile request whose fields are only logged.
 */
package com.belbetro.moshengren.wxapi;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.belbetro.moshengren.Application;
import com.belbetro.moshengren.activity.BaseActivity;
import com.belbetro.moshengren.entity.WeiXin;
import com.belbetro.moshengren.http.ApiRequest;
import com.belbetro.moshengren.utils.HttpHelper;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.hide();
        Log.e("weixin", "onCreate");
        try {
            if (getIntent() != null) {
                // handleIntent dispatches to onReq or onResp on this handler. If it throws, the
                // exception is only logged, and onResp, where finish() happens, is never reached.
                Application.wxApi.handleIntent(getIntent(), this);
            }
        } catch (Exception e) {
            Log.e("weixin", "Exception");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("weixin", "onNewIntent");
        // Replacing the stored intent makes later getIntent() calls return this delivery rather
        // than the one that first created the activity.
        setIntent(intent);
        try {
            Application.wxApi.handleIntent(intent, this);
        } catch (Exception e) {
            Log.e("weixin", "Exception2");
        }
    }

    @Override
    public void onReq(BaseReq resp) {
        Log.i("weixin", "onReq resp" + resp);
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.i("weixin", "onResp resp" + resp.errCode);
        // Every branch only logs, except ERR_OK, which does extra work for SendAuth responses; all
        // branches fall through to finish().
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Log.i("weixin", "发送被拒绝");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Log.i("weixin", "发送取消");
                break;
            case BaseResp.ErrCode.ERR_OK:
                Log.i("weixin", "发送成功");

                if (resp instanceof SendAuth.Resp) {
                    // The true is posted under the same tag that the request callback later uses
                    // for false. Subscribers therefore see the lookup start before any network
                    // work.
                    EventBus.getDefault().post(true, "TAG_UNIONID_LODING");
                    /***
                     * 处理调用SendAuth.Resp返回的数据是在SendAuth.Resp的成员变量中
                     */

                    SendAuth.Resp response = (SendAuth.Resp) resp;
                    String code = response.code;
                    String state = response.state;
                    Log.i("weixin", "onResp url = " + response.url);
                    RequestParams params = new RequestParams();
                    // Only the authorization code is sent; state is read but not added to the
                    // request parameters.
                    params.put("code", code);

                    ApiRequest request = new ApiRequest(this,
                            "https://api.app.example/get_unionid",
                            params,
                            false,
                            null,
                            null,
                            true,
                            false,
                            new ApiRequest.ResultCallback() {
                                @Override
                                public void onResult(Message msg) {
                                    // msg.what 0 together with a non-empty "data" string is the
                                    // only success path. For example, what 0 with empty data still
                                    // falls through to the false post below.
                                    if (msg.what == 0) {
                                        String datainfo = msg.getData().getString("data");
                                        Log.i("weixin", "datainfo=" + datainfo);
                                        if (datainfo != null && !datainfo.equals("")) {
                                            // The TypeToken gives Gson the concrete WeiXin type to
                                            // build from the JSON text. The result is posted under
                                            // "unionid" and the method returns, so the false post
                                            // is skipped.
                                            WeiXin weiXin = new Gson().fromJson(datainfo, new TypeToken<WeiXin>() {
                                            }.getType());
                                            EventBus.getDefault().post(weiXin, "unionid");
                                            return;
                                        }
                                    }
                                    // Reached on a nonzero what or on null or empty data, which
                                    // ends the loading state signalled earlier.
                                    EventBus.getDefault().post(false, "TAG_UNIONID_LODING");
                                }
                            });


                }

                break;
            default:
                Log.i("weixin", "发送返回 errCode " + resp.errCode);
                break;
        }
        // Runs for every errCode right after the request is created, so the ApiRequest callback
        // fires after this activity has finished; that callback touches only EventBus.
        finish();
    }

    public void launchApp(WXMediaMessage msg) {
        PackageManager packageManager = getPackageManager();
        // Asks the package manager for this app's own launcher intent and starts it.
        Intent intent = packageManager.getLaunchIntentForPackage(getPackageName());
        startActivity(intent);

    }

    public void showExtInfo(WXMediaMessage msg) {
        Log.i("weixin", "onShowMessageFromWXReq msg" + msg);
        // Shows the toast only when the media object is a WXAppExtendObject; a null message or any
        // other media type does nothing.
        if (null != msg && null != msg.mediaObject && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
            Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Blocking GET that must run off the main thread, since Android rejects network calls there.
     * Response lines are joined with no separator and parsed as one JSON object. Any failure,
     * including a non-JSON body, returns null. Each call builds its own client and shuts its
     * connection manager down in finally.
     */
    public static JSONObject fetchJson(String path) {
        HttpClient client = new DefaultHttpClient();
        HttpResponse response;
        JSONObject jObj = null;
        StringBuilder sb = new StringBuilder();
        HttpGet httpGet = new HttpGet(path);
        try {
            response = client.execute(httpGet);

            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    response.getEntity().getContent()));

            for (String s = reader.readLine(); s != null; s = reader
                    .readLine()) {
                sb.append(s);
            }
            jObj = new JSONObject(sb.toString());

        } catch (Exception e) {
            e.getStackTrace();
        } finally {
            client.getConnectionManager().shutdown();
        }
        return jObj;
    }

    /**
     * 获取授权access_token
     *
     * @param url
     */
    private void requestAccessToken(final String url) {
        // The worker thread exists because fetchJson blocks until the full response body has been
        // read.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = fetchJson(url);//fetch的过程相当于一次http请求
                    Log.i("weixin", "onResp jsonObject received: " + (jsonObject != null));
                    if (jsonObject != null) {
                        // getString throws JSONException when "openid" or "access_token" is
                        // absent, for example in an error reply. The catch below then skips
                        // fetchUserInfo.
                        String openId = jsonObject.getString("openid").toString().trim();
                        String accessToken = jsonObject.getString("access_token").toString().trim();
                        fetchUserInfo(accessToken, openId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void fetchUserInfo(String accessToken, String openId) {
        // The access token and openid are appended as query parameters to the WeChat userinfo
        // endpoint.
        final String url = "https://api.weixin.qq.com/sns/userinfo?access_token="
                + accessToken + "&openid=" + openId;
        HttpHelper.get(url, new HttpHelper.JsonCallback<String>() {
            @Override
            public void onError(Exception e) {
                // A request error shows a failure toast and closes this activity.
                Toast.makeText(WXEntryActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onSuccess(String datainfo) {
                try {

                    // All six keys are read with getString, so one missing key throws and stops
                    // the rest. The parsed values are only logged and are neither returned nor
                    // posted.
                    JSONObject jsonObject = new JSONObject(datainfo);
                    String nickName = jsonObject.getString("nickname");
                    String sex = jsonObject.getString("sex");
                    String city = jsonObject.getString("city");
                    String province = jsonObject.getString("province");
                    String country = jsonObject.getString("country");
                    String headImgUrl = jsonObject.getString("headimgurl");

                    //解析后得到对应数据
                    Log.i("weixin", "getUserMesg 拿到了用户Wx基本信息.. nickName:" + nickName);
                    Log.i("weixin", "getUserMesg 拿到了用户Wx基本信息.. sex:" + sex);
                    Log.i("weixin", "getUserMesg 拿到了用户Wx基本信息.. city:" + city);
                    Log.i("weixin", "getUserMesg 拿到了用户Wx基本信息.. province:" + province);
                    Log.i("weixin", "getUserMesg 拿到了用户Wx基本信息.. country:" + country);
                    Log.i("weixin", "getUserMesg 拿到了用户Wx基本信息.. headimgurl:" + headImgUrl);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
