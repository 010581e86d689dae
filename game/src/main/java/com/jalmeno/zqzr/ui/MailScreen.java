/*
 * Drives a two-tab mail dialog. onMessage builds the layout, both panels and their tab buttons,
 * then requests mail or builds the sys list at once. Touches are routed by tagName, split on
 * underscores into args: tab tags swap panels and reload lists, mail_<type>_<id> tags select a row
 * and show or fetch its detail, and getall, getnohero and getallmail tags send award requests. The
 * builders, detail view and delete handlers share sysItems, noticeItems and itemIndex, all keyed
 * by mail id, and slidePanels keeps panel positions in step with panelOpen. onPreUpdate2 recounts
 * remaining time each second; onClosed releases rows and panels.
 */
package com.jalmeno.zqzr.ui;

class MailScreen extends DialogView {
	ImageButton sysCheckBox;
	ImageButton noticeCheckBox;
	SpriteImage noticeRedPoint;
	SpriteImage sysRedPoint;
	SpriteLayer sysPanel;
	SpriteLayer sysListView;
	Button2 getAllButton;
	Button2 getNoHeroButton;
	SpriteLayer noticePanel;
	SpriteLayer noticeListView;
	/**
	 * Passed to every reward text label's init in showMailDetail; onMessage creates it with
	 * setSize(20, 0).
	 */
	ActionTarget itemSpacing;
	/**
	 * Row layers of the sys tab keyed by mail id: filled by loadSysMails, pruned by the delete
	 * handlers and by the countdown in onPreUpdate2.
	 */
	IntSubtractOrderLayerMap sysItems;
	/**
	 * Check buttons of whichever list was built last, keyed by mail id; each loader empties it
	 * first, so it never mixes the two tabs. Used to toggle one row on and the rest off, and
	 * trimmed in deleteMail.
	 */
	AscendingIntKeyIterRbTree itemIndex;
	/**
	 * Clock.elapsedMillis value of the last countdown refresh; 0 means onPreUpdate2 has not seeded
	 * it yet.
	 */
	int lastTick;
	int remainSeconds;
	/**
	 * Underscore-split tagName of the last touched or shown object, shared by notifyTouchBegin and
	 * onAfterShow.
	 */
	String[] args;
	/**
	 * Reward slots of the open detail view; clearAwardPanel releases and empties it.
	 */
	ItemSlotList sysIconList;
	SpriteLayer awardPanel;
	/**
	 * True while the panels sit at their home positions; slidePanels(true) clears it after
	 * shifting them for the detail view, and slidePanels(false) sets it back.
	 */
	boolean panelOpen;
	/**
	 * Row layers of the notice tab keyed by mail id, rebuilt by loadNoticeMails.
	 */
	IntSubtractOrderLayerMap noticeItems;
	Button2 awardButton;
	Button2 panelButton;
	SpriteLayer rewardList;
	/**
	 * Attachment sections from showMailDetail, split on ||.
	 */
	String[] splitItems;
	/**
	 * Divider layers added by showMailDetail, one per attachment section.
	 */
	ObjList spliceLines;
	/**
	 * Reused by showMailDetail first for the pieces of one attachment section, then for the
	 * comma-split reward ids.
	 */
	String[] rewardIds;
	/**
	 * Text labels added by showMailDetail, one per attachment piece.
	 */
	IconGroupList iconGroups;

	public MailScreen() {
		sysCheckBox = null;
		noticeCheckBox = null;
		noticeRedPoint = null;
		sysRedPoint = null;
		sysPanel = null;
		sysListView = null;
		getAllButton = null;
		getNoHeroButton = null;
		noticePanel = null;
		noticeListView = null;
		itemSpacing = null;
		sysItems = new IntSubtractOrderLayerMap();
		itemIndex = new AscendingIntKeyIterRbTree();
		lastTick = 0;
		remainSeconds = 0;
		args = Util.stringArray;
		sysIconList = new ItemSlotList();
		awardPanel = null;
		// Panels start at their home positions, so the first slidePanels(true) shifts them and any
		// slidePanels(false) before that does nothing.
		panelOpen = true;
		noticeItems = new IntSubtractOrderLayerMap();
		awardButton = null;
		panelButton = null;
		rewardList = null;
		splitItems = Util.stringArray;
		spliceLines = new ObjList();
		rewardIds = Util.stringArray;
		iconGroups = new IconGroupList();
	}
	
	/**
	 * Asks the server for mail of the given type, passing the id of the first entry already held
	 * (type 1 uses noticeMailList, type 2 sysMailList) or 0 when that list is empty. A null first
	 * entry sends nothing, other types are ignored, and the result is always 0.
	 */
	private static int refreshSelectedMail(int mailType) {
		if (mailType == 1) {
			if (GlobalServices.configLoader.noticeMailList.size() > 0)
			{
				MailEntry mailEntry = GlobalServices.configLoader.noticeMailList.first();
				if (mailEntry != null)
				{
					GlobalServices.gameApi.getMails(mailType, mailEntry.id);
				}
			}
			else
			{
				GlobalServices.gameApi.getMails(mailType, 0);
			}
		}
		else if (mailType == 2) {
			if (GlobalServices.configLoader.sysMailList.size() > 0) {
				MailEntry mailEntry2 = GlobalServices.configLoader.sysMailList.first();
				if (mailEntry2 != null) {
					GlobalServices.gameApi.getMails(mailType, mailEntry2.id);
				}
			}
			else {
				GlobalServices.gameApi.getMails(mailType, 0);
			}
		}
		return 0;
	}
	
