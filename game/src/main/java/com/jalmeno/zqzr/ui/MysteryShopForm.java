/*
 * Drives a dialog for the SoulJade shop: onMessage loads the layout, finds its widgets, builds six
 * slot layers and contacts the server. showShopItems fills the slots from a goods tree, restarts a
 * countdown and requests the exchange log, which showPurchaseLog turns into marked-up text.
 * onAfterShow sends exchange or refresh requests, or opens the smelting form, by the clicked
 * widget's tagName, and onExchangeResult and onRefreshResult update the view after replies.
 * onPreUpdate2 ticks the countdown and asks for the shop again when it runs out; updateTweens and
 * onClosed release the shared itemList and shopItems.
 */
package com.jalmeno.zqzr.ui;

class MysteryShopForm extends DialogView {

	/**
	 * Every ItemSlot built by showShopItems, two per goods entry; created in onMessage.
	 */
	ItemSlotList itemList = null;

	SpriteLayer btnIcon = null;

	TextLabel hasSoulNumLabel = null;

	TextLabel mysteryTick = null;

	TextLabel refreshLabel = null;

	SpriteLayer awardRecordPanel = null;

	SpriteLayer mysteryShopsItem = null;

	SpriteLayer awardRecordList = null;

	Button2 freeRefreshBtn = null;

	Button2 smeltBtn = null;
	
	SpriteLayer logPanel = null;
	
	/**
	 * One layer per goods slot, built in onMessage and filled in goods order by showShopItems.
	 */
	SpriteLayer[] shopItems = new SpriteLayer[6];

	/**
	 * Slot index from the last clicked exchange button's tag; onExchangeResult uses it to find the
	 * slot to update.
	 */
	int exchangeIndex = -1;

	/**
	 * countdown and remainingSeconds are in seconds, while startTime and lastTickTime hold
	 * Clock.elapsedMillis readings; ticking happens only while countdownActive is true.
	 */
	boolean countdownActive = false;

	int countdown = 0;

	int lastTickTime = 0;

	int startTime = 0;

	int remainingSeconds = 0;

	SpriteImage normalIcon = null;

	SpriteImage refreshIcon = null;

	MysteryGoodsMap shopData = null;

	SpriteLayer[] preciousItems = new SpriteLayer[6];
	
	/**
	 * Called before showShopItems refills the slots and from onClosed; a null itemList, before
	 * onMessage has run, is skipped.
	 */
	private int updateTweens() {
		if (this.itemList != null) {
			IconIterator iterator = this.itemList.iterator();
			// dispose every item icon, then empty the list
			while (iterator.hasNext()) {
				ItemSlot slot = iterator.next();
				slot.release();
			}
			this.itemList.clear();
		}

		return 0;
	}

	/**
	 * Picks the button icon and label from the count stored in gemItems under refreshToken. A
	 * count of zero uses frame 2 of propertyicon and the configured refreshPrice, so 20 gives
	 * 20刷新; otherwise frame 7 and the count itself, so 3 gives 3刷新. Each icon is built once at 0.8
	 * scale and 50 percent position, and later calls only run stopAllTweens on the chosen one and
	 * unload the other.
	 */
	private int updateRefreshIcon() {
		int freeCount = GlobalServices.configLoader.gemItems.get(GlobalServices.configLoader.soulJadeConfig.refreshToken);
		if (freeCount == 0) {
			if (this.normalIcon != null) {
				this.normalIcon.stopAllTweens();
			} else {
				this.normalIcon = new SpriteImage().updateTweens();
				this.normalIcon.createFromSheet(this.btnIcon, 0, 0, GlobalServices.resourceLoader.textureSet,
						"propertyicon", 2);
				this.normalIcon.setScale(0.8f, 0.8f);
				this.normalIcon.pivotMode = 1;
				this.normalIcon.setPercentX(50f);
				this.normalIcon.setPercentY(50f);
			}
			if (this.refreshIcon != null) {
				this.refreshIcon.unload();
			}
			this.refreshLabel.setText(String.valueOf(GlobalServices.configLoader.soulJadeConfig.refreshPrice) + "刷新");
		} else {
			if (this.refreshIcon != null) {
				this.refreshIcon.stopAllTweens();
			} else {
				this.refreshIcon = new SpriteImage().updateTweens();
				this.refreshIcon.createFromSheet(this.btnIcon, 0, 0, GlobalServices.resourceLoader.textureSet,
						"propertyicon", 7);
				this.refreshIcon.setScale(0.8f, 0.8f);
				this.refreshIcon.pivotMode = 1;
				this.refreshIcon.setPercentX(50f);
				this.refreshIcon.setPercentY(50f);
			}
			if (this.normalIcon != null) {
				this.normalIcon.unload();
			}
			this.refreshLabel.setText(String.valueOf(freeCount) + "刷新");
		}

		return 0;
	}

