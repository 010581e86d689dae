/*
 * Runs the guild screen for a player with no guild. It has three tabs (guild list, invites and own
 * records), a search box and a create-guild panel that starts hidden. onMessage looks up the
 * widgets by name and opens tab 0, and onAfterShow dispatches every click by the widget's tagName.
 * Each request first turns the screen fade on. The result handlers (onGuildData, refreshInvites,
 * onInviteResult, onApplyResult, refreshRecords) turn it off and rebuild rows. All rows live in
 * guildItems, keyed by guild id, invite level or record index, and clearGuildItems releases them
 * before each rebuild.
 */
package com.jalmeno.zqzr.ui;

class GuildForm extends DialogView {
	Button2 findGuildBtn = null;
	Button2 createGuildBtn = null;
	TextBubble findGuildInput = null;
	SpriteLayer guildListLayer = null;
	TextLabel guildText = null;
	SpriteImage[] maskImgs = new SpriteImage[2];
	SpriteImage titleImg = null;
	SpriteImage[] pageSelectImgs = new SpriteImage[3];
	SpriteImage[] pageSelectedImgs = new SpriteImage[3];
	SpriteLayer createGuildLayer = null;
	AnimatedNode createMask = null;
	ImageButton useCoinCheckbox = null;
	ImageButton useGoldCheckbox = null;
	Button2 closeCreateBtn = null;
	Button2 createBtn = null;
	TextLabel useCoinText = null;
	TextLabel useGoldText = null;
	TextBubble guildNameInput = null;
	TextBubble guildInfoInput = null;
	/**
	 * Tab last opened with flag false. showInviteList and showRecordList build rows only while it
	 * matches their tab, so a late reply for another tab adds nothing.
	 */
	int tabIndex = 0;
	/**
	 * Row layers by key. onClosed sets this to null, which clearGuildItems checks for.
	 */
	IntSubtractOrderLayerMap guildItems = new IntSubtractOrderLayerMap();
	/**
	 * Rank shown on the next showGuildInfo row; it is reset to 1 before a new list or a
	 * single-guild reply.
	 */
	int guildRank = 1;
	/**
	 * Set to 1 at the end of onMessage; onPreUpdate2 does nothing before that.
	 */
	int initialized = 0;
	int lastOffset = 0;
	/**
	 * Latch that lets onPreUpdate2 send its next-page request only once.
	 */
	int loadedMore = 0;
	int nextPage = 0;
	/**
	 * 1 after the coin checkbox is tapped, 2 after the gold one, and sent as tId; it stays 0 if
	 * neither checkbox was tapped.
	 */
	int createCostType = 0;

