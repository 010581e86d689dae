/*
 * Loads the recruit-hero configuration. process empties recruitHeroes, parses each entry of the
 * "RecruitHero" array into a ResourceEntry keyed by its Id, and then tells an open
 * lottery_main_form that loading succeeded. onTimeout reports failure to the same form instead.
 * Either path hides the loading indicator only when showLoading is set, and it defaults to false.
 */
package com.jalmeno.zqzr.ui;

final class LotteryLoader extends ServerRequest {
	boolean showLoading = false;

	@Override
	public boolean process() {
		final JsonArray recruitArray = (JsonArray) Util.castTo(JsonArray.class,
				this.packet.get("RecruitHero"));
		GlobalServices.configLoader.recruitHeroes.root = null;

		JsonIterator iterator;
		for (iterator = recruitArray.items.iterator(); iterator.hasNext();) {
			JsonObject recruitJson = (JsonObject) Util.castTo(JsonObject.class,
					iterator.next());
			// ResourceEntry fields are reused here: Id goes to offsetX, which is also the map key.
			// Pic goes to text, the two prices to width and height, FreeInterval to lineHeight,
			// and the time strings to name and filePath.
			ResourceEntry le = new ResourceEntry();
			le.offsetX = recruitJson.getInt("Id", 0);
			le.text = recruitJson.getString("Pic", "");
			le.offsetY = recruitJson.getInt("ExpendType", 0);
			le.advance = recruitJson.getInt("ExpendId", 0);
			le.width = recruitJson.getInt("Price", 0);
			le.height = recruitJson.getInt("TenPrice", 0);
			le.lineHeight = recruitJson.getInt("FreeInterval", 0);
			le.name = recruitJson.getString("BeginTime", "");
			le.filePath = recruitJson.getString("EndTime", "");
			JsonValue hitStar5 = recruitJson.get("HitStar5");
			// HitStar5 is read as a list only when its string form is neither "NULL" nor empty;
			// otherwise texture is left as constructed. Each element is trimmed and passed through
			// Util.parseIntSafe before being added.
			if ((hitStar5.asString().compareTo("NULL") != 0)
					&& (hitStar5.asString().compareTo("") != 0)) {
				le.texture = new HitStarList();
				JsonIterator starIterator;
				JsonArray starArray = (JsonArray) Util.castTo(JsonArray.class, hitStar5);
				for (starIterator = starArray.items.iterator(); starIterator.hasNext();) {
					JsonValue starValue = starIterator.next();
					le.texture.add(Util.parseIntSafe(starValue.asString().trim()));
				}
			}
			JsonIterator heroIterator;
			JsonArray heroArray = (JsonArray) Util.castTo(JsonArray.class,
					recruitJson.get("Heros"));
			// Heros, unlike HitStar5, is always read as an array and appended to vertices.
			for (heroIterator = heroArray.items.iterator(); heroIterator.hasNext();) {
				JsonValue heroValue = heroIterator.next();
				le.vertices.add(Util.parseIntSafe(heroValue.asString().trim()));
			}
			GlobalServices.configLoader.recruitHeroes.put(le.offsetX, le);
		}

		SceneSwitcherAccess.getInstance();
		DialogView dialog = SceneSwitcher.findActive("lottery_main_form");
		if (dialog != null) {
			((LotteryScreen) Util.castTo(LotteryScreen.class, dialog)).onDrawMessage(true);
		}

		if (showLoading) {
			SceneSwitcherAccess.getInstance().setLoading(false, true);
		}

		return false;
	}

	@Override
	public int onTimeout() {
		SceneSwitcherAccess.getInstance();
		DialogView dialog = SceneSwitcher.findActive("lottery_main_form");
		if (dialog != null) {
			((LotteryScreen) Util.castTo(LotteryScreen.class, dialog)).onDrawMessage(false);
		}

		if (showLoading) {
			SceneSwitcherAccess.getInstance().setLoading(false, true);
		}

		return 0;
	}
}
