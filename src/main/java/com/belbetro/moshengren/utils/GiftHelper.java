package com.belbetro.moshengren.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.activity.My_MolidouActivity;
import com.belbetro.moshengren.adapter.GiftAdapter;
import com.belbetro.moshengren.entity.Gift;
import com.belbetro.moshengren.entity.UserInfo;
import com.belbetro.moshengren.http.ApiRequest;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;

/**
 * The gift panel of the profile and chat screens: the gift list (gift_list, kept for the whole
 * process), the dialog that picks one, sending it (give_user) and the bean balance shown in it.
 * <p>
 * from tells who opened it: 1 the profile screen, which gets TAG_LIWU_DETIAL after a gift is
 * sent; 2 a chat screen, which gets TAG_LIWU_CHAT. Either then sends the gift message itself.
 */
public class GiftHelper {

    private static ArrayList<Gift> giftList;
    /**
     * The balance text of the open dialog, null while none is open.
     */
    private static TextView beanText;

    public static ArrayList<Gift> getGiftList() {
        return giftList;
    }

    /**
     * gift_list {ucode} → data = [Gift]. type 1 only keeps the list (screens load it on open);
     * type 2 opens the dialog when it arrives and shows an error toast when it fails.
     */
    public static void loadGiftList(final Activity activity, final int type, final String toUid, final int from) {
        RequestParams params = new RequestParams();
        params.put("ucode", DialogHelper.getUcode(activity));
        new ApiRequest(activity, "https://api.app.example/gift_list", params, false, null, null, type == 2, false, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                if (msg.what != 0) {
                    return;
                }
                String data = msg.getData().getString("data");
                LogUtils.logDebug("gift_list", "data=" + data);
                if (!TextHelper.isNullOrEmpty(data)) {
                    giftList = new Gson().fromJson(data, new TypeToken<ArrayList<Gift>>() {
                    }.getType());
                    if (type == 2 && giftList != null && giftList.size() > 0) {
                        showGiftDialog(activity, toUid, from);
                    }
                }
            }
        });
    }

    /**
     * A bottom panel with the gift grid, the user's beans, a recharge link and the send button.
     */
    public static void showGiftDialog(final Activity activity, final String toUid, final int from) {
        final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
        final GiftAdapter adapter = new GiftAdapter(activity, giftList);
        final int[] selected = {-1};

        dialog.setContentView(LayoutInflater.from(activity).inflate(R.layout.dialog_gift, null));
        GridView gridView = dialog.findViewById(R.id.gv_gift);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected[0] = position;
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();
            }
        });
        beanText = dialog.findViewById(R.id.tv_bean);
        refreshCoinState(activity);
        dialog.findViewById(R.id.tv_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, My_MolidouActivity.class));
            }
        });
        dialog.findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected[0] < 0) {
                    AppUtils.showToast(activity, "请选择礼物");
                    return;
                }
                sendGift(activity, dialog, toUid, giftList.get(selected[0]), from);
            }
        });
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attr);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                beanText = null;
            }
        });
        dialog.show();
    }

    /**
     * give_user {ucode, uid = receiver, id = gift id}. 0: the dialog closes, the opener is told
     * and the user is fetched again for the new bean count (TAG_LOGINFRESH then refreshes the
     * balance). 10006: not enough beans, so the bean shop opens.
     */
    private static void sendGift(final Activity activity, final Dialog dialog, String toUid, final Gift gift, final int from) {
        RequestParams params = new RequestParams();
        params.put("ucode", DialogHelper.getUcode(activity));
        params.put("uid", toUid);
        params.put("id", gift.getId());
        new ApiRequest(activity, "https://api.app.example/give_user", params, false, null, null, true, false, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                switch (msg.what) {
                    case 0:
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                        }
                        EventBus.getDefault().post(gift, from == 1 ? "TAG_LIWU_DETIAL" : "TAG_LIWU_CHAT");
                        UserApi.refreshUser(activity);
                        break;
                    case 10006:
                        activity.startActivity(new Intent(activity, My_MolidouActivity.class));
                        break;
                }
            }
        });
    }

    /**
     * Shows the cached user's beans in the open dialog; nothing happens while no dialog is open.
     */
    public static void refreshCoinState(Activity activity) {
        if (beanText == null) {
            return;
        }
        UserInfo userInfo = DialogHelper.getUserInfo(activity);
        beanText.setText("魔力豆：" + userInfo.getBean());
    }
}
