/*
 * Drives a guild screen built from one UI description file. onShow registers the assets, onBack
 * builds the base UI, two shared dimmer masks and the main tab, and onResume releases every list,
 * tree and layer field again. Taps arrive in onTouchUp, which splits a node's tagName on "_" and
 * dispatches on the first part, so each button's behaviour is fixed by the tag string assigned
 * when its layer is built, with ids carried in the later parts. Popup layers are created on first
 * show and reused afterwards. Most request paths call applyScreenFade(true, true, 0.5F) before
 * sending, and showRecordList, showReviewList and onNoticeResult call applyScreenFade(false, ...)
 * when a reply is handled. Members, records and review applications are inserted into red-black
 * trees here; these and the rank and shop trees hold UI nodes as values, released by in-order
 * walks.
 */
package com.jalmeno.zqzr.ui;

class GuildLayer extends GameScene {
	/**
	 * Member rows keyed by playerId. showMemberInfo inserts them, the "10014", "10016" and "10017"
	 * branches and updateMemberClass look members up by the id carried in button tags, and
	 * clearMemberMap releases them.
	 */
	AscendingIntValueTreeMap2 memberMap = new AscendingIntValueTreeMap2();
	SpriteLayer memberLayer = null;
	/**
	 * Second-level dimmer inside bgLayer. It is tagged "10004", so a tap on it calls
	 * hideSubLayers, which also puts back its opacity and tag.
	 */
	AnimatedNode dimmerLayer = null;
	/**
	 * Holder for dimmerLayer. It is created in onBack and unloaded straight away; the member
	 * detail and review setting popups call stopAllTweens on it, and hideSubLayers unloads it
	 * again.
	 */
	SpriteLayer bgLayer = null;
	/**
	 * First-level dimmer inside overlayLayer. Its tag starts as "10002", so a tap closes every
	 * popup. Most popups change it to "10038", which no onTouchUp branch matches, so taps on it do
	 * nothing until hideAllLayers restores "10002".
	 */
	AnimatedNode overlayMask = null;
	SpriteLayer overlayLayer = null;
	/**
	 * Hero animations built by showHeroAnimations for the member detail popup.
	 * clearFrameAndFadeLists releases them.
	 */
	AnimationSpriteList frameList = new AnimationSpriteList();
	/**
	 * Shadow images created alongside the hero animations in frameList; they are cleared together
	 * with them.
	 */
	DisplayList fadeList = new DisplayList();
	/**
	 * Row layers created by showShopListLayer, one per config entry. They are released through
	 * clearTickList before the list is rebuilt.
	 */
	ObjList tickList = new ObjList();
	/**
	 * Review applications keyed by the application id, the last field of each row in
	 * showReviewList.
	 */
	IntKeyRbTree reviewItems = new AscendingIntKeyRbTree();
	/**
	 * Guild log rows keyed by their index in arrival order, so an in-order walk follows the order
	 * the server sent them.
	 */
	RecordItemTree recordItems = new RecordItemTree();
	/**
	 * Rank rows. showRankLayer reads this tree only to decide whether to request the ranking, and
	 * onResume empties it.
	 */
	AscendingRotationRbTree rankItems = new AscendingRotationRbTree();
	/**
	 * Shop entries keyed by shop id. The "10037" branch finds items here, and showShopLayer
	 * requests a refresh while the tree is empty.
	 */
	IntKeyValueRbTree shopItems = new AscendingIntKeyValueRbTree();
	SpriteLayer shopListLayer = null;
	SpriteLayer guildLayer = null;
	SpriteLayer rankLayer = null;
	SpriteLayer recordLayer = null;
	SpriteLayer noticeLayer = null;
	SpriteLayer reviewSettingLayer = null;
	SpriteLayer reviewLayer = null;
	SpriteLayer settingLayer = null;
	SpriteLayer addMemberLayer = null;
	SpriteLayer memberAttLayer = null;
	SpriteLayer donLayer = null;
	SpriteLayer mainLayer = null;
	SpriteLayer shopLayer = null;
	SpriteImage bgImage = null;
	SpriteLayer uiLayer = null;
	Button2 closeButton = null;
	TextLabel guildNameText = null;
	/**
	 * The index matches the tab number 0..2 passed to showTab. The select images carry tag
	 * "10001_<i>" and swap state with the selected images whenever the tab changes.
	 */
	SpriteImage[] pageSelectButtons = new SpriteImage[3];
	SpriteImage[] pageSelectedButtons = new SpriteImage[3];
	/**
	 * Countdown label on the shop layer. onTick writes to it only while currentTab is 1 and after
	 * showShopLayer has bound it.
	 */
	TextLabel refreshTimeText = null;
	GuildData guildData = new GuildData();
	/**
	 * Set before each shop refresh request. This class only ever sets it to true, so onTick starts
	 * at most one automatic refresh on its own.
	 */
	boolean autoRefreshed = false;
	/**
	 * Last tab index applied by showTab. onTick treats 1 as the shop tab.
	 */
	int currentTab = 0;
	/**
	 * Clock reading of the last onTick pass that did work. It limits that work to one pass per 300
	 * ms.
	 */
	int lastTickTime = 0;
	/**
	 * True from the "10029" tap that opens the inline notice input until the next onDraw from
	 * another source, which then submits or restores the notice.
	 */
	boolean waitingNotice = false;
	/**
	 * The notice text before the inline edit. It is restored when the edit ends empty, and is sent
	 * along as the old value otherwise.
	 */
	String noticeText = "";
	/**
	 * Class-selection panel inside memberAttLayer. "10015" calls stopAllTweens on it, and "10018",
	 * the tag of its full-screen mask, unloads it.
	 */
	SpriteLayer setClassLayer = null;
	AnimatedNode setClassMask = null;
	/**
	 * Shop id from the last "10037" tap that passed the stock and price checks. onKeyEvent buys
	 * this id, and it stays 0 if none was chosen.
	 */
	int buyShopId = 0;
	int lastSeq = 0;
	int epCount = 0;

	/**
	 * Releases every hero animation and shadow image and empties both lists. A null list, as left
	 * by onResume, is skipped.
	 */
	private int clearFrameAndFadeLists() {
		AnimationSpriteIterator animIt;
		NodeIterator3 nodeIt;
		
		if (this.frameList != null) {
			// 清空 AnimList
			animIt = this.frameList.iterator();
			while (animIt.hasNext()) {
				animIt.next().release();
			}
			this.frameList.clear();
		}
		
		if (this.fadeList != null) {
			nodeIt = this.fadeList.iterator();
			while (nodeIt.hasNext()) {
				nodeIt.next().release();
			}
			this.fadeList.clear();
		}
		return 0;
	}

	/**
	 * Releases the shop list rows built by showShopListLayer and empties the list. A null list, as
	 * left by onResume, is skipped.
	 */
	private int clearTickList() {
		ObjIterator it;
		
		if (this.tickList != null) {
			it = this.tickList.iterator();
			while (it.hasNext()) {
				it.next().release();
			}
			this.tickList.clear();
		}
		return 0;
	}

	/**
	 * Releases the value of every record node in key order, then drops the whole node structure by
	 * nulling the root. The holder and cursor objects only carry the tree and the walk position.
	 */
	private int clearRecordItems() {
		RecordItemTree tree;
		RecordTreeWalker iter;
		RecordNodeCursor node;
		RecordTree treez;
		RecordTreeNode first;
		RecordTreeNode cur;
		RecordTreeNode walk;
		RecordTreeNode next;
		
		if (this.recordItems != null) {
			// RecordItemTree 清空逻辑
			tree = this.recordItems;
			iter = new RecordTreeWalker();
			iter.tree = tree;
			
			node = new RecordNodeCursor();
			treez = iter.tree;
			// leftmost node
			if (treez.root == null) {
				first = null;
			} else {
				// The walk starts at the leftmost, smallest key. An empty tree leaves first null,
				// so the loop below never runs.
				for (first = treez.root; first.left != null; first = first.left) {}
			}
			node.current = first;
			
			while (node.current != null) {
				cur = node.current;
				// in-order successor
				walk = node.current;
				// Finds the successor. With a right child it is the leftmost node of the right
				// subtree; otherwise the walk climbs while arriving from a right child, and the
				// first parent reached from its left side (or null at the top) comes next.
				// Example: for keys 0..2 with 1 at the root, 0 reaches 1 by climbing, and 1
				// reaches 2 through the right child.
				if (walk.right == null) {
					while (true) {
						next = walk.parent;
						if (next == null || walk != next.right) {
							break;
						}
						walk = next;
					}
				} else {
					for (next = walk.right; next.left != null; next = next.left) {}
				}
				// The next node is found before the value is released. The walk reads only node
				// links, so freeing the value does not change the route.
				node.current = next;
				cur.value.release(); // 释放值
			}
			// Nodes are not unlinked one by one; nulling the root empties the tree in one step.
			this.recordItems.root = null;
		}
		return 0;
	}

	/**
	 * Closes every popup and also unloads the two tab content layers. showTab and showShopLayer
	 * call it first, so only the content of the requested tab remains.
	 */
	private int hideMainAndShop() {
		hideAllLayers();
		if (this.mainLayer != null) {
			this.mainLayer.unload();
		}
		if (this.shopLayer != null) {
			this.shopLayer.unload();
		}
		return 0;
	}

	/**
	 * Builds the shop tab on first use, binding its buttons and countdown label once. Every call
	 * rewrites the contribution value and asks the server to refresh while shopItems holds no
	 * entries.
	 */
	private int showShopLayer() {
		SpriteImage leftBtn;
		SpriteImage rightBtn;
		Button2 listBtn;
		
		hideMainAndShop();
		
		if (this.shopLayer == null) {
			this.shopLayer = GameLayer.createFullscreenNode(this);
			this.shopLayer.playUi(this,"GuildMain2_1.json", "layer_shop", this);
			
			// SetPos
			this.shopLayer.setX(GameState.currentScene.getWidth() / 2.0F);
			this.shopLayer.setY(GameState.currentScene.getHeight() / 2.0F);
			this.shopLayer.setRotation((float)1);
			this.shopLayer.setPivotMode(2);
			
			// Views
			leftBtn = ((SpriteImage)Util.castTo(SpriteImage.class, this.shopLayer.findByName("shop_btnleft", -2, 0, 0)));
			rightBtn = ((SpriteImage)Util.castTo(SpriteImage.class, this.shopLayer.findByName("shop_btnright", -2, 0, 0)));
			listBtn = ((Button2)Util.castTo(Button2.class, this.shopLayer.findByName("shop_btnlist", -2, 0, 0)));
			
			// Tags
			leftBtn.tagName = "10031";
			rightBtn.tagName = "10032";
			// Of these three tags, onTouchUp dispatches only "10033", which opens the shop list
			// popup.
			listBtn.tagName = "10033";
			
			// View binding
			this.refreshTimeText = ((TextLabel)Util.castTo(TextLabel.class, this.shopLayer.findByName("shop_refreshtime", -2, 0, 0)));
			
		} else {
			this.shopLayer.stopAllTweens();
		}
		
		// Update build val
		((TextLabel)Util.castTo(TextLabel.class, this.shopLayer.findByName("shop_buildval", -2, 0, 0))).setText(String.valueOf(this.guildData.contribution));
		
		// request the shop list only when it is empty
		IntKeyValueRbTree shopTree = this.shopItems;
		// count(0) on the root is taken as the entry count, and a null root counts as 0. Setting
		// autoRefreshed here keeps onTick from firing a second automatic request.
		if ((shopTree.root != null ? shopTree.root.count(0) : 0) == 0) {
			this.applyScreenFade(true, true, 0.5F);
			this.autoRefreshed = true;
			GlobalServices.gameApi.refreshGuild();
		}
		return 0;
	}