	/**
	 * Rebuilds the notice tab from configLoader.sysMailList: releases old rows, empties
	 * noticeItems and the shared itemIndex, then adds one mail_item row per entry to
	 * noticeListView with no status or duration filter. Unlike the sys tab, the ReTime label is
	 * unloaded instead of filled.
	 */
	private int loadNoticeMails() {
		TreeEntryIterator it = noticeItems.values().iterator();
		while (it.hasNext()) {
			it.next().release();
		}
		noticeItems.root = null;
		itemIndex.root = null;
		ListIterator it2 = GlobalServices.configLoader.sysMailList.iterator();
		while (it2.hasNext()) {
			MailEntry mailEntry = it2.next();
			SpriteLayer mailObj = new SpriteLayer().resetAndShow();
			// The row layout is instantiated under noticeListView, so onMessage must have looked
			// that view up first.
			mailObj.playUi(noticeListView, "youjian_jiemian_1.json", "mail_item", this);
			((TextLabel)Util.castTo(TextLabel.class, mailObj.findByName("mail_title", -2, 0, 0))).setText(mailEntry.title);
			((TextLabel)Util.castTo(TextLabel.class, mailObj.findByName("mail_sender", -2, 0, 0))).setText(new StringBuilder().append(GlobalServices.configLoader.localize("Email")).toString());
			((TextLabel)Util.castTo(TextLabel.class, mailObj.findByName("mail_send_time", -2, 0, 0))).setText(new StringBuilder().append(mailEntry.sendTime).toString());
			((TextLabel)Util.castTo(TextLabel.class, mailObj.findByName("ReTime", -2, 0, 0))).unload();
			ImageButton checkBtn = (ImageButton)Util.castTo(ImageButton.class, mailObj.findByName("check_mail_item", -2, 0, 0));
			// Builds mail_<type>_<id>; for example type 2 and id 37 give mail_2_37, which
			// notifyTouchBegin splits back into its parts.
			checkBtn.tagName = new StringBuilder().append(new StringBuilder().append(new StringBuilder().append("mail_").append(mailEntry.type).toString()).append("_").toString()).append(mailEntry.id).toString();
			checkBtn.setRootObject(this);
			checkBtn.setToggled(false);
			itemIndex.insert(mailEntry.id, checkBtn);
			noticeItems.put(mailEntry.id, mailObj);
		}
		return 0;
	}
	
	/**
	 * Rebuilds the sys tab from configLoader.noticeMailList the same way, but only for entries
	 * with status 0 or less and duration above 0; each row's ReTime shows the stored duration
	 * until onPreUpdate2 replaces it with the live countdown.
	 */
	private int loadSysMails() {
		TreeEntryIterator it = sysItems.values().iterator();
		while (it.hasNext()) {
			it.next().release();
		}
		sysItems.root = null;
		itemIndex.root = null;
		ListIterator it2 = GlobalServices.configLoader.noticeMailList.iterator();
		while (it2.hasNext()) {
			MailEntry mailEntry = it2.next();
			new StringBuilder().append("ShowSysAllMail mailId:=").append(mailEntry.id).toString();
			// An entry with status 1 or duration 0 gets no row, no itemIndex entry and no
			// countdown, since onPreUpdate2 finds no layer for it.
			if (mailEntry.status <= 0 && mailEntry.duration > 0) {
				SpriteLayer mailObj = new SpriteLayer().resetAndShow();
				mailObj.playUi(sysListView, "youjian_jiemian_1.json", "mail_item", this);
				((TextLabel)Util.castTo(TextLabel.class, mailObj.findByName("mail_title", -2, 0, 0))).setText(mailEntry.title);
				((TextLabel)Util.castTo(TextLabel.class, mailObj.findByName("mail_sender", -2, 0, 0))).setText(new StringBuilder().append(GlobalServices.configLoader.localize("Email")).toString());
				((TextLabel)Util.castTo(TextLabel.class, mailObj.findByName("mail_send_time", -2, 0, 0))).setText(new StringBuilder().append(mailEntry.sendTime).toString());
				TextLabel retimeLabel = (TextLabel)Util.castTo(TextLabel.class, mailObj.findByName("ReTime", -2, 0, 0));
				if (mailEntry.duration > 86400) {
					retimeLabel.setText(new StringBuilder().append(FormatUtils.formatDuration(mailEntry.duration)).toString());
				}
				else {
					retimeLabel.setText(new StringBuilder().append(FormatUtils.formatDuration(mailEntry.duration)).toString());
				}
				ImageButton checkBtn = (ImageButton)Util.castTo(ImageButton.class, mailObj.findByName("check_mail_item", -2, 0, 0));
				checkBtn.tagName = new StringBuilder().append(new StringBuilder().append(new StringBuilder().append("mail_").append(mailEntry.type).toString()).append("_").toString()).append(mailEntry.id).toString();
				checkBtn.setRootObject(this);
				checkBtn.setToggled(false);
				itemIndex.insert(mailEntry.id, checkBtn);
				sysItems.put(mailEntry.id, mailObj);
			}
		}
		return 0;
	}
	
