/*
 * Shows the first step of phone binding, using the portrait or landscape layout according to the
 * current orientation. After setting the content, it wires the back area, the cancel button and
 * the confirm button to separate listener objects, each given this activity, and sets the title in
 * code.
 */
package com.tz.sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import unnamed.OrientationUtil;
import unnamed.ResourceIds;

/**
 * 绑定 第一步
 */
public class BindPhoneFirstActivity extends Activity{
	private View rootView;
	/**
	 * Extends Activity directly rather than BaseActivity, so this screen has no context field.
	 */
	@Override
	 public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (OrientationUtil.isPortrait(this)) {
			rootView = LayoutInflater.from(this).inflate(ResourceIds.layoutId(this,"tz_activity_bindphone_first_p"), null);
		} else {
			rootView = LayoutInflater.from(this).inflate(ResourceIds.layoutId(this,"tz_activity_bindphone_first_l"), null);
		}
		setContentView(rootView);
    	View backView=rootView.findViewById(ResourceIds.resId(this,"tz_ll_black"));
        backView.setOnClickListener(new BindPhoneFirstBackListener(BindPhoneFirstActivity.this));
		View cancelbding=rootView.findViewById(ResourceIds.resId(this,"tz_btn_binding_cancel"));
		cancelbding.setOnClickListener(new BindPhoneBackClickListener(BindPhoneFirstActivity.this));
		View nextView=rootView.findViewById(ResourceIds.resId(this,"tz_btn_binding_confirm"));
		nextView.setOnClickListener(new BindPhoneNextClick(BindPhoneFirstActivity.this));
		TextView titleView=(TextView) rootView.findViewById(ResourceIds.resId(this,"tz_tv_title"));
		titleView.setText("账号绑定");
	 }
}