	/**
	 * Opens the member list popup over overlayLayer. The member request goes out only when the
	 * layer is first created, so later opens reuse the rows already in memberMap.
	 */
	private int showMemberLayer() {
		if (this.overlayLayer != null) {
			this.overlayLayer.stopAllTweens();
		}
		if (this.overlayMask != null) {
			this.overlayMask.tagName = "10038";
		}
		
		if (this.memberLayer == null) {
			this.memberLayer = GameLayer.createFullscreenNode(this);
			this.memberLayer.playUi(this,"GuildMain2_1.json", "layer_member", this);
			
			// SetPos
			this.memberLayer.setX(GameState.currentScene.getWidth() / 2.0F);
			this.memberLayer.setY(GameState.currentScene.getHeight() / 2.0F);
			this.memberLayer.setRotation((float)3);
			this.memberLayer.setPivotMode(2);
			
			// Tags and Redpoint
			Button2 closeBtn = ((Button2)Util.castTo(Button2.class, this.memberLayer.findByName("member_btnclose", -2, 0, 0)));
			Button2 getEpBtn = ((Button2)Util.castTo(Button2.class, this.memberLayer.findByName("member_btngetep", -2, 0, 0)));
			
			closeBtn.tagName = "10003";
			getEpBtn.tagName = "10035";
			
			// Clearing the member red point reads mainLayer, which showTab(0) in onBack has
			// already created. GuildEp is reset so the red-point check in onBack no longer
			// matches.
			if (GlobalServices.configLoader.activeState.getInt("GuildEp") > 0) {
				((SpriteImage)Util.castTo(SpriteImage.class, this.mainLayer.findByName("redpoint_member", -2, 0, 0))).unload();
				GlobalServices.configLoader.activeState.setInt("GuildEp", 0);
			}
			
			this.applyScreenFade(true, true, 0.5F);
			
			// 发送请求
			GameApi api1 = GlobalServices.gameApi;
			// The query string is built after schedulePacket and carries action.seq with the api's
			// channel id and token. lastError is cleared just before sending, as in every request
			// below.
			GuildPlayersAction action = new GuildPlayersAction();
			api1.schedulePacket(action);
			GlobalServices.gameApi.lastError = "";
			
			String reqParams = "seq=" + String.valueOf(action.seq) +
				"&cId=" + String.valueOf(GlobalServices.gameApi.channelId) +
				"&tk=" + GlobalServices.gameApi.token;
				
			action.sendRequest(GlobalServices.configLoader.serverUrl, "Guild/Players", reqParams, 1);
			
		} else {
			this.memberLayer.stopAllTweens();
		}
		return 0;
	}

	/**
	 * Opens the invite popup and clears the name input on every open, so the "10019" handler sends
	 * only what was typed this time.
	 */
	private int showAddMemberLayer() {
		if (this.overlayLayer != null) {
			this.overlayLayer.stopAllTweens();
		}
		if (this.overlayMask != null) {
			this.overlayMask.tagName = "10038";
		}
		
		if (this.addMemberLayer == null) {
			this.addMemberLayer = GameLayer.createFullscreenNode(this);
			this.addMemberLayer.playUi(this,"GuildMain2_1.json", "layer_addmember", this);
			
			// SetPos
			this.addMemberLayer.setX(GameState.currentScene.getWidth() / 2.0F);
			this.addMemberLayer.setY(GameState.currentScene.getHeight() / 2.0F);
			this.addMemberLayer.setRotation((float)3);
			this.addMemberLayer.setPivotMode(2);
			
			// Tags
			Button2 addBtn = ((Button2)Util.castTo(Button2.class, this.addMemberLayer.findByName("addmem_btnadd", -2, 0, 0)));
			Button2 closeBtn = ((Button2)Util.castTo(Button2.class, this.addMemberLayer.findByName("addmem_btnclose", -2, 0, 0)));
			
			addBtn.tagName = "10019";
			closeBtn.tagName = "10002";
			
		} else {
			this.addMemberLayer.stopAllTweens();
		}
		
		// 清理 EditBox 文本
		TextBubble editBox = (TextBubble)Util.castTo(TextBubble.class, this.addMemberLayer.findByName("addmem_inputname", -2, 0, 0));
		editBox.setText("");
		
		return 0;
	}

	/**
	 * Opens the settings popup. Unlike the other first-level popups, it sets overlayMask's opacity
	 * to 0 and leaves the mask's tag as it was; hideAllLayers later sets the opacity back to 0.7.
	 */
	private int showSettingLayer() {
		if (this.overlayLayer != null) {
			this.overlayLayer.stopAllTweens();
		}
		if (this.overlayMask != null) {
			this.overlayMask.setOpacityFactor(0.0F);
		}
		
		if (this.settingLayer == null) {
			this.settingLayer = GameLayer.createFullscreenNode(this);
			this.settingLayer.playUi(this,"GuildMain2_1.json", "layer_setting", this);
			
			// SetPos
			this.settingLayer.setX(GameState.currentScene.getWidth() / 2.0F);
			this.settingLayer.setY(GameState.currentScene.getHeight() / 2.0F);
			this.settingLayer.setRotation((float)3);
			this.settingLayer.setPivotMode(2);
			
			// On first creation, while GuildAgreeNum is positive, the review red point gets
			// stopAllTweens. showReviewLayer later unloads it and zeroes that counter.
			if (GlobalServices.configLoader.activeState.getInt("GuildAgreeNum") > 0) {
				SpriteImage redPoint = (SpriteImage)Util.castTo(SpriteImage.class, this.settingLayer.findByName("setting_revies_redpoint", -2, 0, 0));
				redPoint.stopAllTweens();
			}
			
		} else {
			this.settingLayer.stopAllTweens();
		}
		
		// Tags
		Button2 noticeBtn = ((Button2)Util.castTo(Button2.class, this.settingLayer.findByName("setting_btnnotice", -2, 0, 0)));
		Button2 reviewBtn = ((Button2)Util.castTo(Button2.class, this.settingLayer.findByName("setting_btnreview", -2, 0, 0)));
		
		// Tags are reassigned on every open, not only at creation. "10021" leads to
		// showNoticeLayer and "10020" to showReviewLayer.
		noticeBtn.tagName = "10021";
		reviewBtn.tagName = "10020";
		
		return 0;
	}

	/**
	 * Opens the guild log popup after closing the others, and requests the log on every open.
	 * showRecordList fills the rows from the reply.
	 */
	private int showRecordLayer() {
		hideAllLayers();
		// Emptying the tree here lets showRecordList number the new rows from 0, since it keys
		// each row by the current tree size.
		this.clearRecordItems();
		
		if (this.overlayLayer != null) {
			this.overlayLayer.stopAllTweens();
		}
		if (this.overlayMask != null) {
			this.overlayMask.tagName = "10038";
		}
		
		if (this.recordLayer == null) {
			this.recordLayer = GameLayer.createFullscreenNode(this);
			this.recordLayer.playUi(this,"GuildMain2_1.json", "layer_record", this);
			
			// SetPos
			this.recordLayer.setX(GameState.currentScene.getWidth() / 2.0F);
			this.recordLayer.setY(GameState.currentScene.getHeight() / 2.0F);
			this.recordLayer.setRotation((float)3);
			this.recordLayer.setPivotMode(2);
			
			Button2 closeBtn = ((Button2)Util.castTo(Button2.class, this.recordLayer.findByName("record_btnclose", -2, 0, 0)));
			closeBtn.tagName = "10002";
			
		} else {
			this.recordLayer.stopAllTweens();
		}
		
		this.applyScreenFade(true, true, 0.5F);
		
		// Api Request
		GameApi api = GlobalServices.gameApi;
		GuildLogAction action = new GuildLogAction();
		api.schedulePacket(action);
		GlobalServices.gameApi.lastError = "";
		
		String reqParams = "seq=" + String.valueOf(action.seq) +
			"&cId=" + String.valueOf(GlobalServices.gameApi.channelId) +
			"&tk=" + GlobalServices.gameApi.token;
			
		action.sendRequest(GlobalServices.configLoader.serverUrl, "Guild/GuildLog", reqParams, 1);
		
		return 0;
	}

	/**
	 * Opens the rank popup and requests the ranking only while rankItems is empty. The rows from
	 * the first reply are kept for later opens until onResume drops them.
	 */
	private int showRankLayer() {
		hideAllLayers();
		
		if (this.overlayLayer != null) {
			this.overlayLayer.stopAllTweens();
		}
		if (this.overlayMask != null) {
			this.overlayMask.tagName = "10038";
		}
		
		if (this.rankLayer == null) {
			this.rankLayer = GameLayer.createFullscreenNode(this);
			this.rankLayer.playUi(this,"GuildMain2_1.json", "layer_rank", this);
			
			// SetPos
			this.rankLayer.setX(GameState.currentScene.getWidth() / 2.0F);
			this.rankLayer.setY(GameState.currentScene.getHeight() / 2.0F);
			this.rankLayer.setRotation((float)3);
			this.rankLayer.setPivotMode(2);
			
			Button2 closeBtn = ((Button2)Util.castTo(Button2.class, this.rankLayer.findByName("rank_btnclose", -2, 0, 0)));
			closeBtn.tagName = "10002";
			
		} else {
			this.rankLayer.stopAllTweens();
		}
		
		// request the rank list only when it is empty
		RotationRbTree tree = this.rankItems;
		if ((tree.root != null ? tree.root.count(0) : 0) == 0) {
			this.applyScreenFade(true, true, 0.5F);
			GameApi api = GlobalServices.gameApi;
			GuildRank action = new GuildRank();
			api.schedulePacket(action);
			GlobalServices.gameApi.lastError = "";
			
			String reqParams = "seq=" + String.valueOf(action.seq) +
				"&cId=" + String.valueOf(GlobalServices.gameApi.channelId) +
				"&tk=" + GlobalServices.gameApi.token;
				
			action.sendRequest(GlobalServices.configLoader.serverUrl, "Guild/Rank", reqParams, 1);
		}
		
		return 0;
	}

	/**
	 * Opens the application review popup, releasing the previous rows, and requests the
	 * applications for the guild id stored under "GuildId". showReviewList fills the rows from the
	 * reply.
	 */
	private int showReviewLayer() {
		hideAllLayers();
		this.clearReviewItems();
		
		if (this.overlayLayer != null) {
			this.overlayLayer.stopAllTweens();
		}
		if (this.overlayMask != null) {
			this.overlayMask.tagName = "10038";
		}
		
		if (this.reviewLayer == null) {
			this.reviewLayer = GameLayer.createFullscreenNode(this);
			this.reviewLayer.playUi(this,"GuildMain2_1.json", "layer_review", this);
			
			// SetPos
			this.reviewLayer.setX(GameState.currentScene.getWidth() / 2.0F);
			this.reviewLayer.setY(GameState.currentScene.getHeight() / 2.0F);
			this.reviewLayer.setRotation((float)3);
			this.reviewLayer.setPivotMode(2);
			
			// Buttons
			Button2 closeBtn = ((Button2)Util.castTo(Button2.class, this.reviewLayer.findByName("review_btnclose", -2, 0, 0)));
			Button2 settingBtn = ((Button2)Util.castTo(Button2.class, this.reviewLayer.findByName("review_btnsetting", -2, 0, 0)));
			Button2 allCancelBtn = ((Button2)Util.castTo(Button2.class, this.reviewLayer.findByName("review_btnallcancel", -2, 0, 0)));
			
			closeBtn.tagName = "10002";
			settingBtn.tagName = "10022";
			allCancelBtn.tagName = "10023";
			
			// 清理红点
			if (GlobalServices.configLoader.activeState.getInt("GuildAgreeNum") > 0) {
				((SpriteImage)Util.castTo(SpriteImage.class, this.mainLayer.findByName("redpoint_setting", -2, 0, 0))).unload();
				((SpriteImage)Util.castTo(SpriteImage.class, this.settingLayer.findByName("setting_revies_redpoint", -2, 0, 0))).unload();
				// Zeroing GuildAgreeNum stops onBack and showSettingLayer from reviving the review
				// red points. The two unloads above read mainLayer and settingLayer without a null
				// check; this popup is reached through the settings popup's review button.
				GlobalServices.configLoader.activeState.setInt("GuildAgreeNum", 0);
			}
			
		} else {
			this.reviewLayer.stopAllTweens();
		}
		
		this.applyScreenFade(true, true, 0.5F);
		
		// Api Request
		GameApi api = GlobalServices.gameApi;
		int guildId = GlobalServices.configLoader.activeState.getInt("GuildId");
		
		GuildApplyLogAction action = new GuildApplyLogAction();
		api.schedulePacket(action);
		GlobalServices.gameApi.lastError = "";
		
		String reqParams = "seq=" + String.valueOf(action.seq) +
			"&cId=" + String.valueOf(GlobalServices.gameApi.channelId) +
			"&tk=" + GlobalServices.gameApi.token +
			"&gId=" + String.valueOf(guildId);
			
		action.sendRequest(GlobalServices.configLoader.serverUrl, "Guild/ApplyLog", reqParams, 1);
		
		return 0;
	}