	/**
	 * The chosen tab's pageselected image gets stopAllTweens and its pageselect image gets unload;
	 * the other two tabs get the reverse. With flag true only these images change. Otherwise tab 0
	 * always asks for guilds 1 to 10. Tabs 1 and 2 reuse the cached invites or player logs unless
	 * the GuildInvite or GuildPlayerLog state is 1 or the cache is empty; in those cases they
	 * reset that state to 0 and post a request.
	 */
	private int switchTab(int page, boolean flag) {
		for (int i = 0; i < 3; i++)
			if (i == page) {
				pageSelectImgs[i].unload();
				pageSelectedImgs[i].stopAllTweens();
			} else {
				pageSelectImgs[i].stopAllTweens();
				pageSelectedImgs[i].unload();
			}

		if (!flag) {
			tabIndex = page;
			if (page == 0) {
				clearGuildItems();
				guildRank = 1;
				GameScene.applyScreenFade(true, true, 0.5F);
				GlobalServices.gameApi.getGuildAll(1, 10);
			} else if (page == 1) {
				if (GlobalServices.configLoader.activeState
						.getInt("GuildInvite") != 1) {
					// Count the cached invites in the circular list
					GuideHintLink node = GlobalServices.configLoader.guildInvites.head.next;
					int count = 0;
					// head is a sentinel. The walk starts after it and stops when it comes back to
					// it, so an empty list counts 0.
					for (; node != GlobalServices.configLoader.guildInvites.head; node = node.next)
						count++;

					if (count != 0) {
						showInviteList();
						return 0;
					}
				}
				GameScene.applyScreenFade(true, true, 0.5F);
				GlobalServices.configLoader.activeState
						.setInt("GuildInvite", 0);
				GuildInviteLogAction inviteLog = new GuildInviteLogAction();
				GlobalServices.gameApi.schedulePacket(inviteLog);
				GlobalServices.gameApi.lastError = "";
				// As in every request in this file, schedulePacket comes before sendRequest, and
				// the action's seq goes into the query with the channel id and token.
				inviteLog.sendRequest(GlobalServices.configLoader.serverUrl, "Guild/InviteLog",
						"seq=" + String.valueOf(inviteLog.seq) + "&cId="
								+ String.valueOf(GlobalServices.gameApi.channelId)
								+ "&tk=" + GlobalServices.gameApi.token, 1);
			} else if (page == 2) {
				if (GlobalServices.configLoader.activeState
						.getInt("GuildPlayerLog") != 1
						&& GlobalServices.configLoader.guildPlayerLogs
								.size() != 0) {
					showRecordList();
				} else {
					GlobalServices.configLoader.activeState.putValue(
							"GuildPlayerLog", 0);
					GameScene.applyScreenFade(true, true, 0.5F);
					GuildPlayerLogAction playerLog = new GuildPlayerLogAction();
					GlobalServices.gameApi.schedulePacket(playerLog);
					GlobalServices.gameApi.lastError = "";
					playerLog.sendRequest(GlobalServices.configLoader.serverUrl, "Guild/GuildPlayerLog",
							"seq=" + String.valueOf(playerLog.seq) + "&cId="
									+ String.valueOf(GlobalServices.gameApi.channelId)
									+ "&tk=" + GlobalServices.gameApi.token, 1);
				}
			}
		}
		return 0;
	}

	/**
	 * The fade is turned off in every case; the page is released and the scene changed only when
	 * flag is true.
	 */
	public static int closeGuild(boolean flag) {
		GameScene.applyScreenFade(false, true, 0.5F);
		if (flag) {
			SceneSwitcherAccess.getInstance().releasePage("guild_form");
			GlobalServices.sceneManager.changeScene(14, false);
		}
		return 0;
	}

	/**
	 * Calls stopAllTweens on titleImg when flag is true and unload otherwise. Callers pass whether
	 * the GuildInvite state is 1.
	 */
	private int setInviteVisible(boolean flag) {
		if (flag)
			titleImg.stopAllTweens();
		else
			titleImg.unload();
		return 0;
	}

	/**
	 * Releases every row layer, then empties the map by dropping its root, so no released layer
	 * stays reachable through guildItems.
	 */
	private int clearGuildItems() {
		if (guildItems != null) {
			TreeEntryIterator i = guildItems.values().iterator();
			while (i.hasNext()) {
				i.next().release();
			}
			guildItems.root = null;
		}
		return 0;
	}

	/**
	 * Rebuilds the invite rows from configLoader.guildInvites, each from layer_guildadd with a
	 * date, an info text and two buttons. The buttons are tagged 10007_<level> and 10008_<level>,
	 * which onAfterShow sends to agreeGuildInvite with 1 and 0.
	 */
	private int showInviteList() {
		clearGuildItems();
		if (GlobalServices.configLoader.activeState.getValue("GuildInvite") == 1)
			setInviteVisible(true);
		else
			setInviteVisible(false);
		ChainLinkIterator iter = GlobalServices.configLoader.guildInvites.iterator();
		while (iter.hasNext()) {
			GuideHint invite = iter.next();
			// Rows are built only while tab 1 is current; otherwise the list stays cleared.
			if (tabIndex == 1) {
				SpriteLayer inviteItem = new SpriteLayer().resetAndShow();
				inviteItem.playUi(guildListLayer, "GuildMain_1.json",
						"layer_guildadd", this);
				TextLabel inviteText = (TextLabel) Util.castTo(
						TextLabel.class, inviteItem.findByName(
								"guildadd_date", -2, 0, 0));
				inviteText.setText(invite.text);
				inviteText = (TextLabel) Util.castTo(TextLabel.class,
						inviteItem.findByName("guildadd_info", -2, 0, 0));
				inviteText.setText(invite.key);
				Button2 btnOk = (Button2) Util.castTo(
						Button2.class, inviteItem.findByName(
								"guildadd_btnok", -2, 0, 0));
				btnOk.tagName = (new StringBuilder()).append("10007_")
						.append(String.valueOf(invite.level)).toString();
				Button2 btnCancel = (Button2) Util.castTo(
						Button2.class, inviteItem.findByName(
								"guildadd_btncancel", -2, 0, 0));
				btnCancel.tagName = (new StringBuilder()).append("10008_")
						.append(String.valueOf(invite.level)).toString();
				inviteItem.setPositionInt((int) inviteItem.width,
						(int) inviteItem.height);
				// Keyed by invite.level, the same number carried in the button tags, so
				// onInviteResult can find and remove this row.
				guildItems.put(invite.level, inviteItem);
			}
		}

		return 0;
	}

