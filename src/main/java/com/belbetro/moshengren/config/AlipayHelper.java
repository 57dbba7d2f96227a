/*
 * Runs an Alipay payment off the calling thread and reacts to its outcome through a Handler. pay
 * calls PayTask.payV2 on a new thread, wraps the returned map in a Message tagged SDK_PAY_FLAG and
 * sends it to PayHandler. handleMessage then shows a toast, posts an EventBus event and, on
 * success, closes the activity. The recharge flag lives in the static isRecharge, which every
 * PayHandler constructor overwrites, so the value from the most recently built helper is the one
 * read when any result arrives.
 */
package com.belbetro.moshengren.config;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.utils.AppUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class AlipayHelper {

    /**
     * Message.what codes telling handleMessage which kind of result map msg.obj holds.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    Activity activity;

    /**
     * Static so that the static nested PayHandler, which has no reference to an AlipayHelper
     * instance, can read it.
     */
    public static boolean isRecharge = false;

    private PayHandler handler;

    public AlipayHelper(Activity activity, boolean isRecharge) {
        this.activity = activity;
        // The handler is built with the default constructor, so it binds to the Looper of the
        // thread calling this constructor, and results are handled on that thread.
        handler = new PayHandler(this.activity, isRecharge);
    }

    private static void showToast(Context ctx, String msg) {
        AppUtils.showToast(ctx, msg);
    }

    /**
     * Returns at once; orderInfo is passed untouched to payV2 on a new thread, and the result
     * comes back only through the handler.
     */
    public void pay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Moves the result map from the worker thread to the handler's thread, where the
                // toasts and the activity calls run.
                handler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    static class PayHandler extends Handler {
        /**
         * Weak, so a pending result does not keep a finished activity in memory; get() can return
         * null once it has been collected.
         */
        WeakReference<Activity> activityRef;

        PayHandler(Activity activity, boolean recharge) {
            activityRef = new WeakReference<>(activity);
            isRecharge = recharge;
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = activityRef.get();
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Only status 9000 finishes the activity with a slide-out animation and posts
                    // to the recharge or source refresh tag; any other status just toasts and
                    // posts to tag_pay_cancle, e.g. 8000 shows the confirming toast yet still
                    // posts the cancel event.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast(activity,"支付成功");
                        // The tag depends on the shared static flag, so listeners on
                        // recharege_refresh hear only successes that arrive while the last helper
                        // built was a recharge one.
                        if (isRecharge)
                            EventBus.getDefault().post("suc","recharege_refresh");
                        else
                            EventBus.getDefault().post("suc","tag_refresh_source");
                        activity.finish();
                        activity.overridePendingTransition(0, R.anim.base_slide_right_out);
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")){
                            showToast(activity,"支付结果确认中…");
                        }else{
                            showToast(activity,"支付失败");
                        }
                        EventBus.getDefault().post("suc","tag_pay_cancle");

                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        showToast(activity,"授权成功");
                    } else {
                        // 其他状态值则为授权失败
                        showToast(activity,"授权失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

}