	/**
	 * Opens the notice editor popup. The "10028" handler reads its input and submits it with mode
	 * 1.
	 */
	private int showNoticeLayer() {
		hideAllLayers();
		
		if (this.overlayLayer != null) {
			this.overlayLayer.stopAllTweens();
		}
		if (this.overlayMask != null) {
			this.overlayMask.tagName = "10038";
		}
		
		if (this.noticeLayer == null) {
			this.noticeLayer = GameLayer.createFullscreenNode(this);
			this.noticeLayer.playUi(this,"GuildMain2_1.json", "layer_notice", this);
			
			// SetPos
			this.noticeLayer.setX(GameState.currentScene.getWidth() / 2.0F);
			this.noticeLayer.setY(GameState.currentScene.getHeight() / 2.0F);
			this.noticeLayer.setRotation((float)5);
			this.noticeLayer.setPivotMode(2);
			
		} else {
			this.noticeLayer.stopAllTweens();
		}
		
		// Buttons
		Button2 okBtn = ((Button2)Util.castTo(Button2.class, this.noticeLayer.findByName("notice_btnok", -2, 0, 0)));
		Button2 closeBtn = ((Button2)Util.castTo(Button2.class, this.noticeLayer.findByName("notice_btnclose", -2, 0, 0)));
		
		okBtn.tagName = "10028";
		closeBtn.tagName = "10002";
		
		return 0;
	}

	/**
	 * Opens a second-level popup over bgLayer that shows the current recordEnable value as
	 * localized text, read from "Guild_RecordEnable" plus the number (e.g. "Guild_RecordEnable1").
	 * "10026" requests 1 only while the value is 0, and "10027" requests 0 only while it is 1.
	 */
	private int showReviewSettingLayer() {
		if (this.bgLayer != null) {
			this.bgLayer.stopAllTweens();
		}
		
		if (this.reviewSettingLayer == null) {
			this.reviewSettingLayer = GameLayer.createFullscreenNode(this);
			this.reviewSettingLayer.playUi(this,"GuildMain2_1.json", "layer_review_setting", this);
			
			// SetPos
			this.reviewSettingLayer.setX(GameState.currentScene.getWidth() / 2.0F);
			this.reviewSettingLayer.setY(GameState.currentScene.getHeight() / 2.0F);
			this.reviewSettingLayer.setRotation((float)5);
			this.reviewSettingLayer.setPivotMode(2);
			
			Button2 btn1 = ((Button2)Util.castTo(Button2.class, this.reviewSettingLayer.findByName("reviewsetting_btn1", -2, 0, 0)));
			Button2 btn2 = ((Button2)Util.castTo(Button2.class, this.reviewSettingLayer.findByName("reviewsetting_btn2", -2, 0, 0)));
			
			btn1.tagName = "10026";
			btn2.tagName = "10027";
			
		} else {
			this.reviewSettingLayer.stopAllTweens();
		}
		
		// Text update
		String recordText = GlobalServices.configLoader.localize("Guild_RecordEnable" + String.valueOf(this.guildData.recordEnable));
		((TextLabel)Util.castTo(TextLabel.class, this.reviewSettingLayer.findByName("reviewsetting_text", -2, 0, 0))).setText(recordText);
		
		return 0;
	}

	/**
	 * Opens a popup listing the entries of guildConfig.joinlimit, one row per entry, with the
	 * entry's name as the title and its value split into lines. Old rows are released through
	 * clearTickList before the list is rebuilt.
	 */
	private int showShopListLayer() {
		hideAllLayers();
		
		if (this.overlayLayer != null) {
			this.overlayLayer.stopAllTweens();
		}
		
		if (this.overlayMask != null) {
			this.overlayMask.tagName = "10038";
		}
		
		if (this.shopListLayer == null) {
			this.shopListLayer = GameLayer.createFullscreenNode(this);
			this.shopListLayer.playUi(this,"GuildMain2_1.json", "layer_shoplist", this);
			
			// SetPos
			this.shopListLayer.setX(GameState.currentScene.getWidth() / 2.0F);
			this.shopListLayer.setY(GameState.currentScene.getHeight() / 2.0F);
			this.shopListLayer.setRotation((float)3);
			this.shopListLayer.setPivotMode(2);
			
			Button2 closeBtn = ((Button2)Util.castTo(Button2.class, this.shopListLayer.findByName("shoplist_btnclose", -2, 0, 0)));
			closeBtn.tagName = "10002";
			
		} else {
			this.shopListLayer.stopAllTweens();
		}
		
		this.clearTickList();
		
		SpriteLayer listLayer = (SpriteLayer)Util.castTo(SpriteLayer.class, this.shopListLayer.findByName("shoplist_listlayer", -2, 0, 0));
		
		if (listLayer != null) {
			ShopDescriptionList shopInfos = GlobalServices.configLoader.guildConfig.joinlimit;
			ShopInfoCursor cursor = new ShopInfoCursor();
			cursor.list = shopInfos;
			// The list is circular with a head sentinel. The walk starts at head.next and returns
			// when it comes back to head, so an empty list returns at once.
			cursor.node = shopInfos.head.next;
			while (true) {
				// skip nodes that are no longer linked
				if (cursor.node.next.prev != cursor.node) {
					cursor.node = cursor.node.next;
					continue;
				}
				if (cursor.node == cursor.list.head) {
					// This return ends the method. The return after the loop is reached only when
					// listLayer is missing.
					return 0;
				}
				NamePair pair = cursor.node.pair;
				cursor.node = cursor.node.next;

				SpriteLayer item = new SpriteLayer().resetAndShow();
				item.playUi(listLayer,"GuildMain2_1.json", "layer_shoplistinfo", this);
				
				// 填充文本
				((TextLabel)Util.castTo(TextLabel.class, item.findByName("shoplistinfo_title", -2, 0, 0))).setText(pair.name);
				
				TextLabel info = ((TextLabel)Util.castTo(TextLabel.class, item.findByName("shoplistinfo_text", -2, 0, 0)));
				
				// 按 "~n" 分割
				String[] lines = Util.split(pair.value, "~n");
				// Each "~n" starts a new label 30 units below the previous one, and the row grows
				// by 30 per line. A value "a~nb~nc" gives labels at y, y+30 and y+60 and adds 90
				// to the row's height and content height.
				int y = (int)info.y;
				
				for (int j = 0; j <= Util.arrayLength(lines) - 1; j++) {
					TextLabel line = new TextLabel().updateTweens();
					// The lines are placed in the template label's parent, starting at its x and
					// y; the template label itself is left in place.
					line.init(info.parent, (int)info.x, y, GlobalServices.sceneManager.overlayScene, lines[j], -1, -1);
					line.setPivotMode(9);
					
					y += 30;
					item.height += 30.0F; // Height
					item.contentHeight += 30; // ContentHeight
				}
				
				this.tickList.add(item);
			}
		}
		
		return 0;
	}

	/**
	 * Maps a position number to its title text. 1, 2 and 3 each have their own title, and every
	 * other value, including 0 and negatives, gets the default title. showRecordList and
	 * updateMemberClass use it too.
	 */
	public static String postTitle(int member) {
		if (member == 1) {
			return "会长";
		}
		if (member == 2) {
			return "副会长";
		}
		if (member == 3) {
			return "官员";
		}
		return "会员";
	}

	/**
	 * Opens the detail popup for one member over bgLayer, tags its buttons with memberId and
	 * requests that member's battle array, which showHeroAnimations draws. memberId comes from a
	 * "10036_<playerId>" tag, so it matches the memberMap keys used by the "10014", "10016" and
	 * "10017" branches.
	 */
	private int showMemberAttLayer(int memberId) {
		if (this.bgLayer != null) {
			this.bgLayer.stopAllTweens();
		}
		
		if (this.memberAttLayer == null) {
			this.memberAttLayer = GameLayer.createFullscreenNode(this);
			this.memberAttLayer.playUi(this,"GuildMain2_1.json", "layer_memberatt", this);
			
			// SetPos
			this.memberAttLayer.setX(GameState.currentScene.getWidth() / 2.0F);
			this.memberAttLayer.setY(GameState.currentScene.getHeight() / 2.0F);
			this.memberAttLayer.setRotation((float)5);
			this.memberAttLayer.setPivotMode(2);
			
			this.setClassLayer = ((SpriteLayer)Util.castTo(SpriteLayer.class, this.memberAttLayer.findByName("mematt_layersetclass", -2, 0, 0)));
			
			// The class-selection mask is built once. It covers the screen inside setClassLayer
			// with opacity 0 and tag "10018", so a tap on it unloads setClassLayer.
			this.setClassMask = new AnimatedNode().activate();
			this.setClassMask.placeAt(this.setClassLayer, 0.0F, 0.0F, GameState.currentScene.getWidth(), GameState.currentScene.getHeight());
			this.setClassMask.setColor(0.0F, 0.0F, 0.0F);
			this.setClassMask.setOpacityFactor(0.0F);
			this.setClassMask.tagName = "10018";
			this.setClassMask.setTouchEnabled(true);
			this.setClassMask.setRootObject(this);
			
		} else {
			this.memberAttLayer.stopAllTweens();
		}
		
		// Tags
		((SpriteImage)Util.castTo(SpriteImage.class, this.memberAttLayer.findByName("mematt_setclassbg", -2, 0, 0))).tagName = "10038";
		((Button2)Util.castTo(Button2.class, this.memberAttLayer.findByName("mematt_btnclose", -2, 0, 0))).tagName = "10004";
		((Button2)Util.castTo(Button2.class, this.memberAttLayer.findByName("mematt_btnfight", -2, 0, 0))).tagName = "10014_" + String.valueOf(memberId);
		((Button2)Util.castTo(Button2.class, this.memberAttLayer.findByName("mematt_btnsetclass", -2, 0, 0))).tagName = "10015_" + String.valueOf(memberId);
		((Button2)Util.castTo(Button2.class, this.memberAttLayer.findByName("mematt_btnkickout", -2, 0, 0))).tagName = "10016_" + String.valueOf(memberId);
		
		// Option tags read "10017_<p>_<memberId>". onTouchUp sends p + 1 as the new position, so
		// options 1..3 stand for positions 2..4, the same mapping showClassSelection uses.
		for (int p = 1; p <= 3; p++) {
			((SpriteImage)Util.castTo(SpriteImage.class, this.memberAttLayer.findByName("mematt_imgsetclass" + String.valueOf(p), -2, 0, 0))).tagName = "10017_" + String.valueOf(p) + "_" + String.valueOf(memberId);
		}
		
		this.applyScreenFade(true, true, 0.5F);
		GlobalServices.gameApi.requestBattleArray(memberId);
		
		return 0;
	}

	/**
	 * Releases every shop entry value with the same in-order walk as clearRecordItems and empties
	 * the tree. After this, showShopLayer requests a refresh on its next call.
	 */
	public final int clearShopItems() {
		IntKeyValueRbTree tree;
		IntKeyValueRbTreeHolder iter;
		ShopNodeCursor node;
		IntKeyValueRbTree treez;
		GuideCounterNode first;
		GuideCounterNode cur;
		GuideCounterNode walk;
		GuideCounterNode next;
		
		if (this.shopItems != null) {
			// ShopItemTree 清空逻辑
			tree = this.shopItems;
			iter = new IntKeyValueRbTreeHolder();
			iter.tree = tree;
			
			node = new ShopNodeCursor();
			treez = iter.tree;
			// leftmost node
			if (treez.root == null) {
				first = null;
			} else {
				for (first = treez.root; first.left != null; first = first.left) {}
			}
			node.current = first;
			
			while (node.current != null) {
				cur = node.current;
				// in-order successor
				walk = node.current;
				if (walk.right == null) {
					while (true) {
						next = walk.parent;
						if (next == null || walk != next.right) {
							break;
						}
						walk = next;
					}
				} else {
					for (next = walk.right; next.left != null; next = next.left) {}
				}
				node.current = next;
				cur.value.release(); // 释放值
			}
			this.shopItems.root = null;
		}
		return 0;
	}

	/**
	 * Closes the second-level popups and guildLayer, and puts the second-level dimmer's opacity
	 * and tag back to the values set in onBack.
	 */
	public final int hideSubLayers() {
		if (this.bgLayer != null) {
			this.bgLayer.unload();
		}
		if (this.dimmerLayer != null) {
			this.dimmerLayer.setOpacityFactor(0.7F);
		}
		if (this.memberAttLayer != null) {
			this.memberAttLayer.unload();
		}
		if (this.reviewSettingLayer != null) {
			this.reviewSettingLayer.unload();
		}
		if (this.guildLayer != null) {
			this.guildLayer.unload();
		}
		if (this.dimmerLayer != null) {
			this.dimmerLayer.tagName = "10004";
		}
		return 0;
	}