	/**
	 * Rebuilds the record rows from guildPlayerLogs, keyed 0, 1, 2 and so on in iteration order,
	 * only while tab 2 is current.
	 */
	private int showRecordList() {
		clearGuildItems();
		RecordIterator iter1 = GlobalServices.configLoader.guildPlayerLogs
				.iterator();
		int idx = 0;
		while (iter1.hasNext()) {
			GuideStep record = iter1.next();
			if (tabIndex == 2) {
				SpriteLayer layer = new SpriteLayer().resetAndShow();
				layer.playUi(guildListLayer, "GuildMain_1.json",
						"layer_myrecord", this);
				TextLabel dateLabel = (TextLabel) Util.castTo(
						TextLabel.class, layer.findByName(
								"myrecord_date", -2, 0, 0));
				dateLabel.setText(record.text);
				TextLabel infoLabel = (TextLabel) Util.castTo(
						TextLabel.class, layer.findByName(
								"myrecord_info", -2, 0, 0));
				// Example: a record with level 3 and key "50" shows the localized
				// "GuildPlayerLog_3" with {VAL} replaced by "50", and reveals the image named
				// "myrecord_icon3".
				String text = GlobalServices.configLoader
						.localize((new StringBuilder())
								.append("GuildPlayerLog_")
								.append(String.valueOf(record.level))
								.toString());
				text = Util.replaceAll(text, "{VAL}", record.key);
				infoLabel.setText(text);
				SpriteImage icon = (SpriteImage) Util.castTo(
						SpriteImage.class,
						layer.findByName(
								(new StringBuilder()).append("myrecord_icon")
										.append(String.valueOf(record.level))
										.toString(), -2, 0, 0));
				icon.stopAllTweens();
				layer.setPositionInt((int) layer.width, (int) layer.height);
				guildItems.put(idx, layer);
				idx++;
			}
		}

		return 0;
	}

	/**
	 * Both length ranges are inclusive and come from getExp(1) and getExp(2) of guildConfig. With
	 * 2 and 8, a 2- or 8-character name passes and a 9-character one fails. The name is checked
	 * first, so one failed attempt shows only one message.
	 */
	private boolean validateCreate() {
		int minNameLen = GlobalServices.configLoader.guildConfig.playerName
				.getExp(1);
		int maxNameLen = GlobalServices.configLoader.guildConfig.playerName
				.getExp(2);
		int minNoticeLen = GlobalServices.configLoader.guildConfig.rewardValue
				.getExp(1);
		int maxNoticeLen = GlobalServices.configLoader.guildConfig.rewardValue
				.getExp(2);
		if (guildNameInput.getText().length() < minNameLen
				|| guildNameInput.getText().length() > maxNameLen) {
			GlobalServices.sceneManager.showMessage("\u516C\u4F1A\u540D\u79F0\u957F\u5EA6\u4E0D\u6B63\u786E",
					false, 2000);
			return false;
		}
		if (guildInfoInput.getText().length() >= minNoticeLen
				&& guildInfoInput.getText().length() <= maxNoticeLen)
			return true;
		GlobalServices.sceneManager.showMessage(
				"\u516C\u4F1A\u5BA3\u8A00\u957F\u5EA6\u4E0D\u6B63\u786E", false, 2000);
		return false;
	}