	/**
	 * Hides a tab's red point: type 1 unloads sysRedPoint, type 2 noticeRedPoint, and any other
	 * type does nothing.
	 */
	private int findChildByState(int mailType) {
		if (mailType == 1) {
			sysRedPoint.unload();
		}
		else if (mailType == 2) {
			noticeRedPoint.unload();
		}
		return 0;
	}
	
	/**
	 * Syncs the notice red point with the NoticeMail setting: value 1 calls stopAllTweens on it,
	 * anything else hides it. In scene type 6 the current scene is cast to CityScene and badge
	 * 10012 is shown, with NewMail reset, when NoticeMail is 0, or given empty text otherwise.
	 */
	private int refreshNoticeRedPoint() {
		if (GlobalServices.configLoader.settings.getInt("NoticeMail") == 1) {
			noticeRedPoint.stopAllTweens();
		}
		else {
			findChildByState(2);
		}
		if (GlobalServices.sceneManager.currentScene.sceneType == 6) {
			if (GlobalServices.configLoader.settings.getInt("NoticeMail") == 0) {
				GlobalServices.configLoader.settings.setInt("NewMail", 0);
				((CityScene)Util.castTo(CityScene.class, GlobalServices.sceneManager.currentScene)).showBadge(10012);
			}
			else {
				((CityScene)Util.castTo(CityScene.class, GlobalServices.sceneManager.currentScene)).setBadgeText(10012, "");
			}
		}
		return 0;
	}
	
	/**
	 * Moves panels by 195 with a duration argument of 100, only on a real change: forOpen with
	 * panels at home shifts the award panel left and the sys, notice and main layers right; not
	 * forOpen with panels shifted moves those three back. The other two combinations do nothing,
	 * so repeated calls have no effect. Example: sysPanel at x 640 goes to 835 and back to 640.
	 * The award panel is not moved back because every caller releases it first through
	 * clearAwardPanel.
	 */
	private int slidePanels(boolean forOpen) {
		if (panelOpen && forOpen) {
			awardPanel.transX((int)(awardPanel.x - 195f), 100, true);
			sysPanel.transX((int)(sysPanel.x + 195f), 100, true);
			noticePanel.transX((int)(noticePanel.x + 195f), 100, true);
			uiLayer.transX((int)(uiLayer.x + 195f), 100, true);
			panelOpen = false;
		}
		else if (!panelOpen && !forOpen) {
			panelOpen = true;
			sysPanel.transX((int)(sysPanel.x - 195f), 100, true);
			noticePanel.transX((int)(noticePanel.x - 195f), 100, true);
			uiLayer.transX((int)(uiLayer.x - 195f), 100, true);
		}
		return 0;
	}
	
	/**
	 * Releases every reward slot and the detail panel, leaving awardPanel null so showMailDetail
	 * builds a fresh one; with nothing open it only empties the already empty list.
	 */
	private int clearAwardPanel() {
		IconIterator it = sysIconList.iterator();
		while (it.hasNext()) {
			it.next().release();
		}
		sysIconList.clear();
		if (awardPanel != null) {
			awardPanel.release();
			awardPanel = null;
		}
		return 0;
	}
	