	/**
	 * Closes every popup of both levels, starting with hideSubLayers. It restores overlayMask to
	 * opacity 0.7 and tag "10002", undoing the opacity 0 set by showSettingLayer and the "10038"
	 * tag set by other popups. mainLayer and shopLayer stay; hideMainAndShop unloads those.
	 */
	public final int hideAllLayers() {
		hideSubLayers();
		
		if (this.overlayLayer != null) {
			this.overlayLayer.unload();
		}
		if (this.overlayMask != null) {
			this.overlayMask.setOpacityFactor(0.7F);
		}
		if (this.donLayer != null) {
			this.donLayer.unload();
		}
		if (this.memberLayer != null) {
			this.memberLayer.unload();
		}
		if (this.addMemberLayer != null) {
			this.addMemberLayer.unload();
		}
		if (this.settingLayer != null) {
			this.settingLayer.unload();
		}
		if (this.reviewLayer != null) {
			this.reviewLayer.unload();
		}
		if (this.noticeLayer != null) {
			this.noticeLayer.unload();
		}
		if (this.recordLayer != null) {
			this.recordLayer.unload();
		}
		if (this.rankLayer != null) {
			this.rankLayer.unload();
		}
		if (this.shopListLayer != null) {
			this.shopListLayer.unload();
		}
		if (this.overlayMask != null) {
			this.overlayMask.tagName = "10002";
		}
		return 0;
	}

	/**
	 * Index touches are ignored.
	 */
	@Override
	public final int onTouchIndex(DisplayObject aSource_, int i) {
		// 空实现
		return 0;
	}

	/**
	 * Adds one row to the member list. The row comes either from a JSON array of at least 10 items
	 * or, when jk1 is null, from a comma string with the same order: name, level, position, fight
	 * power, total build, today's build, login time, EP-sent flag, playerId and guild member id.
	 * Nothing happens without memberLayer, and a playerId already in memberMap releases the new
	 * row instead of listing it twice.
	 */
	public final int showMemberInfo(JsonArray jk1, String s) {
		SpriteLayer listLayer;
		IntMapValue info;
		IntValueTreeMap2 tree;
		int key;
		RbNodeInt parent;
		RbNodeInt node;
		int comp;
		RbNodeInt newNode;
		
		if (this.memberLayer != null) {
			listLayer = ((SpriteLayer)Util.castTo(SpriteLayer.class, this.memberLayer.findByName("member_listlayer", -2, 0, 0)));
			info = new IntMapValue().updateTweens();
			info.playUi(listLayer,"GuildMain2_1.json", "layer_memberinfo", this);
			
			if (jk1 == null) {
				// The string form needs at least 10 fields, or indexing the missing one throws.
				// Each number is trimmed before parseIntSafe, so spaces after the commas are
				// accepted.
				String[] parts = Util.split(s, ",");
				info.name = parts[0];
				info.level = Util.parseIntSafe(parts[1].trim());
				info.position = Util.parseIntSafe(parts[2].trim());
				info.fightPower = Util.parseIntSafe(parts[3].trim());
				info.buildTotal = Util.parseIntSafe(parts[4].trim());
				info.buildToday = Util.parseIntSafe(parts[5].trim());
				info.loginTime = Util.parseIntSafe(parts[6].trim());
				info.epSent = Util.parseIntSafe(parts[7].trim());
				info.playerId = Util.parseIntSafe(parts[8].trim());
				info.guildMemberId = Util.parseIntSafe(parts[9].trim());
				// vip is 0 on both paths, so the VIP icon below is always unloaded.
				info.vip = 0;
			} else {
				info.name = jk1.items.get(0).asString();
				info.level = jk1.items.get(1).asInt();
				info.position = jk1.items.get(2).asInt();
				info.fightPower = jk1.items.get(3).asInt();
				info.buildTotal = jk1.items.get(4).asInt();
				info.buildToday = jk1.items.get(5).asInt();
				info.loginTime = jk1.items.get(6).asInt();
				info.epSent = jk1.items.get(7).asInt();
				info.playerId = jk1.items.get(8).asInt();
				info.guildMemberId = jk1.items.get(9).asInt();
				info.vip = 0;
			}
			
			// only add members that are not listed yet
			if (this.memberMap.get(info.playerId) == null) {
				// red-black tree insert keyed by player id
				tree = this.memberMap;
				key = info.playerId;
				node = tree.root;
				comp = 0;
				parent = null;
				while (true) {
					if (node == null) {
						newNode = new RbNodeInt();
						newNode.key = key;
						newNode.value = info;
						newNode.height = -1;
						newNode.parent = parent;
						if (parent != null) {
							if (comp > 0) {
								parent.left = newNode;
							} else {
								parent.right = newNode;
							}
							// The fix-up runs while the parent is red and has a parent. A red
							// uncle means recolouring and continuing from the grandparent;
							// otherwise one or two rotations leave the parent black and the loop
							// stops.
							while (newNode.parent != null && newNode.parent.height == -1 && newNode.parent.parent != null) {
								if (newNode.parent == newNode.parent.parent.left) {
									RbNodeInt rightUncle = newNode.parent.parent.right;
									if (rightUncle != null && rightUncle.height == -1) {
										newNode.parent.height = 1;
										rightUncle.height = 1;
										rightUncle.parent.height = -1;
										newNode = rightUncle.parent;
										continue;
									}
									if (newNode == newNode.parent.right) {
										newNode = newNode.parent;
										tree.rotateRight(newNode);
									}
									newNode.parent.height = 1;
									newNode.parent.parent.height = -1;
									tree.rotateLeft(newNode.parent.parent);
									continue;
								}
								RbNodeInt leftUncle = newNode.parent.parent.left;
								if (leftUncle != null && leftUncle.height == -1) {
									newNode.parent.height = 1;
									leftUncle.height = 1;
									leftUncle.parent.height = -1;
									newNode = leftUncle.parent;
									continue;
								}
								if (newNode == newNode.parent.left) {
									newNode = newNode.parent;
									tree.rotateLeft(newNode);
								}
								newNode.parent.height = 1;
								newNode.parent.parent.height = -1;
								tree.rotateRight(newNode.parent.parent);
							}
							// The root is recoloured black after every insert that had a parent.
							tree.root.height = 1;
						} else {
							tree.root = newNode;
						}
						break;
					}
					comp = tree.compare(key, node.key);
					if (comp > 0) {
						parent = node;
						node = node.left;
						continue;
					}
					// An equal key ends the search without inserting; the get check above already
					// rules that out here.
					if (comp >= 0) {
						break;
					}
					parent = node;
					node = node.right;
				}
				
				// The row's rotation takes the position number, the same value updateMemberClass
				// writes back when the position changes.
				info.setRotation((float)info.position);
				
				listLayer.setSortKeyX(1);
				
				// Fill Text
				((TextLabel)Util.castTo(TextLabel.class, info.findByName("memberinfo_lvandname", -2, 0, 0))).setText("<C6>Lv." + String.valueOf(info.level) + "<CE> <C7>" + info.name + "<CE>");
				((TextLabel)Util.castTo(TextLabel.class, info.findByName("memberinfo_class", -2, 0, 0))).setText(postTitle(info.position));
				((BitmapText)Util.castTo(BitmapText.class, info.findByName("memberinfo_fightval", -2, 0, 0))).setText(String.valueOf(info.fightPower));
				((TextLabel)Util.castTo(TextLabel.class, info.findByName("memberinfo_buildval_total", -2, 0, 0))).setText(String.valueOf(info.buildTotal));
				((TextLabel)Util.castTo(TextLabel.class, info.findByName("memberinfo_buildval_today", -2, 0, 0))).setText("(今日" + String.valueOf(info.buildToday) + ")");
				((TextLabel)Util.castTo(TextLabel.class, info.findByName("memberinfo_logintime", -2, 0, 0))).setText(FormatUtils.formatTimeAgo(info.loginTime) + "登陆");
				
				if (info.vip == 0) {
					((SpriteImage)Util.castTo(SpriteImage.class, info.findByName("memberinfo_iconvip", -2, 0, 0))).unload();
				} else {
					((SpriteImage)Util.castTo(SpriteImage.class, info.findByName("memberinfo_iconvip", -2, 0, 0))).stopAllTweens();
				}
				
				Button2 giveEpBtn = ((Button2)Util.castTo(Button2.class, info.findByName("memberinfo_btngiveep", -2, 0, 0)));
				// Only members whose epSent is 0 keep the give-EP button, tagged
				// "10034_<playerId>" for presentGuildEp.
				if (info.epSent == 0) {
					giveEpBtn.stopAllTweens();
					giveEpBtn.tagName = "10034_" + String.valueOf(info.playerId);
				} else {
					giveEpBtn.unload();
				}
				
				// The player's own row, found by comparing playerId with the api's channelId,
				// loses both the detail and give-EP buttons and gets no "10036" tag.
				if (info.playerId == GlobalServices.gameApi.channelId) {
					((Button2)Util.castTo(Button2.class, info.findByName("memberinfo_btnatt", -2, 0, 0))).unload();
					((Button2)Util.castTo(Button2.class, info.findByName("memberinfo_btngiveep", -2, 0, 0))).unload();
					return 0;
				}
				((Button2)Util.castTo(Button2.class, info.findByName("memberinfo_btnatt", -2, 0, 0))).tagName = "10036_" + String.valueOf(info.playerId);
				return 0;
			}
			// Reached only for a playerId already listed; the freshly built row is released.
			info.release();
		}
		
		return 0;
	}

	/**
	 * Replaces the member detail's hero display with the formation in the "Arry" array. Each of
	 * the nine slots mematt_layerhero0..8 gets a shadow image and a looping "stand" animation when
	 * its hero id is positive. The array needs at least nine items, and memberAttLayer must exist,
	 * as it does after showMemberAttLayer.
	 */
	public final int showHeroAnimations(JsonObject jt1) {
		// 清理旧资源
		this.clearFrameAndFadeLists();
		
		JsonArray arr = ((JsonArray)Util.castTo(JsonArray.class, jt1.get("Arry")));
		
		for (int i = 0; i < 9; i++) {
			SpriteLayer targetLayer = ((SpriteLayer)Util.castTo(SpriteLayer.class, this.memberAttLayer.findByName("mematt_layerhero" + String.valueOf(i), -2, 0, 0)));
			
			JsonValue heroId = arr.items.get(i);
			
			if (heroId.asInt() > 0 && targetLayer != null) {
				SpriteImage shadowImg = new SpriteImage().updateTweens();
				shadowImg.createFromSheet(targetLayer, 0, 0, GlobalServices.resourceLoader.textureSet, "shadow", 0);
				this.fadeList.add(shadowImg);
				
				// The animation file is found in two steps: the hero id selects a character whose
				// model indexes actorPool, which gives the name in "hero_ani/<name>.json".
				String path = "hero_ani/" + GlobalServices.configLoader.actorPool.get(GlobalServices.configLoader.characterMap.get(heroId.asInt()).model) + ".json";
				
				AnimationSprite anim = new AnimationSprite().prepare();
				anim.initFromGroup(targetLayer, path, "", "");
				anim.play("stand", true);
				
				this.frameList.add(anim);
			}
		}
		
		return 0;
	}

	/**
	 * Sends the purchase chosen in the dialog opened by the "10037" branch. The first entry of ke1
	 * is parsed as the amount and buyShopId is the item, so ["3"] with buyShopId 12 sends
	 * sid=12&num=3.
	 */
	@Override
	public final int onKeyEvent(StringList ke1) {
		int group = Util.parseIntSafe(ke1.get(0).trim());
		
		this.applyScreenFade(true, true, 0.5F);
		
		// 发送购买请求
		GameApi api = GlobalServices.gameApi;
		int shopId = this.buyShopId;
		GuildBuyAction action = new GuildBuyAction();
		api.schedulePacket(action);
		
		action.itemId = shopId;
		action.amount = group;
		GlobalServices.gameApi.lastError = "";
		
		String reqParams = "seq=" + String.valueOf(action.seq) +
			"&cId=" + String.valueOf(GlobalServices.gameApi.channelId) +
			"&tk=" + GlobalServices.gameApi.token +
			"&sid=" + String.valueOf(action.itemId) +
			"&num=" + String.valueOf(action.amount);
			
		action.sendRequest(GlobalServices.configLoader.serverUrl, "Guild/Buy", reqParams, 1);
		
		return 0;
	}

	/**
	 * String overload of showMemberInfo for comma-separated member records.
	 */
	public final int showMemberInfo(String s) {
		this.showMemberInfo((JsonArray)null, s);
		return 0;
	}

	/**
	 * Handles both kinds of notice edit. With which == 1 it shows a success message only when flag
	 * is true and always closes all popups. With which == 2 it writes text into the main notice
	 * label and removes the inline input, whether the edit was accepted or restored. Any other
	 * value only clears the fade.
	 */
	public final int onNoticeResult(boolean flag, int which, String text) {
		if (which == 1) {
			if (flag) {
				GlobalServices.sceneManager.showMessage("公会宣言修改成功!", false, 2000);
			}
			hideAllLayers();
		} else if (which == 2) {
			// The given text becomes the new noticeText, which is why onDraw passes the old notice
			// here to restore it.
			this.noticeText = text;
			
			// 更新 UI
			TextLabel noticeLabel = ((TextLabel)Util.castTo(TextLabel.class, this.mainLayer.findByName("guild_notice", -2, 0, 0)));
			noticeLabel.setText(this.noticeText);
			noticeLabel.stopAllTweens();
			
			((TextBubble)Util.castTo(TextBubble.class, this.mainLayer.findByName("guild_noticeinput", -2, 0, 0))).unload();
		}
		
		this.applyScreenFade(false, true, 0.5F);
		
		return 0;
	}