	/**
	 * Adds one guild row keyed by guildId. The first row after a reset keeps guildinfo_bg1; later
	 * rows keep guildinfo_bg2 and show guildRank as text. Exactly one button is revealed: the full
	 * button when memberCount reaches memberLimit, the record button when applied is 1, and the
	 * join button otherwise.
	 */
	public final int showGuildInfo(GuildInfo info) {
		SpriteLayer guildItem = new SpriteLayer().resetAndShow();
		guildItem.playUi(guildListLayer, "GuildMain_1.json",
				"layer_guildinfo", this);
		if (guildRank == 1) {
			SpriteImage bg2 = (SpriteImage) Util.castTo(SpriteImage.class,
					guildItem.findByName("guildinfo_bg2", -2, 0, 0));
			bg2.unload();
		} else {
			SpriteImage bg1 = (SpriteImage) Util.castTo(SpriteImage.class,
					guildItem.findByName("guildinfo_bg1", -2, 0, 0));
			bg1.unload();
			BitmapText rankText = (BitmapText) Util.castTo(BitmapText.class,
					guildItem.findByName("guildinfo_rank", -2, 0, 0));
			rankText.setText(String.valueOf(guildRank));
		}
		TextLabel nameText = (TextLabel) Util.castTo(TextLabel.class,
				guildItem.findByName("guildname", -2, 0, 0));
		nameText.setText(info.name);
		TextLabel numText = (TextLabel) Util.castTo(TextLabel.class,
				guildItem.findByName("guildnum", -2, 0, 0));
		numText.setText((new StringBuilder())
				.append(String.valueOf(info.memberCount)).append("/")
				.append(String.valueOf(info.memberLimit)).toString());
		BitmapText fightText = (BitmapText) Util.castTo(BitmapText.class,
				guildItem.findByName("guildfightval", -2, 0, 0));
		fightText.setText(String.valueOf(info.fightValue));
		TextLabel noticeText = (TextLabel) Util.castTo(TextLabel.class,
				guildItem.findByName("guildnotice", -2, 0, 0));
		noticeText.setText(info.notice);
		SpriteImage vipIcon = (SpriteImage) Util.castTo(SpriteImage.class,
				guildItem.findByName("icon_vip", -2, 0, 0));
		vipIcon.unload();
		if (info.memberCount >= info.memberLimit) {
			Button2 fullBtn = (Button2) Util.castTo(Button2.class,
					guildItem.findByName("btn_full", -2, 0, 0));
			fullBtn.stopAllTweens();
		} else if (info.applied == 1) {
			Button2 recordBtn = (Button2) Util.castTo(Button2.class,
					guildItem.findByName("btn_record", -2, 0, 0));
			recordBtn.stopAllTweens();
		} else {
			Button2 joinBtn = (Button2) Util.castTo(Button2.class,
					guildItem.findByName("btn_join", -2, 0, 0));
			joinBtn.stopAllTweens();
			// The tag carries the guild id, which onAfterShow parses back for the apply request.
			// For example, guild 42 gives "GUILDGUILDINFOBTNJOIN_42".
			joinBtn.tagName = (new StringBuilder())
					.append("GUILDGUILDINFOBTNJOIN_")
					.append(String.valueOf(info.guildId)).toString();
		}
		// Incremented for each row, so three calls after a reset show ranks 1, 2 and 3.
		guildRank++;
		guildItem.setPositionInt(642, 126);
		guildItems.put(info.guildId, guildItem);
		return 0;
	}

