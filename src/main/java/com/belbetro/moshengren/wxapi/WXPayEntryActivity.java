/*
 * Displays the result of a WeChat payment and, on leaving, broadcasts that result over EventBus.
 * onCreate builds an IWXAPI with WechatPay.APP_ID and hands it the intent; for pay-type responses
 * onResp stores errCode in payResult and sets the result text. Both the back button and the
 * confirm button call finishWithResult. That method picks an EventBus tag from payResult and
 * WechatPay.isRecharge, then finishes.
 */
package com.belbetro.moshengren.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.activity.BaseActivity;
import com.belbetro.moshengren.config.WechatPay;
import com.belbetro.moshengren.utils.LogUtils;

import org.simple.eventbus.EventBus;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private static final String TAG2 = "WXPayEntryActivity";

    private IWXAPI api;

    private TextView resultView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logDebug("weixin", "onCreate");
        setContentView(R.layout.pay_result);
        actionBar.hide();
        api = WXAPIFactory.createWXAPI(this, WechatPay.APP_ID);

        setTitle("支付结果");

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });

        resultView = findViewById(R.id.tv_result);
        findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finishWithResult();
            }
        });
        // This runs after resultView is assigned because onResp may write to resultView during
        // this call.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // A payment reply delivered to the existing instance is parsed again here, so payResult
        // and the text reflect the latest reply.
        api.handleIntent(intent, this);
    }


    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * Holds the errCode of the last pay response. It starts at 0, the success code, so leaving
     * before any pay response is reported as success.
     */
    private int payResult;

    private void finishWithResult(){
        // Only 0 counts as success. The recharge flag then picks between two refresh tags; any
        // nonzero code, whether cancel (-2) or failure (-1), posts the cancel tag.
        if (payResult == 0){
            if (WechatPay.isRecharge){
                EventBus.getDefault().post("suc","recharege_refresh");
                LogUtils.logDebug("FIAP","recharge_suc");
            }else {
                EventBus.getDefault().post("suc","tag_refresh_source");
            }
        }else {
            EventBus.getDefault().post("suc","tag_pay_cancle");
        }
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.i("weixin", "发送成功resp=" + resp);
        Log.d(TAG2, "errCode = " + resp.errCode);
        // Responses of other types change neither payResult nor the displayed text.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            payResult = resp.errCode;
            switch (resp.errCode) {
                case 0:
                    resultView.setText("支付成功");
                    break;
                case -2:
                    resultView.setText("取消支付");
                    break;
                // -1 and any unlisted code share the failure text.
                case -1:
                default:
                    resultView.setText("支付失败");
                    break;
            }
        }
    }
}
