/*
 * Sends one POST request through HttpHelper2 and turns each outcome into an Android Message handed
 * to a ResultCallback. The constructor does all the work: it checks connectivity, may answer at
 * once from a SharedPreferences cache, then posts either plain or signed. The responseHandler
 * field feeds the body, or an empty string on failure, into buildMessage. buildMessage reads code,
 * msg and data and refreshes the cache. dispatch then shows toasts by code before calling the
 * callback.
 */
package com.belbetro.moshengren.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.utils.AppUtils2;
import com.belbetro.moshengren.utils.ClipboardUtils;
import com.belbetro.moshengren.utils.HttpHelper2;
import com.belbetro.moshengren.utils.LogUtils;
import com.belbetro.moshengren.utils.MatchState;
import com.belbetro.moshengren.utils.PrefsHelper;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest {
	private static final String TAG = "handle";
	private ResultCallback callback;
	private Context context;
	private SharedPreferences prefs;
	private boolean showError;
	private String cacheKey;
	private boolean raw;


	String url;

	/**
	 * A what of 10001 toasts any non-empty msg and logs out through AppUtils2, and 0 stays silent.
	 * Any other code toasts msg only when showError is set, falling back to the handlefail string
	 * when msg is empty or the text null.
	 */
	public void dispatch(Message msg) {
		LogUtils.logDebug(TAG, "msg=" + msg.toString());
		Bundle bundle = msg.getData();
		if (bundle != null) {
			switch (msg.what) {
			case 10001:
				String error = bundle.getString("msg");
				if (error != null && !error.equals("") && !error.equals("null")) {
					Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
					
				}
				AppUtils2.logout(context,false);
				break;
			case 0:
				break;
			default:
				if (showError) {
					String errMsg = bundle.getString("msg");
					if (errMsg == null || errMsg.equals("") || errMsg.equals("null")) {
						errMsg = context.getString(R.string.handlefail);
					}
					Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}

		// Runs for every message, error codes included.
		callback.onResult(msg);
	}

	public ApiRequest(Context context, String url, RequestParams params, Boolean cache, SharedPreferences prefs,
			String cacheKey, Boolean showError, Boolean raw, ResultCallback callback) {
		// These fields are set before the network check because dispatch already needs context,
		// showError and callback.
		this.callback = callback;
		this.context = context;
		this.cacheKey = cacheKey;
		this.showError = showError;
		this.prefs = prefs;
		this.raw = raw;

		try {
			// With no network the caller gets one message with what 12345, and nothing is sent. If
			// the check itself throws, the request goes ahead.
			if (!ClipboardUtils.isNetworkAvailable(context)) {
				LogUtils.logDebug("handle", "无网络");
				Message msg = new Message();
				msg.what = 12345;
				Bundle bundle = new Bundle();
				bundle.putString("data", null);
				bundle.putString("msg", context.getString(R.string.pleasecheckyounetIsok));
				msg.setData(bundle);
				dispatch(msg);
				return;
			}
		} catch (Exception e) {
			// a failing network check does not stop the request
		}

		// A cache hit is dispatched as what 0, but the request is still sent. The callback can
		// therefore run twice: once with cached data, then with the fresh response.
		if ((cache && cacheKey != null)) {
			String result;
			if (cacheKey.startsWith("user")) {
				result = PrefsHelper.getSecureString(prefs, cacheKey);
			} else {
				result = prefs.getString(cacheKey, "");
			}

			if ((!result.equals("")) && (!result.equals("null"))) {
				Message msg = new Message();
				msg.what = 0;
				Bundle bundle = new Bundle();
				bundle.putString("data", result);
				msg.setData(bundle);
				dispatch(msg);
			}
		}

		this.url = url;
		if (!url.startsWith("http:") && !url.startsWith("https:"))
			url = "https://api.example/" + url;

		LogUtils.logDebug("jiekou", "接口路径:" + url);
		LogUtils.logDebug("handle", "\n 接口参数 = " + params + "\n 接口路径:" + url);

		MatchState.sessionToken = ClipboardUtils.getSessionToken(context);
		AsyncHttpResponseHandler handler = responseHandler;
		if (params == null) {
			HttpHelper2.post(url, handler);
		} else {
			HttpHelper2.postSigned(url, params, handler);
		}
	}

	public interface ResultCallback {
		void onResult(Message msg);
	}

	/**
	 * This is a field initializer, so it already exists when the constructor body posts with it.
	 */
	AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			LogUtils.logDebug("handle", "onFailure");
			// Status and body are ignored here; the empty string makes buildMessage return what
			// 10006 with the handlefail text.
			Message msg = buildMessage("");
			dispatch(msg);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			LogUtils.logDebug("handle", "onSuccess");
			Message msg = buildMessage(new String(responseBody));
			dispatch(msg);
		}
	};

	/**
	 * Example: with raw false, the body {"code":0,"msg":"ok","data":{"a":1}} gives what 0, msg ok
	 * and data {"a":1}, which is then cached under cacheKey. A body without code keeps what 10006.
	 */
	public Message buildMessage(String response) {

		LogUtils.logDebug(TAG, "handlResult result:" + response);
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("data", "");
		bundle.putString("msg", "");
		msg.what = 10006;
		if (!response.equals("")) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				if (jsonObject.has("code")) {
					msg.what = jsonObject.getInt("code");
					bundle.putString("code", jsonObject.getString("code"));
					bundle.putString("msg", jsonObject.getString("msg"));
				}

				// Unless raw is set, data becomes the JSON data field, or empty when that field is
				// absent; paging, params and rows are copied as strings.
				if (!raw) {					
					JSONObject tempJsonObject = new JSONObject(response);
					if (tempJsonObject.has("data")) {
						response = tempJsonObject.get("data").toString();
					} else {
						response = "";
					}
					if (tempJsonObject.has("paging")) {
						bundle.putString("page", tempJsonObject.getString("paging"));
					}
					if (tempJsonObject.has("params")) {
						bundle.putString("params", tempJsonObject.getString("params"));
					}
					if (tempJsonObject.has("rows")) {
						bundle.putString("rows", tempJsonObject.getString("rows"));
					}
				}

				bundle.putString("data", response);
				// Only what 0 results that are non-empty and not the text null are cached, so
				// error replies never overwrite a stored value.
				if ((cacheKey != null) && (msg.what == 0) && (response != null) && (!response.equals("null")) && (!response.equals(""))) {
					if (cacheKey.startsWith("user")) {
						PrefsHelper.putSecureString(prefs, cacheKey, response);
					} else {
						PrefsHelper.putString(prefs, cacheKey, response);
					}
				}
			} catch (JSONException e) {
				// Data stays the initial empty string, and any what already read from code is
				// kept. A body that has code but lacks msg also ends here, because getString
				// throws.
				LogUtils.logDebug(TAG, "JSONException");
				bundle.putString("msg", "数据格式异常");
				e.printStackTrace();
			}
		} else {
			bundle.putString("msg", context.getString(R.string.handlefail));
			LogUtils.logDebug(TAG, "数据异常:" + context.getString(R.string.handlefail) + " 路径：" + url);
		}

		msg.setData(bundle);
		return msg;
	}

}