	@Override
	public final int onMessage(String s) {
		stopAllTweens();
		// Both counters are zeroed on opening. The activity badge is refreshed only when a current
		// scene exists and has sceneType 6, and that scene is cast to CityScene.
		GlobalServices.configLoader.activeState.putValue("GuildAgreeNum", 0);
		GlobalServices.configLoader.activeState.putValue("GuildEp", 0);
		if (GlobalServices.sceneManager != null
				&& GlobalServices.sceneManager.currentScene != null
				&& GlobalServices.sceneManager.currentScene.sceneType == 6) {
			CityScene cityScene = (CityScene) Util.castTo(CityScene.class,
					GlobalServices.sceneManager.currentScene);
			cityScene.refreshActivityBadge();
		}
		// The main layout is layer_noguild, centered on the scene; every widget below is looked up
		// by its node name in it.
		uiLayer.playUi(this, "GuildMain_1.json", "layer_noguild",
				this);
		uiLayer.setX((float) GameState.currentScene.getWidth() * 0.5F);
		uiLayer.setY((float) GameState.currentScene.getHeight() * 0.5F);
		closeButton = (Button2) Util.castTo(Button2.class,
				uiLayer.findByName("btn_closenoguild", -2, 0, 0));
		findGuildBtn = (Button2) Util
				.castTo(Button2.class, uiLayer.findByName(
						"btn_findguildname", -2, 0, 0));
		createGuildBtn = (Button2) Util.castTo(Button2.class,
				uiLayer.findByName("btn_createguild", -2, 0, 0));
		findGuildInput = (TextBubble) Util.castTo(TextBubble.class,
				uiLayer.findByName("findguildname", -2, 0, 0));
		guildListLayer = (SpriteLayer) Util.castTo(SpriteLayer.class,
				uiLayer.findByName("listlayer_guild", -2, 0, 0));
		guildText = (TextLabel) Util.castTo(TextLabel.class,
				uiLayer.findByName("text_guild", -2, 0, 0));
		maskImgs[0] = (SpriteImage) Util.castTo(SpriteImage.class,
				uiLayer.findByName("imgmask1", -2, 0, 0));
		maskImgs[1] = (SpriteImage) Util.castTo(SpriteImage.class,
				uiLayer.findByName("imgmask2", -2, 0, 0));
		titleImg = (SpriteImage) Util.castTo(SpriteImage.class,
				uiLayer.findByName("Image_91", -2, 0, 0));
		for (int i = 0; i < 3; i++) {
			pageSelectImgs[i] = (SpriteImage) Util.castTo(SpriteImage.class,
					uiLayer.findByName(
							(new StringBuilder()).append("pageselect")
									.append(String.valueOf(i)).toString(), -2,
							0, 0));
			// Tab images are tagged 10000_0, 10000_1 and 10000_2, which onAfterShow turns back
			// into switchTab calls.
			pageSelectImgs[i].tagName = (new StringBuilder())
					.append("10000_").append(String.valueOf(i)).toString();
			pageSelectedImgs[i] = (SpriteImage) Util
					.castTo(SpriteImage.class, uiLayer.findByName(
							(new StringBuilder()).append("pageselected")
									.append(String.valueOf(i)).toString(), -2,
							0, 0));
			pageSelectedImgs[i].unload();
		}

		// The create panel is a separate full-screen layer. It holds a touch-enabled black mask at
		// 0.7 opacity under layer_createguild, and it stays unloaded until tag 10002 calls
		// stopAllTweens on it.
		createGuildLayer = GameLayer.createFullscreenNode(this);
		createMask = new AnimatedNode().activate();
		createMask.placeAt(createGuildLayer, 0.0F, 0.0F,
				GameState.currentScene.getWidth(),
				GameState.currentScene.getHeight());
		createMask.setColor(0.0F, 0.0F, 0.0F);
		createMask.setOpacityFactor(0.7F);
		createMask.setPivotMode(1);
		createMask.setTouchEnabled(true);
		createMask.setRootObject(this);
		createGuildLayer.playUi(this, "GuildMain_1.json",
				"layer_createguild", this);
		createGuildLayer.setX((float) GameState.currentScene.getWidth() * 0.5F);
		createGuildLayer.setY((float) GameState.currentScene.getHeight() * 0.5F);
		createGuildLayer.unload();
		useCoinCheckbox = (ImageButton) Util.castTo(
				ImageButton.class,
				createGuildLayer.findByName("checkbox_usecoin", -2, 0, 0));
		useGoldCheckbox = (ImageButton) Util.castTo(
				ImageButton.class,
				createGuildLayer.findByName("checkbox_usegold", -2, 0, 0));
		// These tags are the commands that onAfterShow dispatches on.
		findGuildBtn.tagName = "10001";
		createGuildBtn.tagName = "10002";
		closeCreateBtn = (Button2) Util.castTo(
				Button2.class,
				createGuildLayer.findByName("btn_closecreate", -2, 0, 0));
		createBtn = (Button2) Util.castTo(Button2.class,
				createGuildLayer.findByName("btn_create", -2, 0, 0));
		closeCreateBtn.tagName = "10003";
		createBtn.tagName = "10004";
		useCoinCheckbox.tagName = "10005";
		useGoldCheckbox.tagName = "10006";
		useCoinText = (TextLabel) Util.castTo(TextLabel.class,
				createGuildLayer.findByName("usecoin", -2, 0, 0));
		useGoldText = (TextLabel) Util.castTo(TextLabel.class,
				createGuildLayer.findByName("usegold", -2, 0, 0));
		guildNameInput = (TextBubble) Util.castTo(TextBubble.class,
				createGuildLayer.findByName("guildname", -2, 0, 0));
		guildInfoInput = (TextBubble) Util.castTo(TextBubble.class,
				createGuildLayer.findByName("guildinfo", -2, 0, 0));
		// The cost labels show guildConfig.spAtk beside the coin checkbox and
		// guildConfig.userExist beside the gold one.
		useCoinText.setText(String.valueOf(GlobalServices.configLoader.guildConfig.spAtk));
		useGoldText.setText(String.valueOf(GlobalServices.configLoader.guildConfig.userExist));
		if (GlobalServices.configLoader.activeState.getValue("GuildInvite") == 1)
			setInviteVisible(true);
		else
			setInviteVisible(false);
		// switchTab(0, false) requests the first ten guilds before initialized is set, so
		// onPreUpdate2's scroll check starts only once every widget above is assigned.
		switchTab(0, false);
		initialized = 1;
		return 0;
	}

