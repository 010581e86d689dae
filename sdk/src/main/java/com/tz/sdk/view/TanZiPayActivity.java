/*
 * Runs the recharge screen. It shows the account, product and amount from the order map passed in
 * the intent, lets the user pick a pay method and confirm the order, and reports the outcome to a
 * static PayListener. onCreate reads the saved pay type, loads the order fields, registers a
 * broadcast receiver, wires the listeners and then requests the available pay channels. Results
 * arrive through the receiver and through onActivityResult, which turns returned extras into
 * messages for TanZiPayHandler. The handler, listeners and receiver all hold this activity and
 * share its fields.
 */
package com.tz.sdk.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tz.sdk.listener.PayListener;

import java.util.HashMap;
import java.util.Map;

import unnamed.OrientationUtil;
import unnamed.RequestTask;
import unnamed.ResourceIds;

public class TanZiPayActivity extends BaseActivity{


	private View rootView;
	private final String versionCode ="01";
	boolean initialized;
	/**
	 * Read by onKeyDown to choose between reporting success and cancel; it starts false.
	 */
	boolean paySuccess=false;
	boolean payTypeAvailable;
	/**
	 * Defaults to alipay, and onCreate overwrites it with the saved choice under key tz_pay, which
	 * also falls back to alipay.
	 */
	String payType = "alipay";
	int ratio;
	int userId;

	String loginName;
	String money;
	String orderId;
	String productDes;
	String productName;
	String ext;
	String serverName;
	String serverId;
	String roleName;
	String roleId;
	String level;
	String partyName;
	String vip;
	String systemName;

	TextView payTypeName;
	TextView resultText;
	View resultLayout;
	/**
	 * Static, so one listener serves every instance of this screen until it is replaced.
	 */
	static PayListener payListener;
	public static void setPayListener(PayListener listener) {
		payListener = listener;
	}
	BroadcastReceiver receiver;

	static void createReceiver(TanZiPayActivity activity) {
		activity.receiver = new PayResultReceiver(activity);
	}

