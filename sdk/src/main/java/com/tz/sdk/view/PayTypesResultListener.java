/*
 * Turns the server's list of pay channels into StringQuad entries, shows them in a dialog, and
 * applies the user's pick back to the pay activity through onType. getResult keeps only the four
 * codes it knows and numbers each one by its fixed place in that list plus one. onType later reads
 * that number to pick the icon.
 */
package com.tz.sdk.view;

import android.text.TextUtils;
import android.widget.Toast;

import com.tz.sdk.listener.NetResultListener;
import com.tz.sdk.listener.PayTypeListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PayTypeDialogBuilder;
import unnamed.ResourceIds;
import unnamed.StringQuad;

/**
 * 支付方式列表 (protocol 10018): opens the pay-type dialog; the chosen type becomes the activity's pay type.
 */
final class PayTypesResultListener implements NetResultListener, PayTypeListener {

	final PayMethodClickListener owner;

	PayTypesResultListener(PayMethodClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void getResult(String result) {
		if (result == null || TextUtils.isEmpty(result))
			return;
		try {
			JSONObject json = new JSONObject(result);
			if (json.optInt("result") != 1) {
				Toast.makeText(owner.activity, json.optString("msg"), Toast.LENGTH_SHORT).show();
				return;
			}
			// datas is read as a string and parsed again; a missing datas gives an empty string,
			// which fails to parse and lands in the catch.
			JSONArray codes = new JSONArray(json.optString("datas"));
			ArrayList<StringQuad> types = new ArrayList<StringQuad>();
			for (int i = 0; i < codes.length(); i++) {
				String code = codes.getJSONObject(i).optString("code");
				// Example: code wxpay has index 2, so its first field is 3 and its label is the
				// third name; unknown codes are skipped.
				int index = java.util.Arrays.asList("alipay", "upmp", "wxpay", "upmpthird").indexOf(code);
				if (index < 0)
					continue;
				StringQuad quad = new StringQuad();
				quad.setFirst(String.valueOf(index + 1));
				quad.setSecond(code);
				quad.setThird(new String[] { "支付宝支付", "银联宝支付", "微信支付", "银联支付" }[index]);
				types.add(quad);
			}
			new PayTypeDialogBuilder(owner.activity, owner.activity.payType, types, this).create().show();
		} catch (JSONException e) {
			Toast.makeText(owner.activity, "支付方式json错误", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public final void onType(StringQuad payType) {
		owner.activity.payType = payType.getSecond();
		owner.activity.payTypeName.setText(payType.getThird());
		// First fields 1 (alipay) and 3 (wxpay) have their own icons; 2 and 4, the two upmp codes,
		// share the remaining one.
		String icon = payType.getFirst().equals("1") ? "tz_img_zfb" : payType.getFirst().equals("3") ? "tz_img_wx" : "tz_img_yl";
		owner.activity.payTypeIcon.setBackgroundResource(ResourceIds.drawableId(owner.activity, icon));
	}
}