	/**
	 * Opens the detail panel for one mail: type 1 reads mailContents and offers a get-award button
	 * tagged getall_<id>, any other type reads altMailContents and offers a close button. Below
	 * the title and body it stacks attachment text, then reward slots three per row, in a scroll
	 * layer whose content height is at least the view height.
	 */
	private int showMailDetail(int mailType, int mailId) {
		clearAwardPanel();
		// Always true after clearAwardPanel, so a new panel is built on every call.
		if (awardPanel == null) {
			awardPanel = new SpriteLayer().resetAndShow();
			awardPanel.playUi(this, "youjian_jiemian_1.json", "sys_mail_info", this);
			awardPanel.setX(GameState.currentScene.getWidth() * 0.5f);
			awardPanel.setY(GameState.currentScene.getHeight() * 0.5f);
			// When the panels are already shifted, slidePanels(true) below does nothing, so the
			// new award panel is moved left 195 here to match where that slide would have put it.
			if (!panelOpen) {
				awardPanel.setX(awardPanel.x - 195f);
			}
		}
		slidePanels(true);
		MailContent mailContent;
		if (mailType == 1) {
			mailContent = GlobalServices.configLoader.mailContents.get(mailId);
		}
		else {
			mailContent = GlobalServices.configLoader.altMailContents.get(mailId);
		}
		if (mailContent != null) {
			((TextLabel)Util.castTo(TextLabel.class, awardPanel.findByName("Label_52", -2, 0, 0))).setText(mailContent.title);
			((TextLabel)Util.castTo(TextLabel.class, awardPanel.findByName("Label_55", -2, 0, 0))).setText(new StringBuilder().append(GlobalServices.configLoader.localize("Email")).toString());
			((TextLabel)Util.castTo(TextLabel.class, awardPanel.findByName("Label_59", -2, 0, 0))).setText(new StringBuilder().append(mailContent.body).toString());
			if (mailType == 1) {
				SpriteLayer btnLayer = (SpriteLayer)Util.castTo(SpriteLayer.class, awardPanel.findByName("btn_get_award", -2, 0, 0));
				btnLayer.stopAllTweens();
				awardButton = (Button2)Util.castTo(Button2.class, btnLayer.findByName("getall", -2, 0, 0));
				// For example mail 37 gives getall_37, which onAfterShow turns into a
				// Mail/GetAward request for id 37.
				awardButton.tagName = new StringBuilder().append("getall_").append(mailId).toString();
				awardButton.setTouchEnabled(true);
				awardButton.setRootObject(this);
				((SpriteLayer)Util.castTo(SpriteLayer.class, awardPanel.findByName("btn_panel", -2, 0, 0))).unload();
			}
			else {
				((SpriteLayer)Util.castTo(SpriteLayer.class, awardPanel.findByName("btn_get_award", -2, 0, 0))).unload();
				SpriteLayer panelLayer = (SpriteLayer)Util.castTo(SpriteLayer.class, awardPanel.findByName("btn_panel", -2, 0, 0));
				panelLayer.stopAllTweens();
				panelButton = (Button2)Util.castTo(Button2.class, panelLayer.findByName("btn_close_info", -2, 0, 0));
				panelButton.setTouchEnabled(true);
				panelButton.setRootObject(this);
				panelButton.tagName = new StringBuilder().append("").toString();
			}
		}
		SpriteLayer listViewObj = (SpriteLayer)Util.castTo(SpriteLayer.class, awardPanel.findByName("ListView_79", -2, 0, 0));
		rewardList = new SpriteLayer().resetAndShow();
		// Scroll layer sized to ListView_79 for both viewport and initial content; contentHeight
		// is set at the end once the stacked height is known.
		rewardList.create(listViewObj, (int)listViewObj.width, (int)listViewObj.height, (int)listViewObj.width, (int)listViewObj.height, 12);
		rewardList.setTouchEnabled(true);
		rewardList.markClipDirty();
		splitItems = Util.split(mailContent.attachments, "||");
		int offsetY = 0;
		int n = 0;
		// Each attachment section gets a divider followed by one label per piece, and each step
		// adds the item's height plus 5 to offsetY. Example with divider height 2 and label height
		// 20 for two one-piece sections: divider at 0, label at 7, divider at 32, label at 39,
		// ending at 64.
		while (n <= Util.arrayLength(splitItems) - 1) {
			SpriteLayer spliceLine = new SpriteLayer().resetAndShow();
			spliceLine.playUi(rewardList, "youjian_jiemian_1.json", "splice_line", this);
			spliceLines.add(spliceLine);
			spliceLine.setY(offsetY);
			offsetY += spliceLine.height + 5;
			rewardIds = Util.split(splitItems[n], "");
			int m = 0;
			while (m <= Util.arrayLength(rewardIds) - 1) {
				TextLabel contentLabel = new TextLabel().updateTweens();
				contentLabel.setColorRgb255(85f, 50f, 0f);
				contentLabel.init(rewardList, 0, offsetY, itemSpacing, "", (int)listViewObj.width, -1);
				contentLabel.setText(rewardIds[m]);
				// The compound assignment casts the float sum back to int, so any fraction of each
				// label height is dropped.
				offsetY += contentLabel.height + 5f;
				contentLabel.setPivotMode(2);
				iconGroups.add(contentLabel);
				++m;
			}
			++n;
		}
		// awardIdx counts slots placed in the current row and is bumped before each slot is
		// positioned.
		int awardIdx = 0;
		if (mailContent.rewardIds.length() > 0) {
			int awardX = 0;
			rewardIds = Util.split(mailContent.rewardIds, ",");
			int n2 = 0;
			while (n2 <= Util.arrayLength(rewardIds) - 1) {
				++awardIdx;
				LineMetrics itemSpec = GlobalServices.configLoader.parseReward(rewardIds[n2], false);
				ItemSlot slotObj = new ItemSlot().create();
				// parseReward's top field selects the slot kind: 8 builds a currency slot from its
				// text and right fields, any other value an item slot from top, left and right.
				if (itemSpec.top == 8) {
					slotObj.setupCurrency(rewardList, itemSpec.text, 88, 88, itemSpec.right);
				}
				else {
					slotObj.setup(rewardList, itemSpec.top, itemSpec.left, 88, 88, itemSpec.right, true, 20, false, false, 0, true, false);
				}
				slotObj.setX(awardX);
				slotObj.setY(offsetY);
				// three reward slots per row
				if (awardIdx % 3 == 0) {
					offsetY += slotObj.getHeight() + 10f;
					awardIdx = 0;
				}
				// Next x comes from the count in this row: with 88-wide slots they land at 0, 95
				// and 190, then the third resets awardIdx to 0 and the next row starts at 0, one
				// slot height plus 10 lower.
				awardX = (int)(slotObj.getWidth() * awardIdx + awardIdx * 7);
				sysIconList.add(slotObj);
				++n2;
			}
			// A partly filled last row still needs height, so a fixed 108 is added. Example: four
			// rewards give one full row and one lone slot, so offsetY grows by slot height plus
			// 10, then by 108.
			if (awardIdx % 3 > 0) {
				offsetY += 108;
			}
		}
		// Short content is padded to the view height so the scroll layer never reports less than
		// its viewport.
		if (offsetY < listViewObj.height) {
			offsetY = (int)listViewObj.height;
		}
		rewardList.contentHeight = offsetY;
		return 0;
	}
	
