package com.belbetro.moshengren.activity;

import android.os.Bundle;
import android.os.Message;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.adapter.QiandaoExchangeAdapter;
import com.belbetro.moshengren.adapter.QiandaoRecordAdapter;
import com.belbetro.moshengren.entity.QiandaoJL;
import com.belbetro.moshengren.http.ApiRequest;
import com.belbetro.moshengren.utils.AppUtils;
import com.belbetro.moshengren.utils.LogUtils;
import com.belbetro.moshengren.utils.TextHelper;
import com.belbetro.moshengren.utils.UserApi;

import java.util.ArrayList;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 道听途说: the consecutive login days, the items they can be exchanged for and the exchange
 * records. Opened from the Mine tab and from the exchange row of the daily sign-in dialog.
 * <p>
 * singPrize {ucode} answers data = the exchange items [{pid, title, day}], params = {signDay}
 * (the consecutive login days) and rows = the records [{text, ctime}]. exchange {ucode, pid}
 * spends the days of one item.
 */
@ContentView(R.layout.activity_home_todayme)
public class Home_TodayMeActivity extends BaseActivity {

    /**
     * Consecutive login days, read by QiandaoExchangeAdapter before it asks to confirm an exchange.
     */
    public static int loginDays = 0;

    @ViewInject(R.id.tv_login_days)
    TextView dayText;
    @ViewInject(R.id.gv_duihuan)
    GridView exchangeGrid;
    @ViewInject(R.id.rv_jilu)
    RecyclerView recordList;
    ArrayList<QiandaoJL> exchangeItems = new ArrayList<>();
    QiandaoExchangeAdapter exchangeAdapter;
    QiandaoRecordAdapter recordAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        emojiTitle.setText("道听途说");

        dayText.setText("连续登录：" + loginDays + "天");
        // Three columns with two 10 dp gaps, the split QiandaoExchangeAdapter sizes its cells for.
        exchangeAdapter = new QiandaoExchangeAdapter(this, exchangeItems, screenWidth);
        exchangeGrid.setAdapter(exchangeAdapter);
        recordList.setLayoutManager(new LinearLayoutManager(this));
        recordAdapter = new QiandaoRecordAdapter(this);
        recordList.setAdapter(recordAdapter);
        loadExchangeInfo();
    }

    private void loadExchangeInfo() {
        RequestParams params = new RequestParams();
        params.put("ucode", getUserCode());
        new ApiRequest(this, "https://api.app.example/singPrize", params, false, null, null, true, false, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                if (msg.what != 0) {
                    return;
                }
                Bundle bundle = msg.getData();
                Gson gson = new Gson();
                String data = bundle.getString("data");
                LogUtils.logDebug("singPrize", "data=" + data);
                if (!TextHelper.isNullOrEmpty(data)) {
                    ArrayList<QiandaoJL> items = gson.fromJson(data, new TypeToken<ArrayList<QiandaoJL>>() {
                    }.getType());
                    exchangeItems.clear();
                    exchangeItems.addAll(items);
                    exchangeAdapter.notifyDataSetChanged();
                }
                String info = bundle.getString("params");
                if (!TextHelper.isNullOrEmpty(info)) {
                    QiandaoJL sign = gson.fromJson(info, QiandaoJL.class);
                    // A missing or empty signDay counts as 0 days.
                    if (sign.getSignDay() != null && !sign.getSignDay().equals("")) {
                        loginDays = Integer.valueOf(sign.getSignDay());
                    } else {
                        loginDays = 0;
                    }
                    dayText.setText("连续登录：" + loginDays + "天");
                }
                String rows = bundle.getString("rows");
                if (!TextHelper.isNullOrEmpty(rows)) {
                    ArrayList<QiandaoJL> records = gson.fromJson(rows, new TypeToken<ArrayList<QiandaoJL>>() {
                    }.getType());
                    recordAdapter.setRecords(records);
                    recordAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Posted by QiandaoExchangeAdapter: after the user confirmed when the days are enough, at once
     * when they are not. Too few days only shows a toast.
     */
    @Subscriber(tag = "TAG_HOME_QIANDAODUIHUAN")
    private void onExchange(QiandaoJL item) {
        int needDay = 0;
        if (item.getDay() != null && !item.getDay().equals("")) {
            needDay = Integer.valueOf(item.getDay());
        }
        if (loginDays < needDay) {
            AppUtils.showToast(this, "连续登录" + needDay + "天才能兑换" + item.getTitle());
            return;
        }
        RequestParams params = new RequestParams();
        params.put("ucode", getUserCode());
        params.put("pid", item.getPid());
        new ApiRequest(this, "https://api.app.example/exchange", params, false, null, null, true, false, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                if (msg.what == 0) {
                    AppUtils.showToast(Home_TodayMeActivity.this, "兑换成功");
                    loadExchangeInfo();
                    // Beans or membership changed, so the cached user is fetched again.
                    UserApi.refreshUser(Home_TodayMeActivity.this);
                }
            }
        });
    }
}
