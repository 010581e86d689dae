package com.jalmeno.zqzr.ui;

import com.ralberen.game.lib.callback.MiYuGameCallback;

/**
 * Result of the SDK's pay page (Analytics.purchase). A paid order changes the player's gold and
 * first-recharge state on the server, so both are asked for again; a failed or cancelled payment
 * changes nothing.
 */
final class PayCallback implements MiYuGameCallback {
	@Override
	public final void onMiYuGameSucess(String msg) {
		if (GlobalServices.gameApi != null) {
			GlobalServices.gameApi.sendRaw(GlobalServices.gameApi.propertyNames);
			GlobalServices.gameApi.requestRechargeState(false);
		}
	}

	@Override
	public final void onMiYuGameFailure() {
	}

	@Override
	public final void onMiYuGameCancel() {
	}
}