	@Override
	public final int onMessage(String message) {
		this.itemList = new ItemSlotList();
		this.uiLayer.playUi(this, "ronglian_shenmishangdian_1.json");
		// Centres the 960 by 640 layout: a 1280 by 720 scene gives x = 160 and y = 40, and a
		// smaller scene gives negative offsets.
		this.uiLayer.setX((GameState.currentScene.getWidth() - 960f) * 0.5f);
		this.uiLayer.setY((GameState.currentScene.getHeight() - 640f) * 0.5f);
		this.closeButton = (Button2) Util.castTo(Button2.class,
				this.findByName("mystery_shop_close", -2, 0, 0));
		this.btnIcon = (SpriteLayer) Util.castTo(SpriteLayer.class,
				this.findByName("btn_icon", -2, 0, 0));
		this.hasSoulNumLabel = (TextLabel) Util.castTo(TextLabel.class,
				this.findByName("has_soul_num", -2, 0, 0));
		this.mysteryTick = (TextLabel) Util.castTo(TextLabel.class,
				this.findByName("mystery_tick", -2, 0, 0));
		this.refreshLabel = (TextLabel) Util.castTo(TextLabel.class,
				this.findByName("refresh_btn_label", -2, 0, 0));
		
		this.awardRecordPanel = (SpriteLayer) Util.castTo(SpriteLayer.class,
				this.findByName("award_record_panel", -2, 0, 0));
		this.mysteryShopsItem = (SpriteLayer) Util.castTo(SpriteLayer.class,
				this.findByName("mystery_shops_item", -2, 0, 0));
		this.awardRecordList = (SpriteLayer) Util.castTo(SpriteLayer.class,
				this.findByName("award_record_list", -2, 0, 0));
		this.freeRefreshBtn = (Button2) Util.castTo(Button2.class,
				this.findByName("free_refresh_btn", -2, 0, 0));
		this.smeltBtn = (Button2) Util.castTo(Button2.class,
				this.findByName("mystery_opan_smelt_btn", -2, 0, 0));
		
		
		// A new layer inside awardRecordPanel at its full width and 90 percent of its height;
		// showPurchaseLog later fills it with setText.
		logPanel = new SpriteLayer().resetAndShow();		
		
		this.logPanel.create(this.awardRecordPanel, (int)(awardRecordPanel.width*1.0f), (int)(awardRecordPanel.height*0.9f), GlobalServices.sceneManager.overlayScene, "");
		this.logPanel.setPercentX(50f);
		this.logPanel.setPercentY(50f);
		this.logPanel.setPivotMode(1);
		this.logPanel.setTouchEnabled(true);
		
		this.freeRefreshBtn.tagName = "free_refresh_btn";
		this.smeltBtn.tagName = "mystery_opan_smelt_btn";
		this.freeRefreshBtn.setRootObject(this);
		this.smeltBtn.setRootObject(this);
		
		mysteryShopsItem.unload();
		// Slots are built only while null, so after onClosed nulls them the next onMessage
		// rebuilds each one from its mystery_shops_item<i> node using the mystery_shops_item node
		// of the same JSON.
		for (int i = 0; i < Util.arrayLength(shopItems); i++) {
			
			if (shopItems[i] == null) {
				shopItems[i] = new SpriteLayer().resetAndShow();
				shopItems[i].playUi((DisplayObject) Util.castTo(
									SpriteLayer.class,
									findByName("mystery_shops_item" + String.valueOf(i), -2, 0, 0)),
									"ronglian_shenmishangdian_1.json",
									"mystery_shops_item", null);							
			}
		}
		
		GlobalServices.gameApi.requestServerVersion("SoulJadeShop", true);
		
		this.stopAllTweens();
		return 0;
	}

