/*
 * Static helpers for the app's server calls. Each builds RequestParams, usually with the stored
 * ucode, and sends them through ApiRequest with a ResultCallback that treats msg.what 0 as
 * success. Results are handled by toasts, by EventBus posts under string tags, or by refreshUser.
 * login stores the ucode that most later calls read through getUcode3, and saveUserInfo puts the
 * profile into SessionState and the shared preferences. Phone verification needs verifyPhoneSign
 * to run first, which then calls sendPhoneCode with the signed number.
 */
package com.belbetro.moshengren.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.config.AlipayHelper;
import com.belbetro.moshengren.config.WechatPay;
import com.belbetro.moshengren.db.ResourceKV;
import com.belbetro.moshengren.entity.HeiMingDan;
import com.belbetro.moshengren.entity.UserInfo;
import com.belbetro.moshengren.entity.XingQing;
import com.belbetro.moshengren.http.ApiRequest;
import com.belbetro.moshengren.http.SessionState;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class UserApi {

	/**
	 * Returns the ucode saved by login, or "" when none is stored; nearly every request below
	 * sends it as "ucode".
	 */
	public static String getUcode3(Context context)
	{

		return PreferenceUtils.get(context, "ucode", "").toString();

	}
	public static int randomId()
	{

		 Random rand=new Random();
		 // nextInt(10000) yields 0 to 9999, so the result is 1000 to 10999, for example 1000 +
		 // 4321 = 5321.
		 return 1000+rand.nextInt(10000);

	}
	public static void login(final Context context, final String phone,
			final String password) {
		
		// The callback dismisses this dialog first on every outcome, success or not.
		final Dialog dialog = DialogHelper.showLoadingDialog(context, null, false);

		RequestParams para = new RequestParams();
		para.add("phone", phone);
		para.add("password", password);
		para.add("deviceid", AppUtils2.getDeviceId(context));

		ApiRequest apiRequest = new ApiRequest(context,
				"https://api.appserver.example/login", para, Boolean.FALSE,
				null, null, Boolean.TRUE,
				Boolean.FALSE, new ApiRequest.ResultCallback() {
					@Override
					public void onResult(Message msg) {
						dialog.dismiss();
						int responseState = msg.what;
						Bundle data = msg.getData();
						// On success the ucode is stored before saveUserInfo runs, so later calls
						// can send it; on failure the server's "msg" text is shown.
						if (responseState == 0) {
							if (data != null) {

								// save user info

								String strResp = data
										.getString("data");
								UserInfo user = new Gson().fromJson(strResp,
										UserInfo.class);
								PreferenceUtils.put(context, "ucode", user.getUcode());
								// The password goes along so saveUserInfo can keep it under
								// "current_pwd"; the same JSON is parsed again there.
								saveUserInfo(context.getSharedPreferences("user_share_moshengren", Context.MODE_PRIVATE), password, strResp);
							}

							// track login
							MobclickAgent.onProfileSignIn(phone);
							LogUtils.logDebug("get_users", "登录成功");
							return;
						} else {
							AppUtils.showToast(context,
									data.getString("msg"));
						}
					}
				});
	}





    /**
     * Sends only the ucode. The response state is read but nothing acts on it, and no local data
     * is cleared here.
     */
    public  static void logout(Activity activity) {

        String url = "http://api.appserver.example/login_out";
        RequestParams params = new RequestParams();
        params.add("ucode", getUcode3(activity));

        new ApiRequest(activity, url,
                params, Boolean.FALSE, null, null,
                Boolean.TRUE, Boolean.FALSE, new ApiRequest.ResultCallback() {

            @Override
            public void onResult(Message msg) {
                int responseState = msg.what;
            }
        });
    }

	
	
	/**
	 * A null or empty json returns with no effect. Otherwise SessionState is updated and
	 * TAG_LOGINFRESH is posted on the calling thread, and the preference writes happen on a new
	 * thread.
	 */
	public static void saveUserInfo(final SharedPreferences sp, final String password, final String json)
	{

		//save user info
		if(json != null && !json.equals(""))
		{
			try
			{
				final UserInfo info = new Gson().fromJson(json, UserInfo.class);

				SessionState.getInstance().setUserInfo(info);
				EventBus.getDefault().post("suc", "TAG_LOGINFRESH");
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						String oldUsername = PrefsHelper.getSecureString(sp, "current_username");
						// A different phone means a different account: every stored value is
						// cleared before the new username goes in. For example, stored "A" with
						// new phone "B" clears everything, then writes "B".
						if(!oldUsername.equals(info.getPhone()))
						{
							PrefsHelper.clearAll(sp);
							PrefsHelper.putSecureString(sp, "current_username", info.getPhone());
						}
						// refreshUser passes "", so a profile refresh leaves the stored password
						// as it was.
						if(password!=null&&!password.equals(""))
							{
								PrefsHelper.putSecureString(sp, "current_pwd", password);
							}
						PrefsHelper.putSecureString(sp, "user_detail", json);
					}
				}).start();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	
	}
	
	public static void updateUser(final Activity activity, RequestParams params)
	{

		// Nothing is added to the caller's params here, so the caller must include the ucode
		// itself.
		LogUtils.logDebug("public_login", "params=" + params.toString());
		ApiRequest apiRequest = new ApiRequest(activity,
				"http://api.appserver.example/edit_user", params, false,
				null, null, true, false,
				new ApiRequest.ResultCallback()
				{
					@Override
					public void onResult(Message msg)
					{
						int responseState = msg.what;

						if (responseState == 0)
						{

							// On success the profile is fetched again so SessionState and the
							// stored details match the server.
							refreshUser(activity);
						}
					}
				});

	}
	
	public static void editCustomMsg(final Activity activity, RequestParams para)
	{


		// Shows a success or failure toast and reloads the profile on success.
		ApiRequest apiRequest = new ApiRequest(activity, "http://api.appserver.example/custom_msg", para,
				Boolean.FALSE, null, null, true,
				false, new ApiRequest.ResultCallback()
				{
					@Override
					public void onResult(Message msg)
					{
						int responseState = msg.what;
						if (responseState == 0)
						{
							refreshUser(activity);
							AppUtils.showToast(activity, "编辑成功");

						}
						else
						{
							AppUtils.showToast(activity, "编辑失败");
						}

					}
				});

	}
	
	
	
	/**
	 * 添加用户信息
	 * 
	 * @param context
	 * @param para
	 */
	public static void addUser(final Context context, RequestParams para)
	{

		// Uses the same edit endpoint as updateUser and adds a success toast; a failure shows
		// nothing.
		ApiRequest apiRequest = new ApiRequest(context,
				"http://api.appserver.example/edit_user", para, Boolean.FALSE,
				null, null, Boolean.TRUE,
				Boolean.FALSE, new ApiRequest.ResultCallback()
				{
					@Override
					public void onResult(Message msg)
					{

						int responseState = msg.what;
						if (responseState == 0)
						{
							refreshUser(context);
							AppUtils.showToast(context, "添加成功");
						}

					}
				});

	}

	/**
	 * 编辑或获取相册，成功后广播图片列表
	 */
	public static void requestAlbum(final Context context, RequestParams params, boolean edit)
	{
		// edit picks the endpoint that changes the album; otherwise the current list is only read.
		// Both responses are handled the same way.
		String url = edit ? "http://api.appserver.example/album_edit" : "http://api.appserver.example/album_list";

		new ApiRequest(context, url, params,
				Boolean.FALSE, null, null, Boolean.TRUE, Boolean.FALSE,
				new ApiRequest.ResultCallback()
				{
					@Override
					public void onResult(Message msg)
					{
						if (msg.what == 0)
						{
							try
							{
								String data = msg.getData().getString("data");
								ArrayList<String> strlist = new Gson().fromJson(data, new TypeToken<List<String>>()
								{
								}.getType());
								// Any non-null list is posted under TAG_XIANGCE_IMG_UPDATE, an
								// empty one included. Parse errors are caught and printed.
								if (strlist != null && !strlist.equals(""))
								{
									EventBus.getDefault().post(strlist, "TAG_XIANGCE_IMG_UPDATE");
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					}
				});
	}
	
	public static void refreshUser(Context context)
	{
		// Passing "" means saveUserInfo keeps whatever password is already stored.
		fetchUserInfo(context, "");
	}
	public static void fetchUserInfo(final Context context, final String password)
	{
		// load basic user info
		RequestParams params = new RequestParams();
		// Unlike the other calls, this request also hands ApiRequest these preferences and the
		// "user_detail" key.
		final SharedPreferences sp = context.getSharedPreferences("user_share_moshengren", Context.MODE_PRIVATE);

		params.add("ucode", getUcode3(context));
		ApiRequest apiRequest = new ApiRequest(context,
				"http://api.appserver.example/get_user", params, Boolean.FALSE, sp,
				"user_detail", Boolean.FALSE, Boolean.FALSE,
				new ApiRequest.ResultCallback()
				{
					@Override
					public void onResult(Message msg)
					{
						int responseState = msg.what;
						if (responseState == 0)
						{
							Bundle data = msg.getData();
							if (data != null)
							{
								String strResp = data
										.getString("data");
								LogUtils.logDebug("get_user", "获取用户基本信息data =" + strResp);
								LogUtils.logDebug("match", "获取用户基本信息data =" + strResp);
								// Non-empty data goes through saveUserInfo, which posts
								// TAG_LOGINFRESH so listeners can redraw the user.
								if (!strResp.equals(""))
								{

									// save user info
									LogUtils.logDebug("get_users", "保存数据");
									saveUserInfo(sp, password, strResp);
									
								

								}
							}

						}

					}
				});

	}

	/**
	 * 提交随机数获取签名，再发送手机验证码
	 */
	public static void verifyPhoneSign(final Activity activity, final String phone, final String yzm, final boolean tag)
	{


		String url = "http://api.appserver.example/get_Sign";
		// The same random number is sent here to be signed and later passed to sendPhoneCode with
		// that sign, so both steps must use this one value.
		final String data = "" + randomId();
		RequestParams para = new RequestParams();
		para.put("data", data);

		final Dialog loadingDialog = DialogHelper.showLoadingDialog(activity, null, false);


		ApiRequest apiRequest = new ApiRequest(activity, url, para,
				Boolean.FALSE, null, null, true, false,
				new ApiRequest.ResultCallback()
				{
					@Override
					public void onResult(Message msg)
					{
						loadingDialog.dismiss();
						int responseState = msg.what;
						if (responseState == 0)
						{
							Bundle bundle = msg.getData();
							String sign = bundle
									.getString("data");
							LogUtils.logDebug("infoinfo", "sign=" + sign);
							// Only a successful sign request goes on to send the code; on failure
							// the dialog closes and nothing else happens.
							sendPhoneCode(activity, phone, tag, data, yzm,sign);
						}

					}
				});
	}

	/**
	 * 发送手机验证码
	 */
	public static void sendPhoneCode(final Activity activity, final String phone, final boolean tag, final String data, String yzm, String sign)
	{

		// A second loading dialog, separate from the one verifyPhoneSign has already dismissed.
		final Dialog loadingDialog = DialogHelper.showLoadingDialog(activity, null, false);

		RequestParams para = new RequestParams();
		para.add("phone", phone);
		para.put("data", data);
		para.put("yanzheng", yzm);
		para.put("sign", sign);
		String url = "http://api.appserver.example/phone_msg";
		// tag true sends the request to the second endpoint; the parameters stay the same.
		if (tag)
		{
			url = "http://api.appserver.example/forget_msg";
		}


		ApiRequest apiRequest = new ApiRequest(activity, url, para,
				Boolean.FALSE, null, null, true, false,
				new ApiRequest.ResultCallback()
				{
					@Override
					public void onResult(Message msg)
					{
						loadingDialog.dismiss();
						int responseState = msg.what;

						if (responseState == 0)
						{
							// Only success is posted, under TAG_TIMELIMIT. Failures post nothing.
							EventBus.getDefault().post("suc", "TAG_TIMELIMIT");
						}
					}
				});
	}


	public static void pay(final Activity activity, final int type, final String phone)
	{
		String url = "http://api.appserver.example/pay";
		final Dialog loadingDialog = DialogHelper.showLoadingDialog(activity, null, false);

		RequestParams para = new RequestParams();
		para.put("type", type);//1 支付宝 2微信
		para.put("ucode", getUcode3(activity));
		// The phone argument is sent as "c_id".
		para.put("c_id", phone);


		ApiRequest apiRequest = new ApiRequest(activity, url, para,
				Boolean.FALSE, null, null, true, false,
				new ApiRequest.ResultCallback()
				{
					@Override
					public void onResult(Message msg)
					{
						loadingDialog.dismiss();
						int responseState = msg.what;

						if (responseState == 0)
						{
							Bundle bundle = msg.getData();
							if (bundle != null)
							{
								String str = bundle.getString("data");
								if (str != null && !str.equals(""))
								{
									// For type 2 the whole data string goes to
									// WechatPay.sendPayReq. For type 1 it must be a JSON object
									// whose "sign" value goes to AlipayHelper.pay. Any other type,
									// a missing sign, or bad JSON leads to no payment call.
									if (type == 2)
									{
										WechatPay wechatPay = new WechatPay(activity, false);
										wechatPay.sendPayReq(str);

									}
									else if (type == 1)
									{
										JSONObject object = null;
										try
										{
											object = new JSONObject(str);
											if (object.has("sign"))
											{
												String sign = object.getString("sign");
												AlipayHelper alipayHelper = new AlipayHelper(activity, false);
												alipayHelper.pay(sign);
											}
										}
										catch (JSONException e)
										{
											e.printStackTrace();
										}

									}
								}
							}

						}
					}
				});
	}


	/**
	 * 提交评价，完成后关闭页面
	 */
	public static void submitEvaluate(final Activity activity, String type, String id)
	{


		RequestParams params = new RequestParams();
		params.put("ucode", getUcode3(activity));
		params.put("to_uid", id);
		params.put("type", type);
		// The "time" value comes from SessionState's status.
		params.put("time", SessionState.getInstance().getStatus());


		ApiRequest apiRequest = new ApiRequest(activity, "http://api.appserver.example/evaluate", params, Boolean.FALSE, null, null, true, false, new ApiRequest.ResultCallback()
			{
				@Override
				public void onResult(Message msg)
				{
					// The page closes with a slide-out animation whatever the server answered.
					activity.finish();
					activity.overridePendingTransition(0, R.anim.base_slide_right_out);


				}
			});

	}

	


	
	
	/**
	 * 上传照片
	 */
	public static void uploadImage(final Context context, final File file, final String file_name, final boolean delete)
	{
		final Dialog dialog = DialogHelper.showLoadingDialog(context, null,false);
		String url = "http://api.appserver.example/album_add";  // 相册
		RequestParams params = new RequestParams();
		params.add("ucode", getUcode3(context));
		
		// delete adds type=1 to the request; uploadFile always passes false, so it never sends
		// this.
		if (delete)
		{
			params.add("type", "1");
			
		}
		try
		{
			// file_name is the form field that carries the file. If the file is missing, the error
			// is printed and the request is still sent without it.
			params.put(file_name, file);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		
		// "head_img" switches to the avatar endpoint; any other name keeps the album endpoint set
		// above.
		switch (file_name)
		{
			case "head_img":
				url = "http://api.appserver.example/updateimg";// 头像
				break;
			case "img":
				url = "http://api.appserver.example/album_add";// 相册
				break;
		}
		
		ApiRequest apiRequest = new ApiRequest(context, url, params,
				Boolean.FALSE, null, null, true, false,
				new ApiRequest.ResultCallback()
				{
					@Override
					public void onResult(Message msg)
					{
						
						
						try
						{
							if(dialog != null)
							{	
								dialog.dismiss();
							}
						}
						catch(Exception e)
						{
							
						}
						int responseState = msg.what;
						if (responseState == 0)
						{
							Bundle bundle = msg.getData();
							if (bundle != null)
							{
								String str = bundle
										.getString("data");
								
								if (str != null && !str.equals("") && !str.equals("null"))
								{
									
									switch (file_name)
									{
										// The avatar response is a JSON object keyed by the field
										// name, and its value is posted under TAG_TOUXIANGXUANZE.
										case "head_img":
											JSONObject jsonObject = null;
											try {
												jsonObject = new JSONObject(str);
												if(jsonObject.has(file_name))
												{
													str = jsonObject.getString(file_name);
													LogUtils.logDebug("klsdjasklda", "url=" + str);
													EventBus.getDefault().post(str, "TAG_TOUXIANGXUANZE");
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
											
											break;
										case "img":
											// Spaces are removed before the list is parsed, and
											// only its first entry is posted, under the same tag
											// as the avatar. For example, ["a.jpg","b.jpg"] posts
											// "a.jpg".
											str = str.replace(" ", "");
											ArrayList<String> strlist = new Gson().fromJson(str, new TypeToken<List<String>>()
											{
											}.getType());
											
											
											if (strlist != null && !strlist.isEmpty())
											{
	
												LogUtils.logDebug("klsdjasklda", "str.get(0)=" + strlist.get(0));
												EventBus.getDefault().post(strlist.get(0), "TAG_TOUXIANGXUANZE");
											}
											 
	
											break;
									}
								
								}
								try {
									// The local file is deleted after any successful response with
									// a bundle, even when the returned data was empty or unusable;
									// errors while deleting are ignored.
									file.delete();
								} catch (Exception e) {
								}
							}
						}
					}
				});
	}
	
	
	public static void loadFilterOptions(final Context context)
	{

		String url = "http://api.appserver.example/resourcesfield";
		RequestParams params = new RequestParams();
		
		params.put("vdata", "1");

		new ApiRequest(context, url, params, Boolean.FALSE, null, null, Boolean.FALSE,
				Boolean.FALSE, new ApiRequest.ResultCallback()
				{

					@Override
					public void onResult(Message msg)
					{

						int responseState = msg.what;
						if (responseState == 0)
						{
							Bundle bundle = msg.getData();
							String str = bundle.getString("data");
							LogUtils.logDebug("resourcesfield", "datastring=" + str);

							if (str != null && !str.equals(""))
							{

								// These replacements wrap each "option" object in a one-element
								// array so Gson can map it into List<ResourceKV>:
								// "option":{...},"default" becomes "option":[{...}],"default".
								str = str.replace("\"option\":{", "\"option\":[{");
								str = str.replace("},\"default\"", "}],\"default\"");
								
								// The result is kept in the static MatchState.resourceList, and
								// the return skips the failure toast below.
								MatchState.resourceList = new Gson().fromJson(str, new TypeToken<List<ResourceKV>>()
								{
								}.getType());
								return;

							}

						}
						// Reached on a failed state or on null or empty data.
						AppUtils.showToast(context, "筛选条件同步失败" );

					}
				});
	}
	
	public static void uploadFile(final Context context, final File file, final String innerName) {
		// Passes delete as false, so no "type" field is sent; innerName alone picks the endpoint.
		uploadImage(context, file, innerName, false);
	}
	
	public static void addSign(final Context context, RequestParams para) {

		new ApiRequest(context, "http://api.appserver.example/sign_add", para,
				Boolean.FALSE, null, null, true, false,
				new ApiRequest.ResultCallback() {
					@Override
					public void onResult(Message msg) {

						int responseState = msg.what;
						if (responseState == 0) {

							// Success is signalled with an empty string under
							// TAG_HOME_QIANDAOCHENGGONG; the response data is not read.
							EventBus.getDefault().post("", "TAG_HOME_QIANDAOCHENGGONG");

						}

					}

				});

	}
	
	
	public static void addPraise(final Activity activity, final XingQing info)
	{
		RequestParams params = new RequestParams();
		params.add("ucode", getUcode3(activity));
		params.add("a_id", info.getA_id());
		// Lets the request body be sent again if the HTTP client retries.
		params.setHttpEntityIsRepeatable(true);

		ApiRequest apiRequest = new ApiRequest(activity, "http://api.appserver.example/add_praise", params,
				Boolean.FALSE, null, null, Boolean.TRUE,
				Boolean.FALSE, new ApiRequest.ResultCallback() {
					@Override
					public void onResult(Message msg) {

						int what = msg.what;

						if (what == 0) {
							Bundle bundle = msg.getData();

							String data = bundle.getString("data");
							LogUtils.logDebug("my", "点赞成功=" + data);
							if (!TextHelper.isNullOrEmpty(data)) {
								LogUtils.logDebug("my", "发送广播");
								// The caller's own XingQing object is posted, so listeners get the
								// same item that was liked; this happens only when data is
								// non-empty.
								EventBus.getDefault().post(info, "TAG_XINGQING_DIANZANZQCHENGGONG");
							}
						}

					}
				});
	}
	
	
	
	
	public static void loadArticleDetail(final Activity activity, String articleId)
	{
		RequestParams params = new RequestParams();
		params.add("ucode", getUcode3(activity));
		params.add("a_id", articleId);
		params.setHttpEntityIsRepeatable(true);


		ApiRequest apiRequest = new ApiRequest(activity, "http://api.appserver.example/article_details", params,
				Boolean.FALSE, null, null, true,
				false, new ApiRequest.ResultCallback() {
					@Override
					public void onResult(Message msg) {

						int what = msg.what;

						if (what == 0) {
							Bundle bundle = msg.getData();

							String data = bundle.getString("data");
							LogUtils.logDebug("article_details", "data =" + data);
							if (!TextHelper.isNullOrEmpty(data)) {
								Gson gson = new Gson();

								// The returned JSON is parsed into one XingQing and posted under
								// TAG_XINGQING_PINGLUN_DETIAL for the detail page.
								XingQing info = gson.fromJson(data, new TypeToken<XingQing>() {
								}.getType());
								// 更新详情页ui
								EventBus.getDefault().post(info, "TAG_XINGQING_PINGLUN_DETIAL");
							}
						}

					}
				});
	}
	public static void addComment(final Context context, String articleId, String comment)
	{

		String url = "http://api.appserver.example/comment_add";
		RequestParams params = new RequestParams();
		params.put("ucode", getUcode3(context));
		params.put("a_id", articleId);
		params.put("content", comment);
		LogUtils.logDebug("add", "params=" + params.toString());

		new ApiRequest(context, url, params,
				Boolean.FALSE, null, null, true, false,
				new ApiRequest.ResultCallback() {
					@Override
					public void onResult(Message msg) {

						int responseState = msg.what;
						if (responseState == 0) {
							Bundle bundle = msg.getData();
							if(bundle != null)
							{
								String data = bundle.getString("data");
								LogUtils.logDebug("add", "data=" + data);
								if (!TextHelper.isNullOrEmpty(data)) {
									LogUtils.logDebug("add", "不为空");
									// Posts under the same tag as addCritic, so one listener
									// reloads comments after either call.
									EventBus.getDefault().post("", "TAG_XINGQING_PINGLUN");
								}

							}

						}

					}
				});
	}
	
	
	public static void addCritic(final Context context, String r_id, String cid, String comment)
	{

		String url = "http://api.appserver.example/critic_add";
		RequestParams params = new RequestParams();
		params.put("ucode", getUcode3(context));
		// r_id is sent as "rid" and cid as "uid".
		params.put("rid", r_id);
		params.put("uid", cid);
		params.put("content", comment);
		LogUtils.logDebug("add", "params=" + params.toString());

		new ApiRequest(context, url, params,
				Boolean.FALSE, null, null, true, false,
				new ApiRequest.ResultCallback() {
					@Override
					public void onResult(Message msg) {

						int responseState = msg.what;
						if (responseState == 0) {
							Bundle bundle = msg.getData();
							if(bundle != null)
							{
								String data = bundle.getString("data");
								LogUtils.logDebug("add", "data=" + data);
								if (!TextHelper.isNullOrEmpty(data)) {
									LogUtils.logDebug("add", "不为空");
									EventBus.getDefault().post("", "TAG_XINGQING_PINGLUN");
								}

							}

						}

					}
				});
	}
	public static void deletePkTopic(final Activity activity, String pkId, final int id)
	{
		
		RequestParams params = new RequestParams();
		params.put("ucode", getUcode3(activity));
		params.put("pid", pkId);

		ApiRequest apiRequest = new ApiRequest(activity, "http://api.appserver.example/pk_del", params,
				Boolean.FALSE, null, null, true,
				false, new ApiRequest.ResultCallback() {
					@Override
					public void onResult(Message msg) {
						LogUtils.logDebug("pipei", "pipeishezhi1 message=" + msg.toString());

						int what = msg.what;

						if(what == 0){
							Bundle bundle = msg.getData();

							String data = bundle.getString("data");
							LogUtils.logDebug("pipei", "data="+data);

							// The caller's id is posted, not server data; the response data is
							// only logged, and it is posted even when empty.
							EventBus.getDefault().post(id, "TAG_SHANCHUWODEPKHUATI");
						}
					}
				});
	}
	public static void removeFromBlacklist(final Activity activity, HeiMingDan info,final int id)
	{
		RequestParams params = new RequestParams();
		params.add("ucode", getUcode3(activity));
		params.add("s_id", info.getS_id());
		params.setHttpEntityIsRepeatable(true);


		ApiRequest apiRequest = new ApiRequest(activity, "http://api.appserver.example/shield_del", params,
				Boolean.FALSE, null, null, true,
				false, new ApiRequest.ResultCallback() {
					@Override
					public void onResult(Message msg) {

						int what = msg.what;

						if (what == 0) {
							Bundle bundle = msg.getData();

							String data = bundle.getString("data");
							LogUtils.logDebug("shield_del", "获取用户基本信息data =" + data);
							if (!TextHelper.isNullOrEmpty(data)) {
								// Unlike deletePkTopic, the id is posted only when the response
								// data is non-empty.
								EventBus.getDefault().post(id, "TAG_QUXAIOHEIMINGDAN");
							}
						}

					}
				});
	}

	
	public static void sendNotice(final Activity activity, String key, String value) {

		String url = "http://api.appserver.example/notice";
		RequestParams params = new RequestParams();
		params.add("ucode", getUcode3(activity));

		// Only the one caller-supplied key and value are sent besides the ucode; success reloads
		// the profile and each outcome shows a toast.
		params.add(key, value);

		new ApiRequest(activity, url,
				params, Boolean.FALSE, null, null,
				Boolean.TRUE, Boolean.FALSE, new ApiRequest.ResultCallback() {

					@Override
					public void onResult(Message msg) {
						int responseState = msg.what;
						if (responseState == 0) {
							refreshUser(activity);
							AppUtils.showToast(activity, "编辑成功");
						} else {
							AppUtils.showToast(activity, "编辑失败");
						}
					}
				});
	}





}