	/**
	 * Fills the guild log from obj's "GuildLogs", where each entry is an array of time, record
	 * type, actor name and two values. A false flag closes all popups instead. Rows are built only
	 * while recordLayer exists, and the fade is cleared in every case.
	 */
	public final int showRecordList(boolean flag, JsonObject obj) {
		JsonArray logs;
		JsonIterator it;
		JsonArray logInfo;
		SpriteLayer listLayer;
		GuideButton item;
		RecordTree tree;
		int treeIndex;
		int key;
		RecordTreeNode currentNode;
		RecordTreeNode parent;
		int direction;
		RecordTreeNode newNode;
		String templateStr;
		TextLabel vl;
		
		if (flag) {
			logs = ((JsonArray)Util.castTo(JsonArray.class, obj.get("GuildLogs")));
			it = logs.items.iterator();
			
			while (it.hasNext()) {
				logInfo = (JsonArray)Util.castTo(JsonArray.class, it.next());
				
				if (this.recordLayer != null) {
					listLayer = ((SpriteLayer)Util.castTo(SpriteLayer.class, this.recordLayer.findByName("record_listlayer", -2, 0, 0)));
					item = new GuideButton().updateTweens();
					item.playUi(listLayer,"GuildMain2_1.json", "layer_recordinfo", this);
					
					tree = this.recordItems;
					// The current tree size, 0 for an empty tree, is passed to setRotation, and
					// the key is read back from item.rotation below. Rows are therefore numbered
					// in arrival order after showRecordLayer has emptied the tree.
					treeIndex = (tree.root != null ? tree.root.count(0) : 0);
					item.setRotation((float)treeIndex);
					
					listLayer.setSortKeyX(0);
					item.name2 = logInfo.items.get(0).asString();
					item.state6 = logInfo.items.get(1).asInt();
					item.text = logInfo.items.get(2).asString();
					item.icon = logInfo.items.get(3).asString();
					item.action = logInfo.items.get(4).asString();
					
					// red-black tree insert keyed by the item's index
					tree = this.recordItems;
					key = (int)item.rotation;
					currentNode = tree.root;
					parent = null;
					direction = 0;
					while (true) {
						if (currentNode == null) {
							newNode = new RecordTreeNode();
							newNode.key = key;
							newNode.value = item;
							newNode.color = -1;
							newNode.parent = parent;
							if (parent != null) {
								if (direction > 0) {
									parent.right = newNode;
								} else {
									parent.left = newNode;
								}
								while (newNode.parent != null && newNode.parent.color == -1 && newNode.parent.parent != null) {
									if (newNode.parent == newNode.parent.parent.left) {
										RecordTreeNode rightUncle = newNode.parent.parent.right;
										if (rightUncle != null && rightUncle.color == -1) {
											newNode.parent.color = 1;
											rightUncle.color = 1;
											rightUncle.parent.color = -1;
											newNode = rightUncle.parent;
											continue;
										}
										if (newNode == newNode.parent.right) {
											newNode = newNode.parent;
											tree.rotateLeft(newNode);
										}
										newNode.parent.color = 1;
										newNode.parent.parent.color = -1;
										tree.rotateRight(newNode.parent.parent);
										continue;
									}
									RecordTreeNode leftUncle = newNode.parent.parent.left;
									if (leftUncle != null && leftUncle.color == -1) {
										newNode.parent.color = 1;
										leftUncle.color = 1;
										leftUncle.parent.color = -1;
										newNode = leftUncle.parent;
										continue;
									}
									if (newNode == newNode.parent.left) {
										newNode = newNode.parent;
										tree.rotateRight(newNode);
									}
									newNode.parent.color = 1;
									newNode.parent.parent.color = -1;
									tree.rotateLeft(newNode.parent.parent);
								}
								tree.root.color = 1;
							} else {
								tree.root = newNode;
							}
							break;
						}
						direction = tree.compare(key, currentNode.key);
						if (direction > 0) {
							parent = currentNode;
							currentNode = currentNode.right;
							continue;
						}
						if (direction >= 0) {
							break;
						}
						parent = currentNode;
						currentNode = currentNode.left;
					}
					
					// 更新文本
					((TextLabel)Util.castTo(TextLabel.class, item.findByName("recordinfo_time", -2, 0, 0))).setText(item.name2);
					vl = ((TextLabel)Util.castTo(TextLabel.class, item.findByName("recordinfo_text", -2, 0, 0)));
					
					// The text template is "Guild_Record" plus the type, and "{name}" becomes the
					// actor wrapped in <C7>…<CE>. For type 5 the values "3" and "2" become
					// postTitle(3) and postTitle(2) before filling "{val1}" and "{val2}".
					int recordType = item.state6;
					String actor = item.text;
					String val1 = item.icon;
					String val2 = item.action;
					
					// 获取模板并替换 name
					templateStr = Util.replaceAll(GlobalServices.configLoader.localize("Guild_Record" + String.valueOf(recordType)), "{name}", "<C7>" + actor + "<CE>");
					
					// 类型 5 的两个值是职位，转换成职位文本
					vl.setText(recordType == 5
							? Util.replaceAll(Util.replaceAll(templateStr, "{val1}", postTitle(Util.parseIntSafe(val1.trim()))), "{val2}", postTitle(Util.parseIntSafe(val2.trim())))
							: Util.replaceAll(Util.replaceAll(templateStr, "{val1}", val1), "{val2}", val2));
				}
			}
		} else {
			this.hideAllLayers();
		}
		
		this.applyScreenFade(false, true, 0.5F);
		
		return 0;
	}

	/**
	 * Acts on the yes answer of the two message boxes opened in onTouchUp. Id 10011 sends the
	 * disband request and 10012 calls exitGuild; a no answer or any other id does nothing, and
	 * true is returned every time.
	 */
	@Override
	public final boolean onConfirm(boolean flag, int alriid) {
		if (flag) {
			if (alriid == 10011) {
				this.applyScreenFade(true, true, 0.5F);
				GameApi api1 = GlobalServices.gameApi;
				GuildDisbandAction action = new GuildDisbandAction();
				api1.schedulePacket(action);
				GlobalServices.gameApi.lastError = "";
				
				String reqParams = "seq=" + String.valueOf(action.seq) +
					"&cId=" + String.valueOf(GlobalServices.gameApi.channelId) +
					"&tk=" + GlobalServices.gameApi.token;
					
				action.sendRequest(GlobalServices.configLoader.serverUrl, "Guild/Disband", reqParams, 1);
			} else {
				if (alriid == 10012) {
					this.applyScreenFade(true, true, 0.5F);
					GlobalServices.gameApi.exitGuild();
				}
			}
		}
		return true;
	}

	/**
	 * Fills the review list from obj's "Applies", where each entry is an array of name, level,
	 * fight value, time text and application id. A false flag closes all popups instead.
	 * reviewLayer is read without a null check, so rows can be built only while it exists, as
	 * after showReviewLayer.
	 */
	public final int showReviewList(boolean flag, JsonObject obj) {
		JsonArray arr;
		JsonIterator it;
		JsonArray data;
		SpriteLayer listLayer;
		GuideTimer item;
		IntKeyRbTree tree;
		int key;
		GuideTimerNode currentNode;
		GuideTimerNode parent;
		GuideTimerNode newNode;
		int direction;
		
		if (flag) {
			arr = ((JsonArray)Util.castTo(JsonArray.class, obj.get("Applies")));
			it = arr.items.iterator();
			
			while (it.hasNext()) {
				data = (JsonArray)Util.castTo(JsonArray.class, it.next());
				
				listLayer = ((SpriteLayer)Util.castTo(SpriteLayer.class, this.reviewLayer.findByName("review_listlayer", -2, 0, 0)));
				item = new GuideTimer().updateTweens();
				item.playUi(listLayer,"GuildMain2_1.json", "layer_reviewinfo", this);
				
				// duration holds the level shown after "Lv.", elapsed the fight value, tag3 the
				// time text, and repeat the application id used as the tree key and in the button
				// tags.
				item.name3 = (data.items.get(0).asString());
				item.duration = data.items.get(1).asInt();
				item.elapsed = data.items.get(2).asInt();
				item.tag3 = data.items.get(3).asString();
				item.repeat = data.items.get(4).asInt();
				
				// Every "T" in the time text becomes a space, so a date and a time joined by T are
				// shown separated by a space.
				item.tag3 = Util.replaceAll(item.tag3, "T", " ");
				
				// red-black tree insert keyed by the application id
				tree = this.reviewItems;
				key = item.repeat;
				currentNode = tree.root;
				direction = 0;
				parent = null;
				while (true) {
					if (currentNode == null) {
						newNode = new GuideTimerNode();
						newNode.key = key;
						newNode.value = item;
						newNode.color = -1;
						newNode.parent = parent;
						if (parent != null) {
							if (direction > 0) {
								parent.right = newNode;
							} else {
								parent.left = newNode;
							}
							while (newNode.parent != null && newNode.parent.color == -1 && newNode.parent.parent != null) {
								if (newNode.parent == newNode.parent.parent.left) {
									GuideTimerNode rightUncle = newNode.parent.parent.right;
									if (rightUncle != null && rightUncle.color == -1) {
										newNode.parent.color = 1;
										rightUncle.color = 1;
										rightUncle.parent.color = -1;
										newNode = rightUncle.parent;
										continue;
									}
									if (newNode == newNode.parent.right) {
										newNode = newNode.parent;
										tree.rotateLeft(newNode);
									}
									newNode.parent.color = 1;
									newNode.parent.parent.color = -1;
									tree.rotateRight(newNode.parent.parent);
									continue;
								}
								GuideTimerNode leftUncle = newNode.parent.parent.left;
								if (leftUncle != null && leftUncle.color == -1) {
									newNode.parent.color = 1;
									leftUncle.color = 1;
									leftUncle.parent.color = -1;
									newNode = leftUncle.parent;
									continue;
								}
								if (newNode == newNode.parent.left) {
									newNode = newNode.parent;
									tree.rotateRight(newNode);
								}
								newNode.parent.color = 1;
								newNode.parent.parent.color = -1;
								tree.rotateLeft(newNode.parent.parent);
							}
							tree.root.color = 1;
						} else {
							tree.root = newNode;
						}
						break;
					}
					direction = tree.compare(key, currentNode.key);
					if (direction > 0) {
						parent = currentNode;
						currentNode = currentNode.right;
						continue;
					}
					if (direction >= 0) {
						break;
					}
					parent = currentNode;
					currentNode = currentNode.left;
				}
				
				// 填充文本
				((TextLabel)Util.castTo(TextLabel.class, item.findByName("reviewinfo_lv", -2, 0, 0))).setText("Lv." + String.valueOf(item.duration));
				((TextLabel)Util.castTo(TextLabel.class, item.findByName("reviewinfo_name", -2, 0, 0))).setText(item.name3);
				((TextLabel)Util.castTo(TextLabel.class, item.findByName("reviewinfo_time", -2, 0, 0))).setText(item.tag3);
				((TextLabel)Util.castTo(TextLabel.class, item.findByName("reviewinfo_fightval", -2, 0, 0))).setText("战斗力:" + String.valueOf(item.elapsed));
				
				Button2 okBtn = ((Button2)Util.castTo(Button2.class, item.findByName("reviewinfo_btnok", -2, 0, 0)));
				Button2 noBtn = ((Button2)Util.castTo(Button2.class, item.findByName("reviewinfo_btncancel", -2, 0, 0)));
				// "10024_<id>" accepts and "10025_<id>" refuses; both call agreeGuild with that id
				// and 1 or 0.
				okBtn.tagName = "10024_" + String.valueOf(item.repeat);
				noBtn.tagName = "10025_" + String.valueOf(item.repeat);
			}
		} else {
			this.hideAllLayers();
		}
		
		this.applyScreenFade(false, true, 0.5F);
		
		return 0;
	}