	/**
	 * Does nothing when success is false. Otherwise it keeps goodsMap, releases the previous
	 * icons, fills one slot per goods entry in tree order, restarts the countdown from leftTime
	 * and, if updateRefresh is true, redraws the refresh button.
	 */
	public final int showShopItems(boolean success, MysteryGoodsMap goodsMap,
			int leftTime, boolean updateRefresh) {

		if (success) {

			this.shopData = goodsMap;
			this.updateTweens();
			MysteryGoodsMap goods = this.shopData;
			// The map is read as a tree with root, left, right and parent links; an empty tree
			// leaves the cursor null and fills no slot.
			GoodsTreeHolder tree = new GoodsTreeHolder();
			tree.source = goods;
			StorageSlot cursor = new StorageSlot();
			LabelValueRbTree goodsTree = tree.source;
			LabelValueNode firstNode;
			if (goodsTree.root == null) {
				firstNode = null;
			} else {
				// the leftmost node comes first
				for (firstNode = goodsTree.root; firstNode.left != null; firstNode = firstNode.left) {}
			}
			cursor.node = firstNode;
			int idx = 0;
			// The successor is found before the current entry is used, and becomes null after the
			// last node, which ends the loop; idx counts filled slots from 0.
			while ((cursor.node != null) ? true : false) {
				LabelValueNode node = cursor.node;
				LabelValueNode walker = cursor.node;
				LabelValueNode nextNode;
				// in-order successor: climb while coming from a right child, else leftmost of the right subtree
				if (walker.right == null) {
					// Without a right child, the climb stops at the first ancestor reached from
					// its left subtree; the largest node climbs past the root and gets null.
					while (true) {
						nextNode = walker.parent;
						if (nextNode == null || walker != nextNode.right) {
							break;
						}
						walker = nextNode;
					}
				} else {
					for (nextNode = walker.right; nextNode.left != null; nextNode = nextNode.left) {}
				}
				cursor.node = nextNode;
				LabelValue shopGoods = node.value;
				String itemName = "";
				int tier = 0;
				// parseReward yields a category in top, a template id in left and an amount in
				// right; categories 0 to 6 read name and quality from their own table, and any
				// other leaves an empty name and tier 0.
				LineMetrics itemDetail = GlobalServices.configLoader.parseReward(shopGoods.itemCode, false);
				switch (itemDetail.top) {
					case 0: {
						HeroTemplate itemTemplate = GlobalServices.configLoader.characterMap
								.get(itemDetail.left);
						itemName = itemTemplate.name;
						tier = itemTemplate.quality;
						break;
					}
					case 1: {
						EquipmentInfo itemTemplate = GlobalServices.configLoader.equipmentConfigs
								.get(itemDetail.left);
						itemName = itemTemplate.name;
						tier = itemTemplate.quality;
						break;
					}
					case 2: {
						MailSlotItem itemTemplate = GlobalServices.configLoader.equipmentFragmentConfigs
								.get(itemDetail.left);
						itemName = itemTemplate.name;
						tier = itemTemplate.quality;
						break;
					}
					case 3: {
						ScoreState itemTemplate = GlobalServices.configLoader.timerWheel
								.get(itemDetail.left);
						itemName = itemTemplate.name;
						tier = itemTemplate.quality;
						break;
					}
					case 4: {
						LabeledItem itemTemplate = GlobalServices.configLoader.gameRules
								.get(itemDetail.left);
						itemName = itemTemplate.name;
						tier = itemTemplate.quality;
						break;
					}
					case 5: {
						ShopSlotState itemTemplate = GlobalServices.configLoader.giftTree
								.get(itemDetail.left);
						itemName = itemTemplate.name;
						tier = itemTemplate.quality;
						break;
					}
					case 6: {
						GuideFrame itemTemplate = GlobalServices.configLoader.heroFragmentConfigs
								.get(itemDetail.left);
						itemName = itemTemplate.name;
						tier = itemTemplate.quality;
						break;
					}

					default:
						break;
				}

				Button2 exchangeBtn = (Button2) Util.castTo(Button2.class,
						this.shopItems[idx].findByName("mystery_exchange_btn",
								-2, 0, 0));
				// The tag carries goods id and slot index, so id 15 in slot 2 gives
				// exchange_btn#15#2, which onAfterShow splits on #.
				exchangeBtn.tagName = "exchange_btn#" + String.valueOf(shopGoods.id)
						+ "#" + String.valueOf(idx);
				exchangeBtn.setRootObject(this);
				SpriteLayer itemIcon = (SpriteLayer) Util.castTo(
						SpriteLayer.class,
						this.shopItems[idx].findByName("mystery_item_icon", -2,
								0, 0));

				SpriteImage commendIcon = (SpriteImage) Util.castTo(
						SpriteImage.class,
						this.shopItems[idx].findByName("commend_icon", -2, 0,
								0));

				SpriteImage exchangeImg = (SpriteImage) Util.castTo(
						SpriteImage.class,
						this.shopItems[idx].findByName("exchange_img", -2, 0,
								0));
				TextLabel nameTxt = (TextLabel) Util
						.castTo(TextLabel.class, this.shopItems[idx]
								.findByName("mystery_item_name", -2, 0, 0));
				nameTxt.setText( GlobalServices.configLoader.localize(itemName));
				TextLabel originalPrice = (TextLabel) Util
						.castTo(TextLabel.class, this.shopItems[idx]
								.findByName("original_price", -2, 0, 0));
				originalPrice.setText(String.valueOf(shopGoods.originalPrice));
				TextLabel currentPrice = (TextLabel) Util
						.castTo(TextLabel.class, this.shopItems[idx]
								.findByName("current_price", -2, 0, 0));
				currentPrice.setText(String.valueOf(shopGoods.currentPrice));
				ConfigLoader.applyTierBonus(nameTxt, tier);
				// An exchanged entry gets stopAllTweens on its exchange image and its button
				// unloaded; any other value does the reverse, which onExchangeResult repeats for
				// one slot after a purchase.
				if (shopGoods.exchanged == 1) {
					exchangeImg.stopAllTweens();
					exchangeBtn.unload();
				} else {
					exchangeImg.unload();
					exchangeBtn.stopAllTweens();
				}

				if (shopGoods.recommended == 1) {
					commendIcon.stopAllTweens();
				} else {
					commendIcon.unload();
				}

				// Each entry gets two 88 by 88 ItemSlots, one in the slot's icon holder with
				// itemDetail.right and one in precious_item<idx> with 1 in that place; both join
				// itemList so updateTweens can release them.
				ItemSlot goodsIcon = new ItemSlot().create();
				goodsIcon.setup(itemIcon, itemDetail.top, itemDetail.left, 88, 88,
						itemDetail.right, false, 20,
						false, false, 0, true, false);
				goodsIcon.setTouchEnabled(true);
				this.itemList.add(goodsIcon);
				this.preciousItems[idx] = (SpriteLayer) Util.castTo(
						SpriteLayer.class, this.findByName(
								"precious_item" + String.valueOf(idx), -2, 0, 0));
				ItemSlot goodsItem = new ItemSlot().create();
				goodsItem.setup(this.preciousItems[idx], itemDetail.top, itemDetail.left, 88, 88,
						1, true, 20, false, false, 0, true, false);
				this.itemList.add(goodsItem);
				idx++;
			}

			// A negative leftTime is clamped to 0 and then 3 seconds are added, so 60 shows as 63
			// and anything negative as 3; startTime anchors the recomputation in onPreUpdate2.
			if (leftTime < 0) {
				leftTime = 0;
			}

			this.startTime = Clock.elapsedMillis();
			this.countdown = leftTime + 3;
			this.mysteryTick.setText(FeatureGate.formatTime(this.countdown));
			this.lastTickTime = Clock.elapsedMillis();
			this.countdownActive = true;
			this.mysteryTick.stopAllTweens();
			if (updateRefresh) {
				this.updateRefreshIcon();
			}

			// The packet is scheduled and lastError cleared before the ExchangeLog request goes
			// out with seq, channel id and token.
			GameApi api = GlobalServices.gameApi;
			SoulJadeShopExchangeAction logAction = new SoulJadeShopExchangeAction();
			api.schedulePacket(logAction);
			SceneSwitcherAccess.getInstance().setLoading( true, true);
			GlobalServices.gameApi.lastError = "";
			logAction.sendRequest(GlobalServices.configLoader.serverUrl, "SoulJadeShop/ExchangeLog", "seq="
					+ String.valueOf(logAction.seq) + "&cId="
					+ String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token,
					1);
		}

		return 0;
	}

