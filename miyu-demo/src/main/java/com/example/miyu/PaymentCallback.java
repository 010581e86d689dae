/*
 * Payment callback created anew for each buyGameCoins call. Cancel and failure show fixed toasts,
 * and success shows the SDK's response string unchanged as a toast.
 */
package com.example.miyu;

import com.ralberen.game.lib.util.GameSdkHelper;

/**
 * 付款回调
 */
final class PaymentCallback implements com.ralberen.game.lib.callback.MiYuGameCallback {
	final MainActivity activity;
	PaymentCallback(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onMiYuGameCancel() {
		GameSdkHelper.showToast(activity, "支付取消");
	}

	@Override
	public final void onMiYuGameFailure() {
		GameSdkHelper.showToast(activity, "支付失败");
	}

	@Override
	public final void onMiYuGameSucess(String responseInfo) {
		//显示返回的支付结果
		GameSdkHelper.showToast(activity, responseInfo);
	}
}
