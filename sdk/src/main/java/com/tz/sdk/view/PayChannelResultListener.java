/*
 * Parses the server's list of enabled pay channels and updates the pay activity's channel icon and
 * label to match. When the reply's result is 1, it scans the datas array for an entry whose code
 * equals the activity's current payType, marks that type available, and otherwise falls back to
 * alipay. A result of 0 shows the server's msg. The activity's payType, payTypeAvailable,
 * payTypeIcon, payTypeName and context are shared state that this listener reads and writes.
 */
package com.tz.sdk.view;

import android.text.TextUtils;
import android.widget.Toast;

import com.tz.sdk.listener.NetResultListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AccountValidator;
import unnamed.ResourceIds;

final class PayChannelResultListener implements NetResultListener {

	@Override
	public final void getResult(String result) {
		// Null or empty replies are ignored without any message.
		if (null != result && !TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				int fina = jsonObject.optInt("result");
				String datas = jsonObject.optString("datas");
				// Only 1 and 0 are handled; any other result value leaves the screen unchanged.
				if (1 == fina) {
					JSONArray jsonArr = new JSONArray(datas);
					new ArrayList<String>();
					int index = 0;

					for (index = 0; index < jsonArr.length(); index++) {
						JSONObject o = (JSONObject) jsonArr.getJSONObject(index);
						String type = o.getString("code");
						// The match is exact and case-sensitive, and the first match stops the
						// scan.
						if (type.equals(activity.payType)) {
							activity.payTypeAvailable = true;
							break;
						}
					}
					// With no match and the flag still false, the type is forced to alipay; for
					// example, payType wxpay with datas [{"code":"alipay"}] ends as alipay.
					if (!activity.payTypeAvailable) {
						activity.payType = "alipay";
					}
					// A payType outside these four strings leaves the icon and label as they were.
					if (activity.payType.equals("alipay")) {
						activity.payTypeIcon.setBackgroundResource(ResourceIds.drawableId(
								activity.context, "tz_img_zfb"));
						activity.payTypeName.setText("支付宝支付");
					} else if (activity.payType.equals("upmp")) {
						activity.payTypeIcon.setBackgroundResource(ResourceIds.drawableId(
								activity.context, "tz_img_yl"));
						activity.payTypeName.setText("银联宝支付");
					} else if (activity.payType.equals("wxpay")) {
						activity.payTypeIcon.setBackgroundResource(ResourceIds.drawableId(
								activity.context, "tz_img_wx"));
						activity.payTypeName.setText("微信支付");
					} else if (activity.payType.equals("upmpthird")) {
						activity.payTypeIcon.setBackgroundResource(ResourceIds.drawableId(
								activity.context, "tz_img_yl"));
						activity.payTypeName.setText("银联支付");
					} 
				} else if (0 == fina) {
					String msg = jsonObject.optString("msg");
					Toast.makeText(activity.context, msg, 0).show();
				}
			} catch (Exception e) {
				// Any parse failure lands here and shows a JSON error message, including a datas
				// value that is not an array or an entry without a code key.
				e.printStackTrace();
				AccountValidator.showMessage(activity.context, "支付方式json错误");
			}
		}
	}

	PayChannelResultListener(TanZiPayActivity activityin) {
		super();
		this.activity = activityin;
	}

	final TanZiPayActivity activity;
}