	/**
	 * The fade is turned off first. On success, if GuildId is still 0, the row keyed by level is
	 * released and removed. If the player now has a guild, the page is released and the scene
	 * changed, the same steps closeGuild(true) takes.
	 */
	public final int onInviteResult(boolean flag, int level) {
		GameScene.applyScreenFade(false, true, 0.5F);
		if (flag)
			if (GlobalServices.configLoader.activeState.getValue("GuildId") == 0) {
				SpriteLayer layer = guildItems.get(level);
				if (layer != null) {
					layer.release();
					guildItems.remove(level);
				}
			} else {
				SceneSwitcherAccess.getInstance().releasePage("guild_form");
				GlobalServices.sceneManager.changeScene(14, false);
			}
		return 0;
	}

	/**
	 * Shows one guild from obj. The "Guild" array is expected to hold exactly nine values in the
	 * order read below; any other size calls Util.fail. switchTab(0, true) highlights tab 0
	 * without sending a list request that would replace the row. The fade is turned off whether or
	 * not flag is set.
	 */
	public final int onGuildData(boolean flag, JsonObject obj) {
		if (flag) {
			clearGuildItems();
			guildRank = 1;
			JsonArray arr = (JsonArray) Util.castTo(JsonArray.class,
					obj.get("Guild"));
			if (arr.items.size() != 9)
				Util.fail("Guild jsonPkt Error");
			GuildInfo info = new GuildInfo();
			int idx = 0;
			info.guildId = arr.items.get(idx++).asInt();
			info.ownerId = arr.items.get(idx++).asInt();
			info.name = arr.items.get(idx++).asString();
			info.fightValue = arr.items.get(idx++).asInt();
			info.level = arr.items.get(idx++).asInt();
			info.memberCount = arr.items.get(idx++).asInt();
			info.memberLimit = arr.items.get(idx++).asInt();
			info.applied = arr.items.get(idx++).asInt();
			info.notice = arr.items.get(idx++).asString();
			switchTab(0, true);
			showGuildInfo(info);
		}
		GameScene.applyScreenFade(false, true, 0.5F);
		return 0;
	}

	public final GuildForm create3() {
		super.init();
		return this;
	}

	/**
	 * Rebuilds invite rows only on success; the fade is turned off either way.
	 */
	public final int refreshInvites(boolean flag) {
		if (flag)
			showInviteList();
		GameScene.applyScreenFade(false, true, 0.5F);
		return 0;
	}