	/**
	 * Each entry is a JSON array whose element 0 is printed before 购买了 and whose element 1 is a
	 * reward code parsed like the goods codes. Failure changes nothing; an empty array sets empty
	 * text.
	 */
	public final int showPurchaseLog(boolean success, JsonArray logData) {
		int first;
		String logText;
		if(success) {
			JsonIterator iterator = logData.items.iterator();
			first = 1;
			logText = "";
			while(iterator.hasNext()) {
				JsonArray entry = (JsonArray)Util.castTo(JsonArray.class, iterator.next());
				LineMetrics itemDetail = GlobalServices.configLoader.parseReward(entry.items.get(1).asString(), false);
				int itemTemplateId = 0;
				String itemName = "";
				// Same category switch as showShopItems but with no default; itemTemplateId
				// receives the quality, which getTierIndex turns into the number of the <C..> tag,
				// and an unknown category leaves it 0 with an empty name.
				switch(itemDetail.top) {
					case 0: {
						HeroTemplate itemTemplate = GlobalServices.configLoader.characterMap.get(
								itemDetail.left);
						itemName = itemTemplate.name;
						itemTemplateId = itemTemplate.quality;
						break;
					}
					case 1: {
						EquipmentInfo itemTemplate = GlobalServices.configLoader.equipmentConfigs
								.get(itemDetail.left);
						itemName = itemTemplate.name;
						itemTemplateId = itemTemplate.quality;
						break;
					}
					case 2: {
						MailSlotItem itemTemplate = GlobalServices.configLoader.equipmentFragmentConfigs
								.get(itemDetail.left);
						itemName = itemTemplate.name;
						itemTemplateId = itemTemplate.quality;
						break;
					}
					case 3: {
						ScoreState itemTemplate = GlobalServices.configLoader.timerWheel
								.get(itemDetail.left);
						itemName = itemTemplate.name;
						itemTemplateId = itemTemplate.quality;
						break;
					}
					case 4: {
						LabeledItem itemTemplate = GlobalServices.configLoader.gameRules
								.get(itemDetail.left);
						itemName = itemTemplate.name;
						itemTemplateId = itemTemplate.quality;
						break;
					}
					case 5: {
						ShopSlotState itemTemplate = GlobalServices.configLoader.giftTree
								.get(itemDetail.left);
						itemName = itemTemplate.name;
						itemTemplateId = itemTemplate.quality;
						break;
					}
					case 6: {
						GuideFrame itemTemplate = GlobalServices.configLoader.heroFragmentConfigs
								.get(itemDetail.left);
						itemName = itemTemplate.name;
						itemTemplateId = itemTemplate.quality;
						break;
					}
				}

				// Only the first line has no leading newline, so two entries give two lines joined
				// by one \n and no trailing break.
				if(first != 0) {
					logText = "<C17>" + entry.items.get(0).asString() + "<CE> 购买了 <C"
							+ String.valueOf(ConfigLoader.getTierIndex(itemTemplateId)) +
							">" + GlobalServices.configLoader.localize(itemName) + "<CE>X" + itemDetail.right;
					first = 0;
				}
				else {
					logText = logText + "\n<C17>" + entry.items.get(0).asString() + "<CE> 购买了 <C"
							+ String.valueOf(ConfigLoader.getTierIndex(itemTemplateId)) +
							">" + GlobalServices.configLoader.localize(itemName) + "<CE>X" + itemDetail.right;
				}
			}
			logPanel.setText(logText);
		}
		return 0;
	}