	/**
	 * Tears the scene down. It releases both dimmers and their holders, empties and nulls every
	 * list and tree, then releases and nulls the layer fields. The null checks in the clear
	 * methods and here let a second call pass without touching released objects.
	 */
	@Override
	public final int onResume() {
		// Release all resources
		if (this.dimmerLayer != null) { this.dimmerLayer.release(); this.dimmerLayer = null; }
		if (this.bgLayer != null) { this.bgLayer.release(); this.bgLayer = null; }
		if (this.overlayMask != null) { this.overlayMask.release(); this.overlayMask = null; }
		if (this.overlayLayer != null) { this.overlayLayer.release(); this.overlayLayer = null; }
		
		this.clearFrameAndFadeLists();
		this.frameList = null;
		this.fadeList = null;
		
		this.clearTickList();
		this.tickList = null;
		
		this.clearMemberMap();
		this.memberMap = null;
		
		this.clearReviewItems();
		this.reviewItems = null;
		
		this.clearRecordItems();
		this.recordItems = null;
		
		// RankItemTree Clear Logic
		if (this.rankItems != null) {
			// rankItems is walked inline with the same in-order successor steps as the clear
			// methods, releasing each node's payload.
			AscendingRotationRbTree tree = this.rankItems;
			RotationRbTreeHolder iter = new RotationRbTreeHolder();
			iter.tree = tree;
			RankNodeCursor node = new RankNodeCursor();
			RotationRbTree treez = iter.tree;
			GuideLabelNode first;
			// leftmost node
			if (treez.root == null) {
				first = null;
			} else {
				for (first = treez.root; first.left != null; first = first.left) {}
			}
			node.current = first;
			
			while (node.current != null) {
				GuideLabelNode cur = node.current;
				// in-order successor
				GuideLabelNode walk = node.current;
				GuideLabelNode next;
				if (walk.right == null) {
					while (true) {
						next = walk.parent;
						if (next == null || walk != next.right) {
							break;
						}
						walk = next;
					}
				} else {
					for (next = walk.right; next.left != null; next = next.left) {}
				}
				node.current = next;
				cur.payload.release(); // free value
			}
			this.rankItems.root = null;
		}
		this.rankItems = null;
		
		this.clearShopItems();
		this.shopItems = null;
		
		// Release and nullify scene nodes
		if (this.shopListLayer != null) { this.shopListLayer.release(); this.shopListLayer = null; }
		if (this.guildLayer != null) { this.guildLayer.release(); this.guildLayer = null; }
		if (this.rankLayer != null) { this.rankLayer.release(); this.rankLayer = null; }
		if (this.recordLayer != null) { this.recordLayer.release(); this.recordLayer = null; }
		if (this.noticeLayer != null) { this.noticeLayer.release(); this.noticeLayer = null; }
		if (this.reviewSettingLayer != null) { this.reviewSettingLayer.release(); this.reviewSettingLayer = null; }
		if (this.reviewLayer != null) { this.reviewLayer.release(); this.reviewLayer = null; }
		if (this.settingLayer != null) { this.settingLayer.release(); this.settingLayer = null; }
		if (this.addMemberLayer != null) { this.addMemberLayer.release(); this.addMemberLayer = null; }
		if (this.memberAttLayer != null) { this.memberAttLayer.release(); this.memberAttLayer = null; }
		if (this.memberLayer != null) { this.memberLayer.release(); this.memberLayer = null; }
		if (this.donLayer != null) { this.donLayer.release(); this.donLayer = null; }
		if (this.mainLayer != null) { this.mainLayer.release(); this.mainLayer = null; }
		if (this.shopLayer != null) { this.shopLayer.release(); this.shopLayer = null; }
		if (this.bgImage != null) { this.bgImage.release(); this.bgImage = null; }
		if (this.uiLayer != null) { this.uiLayer.release(); this.uiLayer = null; }
		
		return 0;
	}

	/**
	 * Switches between tab 0 (main), tab 1 (shop) and tab 2, which only closes the other two. Any
	 * other index returns without touching currentTab or the tab images. The main layer is built,
	 * and guild data requested, only on its first show.
	 */
	public final int showTab(int tabIndex) {
		if (tabIndex == 0) {
			this.hideMainAndShop();
			
			if (this.mainLayer == null) {
				this.mainLayer = GameLayer.createFullscreenNode(this);
				this.mainLayer.playUi(this,"GuildMain2_1.json", "layer_main", this);
				
				// SetPos
				this.mainLayer.setX(GameState.currentScene.getWidth() / 2.0F);
				this.mainLayer.setY(GameState.currentScene.getHeight() / 2.0F);
				this.mainLayer.setRotation((float)1);
				this.mainLayer.setPivotMode(2);
				
				// Tags and Buttons
				Button2 donBtn = ((Button2)Util.castTo(Button2.class, this.mainLayer.findByName("btn_don", -2, 0, 0)));
				Button2 memberBtn = ((Button2)Util.castTo(Button2.class, this.mainLayer.findByName("btn_member", -2, 0, 0)));
				Button2 addMemBtn = ((Button2)Util.castTo(Button2.class, this.mainLayer.findByName("btn_addmember", -2, 0, 0)));
				Button2 settingBtn = ((Button2)Util.castTo(Button2.class, this.mainLayer.findByName("btn_setting", -2, 0, 0)));
				Button2 recordBtn = ((Button2)Util.castTo(Button2.class, this.mainLayer.findByName("btn_record", -2, 0, 0)));
				Button2 rankBtn = ((Button2)Util.castTo(Button2.class, this.mainLayer.findByName("btn_rank", -2, 0, 0)));
				Button2 dissolveBtn = ((Button2)Util.castTo(Button2.class, this.mainLayer.findByName("btn_dissolve", -2, 0, 0)));
				
				// onTouchUp maps "10005" to "10011" to the donation popup, member list, invite,
				// settings, log, rank and the disband confirmation.
				donBtn.tagName = "10005";
				memberBtn.tagName = "10006";
				addMemBtn.tagName = "10007";
				settingBtn.tagName = "10008";
				recordBtn.tagName = "10009";
				rankBtn.tagName = "10010";
				dissolveBtn.tagName = "10011";
				
				this.applyScreenFade(true, true, 0.5F);
				
				// 发送请求
				GameApi api1 = GlobalServices.gameApi;
				GuildGetAction action = new GuildGetAction();
				api1.schedulePacket(action);
				GlobalServices.gameApi.lastError = "";
				
				String reqParams = "seq=" + String.valueOf(action.seq) +
					"&cId=" + String.valueOf(GlobalServices.gameApi.channelId) +
					"&tk=" + GlobalServices.gameApi.token;
					
				action.sendRequest(GlobalServices.configLoader.serverUrl, "Guild/Get", reqParams, 1);
				
			} else {
				this.mainLayer.stopAllTweens();
			}
		} else if (tabIndex == 1) { // Case 1: Shop
			this.showShopLayer();
		} else {
			if (tabIndex != 2) {
				return 0;
			}
			this.hideMainAndShop();
		}
		
		// 更新标签页状态
		this.currentTab = tabIndex;
		
		// For the active tab the select image is unloaded and the selected image gets
		// stopAllTweens; the other two tabs get the reverse, so the pair is flipped for exactly
		// one tab.
		for (int t = 0; t < 3; t++) {
			if (t == tabIndex) {
				this.pageSelectButtons[t].unload();
				this.pageSelectedButtons[t].stopAllTweens();
			} else {
				this.pageSelectButtons[t].stopAllTweens();
				this.pageSelectedButtons[t].unload();
			}
		}
		
		return 0;
	}