	/**
	 * On success while GuildId is still 0, the applied row hides its join button and shows its
	 * record button. Otherwise the page closes and the scene changes. The success message appears
	 * in both cases.
	 */
	public final int onApplyResult(boolean flag, int guildId) {
		GameScene.applyScreenFade(false, true, 0.5F);
		if (flag) {
			if (GlobalServices.configLoader.activeState.getValue("GuildId") == 0) {
				SpriteLayer layer = guildItems.get(guildId);
				if (layer != null) {
					Button2 joinBtn = (Button2) Util.castTo(
							Button2.class, layer.findByName(
									"btn_join", -2, 0, 0));
					joinBtn.unload();
					Button2 recordBtn = (Button2) Util.castTo(
							Button2.class, layer.findByName(
									"btn_record", -2, 0, 0));
					recordBtn.stopAllTweens();
				}
			} else {
				SceneSwitcherAccess.getInstance().releasePage("guild_form");
				GlobalServices.sceneManager.changeScene(14, false);
			}
			GlobalServices.sceneManager.showMessage(
					"\u7533\u8BF7\u5165\u4F1A\u6210\u529F", false, 2000);
		}
		return 0;
	}

	// Dispatches clicks by the widget's tag ("<command>_<argument>")
	@Override
	public final int onAfterShow(DisplayObject widget) {
		// A tag without "_" gives a one-element array; only the commands that carry an argument
		// read params[1].
		String params[] = Util.split(widget.tagName, "_");
		String paramA = params[0];
		if (paramA.compareTo("10000") == 0) {
			switchTab(Util
					.parseIntSafe(params[1].trim()), false);
		} else if (paramA.compareTo("10001") == 0) {
			// An empty search box sends nothing and leaves the fade off.
			if (findGuildInput.getText().length() > 0) {
				GameScene.applyScreenFade(true, true, 0.5F);
				String searchName = findGuildInput.getText();
				GuildSearch search = new GuildSearch();
				GlobalServices.gameApi.schedulePacket(search);
				GlobalServices.gameApi.lastError = "";
				// The name is passed through escapeText and then URL-encoded before it goes into
				// the query as N.
				search.sendRequest(GlobalServices.configLoader.serverUrl, "Guild/Search",
						"seq=" + String.valueOf(search.seq) + "&cId="
								+ String.valueOf(GlobalServices.gameApi.channelId)
								+ "&N=" + UrlCodec.encodeUrlSafe(GlobalServices.gameApi.escapeText(searchName))
								+ "&tk=" + GlobalServices.gameApi.token, 1);
			}
		} else if (paramA.compareTo("10002") == 0) {
			// Opening the panel also stops the list from dragging underneath; 10003 reverses both.
			createGuildLayer.stopAllTweens();
			guildListLayer.setDragEnabled(false);
		} else if (paramA.compareTo("10003") == 0) {
			createGuildLayer.unload();
			guildListLayer.setDragEnabled(true);
		} else if (paramA.compareTo("10004") == 0) {
			// When validation fails, validateCreate has already shown its message, and no fade or
			// request starts.
			if (validateCreate()) {
				GameScene.applyScreenFade(true, true, 0.5F);
				String name = guildNameInput.getText();
				String notice = guildInfoInput.getText();
				int costType = createCostType;
				GuildCreateAction create = new GuildCreateAction();
				GlobalServices.gameApi.schedulePacket(create);
				create.name = name;
				create.description = notice;
				// payType is createCostType: 1 for coin, 2 for gold, or 0 if no checkbox was
				// tapped.
				create.payType = costType;
				GlobalServices.gameApi.lastError = "";
				create.sendRequest(GlobalServices.configLoader.serverUrl, "Guild/Create",
						"seq=" + String.valueOf(create.seq) + "&cId="
								+ String.valueOf(GlobalServices.gameApi.channelId)
								+ "&tk=" + GlobalServices.gameApi.token
								+ "&N=" + UrlCodec.encodeUrlSafe(GlobalServices.gameApi.escapeText(create.name))
								+ "&C=" + UrlCodec.encodeUrlSafe(GlobalServices.gameApi.escapeText(create.description))
								+ "&tId=" + String.valueOf(create.payType), 1);
			}
		} else if (paramA.compareTo("10005") == 0) {
			useCoinCheckbox.setToggled(true);
			useGoldCheckbox.setToggled(false);
			createCostType = 1;
		} else if (paramA.compareTo("10006") == 0) {
			useCoinCheckbox.setToggled(false);
			useGoldCheckbox.setToggled(true);
			createCostType = 2;
		} else if (paramA.compareTo("10007") == 0) {
			// 10007 and 10008 differ only in the last agreeGuildInvite argument, 1 or 0; params[1]
			// is the invite level set in showInviteList.
			GameScene.applyScreenFade(true, true, 0.5F);
			GlobalServices.gameApi
					.agreeGuildInvite(Util
							.parseIntSafe(params[1]
									.trim()), 1);
		} else if (paramA.compareTo("10008") == 0) {
			GameScene.applyScreenFade(true, true, 0.5F);
			GlobalServices.gameApi
					.agreeGuildInvite(Util
							.parseIntSafe(params[1]
									.trim()), 0);
		} else if (paramA.compareTo("GUILDGUILDINFOBTNJOIN") == 0) {
			GameScene.applyScreenFade(true, true, 0.5F);
			// params[1] is the guild id that showGuildInfo put into the tag.
			int guildId = Util.parseIntSafe(params[1].trim());
			GuildApplyAction apply = new GuildApplyAction();
			GlobalServices.gameApi.schedulePacket(apply);
			apply.guildId = guildId;
			GlobalServices.gameApi.lastError = "";
			apply.sendRequest(GlobalServices.configLoader.serverUrl, "Guild/Apply",
					"seq=" + String.valueOf(apply.seq) + "&cId="
							+ String.valueOf(GlobalServices.gameApi.channelId)
							+ "&gId=" + String.valueOf(apply.guildId)
							+ "&tk=" + GlobalServices.gameApi.token, 1);
		}
		return 0;
	}

