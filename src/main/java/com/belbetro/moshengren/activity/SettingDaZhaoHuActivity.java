/*
 * Lets the user edit a greeting ("hi") text and turn it on or off, sending each change to the
 * server through UserApi.editCustomMsg. onCreate fills the EditText and the title-bar check box
 * from the cached user info. Only after that does it attach the check-change listener, so loading
 * the stored state sends no request. Saving the text posts ucode and hi_text and also sets the
 * check box, which can fire the listener and post hi_open. A TextWatcher keeps a "length/20"
 * counter under the field up to date.
 */
package com.belbetro.moshengren.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.utils.UserApi;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_setting_dazhaohu)
public class SettingDaZhaoHuActivity extends BaseActivity {

    @ViewInject(R.id.setting_et_dazhaohu)
    private EditText editText;
    @ViewInject(R.id.setting_tv_num)
    private TextView countText;

    @Event(R.id.tv_submit)
    private void saveHiText(View view) {

        String hi_text = editText.getText().toString().trim();

        RequestParams params = new RequestParams();
        params.add("ucode", getUserCode());
        params.add("hi_text", hi_text);

        // An empty trimmed text unchecks the box and any other text checks it. When this changes
        // the box's state, the listener set in onCreate sends a second request carrying hi_open.
        rightCheckBox.setChecked(!hi_text.equals(""));
        UserApi.editCustomMsg(this, params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        emojiTitle.setText("打招呼");
        userInfo = getUserInfo();

        // The watcher is attached before the stored text is put into the field, so the counter
        // already shows its length on open; for example, a 5-character greeting shows "5/20".
        editText.addTextChangedListener(textWatcher);

        rightCheckBox.setVisibility(View.VISIBLE);
        if(null != userInfo){
            String hiText = userInfo.getHi_text();
            if (hiText != null && !hiText.equals("")) {
                editText.setText(hiText);
                editText.setSelection(hiText.length());
            }
            // A stored hi_open of "0" leaves the box unchecked, and any other value checks it.
            rightCheckBox.setChecked(!userInfo.getHi_open().equals("0"));
        }
        // Moves the cursor to the end of the trimmed text, which is position 0 when no greeting
        // was stored.
        editText.setSelection(editText.getText().toString().trim().length());

        // From here on, every toggle sends ucode together with hi_open as "1" or "0".
        rightCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                RequestParams params = new RequestParams();
                params.add("ucode", getUserCode());
                params.put("hi_open", (isChecked ? 1 : 0) + "");
                UserApi.editCustomMsg(SettingDaZhaoHuActivity.this, params);
            }
        });
    }

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String content = editText.getText().toString();
            // The untrimmed length is counted, so spaces add to the total. The "/20" is only shown
            // and does not limit input in this watcher.
            String count = content.length() + "/20";
            countText.setText(count);
        }
    };
}