	/**
	 * Only broadcasts carrying both this action and the DEFAULT category reach the receiver, which
	 * createReceiver must have built first.
	 */
	static void registerPayReceiver(TanZiPayActivity activity) {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.merchant.demo.broadcast");
		filter.addCategory("android.intent.category.DEFAULT");
		activity.registerReceiver(activity.receiver, filter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results without data are ignored. The text comes from the data extra, falling back to
		// pay_result, and a non-empty resultCode takes priority over both.
		if (data != null) {
		    String result = data.getExtras().getString("pay_result");
            String str = data.getExtras().getString("data");
			if(str==null){
				str=result;
			}
			String code = data.getExtras().getString("resultCode");
			Message localMessage = new Message();
			// For example, resultCode "A1" sends message 3 carrying "A1"; with no resultCode, no
			// data and pay_result "ok", it sends message 2 carrying "ok".
			if (!TextUtils.isEmpty(code)) {
				localMessage.what = 3;
				localMessage.obj = code;
			} else {
				localMessage.what = 2;
				localMessage.obj = str;
			}
			handler.sendMessage(localMessage);
		}
	}

	ImageView payTypeIcon;
	/**
	 * Field initializers run before onCreate, so the handler exists before onActivityResult can
	 * post to it, even though it is declared lower down.
	 */
	Handler handler = new TanZiPayHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        SharedPreferences sharedPreferences = getSharedPreferences("payType", Context.MODE_PRIVATE);
		payType = sharedPreferences.getString("tz_pay", "alipay");
		if (OrientationUtil.isPortrait(this)) {
			rootView = LayoutInflater.from(this).inflate(ResourceIds.layoutId(this,"tz_activity_chargecenter_p"), null);
		} else {
			rootView = LayoutInflater.from(this).inflate(ResourceIds.layoutId(this,"tz_activity_chargecenter_l"), null);
		}
		setContentView(rootView);
		Map params = (Map) getIntent().getSerializableExtra("map");
        // Without the order map, the screen finishes and none of the fields, receiver or listeners
        // are set up.
        if (params == null) {
            finish();
        } else {
			createReceiver(this);
			registerPayReceiver(this);
			orderId = (String)params.get("orderId");
			serverId = (String)params.get("serverId");
			serverName = (String)params.get("serverName");
			// userId and ratio are unboxed from Integer, so the map must hold Integer values for
			// both keys, or this line throws.
			userId = (Integer)params.get("userId");
			loginName = (String)params.get("loginName");
			systemName = (String)params.get("systemName");
			roleId = (String)params.get("roleId");
			roleName = (String)params.get("roleName");
			level = (String)params.get("level");
			partyName = (String)params.get("partyname");
			vip = (String)params.get("vip");
			productName = (String)params.get("productName");
			productDes = (String)params.get("productDes");
			ratio = (Integer)params.get("ratio");
			money = (String)params.get("money");
			ext = (String)params.get("ext");
			View backView =rootView.findViewById(ResourceIds.resId(this,"tz_ll_black"));
			backView.setOnClickListener(new TanZiPayCloseListener(TanZiPayActivity.this));
			TextView PayActivity =(TextView)findViewById(ResourceIds.resId(this,"tz_tv_title"));
			PayActivity.setText("充值中心");
			TextView textView =(TextView)findViewById(ResourceIds.resId(this,"tz_tv_account"));
			textView.setText(loginName);
			TextView productNameText=(TextView)findViewById(ResourceIds.resId(this,"tz_tv_gamemoney"));
			productNameText.setText(productName);
			payTypeName=(TextView)findViewById(ResourceIds.resId(this,"tz_tv_payname"));
			payTypeIcon =(ImageView)findViewById(ResourceIds.resId(this,"tz_iv_payicon"));
			payTypeIcon.setBackgroundResource(ResourceIds.drawableId(context, "tz_img_zfb"));
			TextView payAmountText=(TextView)findViewById(ResourceIds.resId(this,"tz_tv_pay_text"));
			// money is inserted as is into bold orange markup: for money "6" the line reads 需付: 6元
			// with the 6 highlighted.
			payAmountText.setText(Html.fromHtml("需付: <font color='#ff6600'><b>"+money+"</b></font>元"));
			resultLayout = findViewById(ResourceIds.resId(this,"tz_layout_pay_success"));
			resultText=(TextView)findViewById(ResourceIds.resId(this,"tz_tv_paytitle"));
			View payDone =findViewById(ResourceIds.resId(this,"tz_btn_backgame"));
			payDone.setOnClickListener(new TanZiPayDoneListener(TanZiPayActivity.this));
			View paySelectorPopup =findViewById(ResourceIds.resId(this,"tz_rl_pay_select"));
			paySelectorPopup.setOnClickListener(new PayMethodClickListener(TanZiPayActivity.this));
			TextView orderConfirm=(TextView)findViewById(ResourceIds.resId(this,"tz_tv_confirm"));
			orderConfirm.setOnClickListener(new PayOrderClickListener(TanZiPayActivity.this));
		}
		//请求支付方式
		Map parasMap = new HashMap();
		parasMap.put("protocol", 10018);
		parasMap.put("model", 1);
		parasMap.put("isshowLoading", "true");
		parasMap.put("msg", "获取支付方式...");
		// This request sits after the if block, so it is sent even when the activity is finishing
		// for lack of an order map.
		new RequestTask(context, parasMap,new PayChannelResultListener(TanZiPayActivity.this)).execute();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case  KeyEvent.KEYCODE_BACK:
			// If no listener was set, the resulting exception is caught and ignored, and the key
			// then goes on to the default handling.
			try {
				if (paySuccess) {
					payListener.onPaySuccess();
				} else {
					payListener.onPayCancel();
				}
			} catch (Exception e) {
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		// The receiver exists only when the order map was present, so this check covers screens
		// that finished early; clearing it prevents a second unregister.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}

}