	public final MysteryShopForm refreshShop() {
		super.init();
		return this;
	}

	/**
	 * On success it redraws the refresh button, shows the SoulJade amount from activeState and
	 * asks for the shop again; on failure it only shows a message asking to reopen the form.
	 */
	public final int onRefreshResult(boolean success) {

		if (success) {
			this.updateRefreshIcon();
			this.hasSoulNumLabel.setText(String.valueOf(GlobalServices.configLoader.activeState.getValue("SoulJade")));
			GlobalServices.gameApi.requestSoulJadeShop();
		} else {
			GlobalServices.sceneManager.showMessage("请重新打开界面", false, 2000);
		}

		return 0;
	}

	@Override
	public final int onAfterShow(DisplayObject target) {
		int equal = 0;
		String[] tag = Util.split(target.tagName, "#");
		if(tag[0].compareTo("exchange_btn") == 0) {
			tag = Util.split(target.tagName, "#");
			this.exchangeIndex = Util.parseIntSafe(tag[2].trim());
			
			GameApi api = GlobalServices.gameApi;
			int shopId = Util.parseIntSafe(tag[1].trim());
			SoulJadeShopPurchaseAction packet = new SoulJadeShopPurchaseAction();
			api.schedulePacket(packet);
			SceneSwitcherAccess.getInstance().setLoading( true, true);
			GlobalServices.gameApi.lastError = "";
			packet.sendRequest(GlobalServices.configLoader.serverUrl,
					"SoulJadeShop/Exchange", "seq=" + String.valueOf(packet.seq)
							+ "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk="
							+ GlobalServices.gameApi.token + "&sId=" + String.valueOf(shopId), 1);
		}

		if(target.tagName.compareTo("free_refresh_btn") == equal) {
			GameApi api = GlobalServices.gameApi;
			SoulJadeShopRefreshAction packet = new SoulJadeShopRefreshAction();
			api.schedulePacket(packet);
			SceneSwitcherAccess.getInstance().setLoading( true, true);
			GlobalServices.gameApi.lastError = "";
			packet.sendRequest(GlobalServices.configLoader.serverUrl,
					"SoulJadeShop/Refresh", "seq=" + String.valueOf(packet.seq)
							+ "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk="
							+ GlobalServices.gameApi.token, 0);
		}
		
		if(target.tagName.compareTo("mystery_opan_smelt_btn") == equal) {
			
			SceneSwitcherAccess.getInstance().createAndShow(null, "smelting_form", -1, -1, 17,
					1, true, null, true);
		}
		
		return 0;
	}