	/**
	 * Runs the inherited init and returns this so construction can be chained.
	 */
	public final MailScreen updateTweens() {
		super.init();
		return this;
	}
	
	/**
	 * Routes a touch by tagName. chksys and chknotice select a tab, unloading the other tab's
	 * panel and list, closing any open detail, and either requesting mail when the matching
	 * refresh flag is 0 or rebuilding the list from what configLoader already holds. A tag whose
	 * first part is mail toggles that row's check button on and all others in itemIndex off, then
	 * shows the stored detail or asks the server for it with readMail.
	 */
	@Override
	public final int notifyTouchBegin(DisplayObject obj) {
		args = Util.split(obj.tagName, "_");
		if (obj.tagName.compareTo("chksys") == 0) {
			ImageButton sysCheck = (ImageButton)Util.castTo(ImageButton.class, obj);
			sysCheck.setToggled(true);
			if (sysCheck.toggled && sysCheck.toggled) {
				noticeCheckBox.setToggled(false);
				sysPanel.stopAllTweens();
				sysListView.stopAllTweens();
				clearAwardPanel();
				slidePanels(false);
				noticePanel.unload();
				noticeListView.unload();
				if (GlobalServices.configLoader.noticeRefreshFlag == 0) {
					refreshSelectedMail(1);
				}
				else {
					loadSysMails();
				}
			}
		}
		else if (obj.tagName.compareTo("chknotice") == 0) {
			ImageButton noticeCheck = (ImageButton)Util.castTo(ImageButton.class, obj);
			noticeCheck.setToggled(true);
			if (noticeCheck.toggled && noticeCheck.toggled) {
				sysCheckBox.setToggled(false);
				sysPanel.unload();
				noticePanel.stopAllTweens();
				clearAwardPanel();
				slidePanels(false);
				sysListView.unload();
				noticeListView.stopAllTweens();
				if (GlobalServices.configLoader.sysRefreshFlag == 0) {
					// Both settings are zeroed before refreshNoticeRedPoint, so it hides the
					// notice red point and, in scene type 6, shows the badge.
					GlobalServices.configLoader.settings.setInt("NoticeMail", 0);
					GlobalServices.configLoader.settings.setInt("NewMail", 0);
					refreshNoticeRedPoint();
					refreshSelectedMail(2);
				}
				else {
					loadNoticeMails();
				}
			}
		}
		else if (args[0].compareTo("mail") == 0) {
			// Only the button whose tag equals the touched tag stays toggled, so one row is
			// selected at a time.
			GroupNodeIterator it = itemIndex.createIterator().cursor();
			ImageButton checkItem;
			while (it.hasNext()) {
				checkItem = it.next();
				if (obj.tagName.compareTo(checkItem.tagName) == 0) {
					checkItem.setToggled(true);
				}
				else {
					checkItem.setToggled(false);
				}
			}
			// args for mail_1_37 are mail, 1 and 37: type 1 looks in mailContents, type 2 in
			// altMailContents, and other types do nothing.
			if (Util.parseIntSafe(args[1].trim()) == 1) {
				if (GlobalServices.configLoader.mailContents.get(Util.parseIntSafe(args[2].trim())) != null) {
					showMailDetail(Util.parseIntSafe(args[1].trim()), Util.parseIntSafe(args[2].trim()));
				}
				else {
					GlobalServices.gameApi.readMail(Util.parseIntSafe(args[1].trim()), Util.parseIntSafe(args[2].trim()));
				}
			}
			else if (Util.parseIntSafe(args[1].trim()) == 2) {
				if (GlobalServices.configLoader.altMailContents.get(Util.parseIntSafe(args[2].trim())) != null) {
					showMailDetail(Util.parseIntSafe(args[1].trim()), Util.parseIntSafe(args[2].trim()));
				}
				else {
					GlobalServices.gameApi.readMail(Util.parseIntSafe(args[1].trim()), Util.parseIntSafe(args[2].trim()));
				}
			}
		}
		return 0;
	}
	
	/**
	 * Rebuilds the list for tabType when confirmed (1 the sys tab, 2 the notice tab); the loading
	 * indicator is cleared in every case.
	 */
	public final int switchTab(boolean confirmed, int tabType) {
		if (confirmed) {
			if (tabType == 1) {
				loadSysMails();
			}
			else if (tabType == 2) {
				loadNoticeMails();
			}
		}
		SceneSwitcherAccess.getInstance().setLoading(false, true);
		return 0;
	}
	
	/**
	 * Clears the loading indicator set by the award requests, then opens the detail for type and
	 * mailId when confirmed.
	 */
	public final int onAwardClicked(boolean confirmed, int type, int mailId) {
		SceneSwitcherAccess.getInstance().setLoading(false, true);
		if (confirmed) {
			showMailDetail(type, mailId);
		}
		return 0;
	}
	