	/**
	 * Dispatches taps by the first "_"-separated part of the source's tagName; the later parts
	 * carry ids. Tags no branch matches, such as "10038", fall through and do nothing.
	 */
	@Override
	public final int onTouchUp(DisplayObject aSource_) {
		String[] parts;
		String srcStr;
		
		parts = Util.split(aSource_.tagName, "_");
		srcStr = parts[0];
		
		if (srcStr.compareTo("10000") == 0) {
			// "10000" is the close button bound in onBack; it moves the scene to step 6.
			this.setStep(6);
		} else if (srcStr.compareTo("10001") == 0) {
			// "10001_<i>" comes from the tab images, so parts[1] is the tab index.
			this.showTab(Util.parseIntSafe(parts[1].trim()));
		} else if (srcStr.compareTo("10004") == 0) {
			this.hideSubLayers();
		} else if (srcStr.compareTo("10002") == 0) {
			this.hideAllLayers();
		} else if (srcStr.compareTo("10003") == 0) {
			this.hideAllLayers();
		} else if (srcStr.compareTo("10005") == 0) { // 显示捐献层
			if (this.overlayLayer != null) {
				this.overlayLayer.stopAllTweens();
			}
			
			// The donation popup is built once, with fees, rewards and button tags taken from the
			// first three takePartIds entries; the "IsDevote" check below runs on every open. The
			// total reads exp over the requirement for level + 1: exp 450 at level 3 with
			// getExp(4) = 1000 reads "450/1000".
			if (this.donLayer == null) {
				this.donLayer = GameLayer.createFullscreenNode(this);
				this.donLayer.playUi(this,"GuildMain2_1.json", "layer_don", this);
				
				// SetPos
				this.donLayer.setX(GameState.currentScene.getWidth() / 2.0F);
				this.donLayer.setY(GameState.currentScene.getHeight() / 2.0F);
				this.donLayer.setRotation((float)3);
				this.donLayer.setPivotMode(2);
				
				// 填充捐献表数据
				for (int i = 0; i < 3; i++) {
					IntRect entry = GlobalServices.configLoader.guildConfig.takePartIds.getItem(i);
					String feeText;
					
					// An entry with top 0 shows right as the fee, otherwise top is shown. The same
					// two fields pick the payment path in the "10013" branch. For example, top 0
					// with right 50 shows the formatted 50.
					if (entry.top == 0) { // 金币捐献
						feeText = FormatUtils.formatCount(entry.right);
					} else { // 铜钱捐献
						feeText = FormatUtils.formatCount(entry.top);
					}
					
					String useTemplate = GlobalServices.configLoader.localize("Guild_DonUse" + String.valueOf(i));
					((TextLabel)Util.castTo(TextLabel.class, this.donLayer.findByName("guilddon_use" + String.valueOf(i), -2, 0, 0))).setText(Util.replaceAll(useTemplate, "{val}", feeText));
					
					// Each button is tagged "10013_<entry.left>_<i>", and the donation branch
					// below parses these back into the devoteGuild arguments.
					String getTemplate = GlobalServices.configLoader.localize("Guild_DonGet");
					((TextLabel)Util.castTo(TextLabel.class, this.donLayer.findByName("guilddon_get" + String.valueOf(i), -2, 0, 0))).setText(Util.replaceAll(getTemplate, "{val}", String.valueOf(entry.bottom)));
					
					((Button2)Util.castTo(Button2.class, this.donLayer.findByName("guilddon_btn" + String.valueOf(i), -2, 0, 0))).tagName = "10013_" + String.valueOf(entry.left) + "_" + String.valueOf(i);
				}
				
				// 更新公会等级和捐献值
				((TextLabel)Util.castTo(TextLabel.class, this.donLayer.findByName("guilddon_lv", -2, 0, 0))).setText("Lv." + String.valueOf(this.guildData.level));
				((TextLabel)Util.castTo(TextLabel.class, this.donLayer.findByName("guilddon_total", -2, 0, 0))).setText(String.valueOf(this.guildData.exp) + "/" + String.valueOf(GlobalServices.configLoader.guildConfig.userCount.getExp(this.guildData.level + 1)));
				
			} else {
				this.donLayer.stopAllTweens();
			}
			
			// 设置每日捐献的显示提示
			if (GlobalServices.configLoader.activeState.getInt("IsDevote") == 0) { // 今天能捐献
				((TextLabel)Util.castTo(TextLabel.class, this.donLayer.findByName("guilddon_text", -2, 0, 0))).setText("\u6bcf\u5929\u53ea\u53ef\u9009\u62e9\u4e0b\u9762\u5176\u4e2d\u4e00\u6321\u6350\u732e\u4e00\u6b21\u6350\u732e\u54e6~");
				// With IsDevote 0 the three buttons get stopAllTweens; any other value unloads
				// them.
				for (int i = 0; i < 3; i++) {
					((Button2)Util.castTo(Button2.class, this.donLayer.findByName("guilddon_btn" + String.valueOf(i), -2, 0, 0))).stopAllTweens();
				}
			} else { // 今天已捐献
				((TextLabel)Util.castTo(TextLabel.class, this.donLayer.findByName("guilddon_text", -2, 0, 0))).setText("今天已经捐献过一次了哦~");
				for (int i = 0; i < 3; i++) {
					((Button2)Util.castTo(Button2.class, this.donLayer.findByName("guilddon_btn" + String.valueOf(i), -2, 0, 0))).unload();
				}
			}
		} else if (srcStr.compareTo("10006") == 0) {
			this.showMemberLayer();
		} else if (srcStr.compareTo("10007") == 0) {
			this.showAddMemberLayer();
		} else if (srcStr.compareTo("10008") == 0) {
			this.showSettingLayer();
		} else if (srcStr.compareTo("10009") == 0) {
			this.showRecordLayer();
		} else if (srcStr.compareTo("10010") == 0) {
			this.showRankLayer();
		} else if (srcStr.compareTo("10011") == 0) { // 10011: 解散公会
			// Message id 10011 comes back to onConfirm, which sends the request only on a yes
			// answer.
			GlobalServices.sceneManager.overlay.showMessageBox(this, "确定要解散公会么？", 10011, 2, "", "", "");
			
		} else if (srcStr.compareTo("10012") == 0) { // 10012: 退出公会
			GlobalServices.sceneManager.overlay.showMessageBox(this, "确定要退出公会么？", 10012, 2, "", "", "");
			
		} else if (srcStr.compareTo("10013") == 0) { // 捐献按钮点击
			// parts[1] is entry.left and parts[2] the index into takePartIds, both written when
			// the donation popup was built.
			int itemIndex = Util.parseIntSafe(parts[2].trim()); // 捐献表索引
			IntRect entry = GlobalServices.configLoader.guildConfig.takePartIds.getItem(itemIndex);
			
			// A positive right means a gold price. Otherwise a positive top means a coin price,
			// and a missing entry, or one with neither, does nothing.
			if (entry == null || entry.right <= 0) {
				if (entry != null && entry.top > 0) { // 铜钱捐献逻辑
					if (GlobalServices.configLoader.activeState.getInt("Coin") < entry.top) { // 铜钱不足，弹出购买提示
						// The buy-coin dialog opens only while config.maxHeight minus BuyCoinTimes
						// is positive; at zero or below a localized toast is shown instead.
						if (GlobalServices.configLoader.config.maxHeight - GlobalServices.configLoader.activeState.getInt("BuyCoinTimes") > 0) {
							HitStarList amplifierType = new HitStarList();
							amplifierType.add(1);
							SceneSwitcherAccess.getInstance().createAndShow(this, "buytips_form", (int)(GameState.currentScene.getWidth() / 2.0F), (int)(GameState.currentScene.getHeight() / 2.0F), 27, 3, true, amplifierType, true);
						} else { // 达到上限
							String toastMessage = GlobalServices.configLoader.localize("Hero/UpByItem_NotEnoughCoin");
							GlobalServices.sceneManager.showMessage(toastMessage, false, 2000);
						}
					} else { // 铜钱足够，发送请求
						this.applyScreenFade(true, true, 0.5F);
						GlobalServices.gameApi.devoteGuild(Util.parseIntSafe(parts[1].trim()), Util.parseIntSafe(parts[2].trim()));
					}
				}
				return 0;
			}
			
			// On the gold path, too little gold opens the no-gold layer, and enough gold sends
			// devoteGuild with the same two parsed values.
			if (GlobalServices.configLoader.activeState.getInt("Gold") < entry.right) { // 金币不足
				GlobalServices.sceneManager.overlay.showNoGoldLayer();
			} else { // 金币足够，发送请求
				this.applyScreenFade(true, true, 0.5F);
				GlobalServices.gameApi.devoteGuild(Util.parseIntSafe(parts[1].trim()), Util.parseIntSafe(parts[2].trim()));
			}
			
			return 0;
		} else if (srcStr.compareTo("10014") == 0) { // 阵容切磋按钮点击
			// parts[1] is the playerId that showMemberAttLayer put into the fight button's tag.
			IntMapValue member = memberMap.get(Util.parseIntSafe(parts[1].trim()));
			if (member != null) {
				GlobalServices.gameApi.fightGuild(member.playerId, member.name);
			}
			
		} else if (srcStr.compareTo("10015") == 0) { // 任命按钮点击
			// "10015" only calls stopAllTweens on the class-selection panel; the choice itself is
			// sent by "10017".
			if (this.setClassLayer != null) {
				this.setClassLayer.stopAllTweens();
			}
		} else if (srcStr.compareTo("10016") == 0) { // 踢出工会点击
			IntMapValue member = this.memberMap.get(Util.parseIntSafe(parts[1].trim()));
			
			// Lower position numbers rank higher (1 is the head, see postTitle). A kick is
			// sent only for a member ranked strictly below the current player: with own position
			// 2, members at 3 or 4 can be kicked, those at 1 or 2 cannot.
			if (member != null && this.guildData.postType < member.position) { // 权限足够
				this.applyScreenFade(true, true, 0.5F);
				GlobalServices.gameApi.kickGuildMember(member.guildMemberId, Util.parseIntSafe(parts[1].trim()));
			}
		} else if (srcStr.compareTo("10017") == 0) { // 任命点击
			// Here the member id is parts[2] and the option number parts[1]. The same rank rule as
			// the kick applies, and option 2 sends position 3.
			IntMapValue member = this.memberMap.get(Util.parseIntSafe(parts[2].trim()));
			
			if (member != null && this.guildData.postType < member.position) { // 权限足够
				this.applyScreenFade(true, true, 0.5F);
				GlobalServices.gameApi.appointGuild(Util.parseIntSafe(parts[2].trim()), Util.parseIntSafe(parts[1].trim()) + 1); // 传入职位+1
			}
		} else if (srcStr.compareTo("10018") == 0) { // 关闭任命层
			if (this.setClassLayer != null) {
				this.setClassLayer.unload();
			}
		} else if (srcStr.compareTo("10019") == 0) { // 添加成员点击
			TextBubble eb = ((TextBubble)Util.castTo(TextBubble.class, this.addMemberLayer.findByName("addmem_inputname", -2, 0, 0)));
			String input = eb.getText();
			
			// An empty name sends nothing.
			if (input.compareTo("") != 0) { // 输入不为空
				GlobalServices.gameApi.inviteGuild(input);
			}
			
		} else if (srcStr.compareTo("10020") == 0) { // 10020: 审核子界面点击
			this.showReviewLayer();
		} else if (srcStr.compareTo("10021") == 0) { // 公告按钮点击 (显示公告层)
		
			this.showNoticeLayer();
			
		} else if (srcStr.compareTo("10022") == 0) { // 审核设置按钮点击
			this.showReviewSettingLayer();
			
		} else if (srcStr.compareTo("10023") == 0) { // 全部拒绝
			this.applyScreenFade(true, true, 0.5F);
			GlobalServices.gameApi.refuseGuild();
			
		} else if (srcStr.compareTo("10024") == 0) { // 同意申请点击
			this.applyScreenFade(true, true, 0.5F);
			GlobalServices.gameApi.agreeGuild(Util.parseIntSafe(parts[1].trim()), 1);
			
		} else if (srcStr.compareTo("10025") == 0) { // 拒绝申请点击
			this.applyScreenFade(true, true, 0.5F);
			GlobalServices.gameApi.agreeGuild(Util.parseIntSafe(parts[1].trim()), 0);
			
		} else if (srcStr.compareTo("10026") == 0) {
			// Each button sends only an actual change: "10026" asks for 1 while the value is 0,
			// and "10027" asks for 0 while it is 1. Tapping the button for the current state does
			// nothing.
			if (this.guildData.recordEnable == 0) {
				this.applyScreenFade(true, true, 0.5F);
				GlobalServices.gameApi.requestGuildSetting(1);
			}
		} else if (srcStr.compareTo("10027") == 0) {
			if (this.guildData.recordEnable == 1) {
				this.applyScreenFade(true, true, 0.5F);
				GlobalServices.gameApi.requestGuildSetting(0);
			}
		} else if (srcStr.compareTo("10028") == 0) { // 提交公告点击
			TextBubble eb = ((TextBubble)Util.castTo(TextBubble.class, this.noticeLayer.findByName("notice_input", -2, 0, 0)));
			String input = eb.getText();
			
			if (input.compareTo("") != 0) { // 输入不为空
				this.applyScreenFade(true, true, 0.5F);
				// Mode 1 is used here with an empty last argument; onDraw uses mode 2 and passes
				// the old notice text.
				GlobalServices.gameApi.updateGuild(GlobalServices.configLoader.activeState.getInt("GuildId"), input, 1, "");
			}
			
		} else if (srcStr.compareTo("10029") == 0) { // 公告编辑点击
			// The current notice is saved before its label is unloaded, so onDraw can restore or
			// send it. The input is tagged "10030" so onDraw can tell its own events apart.
			this.noticeText = ((TextLabel)Util.castTo(TextLabel.class, this.mainLayer.findByName("guild_notice", -2, 0, 0))).text;
			((TextLabel)Util.castTo(TextLabel.class, this.mainLayer.findByName("guild_notice", -2, 0, 0))).unload();
			
			TextBubble eb = ((TextBubble)Util.castTo(TextBubble.class, this.mainLayer.findByName("guild_noticeinput", -2, 0, 0)));
			eb.setText("");
			eb.tagName = "10030";
			eb.stopAllTweens();
			
			this.waitingNotice = true;
			
		} else if (srcStr.compareTo("10033") == 0) { // 显示商店列表
			this.showShopListLayer();
			
		} else if (srcStr.compareTo("10034") == 0) { // 赠送EP按钮点击
			this.applyScreenFade(true, true, 0.5F);
			GlobalServices.gameApi.presentGuildEp(Util.parseIntSafe(parts[1].trim()));
			
		} else if (srcStr.compareTo("10035") == 0) { // 接收EP奖励点击
			this.applyScreenFade(true, true, 0.5F);
			GlobalServices.gameApi.requestGuildPresentEp();
			
		} else if (srcStr.compareTo("10036") == 0) { // 查看成员点击
			this.showMemberAttLayer(Util.parseIntSafe(parts[1].trim()));
			
		} else if (srcStr.compareTo("10037") == 0) { // 购买商店项目点击
			// "10037_<shopId>" tags look items up in shopItems. Stock is x3 minus y3 and the price
			// is count, so x3 5 with y3 5 leaves 0 and the tap does nothing.
			GuideCounter shopItem = this.shopItems.find(Util.parseIntSafe(parts[1].trim()));
			
			if (shopItem != null) {
				int remaining = shopItem.x3 - shopItem.y3;
				
				if (remaining > 0) { // 还有库存
					if (this.guildData.contribution >= shopItem.count) { // 建设值足够
						this.buyShopId = Util.parseIntSafe(parts[1].trim());
						
						shopItem = this.shopItems.find(this.buyShopId);
						
						LineMetrics itemInfo = GlobalServices.configLoader.parseReward(shopItem.text, false);
						
						// Eight values go to the buy dialog in this order. onKeyEvent later
						// receives the chosen amount and pairs it with buyShopId.
						StringList params = new StringList();
						params.add(String.valueOf(itemInfo.left));
						params.add(String.valueOf(itemInfo.top));
						params.add("1");
						params.add("9");
						params.add(String.valueOf(shopItem.count));
						params.add(String.valueOf(shopItem.x3 - shopItem.y3));
						params.add("1");
						params.add(String.valueOf(this.guildData.contribution));
						
						InstanceHolder.getInstance().open(this, "goumaikuang_1.json", 4, true, params);
					} else {
						String toastMessage = GlobalServices.configLoader.localize("Guild/Buy_NotEnough");
						GlobalServices.sceneManager.showMessage(toastMessage, false, 2000);
					}
				}
			}
		}
		
		return 0;
	}

	/**
	 * Applies a position change given as "playerId,position". The member's rotation and title
	 * label follow the new position, and an unknown playerId is ignored.
	 */
	public final int updateMemberClass(String s) {
		String[] parts = Util.split(s, ",");
		
		IntMapValue member = this.memberMap.get(Util.parseIntSafe(parts[0].trim()));
		
		if (member != null) {
			member.position = Util.parseIntSafe(parts[1].trim());
			
			// 更新视图
			member.setRotation((float)member.position);
			
			TextLabel label = ((TextLabel)Util.castTo(TextLabel.class, member.findByName("memberinfo_class", -2, 0, 0)));
			label.setText(postTitle(member.position));
		}
		
		return 0;
	}