	@Override
	public final int onResult(int result) {
		return 0;
	}

	/**
	 * Relies on exchangeIndex set by the click in onAfterShow; on success that slot's button is
	 * unloaded, its exchange image gets stopAllTweens and the SoulJade amount is reread.
	 */
	public final int onExchangeResult(boolean success) {
		if (success) {
			Button2 exchangeBtn = (Button2) Util.castTo(Button2.class,
					this.shopItems[this.exchangeIndex].findByName(
							"mystery_exchange_btn", -2, 0, 0));

			SpriteImage exchangeImg = (SpriteImage) Util.castTo(
					SpriteImage.class,
					this.shopItems[this.exchangeIndex].findByName(
							"exchange_img", -2, 0, 0));
			
			exchangeBtn.unload();
			exchangeImg.stopAllTweens();
			this.hasSoulNumLabel.setText(String.valueOf(GlobalServices.configLoader.activeState.getValue("SoulJade")));
		}

		return 0;
	}

	@Override
	public final int onClosed() {
		this.updateTweens();
		// dispose the shop item layers
		for (int i = 0; i < Util.arrayLength(this.shopItems); i++) {
			if (this.shopItems[i] != null) {
				this.shopItems[i].release();
				this.shopItems[i] = null;
			}
		}
		
		return 0;
	}

	@Override
	public final int onInit2() {
		NodeFactory.newNode(this, "mystery_shop_form",
				"ronglian_shenmishangdian_1.json");
		return 0;
	}

	@Override
	public final int onPreUpdate2() {
		if (this.countdownActive) {
			if (this.countdown == 0) {
				this.mysteryTick.unload();
			}

			if (Clock.elapsedMillis() - this.lastTickTime > 1000 && this.mysteryTick != null) {
				this.lastTickTime = Clock.elapsedMillis();
				this.remainingSeconds = (int) (this.countdown - (Clock
						.elapsedMillis() - this.startTime) * 0.001f);
				if (this.remainingSeconds < 0) {
					this.countdown = 0;
					this.countdownActive = false;
					this.mysteryTick.unload();
					GlobalServices.gameApi.requestSoulJadeShop();
				}

				this.mysteryTick.setText(FeatureGate.formatTime(this.remainingSeconds));
			}
		}

		return 0;
	}
}