	/**
	 * When confirmed, closes the detail, shows msg as an item list and re-requests items if msg is
	 * non-empty, then drops the mail's row from sysItems and removes its check button from
	 * itemIndex by working directly on the tree's nodes.
	 */
	public final int deleteMail(boolean confirmed, int mailId, String msg) {
		SceneSwitcherAccess.getInstance().setLoading(false, true);
		if (confirmed) {
			clearAwardPanel();
			slidePanels(false);
			if (msg.length() > 0) {
				GlobalServices.sceneManager.overlay.showItemList(msg, "", false);
				GlobalServices.gameApi.requestAllItems();
			}
			SpriteLayer mailLayer = sysItems.get(mailId);
			if (mailLayer != null) {
				mailLayer.release();
				sysItems.remove(mailId);
			}
			// red-black tree removal of the mail's entry; color 1 = black, -1 = red
			IntKeyIterRbTree tree = itemIndex;
			ImageButtonNode node = tree.find(mailId);
			if (node != null) {
				ImageButtonNode child;
				ImageButtonNode replacement;
				// A node with at most one child is replaced by that child; with two, the in-order
				// predecessor (rightmost node of the left subtree) lends its key and value and is
				// unlinked instead, since it has no right child.
				if (node.left == null) {
					replacement = node.right;
				}
				else if (node.right == null) {
					replacement = node.left;
				}
				else {
					ImageButtonNode predecessor;
					for (predecessor = node.left; predecessor.right != null; predecessor = predecessor.right) {}
					replacement = predecessor.left;
					node.key = predecessor.key;
					node.value = predecessor.value;
					node = predecessor;
				}
				// Splice the replacement, possibly null, into the unlinked node's place.
				ImageButtonNode parent = node.parent;
				if (replacement != null) {
					replacement.parent = parent;
				}
				// When the unlinked node was the root, the replacement simply becomes the root and
				// no rebalancing runs.
				if (parent == null) {
					tree.root = replacement;
				}
				else {
					if (node == parent.left) {
						parent.left = replacement;
					}
					else {
						parent.right = replacement;
					}
					// Only unlinking a black node changes black counts on its paths; the
					// replacement then carries an extra black that the loop pushes up or absorbs,
					// and a red replacement just turns black at the end.
					if (node.color == 1) {
						ImageButtonNode sibling;
						while (replacement != tree.root && (replacement == null || replacement.color == 1)) {
							// Left-hand case: a red sibling is rotated up to give a black sibling;
							// if that sibling has a red child, one or two rotations absorb the
							// extra black and the loop ends by setting replacement to root;
							// otherwise the sibling turns red and the parent becomes the new
							// replacement. The else branch mirrors this on the right.
							if (replacement == parent.left) {
								sibling = parent.right;
								if (sibling.color == -1) {
									sibling.color = 1;
									parent.color = -1;
									tree.rotateLeft(parent);
									sibling = parent.right;
								}
								if ((sibling.left != null && sibling.left.color != 1) || (sibling.right != null && sibling.right.color != 1)) {
									// The sibling's far child must be red before the final
									// rotation, so if only the near child is red the sibling is
									// rotated first.
									if (sibling.right == null || sibling.right.color == 1) {
										sibling.left.color = 1;
										sibling.color = -1;
										tree.rotateRight(sibling);
										sibling = parent.right;
									}
									sibling.color = parent.color;
									parent.color = 1;
									sibling.right.color = 1;
									tree.rotateLeft(parent);
									replacement = tree.root;
								}
								else {
									// Both sibling children black: the sibling turns red and the
									// extra black moves up to parent.
									sibling.color = -1;
									child = parent;
									parent = child.parent;
									replacement = child;
								}
							}
							else {
								sibling = parent.left;
								if (sibling.color == -1) {
									sibling.color = 1;
									parent.color = -1;
									tree.rotateRight(parent);
									sibling = parent.left;
								}
								if ((sibling.right != null && sibling.right.color != 1) || (sibling.left != null && sibling.left.color != 1)) {
									if (sibling.left == null || sibling.left.color == 1) {
										sibling.right.color = 1;
										sibling.color = -1;
										tree.rotateLeft(sibling);
										sibling = parent.left;
									}
									sibling.color = parent.color;
									parent.color = 1;
									sibling.left.color = 1;
									tree.rotateRight(parent);
									replacement = tree.root;
								}
								else {
									sibling.color = -1;
									child = parent;
									parent = child.parent;
									replacement = child;
								}
							}
						}
						if (replacement != null) {
							replacement.color = 1;
						}
					}
				}
			}
		}
		return 0;
	}
	
	/**
	 * Acts only when confirmed and msg is non-empty: closes the detail before sliding back,
	 * because slidePanels(false) does not move the award panel, then rebuilds the sys list and
	 * re-requests items.
	 */
	public final int deleteAllMail(boolean confirmed, String msg) {
		SceneSwitcherAccess.getInstance().setLoading(false, true);
		if (confirmed && msg.length() > 0) {
			clearAwardPanel();
			GlobalServices.sceneManager.overlay.showItemList(msg, "", false);
			loadSysMails();
			slidePanels(false);
			GlobalServices.gameApi.requestAllItems();
		}
		return 0;
	}
	