	/**
	 * Builds the scene: the base UI with tab images and close button, a background scaled to the
	 * screen height, and the two dimmer holders, each unloaded right after creation, then step 1
	 * and tab 0. It then zeroes the invite and player-log counters and calls stopAllTweens on the
	 * setting and member red points whose counters are positive.
	 */
	@Override
	public final int onBack() {
		started = true;
		this.uiLayer = GameLayer.createFullscreenNode(this);
		this.uiLayer.playUi(this, "GuildMain2_1.json", "layer_ui", this);
		
		// SetPos
		this.uiLayer.setX(GameState.currentScene.getWidth() / 2.0F);
		this.uiLayer.setY(GameState.currentScene.getHeight() / 2.0F);
		this.uiLayer.setRotation(0.0F);
		this.uiLayer.setPivotMode(2);
		
		SpriteLayer bgHolder = ((SpriteLayer)Util.castTo(SpriteLayer.class, this.uiLayer.findByName("layerbg", -2, 0, 0)));
		this.closeButton = ((Button2)Util.castTo(Button2.class, this.uiLayer.findByName("btnclose", -2, 0, 0)));
		this.guildNameText = ((TextLabel)Util.castTo(TextLabel.class, this.uiLayer.findByName("guildname", -2, 0, 0)));
		
		for (int i = 0; i < 3; i++) {
			this.pageSelectButtons[i] = ((SpriteImage)Util.castTo(SpriteImage.class, this.uiLayer.findByName("pageselect" + String.valueOf(i), -2, 0, 0)));
			this.pageSelectedButtons[i] = ((SpriteImage)Util.castTo(SpriteImage.class, this.uiLayer.findByName("pageselected" + String.valueOf(i), -2, 0, 0)));
			this.pageSelectButtons[i].tagName = "10001_" + String.valueOf(i);
		}
		this.closeButton.tagName = "10000";
		
		// 背景图按屏幕高度缩放
		this.bgImage = new SpriteImage().updateTweens();
		this.bgImage.createFromImage(bgHolder, 0, 0, "cocos_img/guild_bg.jpg");
		// One scale for both axes fits the image to the screen height and keeps its aspect ratio:
		// a 720-high screen and a 1080-high image give 0.667.
		float scale = GameState.currentScene.getHeight() * 1.0F / this.bgImage.height;
		this.bgImage.setScale(scale, scale);
		this.bgImage.setTouchEnabled(true);
		this.bgImage.setRootObject(this);
		
		// 一级弹窗遮罩
		this.overlayLayer = GameLayer.createFullscreenNode(this);
		// First-level dimmer holder. Popups call stopAllTweens on it, and hideAllLayers unloads it
		// again.
		this.overlayLayer.setRotation(2.0F);
		this.overlayMask = new AnimatedNode().activate();
		this.overlayMask.placeAt(this.overlayLayer, 0.0F, 0.0F, GameState.currentScene.getWidth(), GameState.currentScene.getHeight());
		this.overlayMask.setPivotMode(2);
		this.overlayMask.setColor(0.0F, 0.0F, 0.0F);
		this.overlayMask.setOpacityFactor(0.7F);
		this.overlayMask.tagName = "10002";
		this.overlayMask.setTouchEnabled(true);
		this.overlayMask.setRootObject(this);
		this.overlayLayer.unload();
		
		// 二级弹窗遮罩
		this.bgLayer = GameLayer.createFullscreenNode(this);
		// Second-level holder. Only the member detail and review setting popups call stopAllTweens
		// on it, and hideSubLayers unloads it.
		this.bgLayer.setRotation(4.0F);
		this.dimmerLayer = new AnimatedNode().activate();
		this.dimmerLayer.placeAt(this.bgLayer, 0.0F, 0.0F, GameState.currentScene.getWidth(), GameState.currentScene.getHeight());
		this.dimmerLayer.setPivotMode(2);
		this.dimmerLayer.setColor(0.0F, 0.0F, 0.0F);
		this.dimmerLayer.setOpacityFactor(0.7F);
		this.dimmerLayer.tagName = "10004";
		this.dimmerLayer.setTouchEnabled(true);
		this.dimmerLayer.setRootObject(this);
		this.bgLayer.unload();
		
		// showTab(0) creates mainLayer, which the red-point lookups below read.
		this.setStep(1);
		this.showTab(0);
		
		GlobalServices.configLoader.activeState.setInt("GuildInvite", 0);
		GlobalServices.configLoader.activeState.setInt("GuildPlayerLog", 0);
		if (GlobalServices.configLoader.activeState.getInt("GuildAgreeNum") > 0) {
			((SpriteImage)Util.castTo(SpriteImage.class, this.mainLayer.findByName("redpoint_setting", -2, 0, 0))).stopAllTweens();
		}
		if (GlobalServices.configLoader.activeState.getInt("GuildEp") > 0) {
			((SpriteImage)Util.castTo(SpriteImage.class, this.mainLayer.findByName("redpoint_member", -2, 0, 0))).stopAllTweens();
		}
		
		this.applyScreenFade(false, true, 0.5F);
		return 0;
	}

	/**
	 * Marks a member's current position among the three options. Positions 2..4 map to options
	 * 1..3, so position 3 is option 2: its setclass image is unloaded and its class image gets
	 * stopAllTweens, while the other options get the reverse. Positions outside 2..4 change
	 * nothing.
	 */
	public final int showClassSelection(int position) {
		// 职位 2~4 对应选项 1~3
		if (position >= 2 && position <= 4) {
			for (int p = 1; p <= 3; p++) {
				if (p == position - 1) {
					((SpriteImage)Util.castTo(SpriteImage.class, this.memberAttLayer.findByName("mematt_imgsetclass" + String.valueOf(p), -2, 0, 0))).unload();
					((SpriteImage)Util.castTo(SpriteImage.class, this.memberAttLayer.findByName("mematt_imgclass" + String.valueOf(p), -2, 0, 0))).stopAllTweens();
				} else {
					((SpriteImage)Util.castTo(SpriteImage.class, this.memberAttLayer.findByName("mematt_imgsetclass" + String.valueOf(p), -2, 0, 0))).stopAllTweens();
					((SpriteImage)Util.castTo(SpriteImage.class, this.memberAttLayer.findByName("mematt_imgclass" + String.valueOf(p), -2, 0, 0))).unload();
				}
			}
		}
		return 0;
	}

	/**
	 * Registers the scene under "guild" with a comma-separated list of the UI file, the background
	 * image and the buy dialog file used by the other methods.
	 */
	@Override
	public final int onShow() {
		String manifest = "GuildMain2_1.json,cocos_img/guild_bg.jpg,goumaikuang_1.json";
		
		NodeFactory.newNode(this, "guild", manifest);
		
		return 0;
	}

	/**
	 * Ends an inline notice edit. While waitingNotice is set, the first call from a source other
	 * than the input (tag "10030") reads the input. Empty text restores the saved notice through
	 * onNoticeResult; any other text is sent with mode 2 together with the old notice.
	 */
	@Override
	public final int onDraw(DisplayObject aSource_) {
		if (aSource_.tagName.compareTo("10030") != 0 && this.waitingNotice) { // 公告输入结束
			this.waitingNotice = false;
			
			String input = ((TextBubble)Util.castTo(TextBubble.class, this.mainLayer.findByName("guild_noticeinput", -2, 0, 0))).getText();
			
			if (input.compareTo("") == 0) { // 输入为空，恢复原公告
				this.onNoticeResult(false, 2, this.noticeText);
			} else {
				this.applyScreenFade(true, true, 0.5F);
				GlobalServices.gameApi.updateGuild(GlobalServices.configLoader.activeState.getInt("GuildId"), input, 2, this.noticeText);
			}
		}
		
		return 0;
	}

	/**
	 * Calls the parent's asScene and returns this scene.
	 */
	public final GuildLayer getSelf() {
		super.asScene();
		return this;
	}

	/**
	 * Does its work at most once per 300 ms and only on the shop tab. It updates the refresh
	 * countdown, starts one automatic refresh when the countdown reaches zero, and sets the scroll
	 * buttons from the list's scroll offset.
	 */
	@Override
	public final int onTick() {
		final int currentTick = Clock.elapsedMillis();
		
		if (currentTick - this.lastTickTime >= 300) { // 限制 Tick 频率
			this.lastTickTime = Clock.elapsedMillis();
			
			if (this.currentTab == 1 && this.refreshTimeText != null) { // 在商店页面且刷新时间文本已初始化
				
				// 计算剩余时间
				int serverTime = Clock.elapsedMillis() / 1000;
				// The remaining seconds are the stored value minus the seconds since its
				// timestamp. With a stored 600, a timestamp of 100000 ms and a clock of 160000 ms,
				// the result is 600 - (160 - 100) = 540.
				int nextRefreshTime = GlobalServices.configLoader.activeState.getInt("GuildShopNextTime") - (serverTime - GlobalServices.configLoader.activeState.getTimestamp("GuildShopNextTime") / 1000);
				
				// 格式化并显示剩余时间
				String refreshText = "下次自动刷新:" + FormatUtils.formatDuration(nextRefreshTime);
				this.refreshTimeText.setText(refreshText);
				
				// 检查是否自动刷新
				if (nextRefreshTime <= 0 && !this.autoRefreshed) {
					// autoRefreshed stops a countdown at or below zero from sending a request on
					// every pass.
					this.applyScreenFade(true, true, 0.5F);
					this.autoRefreshed = true;
					GlobalServices.gameApi.refreshGuild();
				}
				
				// 更新左右滚动按钮的可见性
				SpriteLayer listLayer = ((SpriteLayer)Util.castTo(SpriteLayer.class, this.shopLayer.findByName("shop_listlayer", -2, 0, 0)));
				if (listLayer != null) {
					SpriteImage leftBtn = ((SpriteImage)Util.castTo(SpriteImage.class, this.shopLayer.findByName("shop_btnleft", -2, 0, 0)));
					SpriteImage rightBtn = ((SpriteImage)Util.castTo(SpriteImage.class, this.shopLayer.findByName("shop_btnright", -2, 0, 0)));
					
					// A scrollX of -10 or more counts as the left end. The right end counts as
					// reached when contentWidth + scrollX is at most width + 10: width 800,
					// content 1200 and scrollX -395 give 805 <= 810.
					if (listLayer.scrollX >= -10.0F) { // 左对齐，隐藏左按钮
						leftBtn.unload();
						rightBtn.stopAllTweens();
					} else if (listLayer.contentWidth + listLayer.scrollX <= (listLayer.width + 10.0F)) { // 右对齐，隐藏右按钮
						leftBtn.stopAllTweens();
						rightBtn.unload();
					} else { // 中间，两个按钮都显示
						leftBtn.stopAllTweens();
						rightBtn.stopAllTweens();
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Releases every member row with the in-order walk used by clearRecordItems and empties
	 * memberMap. Afterwards showMemberInfo accepts the same playerIds again.
	 */
	public final int clearMemberMap() {
		AscendingIntValueTreeMap2 tree;
		MemberTreeWalker iter;
		ViewSlot node;
		IntValueTreeMap2 treez;
		RbNodeInt first;
		RbNodeInt cur;
		RbNodeInt walk;
		RbNodeInt next;

		if (this.memberMap != null) {
			tree = this.memberMap;

			iter = new MemberTreeWalker();
			iter.tree = tree;

			node = new ViewSlot();
			treez = iter.tree;
			// leftmost node
			if (treez.root == null) {
				first = null;
			} else {
				for (first = treez.root; first.left != null; first = first.left) {}
			}
			node.current = first;

			// enumerator loop
			while (node.current != null) {
				cur = node.current;

				// in-order successor
				walk = node.current;
				if (walk.right == null) {
					while (true) {
						next = walk.parent;
						if (next == null || walk != next.right) {
							break;
						}
						walk = next;
					}
				} else {
					for (next = walk.right; next.left != null; next = next.left) {}
				}
				node.current = next;

				cur.value.release();
			}

			this.memberMap.root = null;
		}

		return 0;
	}

	/**
	 * Releases every review row with the same in-order walk and empties the tree. showReviewLayer
	 * calls it before each request, so only rows from the new reply remain.
	 */
	public final int clearReviewItems() {
		IntKeyRbTree tree;
		IntKeyRbTreeHolder iter;
		GuideTimerCursor node;
		IntKeyRbTree treez;
		GuideTimerNode first;
		GuideTimerNode cur;
		GuideTimerNode walk;
		GuideTimerNode next;
		
		if (this.reviewItems != null) {
			tree = this.reviewItems;
			iter = new IntKeyRbTreeHolder();
			iter.tree = tree;
			
			node = new GuideTimerCursor();
			treez = iter.tree;
			// leftmost node
			if (treez.root == null) {
				first = null;
			} else {
				for (first = treez.root; first.left != null; first = first.left) {}
			}
			node.current = first;
			
			while (node.current != null) {
				cur = node.current;
				// in-order successor
				walk = node.current;
				if (walk.right == null) {
					while (true) {
						next = walk.parent;
						if (next == null || walk != next.right) {
							break;
						}
						walk = next;
					}
				} else {
					for (next = walk.right; next.left != null; next = next.left) {}
				}
				node.current = next;
				cur.value.release(); // free value
			}
			this.reviewItems.root = null;
		}
		return 0;
	}
}