	/**
	 * The fade is turned off first, and record rows are rebuilt only on success.
	 */
	public final int refreshRecords(boolean flag) {
		GameScene.applyScreenFade(false, true, 0.5F);
		if (flag)
			showRecordList();
		return 0;
	}

	@Override
	public final int onClosed() {
		// Rows are released before the map is dropped. The create mask and layer are released and
		// nulled, so a second call skips them.
		clearGuildItems();
		guildItems = null;
		if (createMask != null) {
			createMask.release();
			createMask = null;
		}
		if (createGuildLayer != null) {
			createGuildLayer.release();
			createGuildLayer = null;
		}
		return 0;
	}

	@Override
	public final int onInit2() {
		// Registers this form as "guild_form", the name that closeGuild and the result handlers
		// release.
		NodeFactory
				.newNode(this, "guild_form", "GuildMain_1.json");
		return 0;
	}

	// Requests the next guild page once the list is scrolled near its end
	@Override
	public final int onPreUpdate2() {
		// Runs only after onMessage has finished and while tab 0's selected image is loaded and
		// visible.
		if (initialized == 1 && pageSelectedImgs[0].isLoadedAndVisible()) {
			new StringBuilder()
					.append("listlayer_guild._yOffset:")
					.append(String.valueOf(-guildListLayer.scrollY))
					.append("listlayer_guild._contentHeight:")
					.append(String.valueOf(guildListLayer.contentHeight))
					.append("lastOffset:=").append(
							String.valueOf(lastOffset));
			// Example: contentHeight 1000 and scrollY -820 give 820 + 200 = 1020 >= 1000. A
			// request for nextPage + 1 through nextPage + 10 then goes out, and loadedMore stops
			// any further ones.
			if (-guildListLayer.scrollY + 200F >= (float) guildListLayer.contentHeight
					&& loadedMore == 0) {
				loadedMore = 1;
				GameScene.applyScreenFade(true, true, 0.5F);
				GlobalServices.gameApi.getGuildAll(nextPage + 1,
						nextPage + 10);
			}
		}
		return 0;
	}
}
