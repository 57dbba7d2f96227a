/*
 * Shows the user's balance on a withdrawal screen, checks a typed amount against it, and submits a
 * withdrawal with an account name and account number. onCreate formats the balance and adds a
 * watcher that clears amounts above it. It also prefills the two account fields from the
 * "zhifubaozhanghao" preferences. The confirm button runs the checks in onClick, submitWithdraw
 * posts the fields, and the account pair is written back to those preferences. On a successful
 * reply a dialog offers to refresh the user and close the activity group registered as "tixian".
 */
package com.belbetro.moshengren.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.entity.UserInfo;
import com.belbetro.moshengren.http.ApiRequest;
import com.belbetro.moshengren.utils.AppUtils;
import com.belbetro.moshengren.utils.DialogHelper;
import com.belbetro.moshengren.utils.UserApi;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_qianbai_tixian)
public class My_Qianbao_tixian_Activity extends BaseActivity {

    @ViewInject(R.id.tv_account_balance)
    private TextView tvBalance;     // 账户余额
    /**
     * Parsed balance, used for display and as the upper bound in the amount watcher; stays 0 when
     * user info is missing or its money value does not parse.
     */
    private float balance = 0;
    @ViewInject(R.id.edit_accountname)
    private EditText et_accountname;
    @ViewInject(R.id.edit_value)
    private EditText et_value;
    @ViewInject(R.id.edit_account)
    private EditText et_account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        emojiTitle.setText("提现");

        // Registers this screen under "tixian" so the success dialog can close it through
        // finishActivityGroup("tixian").
        registerActivity("tixian",this);
        UserInfo info = getUserInfo();
        if (info != null) {
            try {
                balance = Float.parseFloat(info.getMoney());
            } catch (Exception ex) {
            }
            // Pads with two zeros, then keeps two digits after the point, which gives two decimals
            // without rounding: 12.5f gives "12.500", the point is at index 2, and substring(0, 5)
            // yields "12.50"; a balance of 0 gives "0.00".
            String amount = balance+"00";
            int currencyPointIndex = amount.indexOf(".");
            String amountString = amount.substring(0, currencyPointIndex + 3);
            tvBalance.setText("￥"+amountString);
        }
        et_value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the field below fires this callback again with an empty string, which
                // this check skips, so it does not loop.
                if(!editable.toString().equals("")){
                    float input;
                    try {
                        input = Float.parseFloat(editable.toString());
                    } catch (NumberFormatException e) {
                        // Partial input such as "." is not yet a number, so it is left alone until
                        // it parses.
                        return;
                    }
                    // With a balance of 50, typing "60" shows the too-large prompt and empties the
                    // field.
                    if(input>balance){
                        AppUtils.showToast(My_Qianbao_tixian_Activity.this,getString(R.string.tixian_money_wrong_prompt));
                        et_value.setText("");
                    }
                }
            }
        });
        //读取存储的账号和账号名
        SharedPreferences sharedPreferences=this.getSharedPreferences("zhifubaozhanghao", MODE_PRIVATE);
        String accountname = sharedPreferences.getString("accountname", "");
        String account = sharedPreferences.getString("account", "");
        // Prefills only when both values were saved; a lone name or account is ignored.
        if(!AppUtils.isEmpty2(accountname)&&!AppUtils.isEmpty2(account)){
            et_account.setText(account);
            et_accountname.setText(accountname);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //校验输入，提交提现申请并在本地保存账号
    @Event(R.id.btn_tixian_ok)
    private void onClick(View v) {
        String accountName = et_accountname.getText().toString().trim();
        String value = et_value.getText().toString().trim();
        String account = et_account.getText().toString().trim();
        // Checks run in order and stop at the first failure: amount present, amount numeric,
        // amount at least 100, account name, then account.
        if (AppUtils.isEmpty2(value)) {
            AppUtils.showToast(this, getString(R.string.tx_value_info_prompt));
            return;
        }
        float amountValue;
        try {
            amountValue = Float.parseFloat(value);
        } catch (NumberFormatException e) {
            AppUtils.showToast(this, getString(R.string.tx_value_info_prompt));
            return;
        }
        // Amounts below 100 are refused, so "99.5" stops here while "100" passes.
        if(amountValue<100){
            AppUtils.showToast(this, getString(R.string.tx_value_info_prompts));
            return;
        }
        if (AppUtils.isEmpty2(accountName)) {
            AppUtils.showToast(this, getString(R.string.tx_account_name_prompt));
            return;
        }
        if (AppUtils.isEmpty2(account)) {
            AppUtils.showToast(this, getString(R.string.tx_account_info_prompt));
            return;
        }
        // The account pair is saved whatever the request's outcome, so the next visit prefills it;
        // commit writes synchronously.
        submitWithdraw();
        SharedPreferences sharedPreferences=this.getSharedPreferences("zhifubaozhanghao", MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putString("accountname",accountName);
        editor.putString("account",account);
        editor.commit();
    }

    private void submitWithdraw() {
        final Dialog dialog = DialogHelper.showLoadingDialog(this, null, false);
        RequestParams params = new RequestParams();
        params.put("ucode", getUserCode());
        // Reads the views again instead of taking values from onClick, so it sends what they hold
        // at call time.
        String value = et_value.getText().toString().trim();
        params.put("money", value);
        // pay_type is always "1".
        String type = "1";
        params.put("pay_type", type);
        String account = et_account.getText().toString().trim();
        String accountName = et_accountname.getText().toString().trim();
        params.put("user", account);
        params.put("name", accountName);
        new ApiRequest(this, "https://api.example/profit", params, false, null, null,true,false, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                dialog.dismiss();
                // what == 0 counts as success; any other code only closes the loading dialog and
                // leaves the form open.
                if (msg.what == 0) {
                    Bundle b = msg.getData();
                    String data = b.getString("data");
                    if (data != null) {
                        new DialogHelper(My_Qianbao_tixian_Activity.this).showThreeButtonDialog(1, null, null, getString(R.string.sure), null, getString(R.string.account_tixian_suc), new DialogHelper.IndexCallback() {
                            @Override
                            public void onSelect(int l) {
                                // Only index 2 acts: it refreshes the stored user and closes every
                                // activity registered as "tixian", this one included.
                                if(l==2){
                                    UserApi.refreshUser(My_Qianbao_tixian_Activity.this);
                                    finishActivityGroup("tixian");
                                }
                            }
                        });
                    }
                }
            }
        });
    }
}
