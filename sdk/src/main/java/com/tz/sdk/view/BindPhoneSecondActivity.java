/*
 * Shows the second step of phone binding, with a phone field, a code field, a send-code button and
 * a confirm button. onCreate picks the portrait or landscape layout and sets the title. It then
 * hands this activity to each click listener, to a text watcher on the code field and to the
 * handler. They all work on its package-visible fields, such as smsCode, phoneNumber and
 * countdown.
 */
package com.tz.sdk.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import unnamed.OrientationUtil;
import unnamed.ResourceIds;

/**
 * 绑定 第二步
 */
public class BindPhoneSecondActivity extends BaseActivity{
    Button getCodeButton;
    Button confirmButton;
    EditText phoneEdit;
    EditText validateEdit;
    Handler handler = new CountdownHandler(this);//倒计时
    String smsCode;
    /**
     * The countdown starts from 120; the handler and listeners share this one field, so the screen
     * holds a single countdown.
     */
    int countdown = 120;
    String phoneNumber;
    private View rootView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (OrientationUtil.isPortrait(this)) {
            rootView = LayoutInflater.from(this).inflate(ResourceIds.layoutId(this,"tz_activity_bindphone_second_p"), null);
        } else {
            rootView = LayoutInflater.from(this).inflate(ResourceIds.layoutId(this,"tz_activity_bindphone_second_l"), null);
        }
        setContentView(rootView);
		View backView=rootView.findViewById(ResourceIds.resId(this,"tz_ll_black"));
        backView.setOnClickListener(new BindPhoneBackClick(BindPhoneSecondActivity.this));
        TextView titleView=(TextView) rootView.findViewById(ResourceIds.resId(this,"tz_tv_title"));
		titleView.setText("绑定手机");
		phoneEdit=(EditText) rootView.findViewById(ResourceIds.resId(this,"tz_ev_phoneno"));
        validateEdit=(EditText) rootView.findViewById(ResourceIds.resId(this,"tz_ev_validate"));
        getCodeButton=(Button) rootView.findViewById(ResourceIds.resId(this,"tz_btn_getcode"));
        confirmButton=(Button) rootView.findViewById(ResourceIds.resId(this,"tz_btn_confirm"));
		getCodeButton.setOnClickListener(new SendCodeClick(BindPhoneSecondActivity.this));
		validateEdit.addTextChangedListener(new PhoneCodeTextWatcher(BindPhoneSecondActivity.this));
		confirmButton.setOnClickListener(new BindPhoneSubmitClick(BindPhoneSecondActivity.this));
    }

}