	/**
	 * Same flow for a list of ids: each id's row is released and removed from sysItems, ids
	 * without a row are skipped, and the list is not rebuilt.
	 */
	public final int deleteMailBatch(boolean confirmed, String data, AscendingIntIntTreeMap mailList) {
		SceneSwitcherAccess.getInstance().setLoading(false, true);
		if (confirmed && data.length() > 0) {
			clearAwardPanel();
			GlobalServices.sceneManager.overlay.showItemList(data, "", false);
			IntNodeIterator it = mailList.cursor().cursor();
			while (it.hasNext()) {
				int id = it.next();
				SpriteLayer mailLayer = sysItems.get(id);
				if (mailLayer != null) {
					mailLayer.release();
					sysItems.remove(id);
				}
			}
			slidePanels(false);
			GlobalServices.gameApi.requestAllItems();
		}
		return 0;
	}
	
	/**
	 * Releases every row, both tab panels and any open detail, and sets itemIndex, sysItems and
	 * noticeItems to null, so no loader, delete handler or onPreUpdate2 refresh may run after it.
	 */
	@Override
	public final int onClosed() {
		itemIndex.root = null;
		itemIndex = null;
		TreeEntryIterator it2 = sysItems.values().iterator();
		while (it2.hasNext()) {
			it2.next().release();
		}
		sysItems.root = null;
		sysItems = null;
		TreeEntryIterator it = noticeItems.values().iterator();
		while (it.hasNext()) {
			it.next().release();
		}
		noticeItems.root = null;
		noticeItems = null;
		if (awardPanel != null) {
			awardPanel.release();
		}
		if (sysPanel != null) {
			sysPanel.release();
		}
		if (noticePanel != null) {
			noticePanel.release();
		}
		return 0;
	}
	
	@Override
	public final int onDraw(DisplayObject obj, int flag) {
		return 0;
	}
	
	/**
	 * Creates the email_form node for this dialog from the same layout file the other views use.
	 */
	@Override
	public final int onInit2() {
		NodeFactory.newNode(this, "email_form", "youjian_jiemian_1.json");
		return 0;
	}
	
	/**
	 * Builds the screen: the main layout and both tab panels are centered on the current scene,
	 * the sys tab starts toggled and shown while the notice panel is unloaded, and the list views
	 * are looked up before any list is built because the loaders attach rows to them. It ends like
	 * the chksys touch, requesting mail or building the sys list.
	 */
	@Override
	public final int onMessage(String msg) {
		uiLayer.playUi(this, "youjian_jiemian_1.json", "mail_main", this);
		uiLayer.setX(GameState.currentScene.getWidth() * 0.5f);
		uiLayer.setY(GameState.currentScene.getHeight() * 0.5f);
		closeButton = (Button2)Util.castTo(Button2.class, uiLayer.findByName("btn_close", -2, 0, 0));
		sysCheckBox = (ImageButton)Util.castTo(ImageButton.class, uiLayer.findByName("chk_sys_mail", -2, 0, 0));
		sysCheckBox.tagName = new StringBuilder().append("chksys").toString();
		sysCheckBox.setToggled(true);
		sysCheckBox.setRootObject(this);
		noticeCheckBox = (ImageButton)Util.castTo(ImageButton.class, uiLayer.findByName("chk_notice_mail", -2, 0, 0));
		noticeCheckBox.tagName = new StringBuilder().append("chknotice").toString();
		noticeCheckBox.setRootObject(this);
		noticeCheckBox.setToggled(false);
		noticeRedPoint = (SpriteImage)Util.castTo(SpriteImage.class, uiLayer.findByName("notic_red_point", -2, 0, 0));
		sysRedPoint = (SpriteImage)Util.castTo(SpriteImage.class, uiLayer.findByName("sys_red_point", -2, 0, 0));
		sysPanel = new SpriteLayer().resetAndShow();
		sysPanel.playUi(this, "youjian_jiemian_1.json", "sys_mail", this);
		sysPanel.setX(GameState.currentScene.getWidth() * 0.5f);
		sysPanel.setY(GameState.currentScene.getHeight() * 0.5f);
		sysListView = (SpriteLayer)Util.castTo(SpriteLayer.class, sysPanel.findByName("mail_list_view", -2, 0, 0));
		getAllButton = (Button2)Util.castTo(Button2.class, sysPanel.findByName("btn_get_all", -2, 0, 0));
		getNoHeroButton = (Button2)Util.castTo(Button2.class, sysPanel.findByName("get_no_hero", -2, 0, 0));
		getAllButton.tagName = new StringBuilder().append("getallmail_").toString();
		getAllButton.setRootObject(this);
		getAllButton.setTouchEnabled(true);
		getNoHeroButton.tagName = new StringBuilder().append("getnohero_").toString();
		getNoHeroButton.setRootObject(this);
		getNoHeroButton.setTouchEnabled(true);
		noticePanel = new SpriteLayer().resetAndShow();
		noticePanel.playUi(this, "youjian_jiemian_1.json", "notice_mail", this);
		noticePanel.setX(GameState.currentScene.getWidth() * 0.5f);
		noticePanel.setY(GameState.currentScene.getHeight() * 0.5f);
		noticePanel.unload();
		noticeListView = (SpriteLayer)Util.castTo(SpriteLayer.class, noticePanel.findByName("mail_list_view", -2, 0, 0));
		// Must exist before showMailDetail creates reward labels, which receive it.
		itemSpacing = new ActionTarget().setSize(20, 0);
		// The sys red point starts hidden; the notice one follows the NoticeMail setting.
		findChildByState(1);
		refreshNoticeRedPoint();
		if (GlobalServices.configLoader.noticeRefreshFlag == 0) {
			refreshSelectedMail(1);
		}
		else {
			loadSysMails();
		}
		stopAllTweens();
		return 0;
	}
	
