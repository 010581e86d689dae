/*
 * Handles the reply for the mystery shop goods list. onResponse shows the SoulJadeShop/GetAll
 * error and tells an open mystery_shop_form that no goods arrived. process builds a fresh
 * MysteryGoodsMap and passes it, together with the NextTime value, to that form. Both paths always
 * hide the loading indicator.
 */
package com.jalmeno.zqzr.ui;

final class MysteryShopLoader extends ServerRequest {
	@Override
	public int onResponse(String response) {
		showError("SoulJadeShop/GetAll", response);

		SceneSwitcherAccess.getInstance();
		DialogView dialog = SceneSwitcher.findActive("mystery_shop_form");
		if (dialog != null) {
			((MysteryShopForm) Util.castTo(MysteryShopForm.class, dialog)).showShopItems(false,
					null, 0, false);
		}

		SceneSwitcherAccess.getInstance().setLoading(false, true);

		return 0;
	}

	@Override
	public boolean process() {
		SceneSwitcherAccess.getInstance();
		// The form is looked up before parsing. If it is not open, the goods are still parsed but
		// then dropped, because the map is stored nowhere else.
		DialogView dialog = SceneSwitcher.findActive("mystery_shop_form");

		JsonArray goodsArray = (JsonArray) Util.castTo(JsonArray.class,
				this.packet.get("Goods"));
		MysteryGoodsMap mgm = new MysteryGoodsMap();

		for (JsonIterator iterator = goodsArray.items.iterator(); iterator.hasNext();) {
			JsonArray json = (JsonArray) Util.castTo(JsonArray.class,
					iterator.next());
			LabelValue goods = new LabelValue();
			// Each goods row is a positional array and needs at least seven entries: 0 id, 1 item
			// code, 2 and 3 original and current price, 4 exchanged count, 5 limit, 6 recommended.
			goods.id = json.items.get(0).asInt();
			goods.itemCode = json.items.get(1).asString();
			goods.recommended = json.items.get(6).asInt();
			goods.originalPrice = json.items.get(2).asInt();
			goods.currentPrice = json.items.get(3).asInt();
			goods.exchanged = json.items.get(4).asInt();
			goods.limit = json.items.get(5).asInt();
			mgm.insert(goods.id, goods);
		}

		int value = this.packet.get("NextTime").asInt();

		if (dialog != null) {
			((MysteryShopForm) Util.castTo(MysteryShopForm.class, dialog)).showShopItems(true,
					mgm, value, false);
		}

		SceneSwitcherAccess.getInstance().setLoading(false, true);

		return false;
	}
}
