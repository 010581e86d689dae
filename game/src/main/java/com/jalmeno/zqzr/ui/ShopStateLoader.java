/*
 * Loads shop states from the "States" array into configLoader.shopStates and tells an open
 * game_shop_form to refresh its buttons. onResponse shows the Shop/GetShopStates error and reports
 * failure to the same form. Both paths hide the loading indicator first.
 */
package com.jalmeno.zqzr.ui;

final class ShopStateLoader extends ServerRequest {
	@Override
	public int onResponse(String response) {
		SceneSwitcherAccess.getInstance().setLoading(false, true);
		showError("Shop/GetShopStates", response);

		SceneSwitcherAccess.getInstance();
		DialogView dialog = SceneSwitcher.findActive("game_shop_form");
		if (dialog != null) {
			((ShopForm) Util.castTo(ShopForm.class, dialog)).refreshButtons(false);
		}

		return 0;
	}

	@Override
	public boolean process() {
		SceneSwitcherAccess.getInstance().setLoading(false, true);

		JsonArray statesArray = (JsonArray) Util.castTo(JsonArray.class,
				this.packet.get("States"));
		for (JsonIterator iterator = statesArray.items.iterator(); iterator.hasNext();) {
			JsonArray inner = (JsonArray) Util.castTo(JsonArray.class,
					iterator.next());
			IntPair4 state = new IntPair4();
			// Each row is a pair: column 0 is the key and is stored in height, and column 1 is
			// stored in width. shopStates is not cleared here; GameShopLoader resets its root when
			// it reloads the catalogue.
			state.height = inner.items.get(0).asInt();
			state.width = inner.items.get(1).asInt();
			GlobalServices.configLoader.shopStates.put(state.height, state);
		}

		SceneSwitcherAccess.getInstance();
		DialogView dialog = SceneSwitcher.findActive("game_shop_form");
		if (dialog != null) {
			((ShopForm) Util.castTo(ShopForm.class, dialog)).refreshButtons(true);
		}

		return false;
	}
}
