/*
 * Wallet screen that shows the bean and money figures from cached user info, both when it is
 * created and again on each login-refresh event. Its rows open the bill details, the withdrawal
 * screen and the bean purchase screen.
 */
package com.belbetro.moshengren.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbetro.moshengren.R;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_qianbao)
public class My_QianbaoActivity extends BaseActivity {
    @ViewInject(R.id.toolbar)
    private RelativeLayout toolbar;

    @ViewInject(R.id.tv_mlnum)
    private TextView beanText;

    @ViewInject(R.id.tv_lunum)
    private TextView moneyText;


    /**
     * Repaints both figures from the cached user info, so the wallet follows any reload of the
     * user record.
     */
    @Subscriber(tag = "TAG_LOGINFRESH")
    private void onLoginRefresh(String data){
        beanText.setText(getUserInfo().getBean());
        moneyText.setText(getUserInfo().getMoney());
    }
    @Event(R.id.back_img)
    private void onBackClick(View v){
        exitWithAnimation();
    }


    @Event(R.id.ll_wode_mingxi)
    private void onDetailClick(View v){
        navigateTo(My_Qianbao_mingxi_Activity.class);
    }

    @Event(R.id.ll_wode_tixian)
    private void onWithdrawClick(View v){
        navigateTo(My_Qianbao_tixian_Activity.class);
    }

    @Event(R.id.ll_mo_molidou)
    private void onMolidouClick(View v){
        navigateTo(My_MolidouActivity.class);
    }
    @ViewInject(R.id.home_bottom)
    private View homeBottom;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The framework action bar is hidden because the layout supplies its own toolbar, whose
        // back button is handled by onBackClick.
        actionBar.hide();
        adjustViewAndNavigation(toolbar, homeBottom, 2);
        setLightStatusBar(false);
        beanText.setText(getUserInfo().getBean());
        moneyText.setText(getUserInfo().getMoney());
    }
}
