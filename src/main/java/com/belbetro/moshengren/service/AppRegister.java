/*
 * Registers the app ID from WechatPay with a WeChat API object built for the receiving context.
 * The intent is ignored, so any broadcast this receiver gets triggers the registration, and the
 * receiver keeps no state.
 */
package com.belbetro.moshengren.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.belbetro.moshengren.config.WechatPay;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		final IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp(WechatPay.APP_ID);
	}
}
