/*
 * Shows the user's bean balance with the number highlighted, plus a grid of purchasable items
 * fetched from the comm_list endpoint. onCreate asks UserApi to refresh the user, paints the
 * balance from cached user info, binds the adapter to molidouList and then calls loadMolidouList.
 * That request's callback fills the description from the "params" JSON and appends the "data" rows
 * to the shared list. Event-bus subscribers repaint the balance after a login refresh, request a
 * user refresh, and open the pay-mode dialog when an item is bought; the header's right text opens
 * the purchase records.
 */
package com.belbetro.moshengren.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.adapter.MoLiDouAdapter;
import com.belbetro.moshengren.entity.MoLiDou;
import com.belbetro.moshengren.http.ApiRequest;
import com.belbetro.moshengren.utils.DialogHelper;
import com.belbetro.moshengren.utils.LogUtils;
import com.belbetro.moshengren.utils.TextHelper;
import com.belbetro.moshengren.utils.UserApi;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_molidou)
public class My_MolidouActivity extends BaseActivity {
    @ViewInject(R.id.xiangce_gridview)
    private GridView galleryView;

    @ViewInject(R.id.tv_dangqiandou)
    private TextView beanCountText;

    @ViewInject(R.id.tv_molidoushuoming)
    private TextView descriptionText;//魔力豆说明

    private MoLiDouAdapter adapter;

    /**
     * Repaints the balance from getUserInfo(); the string payload is ignored, so this only
     * reflects whatever user record is cached when the event arrives.
     */
    @Subscriber(tag = "TAG_LOGINFRESH")
    private void onLoginRefresh(String data){
        beanCountText.setText(buildBeanText(getUserInfo().getBean()));
    }


    /**
     * Only asks UserApi to reload the user; the balance text changes here only if that reload
     * leads to a TAG_LOGINFRESH event handled by onLoginRefresh.
     */
    @Subscriber(tag = "tag_refresh_source")
    private void onSourceRefresh(String data){
        UserApi.refreshUser(getApplicationContext());
    }

    /**
     * Null or empty input is shown as "0". The span starts at index 6 because the prefix "我的魔力豆："
     * is six characters, so only the number is coloured. For "25" the text is 8 characters long
     * and the span covers 6 to 8.
     */
    private SpannableString buildBeanText(String beanCount){
        String text = "";
        if(beanCount == null || beanCount.equals("")){
            text = "我的魔力豆："+"0";
        } else {
            text = "我的魔力豆："+beanCount;
        };
        SpannableString spannableString = new SpannableString(text);
        int textLength=text.length();
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffb842")),
                6, //开始位置
                textLength, //结束
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rightText.setVisibility(View.VISIBLE);
        UserApi.refreshUser(this.getApplicationContext());
        emojiTitle.setText("购买魔力豆");
        rightText.setText("购买记录");

        // The balance is painted from cached data before the refresh requested above finishes; the
        // login-refresh subscriber repaints it later.
        beanCountText.setText(buildBeanText(getUserInfo().getBean()));
        // The adapter holds the same list instance as molidouList, so loadMolidouList only has to
        // addAll into it and notify. The field is initialised at its declaration, so it already
        // exists here.
        adapter = new MoLiDouAdapter(this,molidouList);
        galleryView.setAdapter(adapter);

        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateTo(My_Molidou_ListActivity.class);
            }
        });
        loadMolidouList();
    }
    List<MoLiDou> molidouList = new ArrayList<>();



    @Event(value = R.id.tv_pingjia)
    private void onHaoPingClick(View view){
        startActivity(new Intent(My_MolidouActivity.this,Home_HaoPingActivity.class));
    }
    /**
     * The whole event bundle is handed to the pay-mode dialog, which reads what it needs from it.
     */
    @Subscriber(tag = "TAG_GOUMAIMOLIDOU")
    private void onBuyMolidou(Bundle bundle){
        DialogHelper helper = new DialogHelper(My_MolidouActivity.this);
        String c_id = bundle.getString("c_id");
        helper.showPaymodeDialog(My_MolidouActivity.this,bundle);
    }
    /**
     * Sends only the user code. The callback acts only when msg.what is 0; any other result leaves
     * the grid and description as they are. Rows are appended without clearing, so each call adds
     * to the rows already shown.
     */
    public void loadMolidouList() {
        RequestParams params = new RequestParams();
        params.add("ucode", getUserCode());
        new ApiRequest(My_MolidouActivity.this, "https://api.service.example/comm_list", params, false, null, null, true, false, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                //处理msg
                if (msg.what == 0) {
                    Bundle bundle = msg.getData();
                    String strList = bundle.getString("data");
                    LogUtils.logDebug("method_getlist", "获取list data=" + strList);
                    String otherData = bundle.getString("params");
                    LogUtils.logDebug("method_getlistparams", "params=" + otherData);
                    // The "params" string holds a single object, not a list; only its text is
                    // used, as the description shown above the grid.
                    MoLiDou molidou = new Gson().fromJson(otherData,new TypeToken<MoLiDou>() {
                    }.getType());
                    descriptionText.setText(molidou.getText());

                    // An empty or missing "data" string, or a list with no rows, leaves the grid
                    // unchanged.
                    if(!TextHelper.isNullOrEmpty(strList)){
                        List<MoLiDou> list = new Gson().fromJson(strList, new TypeToken<List<MoLiDou>>() {
                        }.getType());
                        if (null != list && list.size() > 0) {
                            molidouList.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                    }

                }

            }
        });
    }
}