	/**
	 * Dispatches on the first tag part: getall sends Mail/GetAward for the id in the second part,
	 * getnohero and getallmail send Mail/GetAllAwardExceptHero and Mail/GetAllAward only while
	 * noticeMailList, the sys tab's source, is non-empty, and an empty first part closes the
	 * detail.
	 */
	@Override
	public final int onAfterShow(DisplayObject obj) {
		args = Util.split(obj.tagName, "_");
		if (args[0].compareTo("getall") == 0) {
			GameApi api = GlobalServices.gameApi;
			int mailId = Util.parseIntSafe(args[1].trim());
			MailAwardTask2 task = new MailAwardTask2();
			// The task is scheduled before mailId is set, but both happen before sendRequest; each
			// request turns the loading indicator on and clears lastError first.
			api.schedulePacket(task);
			task.mailId = mailId;
			SceneSwitcherAccess.getInstance().setLoading(true, true);
			GlobalServices.gameApi.lastError = "";
			// Query example: seq 12, channel 3 and mail 37 give seq=12&cId=3&id=37&tk= followed by
			// the token.
			task.sendRequest(GlobalServices.configLoader.serverUrl, "Mail/GetAward", new StringBuilder().append(new StringBuilder().append(new StringBuilder().append(new StringBuilder().append("seq=").append(task.seq).toString()).append("&cId=").toString()).append(GlobalServices.gameApi.channelId).toString()).append("&id=" + mailId).toString() + "&tk=" + GlobalServices.gameApi.token, 1);
		}
		else if (args[0].compareTo("getnohero") == 0) {
			if (GlobalServices.configLoader.noticeMailList.size() > 0) {
				GameApi api = GlobalServices.gameApi;
				MailAwardTask task2 = new MailAwardTask();
				api.schedulePacket(task2);
				SceneSwitcherAccess.getInstance().setLoading(true, true);
				GlobalServices.gameApi.lastError = "";
				task2.sendRequest(GlobalServices.configLoader.serverUrl, "Mail/GetAllAwardExceptHero", new StringBuilder().append(new StringBuilder().append(new StringBuilder().append("seq=").append(task2.seq).toString()).append("&cId=").toString()).append(GlobalServices.gameApi.channelId).toString() + "&tk=" + GlobalServices.gameApi.token, 1);
			}
		}
		else if (args[0].compareTo("getallmail") == 0) {
			if (GlobalServices.configLoader.noticeMailList.size() > 0) {
				GameApi api = GlobalServices.gameApi;
				MailAllAwardTask task3 = new MailAllAwardTask();
				api.schedulePacket(task3);
				SceneSwitcherAccess.getInstance().setLoading(true, true);
				GlobalServices.gameApi.lastError = "";
				task3.sendRequest(GlobalServices.configLoader.serverUrl, "Mail/GetAllAward", new StringBuilder().append(new StringBuilder().append(new StringBuilder().append("seq=").append(task3.seq).toString()).append("&cId=").toString()).append(GlobalServices.gameApi.channelId).toString() + "&tk=" + GlobalServices.gameApi.token, 1);
			}
		}
		else if (args[0].compareTo("") == 0) {
			clearAwardPanel();
			slidePanels(false);
		}
		return 0;
	}

	/**
	 * Seeds lastTick on the first frame, then once at least 1000 ms have passed recomputes each
	 * sys row's remaining seconds and drops rows whose time has run out.
	 */
	@Override
	public final int onPreUpdate2() {
		if (lastTick == 0) {
			lastTick = Clock.elapsedMillis();
		}
		// refresh the remaining-time labels once per second
		if (lastTick + 1000 <= Clock.elapsedMillis()) {
			lastTick = Clock.elapsedMillis();
			ListIterator it = GlobalServices.configLoader.noticeMailList.iterator();
			while (it.hasNext()) {
				MailEntry mailEntry = it.next();
				SpriteLayer mailObj = sysItems.get(mailEntry.id);
				if (mailObj != null) {
					TextLabel retimeLabel = (TextLabel)Util.castTo(TextLabel.class, mailObj.findByName("ReTime", -2, 0, 0));
					// sentTime must be on the Clock.elapsedMillis scale, and integer division
					// drops partial seconds. Example: duration 3600, sentTime 10000 and now 70000
					// give 3600 - 60 = 3540.
					remainSeconds = mailEntry.duration - (Clock.elapsedMillis() - mailEntry.sentTime) / 1000;
					if (remainSeconds > 86400) {
						retimeLabel.setText(new StringBuilder().append(FormatUtils.formatDuration(remainSeconds)).toString());
					}
					else if (remainSeconds <= 86400 && remainSeconds >= 0) {
						retimeLabel.setText(new StringBuilder().append(FormatUtils.formatDuration(remainSeconds)).toString());
					}
					else if (remainSeconds < 0) {
						mailObj.release();
						sysItems.remove(mailEntry.id);
					}
				}
			}
		}
		return 0;
	}
}
