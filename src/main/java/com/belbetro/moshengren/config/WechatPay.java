/*
 * Builds a WeChat PayReq from a JSON string and sends it through the static IWXAPI. Each
 * constructor replaces the shared api and isRecharge, so sendPayReq and any reader of isRecharge
 * see whichever instance was built last.
 */
package com.belbetro.moshengren.config;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.belbetro.moshengren.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatPay {

    public static IWXAPI api;
    public static String APP_ID = "YOUR_WX_APP_ID";

    public static boolean isRecharge = false;

    public WechatPay(Activity activity, boolean recharge) {
        api = WXAPIFactory.createWXAPI(activity, null);
        isRecharge = recharge;
    }

    public void sendPayReq(String content) {

        LogUtils.logDebug("w_pay","genPayReq");

        // Only keys present in the JSON are copied, and absent ones leave the request field unset;
        // appid is the exception and falls back to APP_ID.
        final PayReq req = new PayReq();
        try {
            JSONObject json = new JSONObject(content);
            if (json.has("appid")) {
                String appId = json.getString("appid");
                req.appId = appId;
            } else {
                req.appId = APP_ID;
            }
            if (json.has("noncestr")) {
                req.nonceStr = json.getString("noncestr");
            }
            if (json.has("prepayid")) {
                req.prepayId = json.getString("prepayid");
            }
            // The package value is fixed here and never taken from the JSON.
            req.packageValue = "Sign=WXPay";
            if (json.has("partnerid")) {
                req.partnerId = json.getString("partnerid");
            }
            if (json.has("timestamp")) {
                req.timeStamp = json.getString("timestamp");

            }
            if (json.has("sign")) {
                req.sign = json.getString("sign");
            }

            /**
             * 调用微信支付
             */
            api.registerApp(APP_ID);
            // Registration always uses APP_ID, even when the JSON supplied a different appid for
            // req.
            api.sendReq(req);

        } catch (JSONException e) {
            // Malformed JSON means no request is sent; the exception is only printed and logged.
            e.printStackTrace();
            LogUtils.logDebug("w_pay","11111111111111111111111111111111111111111111111111111111111111111");
        }
    }
}
