/*
 * Reads the soul jade shop settings from the "SoulJadeShop" object into
 * configLoader.soulJadeConfig, with each field defaulting to 0 when absent. It reports success to
 * an open mystery_shop_form through onRefreshResult(true), and onTimeout reports false instead.
 * The loading indicator is hidden only when showLoading is set, and it defaults to false.
 */
package com.jalmeno.zqzr.ui;

final class SoulJadeShopLoader extends ServerRequest {
	boolean showLoading = false;

	@Override
	public boolean process() {
		JsonObject shopJson = (JsonObject) Util.castTo(JsonObject.class,
				this.packet.get("SoulJadeShop"));
		GlobalServices.configLoader.soulJadeConfig.showLogNum = shopJson.getInt("ShowLogNum", 0);
		GlobalServices.configLoader.soulJadeConfig.showGoodsNum = shopJson.getInt("ShowGoodsNum",
				0);
		GlobalServices.configLoader.soulJadeConfig.refreshPrice = shopJson.getInt(
				"RefreshPrice", 0);
		GlobalServices.configLoader.soulJadeConfig.refreshTime = shopJson.getInt(
				"RefreshTime", 0);
		GlobalServices.configLoader.soulJadeConfig.refreshToken = shopJson.getInt(
				"Item_RefreshToken", 0);

		SceneSwitcherAccess.getInstance();
		// The settings are stored before the form is looked up, so they are updated even when the
		// form is closed.
		DialogView dialog = SceneSwitcher.findActive("mystery_shop_form");

		if (dialog != null) {
			((MysteryShopForm) Util.castTo(MysteryShopForm.class, dialog)).onRefreshResult(true);
		}

		if (showLoading) {
			SceneSwitcherAccess.getInstance().setLoading(false, true);
		}

		return false;
	}

	@Override
	public int onTimeout() {
		SceneSwitcherAccess.getInstance();
		DialogView dialog = SceneSwitcher.findActive("mystery_shop_form");

		if (dialog != null) {
			((MysteryShopForm) Util.castTo(MysteryShopForm.class, dialog)).onRefreshResult(false);
		}

		if (showLoading) {
			SceneSwitcherAccess.getInstance().setLoading(false, true);
		}

		return 0;
	}
}
