/*
 * Runs a dialog that assigns player heroes to numbered slots and lists combo bonus texts for the
 * heroes at positions 1 to 9. A slot's hero is stored in that hero's hero_position as the slot
 * number plus 10. onMessage builds the panel, keeps one cached hero per hero id, draws one info
 * card per hero at positions 1 to 9 through refreshHeroList, and then fills unlocked slots through
 * restoreSlots. Touches reach onAfterShow as tag names split on underscores: the first part picks
 * the action and the later parts carry only ids and positions. On close, the slot contents in
 * friendIds and the opening state in lastFriendIds are joined into comma strings and sent to
 * Hero/SetFriendArray, but only if the slots changed.
 */
package com.jalmeno.zqzr.ui;

final class FriendForm extends DialogView
{
	Button2 closeButton2;
	SpriteLayer infoDetails;
	SpriteLayer detailsList;
	SpriteLayer maskLayer;
	Button2 umountButton;
	Button2 changeButton;
	/**
	 * Maps each hero id to one PlayerProperty. onMessage fills it, and showHeroList reads it to
	 * find unassigned heroes that can be picked.
	 */
	AscendingIntKeyTreeMap heroCache;
	SpriteLayer listView;
	ItemSlotList disposables;
	IconGroupList heroLabels;
	SpriteImageList heroImageList;
	/**
	 * Card layers built by buildHeroInfo; together with disposables, heroLabels and heroImageList
	 * they are released and rebuilt on each refreshHeroList.
	 */
	ObjList heroPanelList;
	/**
	 * Scratch string that buildHeroInfo rebuilds for every card, one "0" glyph per star.
	 */
	String starText;
	/**
	 * Shared label style created with setSize(20, 0) and passed to the init call of every combo
	 * text label.
	 */
	ActionTarget labelFont;
	/**
	 * Slot layers keyed by slot number from 1 upward. restoreSlots registers them, and lookups
	 * elsewhere subtract 10 from a stored position to get this key.
	 */
	IntSubtractOrderLayerMap heroSlots;
	/**
	 * Only id of each slot's hero when the form was opened, indexed by slot minus 1. Only
	 * restoreSlots writes it.
	 */
	int[] lastFriendIds;
	/**
	 * Current only id of each slot's hero, indexed by slot minus 1, with 0 for an empty slot.
	 * placeHero sets an entry and unsetHero clears it.
	 */
	int[] friendIds;
	/**
	 * Hero portrait sprite shown in each slot, keyed by slot number. placeHero adds entries and
	 * unsetHero removes them.
	 */
	AscendingIntRbEntryMap heroImages;
	IconGroupList detailLabels;
	ObjList tempItems;
	/**
	 * Used as a set, with key equal to value, holding the only ids already offered in the open
	 * picker so that a hero needed by several combos appears only once.
	 */
	AscendingIntIntTreeMap heroOnlyIds;
	ObjList unusedItems;
	/**
	 * The most recent touched tag split on "_". Index 0 is the action; the later indexes hold the
	 * numbers the handlers parse.
	 */
	String[] lastParams;
	SpriteLayer heroListPanel;
	Button2 closeHeroButton;
	SpriteImageList heroImageItems;
	/**
	 * Comma list built from friendIds. It stays empty until updateFriendIds runs, which happens
	 * only after a hero is placed or removed.
	 */
	String friendIdText;
	/**
	 * Comma list built from lastFriendIds just before the request is sent on close.
	 */
	String lastFriendIdText;
	
	FriendForm()
	{
		this.closeButton2 = null;
		this.infoDetails = null;
		this.detailsList = null;
		this.maskLayer = null;
		this.umountButton = null;
		this.changeButton = null;
		this.heroCache = new AscendingIntKeyTreeMap();
		this.listView = null;
		this.disposables = new ItemSlotList();
		this.heroLabels = new IconGroupList();
		this.heroImageList = new SpriteImageList();
		this.heroPanelList = new ObjList();
		this.starText = "";
		this.labelFont = new ActionTarget().setSize(20, 0);
		this.heroSlots = new IntSubtractOrderLayerMap();
		// Both arrays have six entries, so slot numbers must stay between 1 and 6 wherever they
		// index these arrays.
		this.lastFriendIds = new int[] { 0, 0, 0, 0, 0, 0 };
		this.friendIds = new int[] { 0, 0, 0, 0, 0, 0 };
		this.heroImages = new AscendingIntRbEntryMap();
		this.detailLabels = new IconGroupList();
		this.tempItems = new ObjList();
		this.heroOnlyIds = new AscendingIntIntTreeMap();
		this.unusedItems = new ObjList();
		this.lastParams = Util.stringArray;
		this.heroListPanel = null;
		this.closeHeroButton = null;
		this.heroImageItems = new SpriteImageList();
		this.friendIdText = "";
		this.lastFriendIdText = "";
	}
	
	/**
	 * Empties slot pos-10; pos is the stored position, e.g. 13 for slot 3, and n is the only id of
	 * the hero leaving. When the slot has a portrait, it releases the sprite, zeroes friendIds,
	 * rebuilds friendIdText, deletes the tree entry and resets the hero's hero_position to 0.
	 * After that, whether or not a portrait existed, it retags the slot and closes the details
	 * panel.
	 */
	private int unsetHero(final int pos, final int n) {
		final SpriteImage spriteImage = this.heroImages.getValue(pos - 10);
		if (spriteImage != null) {
			spriteImage.release();
			// Index pos-11 equals slot minus 1, so position 11 clears friendIds[0].
			this.friendIds[pos - 11] = 0;
			this.updateFriendIds();
			// Red-black tree removal of the slot's entry (color 1 = black, -1 = red)
			final IntRbEntryMap map = this.heroImages;
			// Deletes the slot's node from heroImages by hand. For a node with two children, the
			// in-order predecessor's count and payload are copied into it and the predecessor is
			// unlinked instead, so only one child ever has to be spliced in.
			IndexedSpriteImageTreeNode findNode = map.findNode(pos - 10);
			if (findNode != null) {
				IndexedSpriteImageTreeNode child;
				if (findNode.left == null) {
					child = findNode.right;
				}
				else if (findNode.right == null) {
					child = findNode.left;
				}
				else {
					IndexedSpriteImageTreeNode predecessor;
					// The predecessor is the rightmost node of the left subtree. It has no right
					// child, so its left child is the only one to splice.
					for (predecessor = findNode.left; predecessor.right != null; predecessor = predecessor.right) {}
					child = predecessor.left;
					findNode.count = predecessor.count;
					findNode.payload = predecessor.payload;
					findNode = predecessor;
				}
				// The remaining child, which may be null, takes the removed node's place under its
				// parent. If there is no parent, the child becomes the root and no recoloring
				// follows.
				IndexedSpriteImageTreeNode parent = findNode.parent;
				if (child != null) {
					child.parent = parent;
				}
				if (parent == null) {
					map.root = child;
				}
				else {
					if (findNode == parent.left) {
						parent.left = child;
					}
					else {
						parent.right = child;
					}
					// Only the loss of a black node (height 1) changes black heights along the
					// path, so a removed red node needs no rebalancing.
					if (findNode.height == 1) {
						// A null child counts as black. The loop runs while the node carrying the
						// missing black is black and is not the root.
						while (child != map.root && (child == null || child.height == 1)) {
							if (child == parent.left) {
								IndexedSpriteImageTreeNode sibling = parent.right;
								// A red sibling is recolored black and the parent red, then the
								// parent is rotated. The sibling is then read again from the
								// parent, so the following cases see a black sibling.
								if (sibling.height == -1) {
									sibling.height = 1;
									parent.height = -1;
									map.rotateRight(parent);
									sibling = parent.right;
								}
								// If either child of the sibling is red, one or two rotations
								// finish the repair. Setting child to the root afterwards ends the
								// loop.
								if (sibling.left != null && sibling.left.height != 1 || sibling.right != null && sibling.right.height != 1) {
									// When the sibling's right child is not red, the left one is
									// recolored black and the sibling rotated, so that the sibling
									// now read from the parent has a red right child.
									if (sibling.right == null || sibling.right.height == 1) {
										sibling.left.height = 1;
										sibling.height = -1;
										map.rotateLeft(sibling);
										sibling = parent.right;
									}
									sibling.height = parent.height;
									parent.height = 1;
									sibling.right.height = 1;
									map.rotateRight(parent);
									child = map.root;
									continue;
								}
								// Both children of the sibling are black: the sibling turns red
								// and the missing black moves up one level, to the parent.
								sibling.height = -1;
								final IndexedSpriteImageTreeNode grandParent = parent.parent;
								child = parent;
								parent = grandParent;
								continue;
							}
							// Mirror of the branch above, for when the child is the parent's right
							// child.
							IndexedSpriteImageTreeNode sibling = parent.left;
							if (sibling.height == -1) {
								sibling.height = 1;
								parent.height = -1;
								map.rotateLeft(parent);
								sibling = parent.left;
							}
							if (sibling.right != null && sibling.right.height != 1 || sibling.left != null && sibling.left.height != 1) {
								if (sibling.left == null || sibling.left.height == 1) {
									sibling.right.height = 1;
									sibling.height = -1;
									map.rotateRight(sibling);
									sibling = parent.left;
								}
								sibling.height = parent.height;
								parent.height = 1;
								sibling.left.height = 1;
								map.rotateLeft(parent);
								child = map.root;
								continue;
							}
							sibling.height = -1;
							final IndexedSpriteImageTreeNode grandParent = parent.parent;
							child = parent;
							parent = grandParent;
						}
						// The node where the loop stopped, which is either red or the root, is
						// painted black to absorb the missing black.
						if (child != null) {
							child.height = 1;
						}
					}
				}
			}
			// Resetting hero_position to 0 makes this hero unassigned again, so showHeroList can
			// offer it and restoreSlots will not place it.
			final PlayerProperty playerProperty = GlobalServices.configLoader.dataFile.get(n);
			if (playerProperty != null) {
				playerProperty.putValue("hero_position", 0);
			}
		}
		// The slot's image layer gets back a "herolayer_<pos>" tag, so the next touch on it opens
		// the picker instead of the details.
		final SpriteLayer spriteLayer = this.heroSlots.get(pos - 10);
		if (spriteLayer != null) {
			((SpriteLayer)Util.castTo(SpriteLayer.class, spriteLayer.findByName("hero_img", -2, 0, 0))).tagName = "herolayer_" + String.valueOf(pos);
		}
		this.clearDetailLabels();
		return 0;
	}
	
	/**
	 * Puts hero only id n, whose hero id is n2, into slot pos, counted from 1. It writes
	 * friendIds[pos-1], stores hero_position as pos+10, adds the portrait and retags the slot
	 * layer. It does not rebuild friendIdText; callers invoke updateFriendIds afterwards.
	 */
	private int placeHero(final int n, final int n2, final int pos) {
		new StringBuilder("_hOnlyId:=").append(String.valueOf(n)).append("_hId:=").append(String.valueOf(n2))
				.append("_pos:=").append(String.valueOf(pos));
		final PlayerProperty playerProperty = GlobalServices.configLoader.dataFile.get(n);
		// Needs heroSlots to contain pos, which holds only after restoreSlots has registered the
		// slot.
		final SpriteLayer spriteLayer = (SpriteLayer)Util.castTo(SpriteLayer.class, this.heroSlots.get(pos).findByName("hero_img", -2, 0, 0));
		this.friendIds[pos - 1] = n;
		if (playerProperty != null) {
			// Slot 3 gives hero_position 13. restoreSlots matches this value by subtracting 10.
			playerProperty.putValue("hero_position", pos + 10);
		}
		final HeroTemplate heroTemplate = GlobalServices.configLoader.characterMap.get(n2);
		final SpriteImage spriteImage = new SpriteImage().updateTweens();
		spriteImage.pivotMode = 7;
		// Pivot mode 7 is set, then the portrait is placed at 50% x and 100% y of the slot's image
		// layer.
		spriteImage.CreateFromTextEle(spriteLayer, "hero_img/" + "heroimg_" + String.valueOf(heroTemplate.model) + ".png", 242, 182);
		spriteImage.setPercentX(50.0f);
		spriteImage.setPercentY(100.0f);
		// Keyed by slot number, which is the same key unsetHero computes as pos-10.
		this.heroImages.put(pos, spriteImage);
		// The tag "heroitem_<onlyId>_<pos+10>" makes a touch open the details, and onBack and
		// onPrepare use its third part to toggle the slot's selection image.
		spriteLayer.tagName = "heroitem_" + String.valueOf(playerProperty.getValue("hero_only_id")) + "_" + String.valueOf(pos + 10);
		return 0;
	}
	
	/**
	 * Adds one card for a hero at positions 1 to 9 under spriteLayer. The card shows the hero's
	 * name in tier color, level, stars and icon, followed by one line per equipment or treasure
	 * combo and one per hero combo. Lines are stacked downward from the star row, and each line's
	 * height is added to a running offset. Every created object is added to the lists that
	 * refreshHeroList releases.
	 */
	private int buildHeroInfo(final SpriteLayer spriteLayer, final PlayerProperty playerProperty) {
		final HeroTemplate heroTemplate = GlobalServices.configLoader.characterMap.get(playerProperty.getValue("heroid"));
		final SpriteLayer spriteLayer2 = new SpriteLayer().resetAndShow();
		spriteLayer2.playUi(spriteLayer, "Fetters_1.json", "info_item", this);
		this.heroPanelList.add(spriteLayer2);
		final SpriteLayer spriteLayer3 = (SpriteLayer)Util.castTo(SpriteLayer.class, spriteLayer2.findByName("head_img_panel", -2, 0, 0));
		((TextLabel)Util.castTo(TextLabel.class, spriteLayer2.findByName("hero_name", -2, 0, 0))).setText("<C" + String.valueOf(ConfigLoader.getTierIndex(heroTemplate.quality)) + ">" + GlobalServices.configLoader.localize(heroTemplate.name) + "<CE>");
		((TextLabel)Util.castTo(TextLabel.class, spriteLayer2.findByName("lv_text", -2, 0, 0))).setText("Lv." + String.valueOf(playerProperty.getValue("hero_level")));
		this.starText = "";
		final BitmapText bitmapText = (BitmapText)Util.castTo(BitmapText.class, spriteLayer2.findByName("star_lv", -2, 0, 0));
		// The loop runs tier index plus one times, so tier 2 gives "000".
		for (int i = 0; i <= ConfigLoader.getTierIndex(heroTemplate.quality); ++i) {
			this.starText += "0";
		}
		bitmapText.setText(this.starText);
		final ItemSlot itemSlot = new ItemSlot().create();
		itemSlot.setup(spriteLayer3, 0, heroTemplate.id, 88, 88, 1, true, 20, false, false, 0, false, false);
		this.disposables.add(itemSlot);
		// A hero with aptitude 15 at level 40 gets tag 150040, so aptitude dominates and level
		// breaks ties.
		spriteLayer2.tag = heroTemplate.aptitude * 10000 + playerProperty.getValue("hero_level");
		// The running y offset starts at the bottom of the star row and grows by each label's
		// height.
		float height = bitmapText.y + bitmapText.height;
		// The card hero's stored position. Equipment and treasure instances count as equipped only
		// when they share this position.
		final int value = playerProperty.getValue("hero_position");
		final IntIterator intIterator = heroTemplate.equipmentComboKeys.iterator();
		while (intIterator.hasNext()) {
			final int n = intIterator.next();
			// The key is the hero id and combo key joined as text, e.g. id 101 and key 5 give
			// "1015".
			final MailDraft mailDraft = GlobalServices.configLoader.attackQueue.get(String.valueOf(heroTemplate.id) + String.valueOf(n));
			final TextLabel textLabel2 = new TextLabel().updateTweens();
			textLabel2.init(spriteLayer2, 20, (int)height, this.labelFont, "", (int)(spriteLayer2.width - 30.0f), -1);
			textLabel2.setPivotMode(2);
			this.heroLabels.add(textLabel2);
			// An equipment line is white only if some instance has this hero's positive position
			// and the combo's template id. Every non-matching instance paints it gray and the
			// first match paints it white and stops the loop, so the final color shows whether any
			// match exists. With no instances at all it stays gray.
			if (mailDraft.tag.compareTo("Equipment") == 0) {
				if (GlobalServices.configLoader.audioPlayer.size() <= 0) {
					textLabel2.setText("【" + GlobalServices.configLoader.localize(mailDraft.name) + "】" + GlobalServices.configLoader.localize(mailDraft.text));
					textLabel2.setColorRgb255(110.0f, 110.0f, 110.0f);
				}
				else {
					final TextBlockNodeIterator itr = GlobalServices.configLoader.audioPlayer.entries().iterator();
					while (itr.hasNext()) {
						final EquipmentInstance equipmentEntry = itr.next();
						if (value <= 0 || equipmentEntry.position != value || n != equipmentEntry.templateId) {
							textLabel2.setText("【" + GlobalServices.configLoader.localize(mailDraft.name) + "】" + GlobalServices.configLoader.localize(mailDraft.text));
							textLabel2.setColorRgb255(110.0f, 110.0f, 110.0f);
						}
						else {
							textLabel2.setText("【" + GlobalServices.configLoader.localize(mailDraft.name) + "】" + GlobalServices.configLoader.localize(mailDraft.text));
							textLabel2.setColorRgb255(255.0f, 255.0f, 255.0f);
							break;
						}
					}
				}
			}
			// Treasure combos follow the same rule, using the instances from effectManager.
			if (mailDraft.tag.compareTo("Treasure") == 0) {
				if (GlobalServices.configLoader.effectManager.size() <= 0) {
					textLabel2.setText("【" + GlobalServices.configLoader.localize(mailDraft.name) + "】" + GlobalServices.configLoader.localize(mailDraft.text));
					textLabel2.setColorRgb255(110.0f, 110.0f, 110.0f);
				}
				else {
					final ChainIterator itr2 = GlobalServices.configLoader.effectManager.entries().iterator();
					while (itr2.hasNext()) {
						final TreasureInstance treasureEntry = itr2.next();
						if (value <= 0 || treasureEntry.position != value || n != treasureEntry.templateId) {
							textLabel2.setText("【" + GlobalServices.configLoader.localize(mailDraft.name) + "】" + GlobalServices.configLoader.localize(mailDraft.text));
							textLabel2.setColorRgb255(110.0f, 110.0f, 110.0f);
						}
						else {
							textLabel2.setText("【" + GlobalServices.configLoader.localize(mailDraft.name) + "】" + GlobalServices.configLoader.localize(mailDraft.text));
							textLabel2.setColorRgb255(255.0f, 255.0f, 255.0f);
							break;
						}
					}
				}
			}
			height += textLabel2.height;
		}
		// Hero combo lines come next. A combo id missing from defenseQueue adds no line.
		final IntIterator intIterator2 = heroTemplate.heroComboIds.iterator();
		while (intIterator2.hasNext()) {
			final int n2 = intIterator2.next();
			final GuideStateData guideStateData = GlobalServices.configLoader.defenseQueue.get(String.valueOf(n2));
			if (guideStateData != null) {
				final TextLabel textLabel3 = new TextLabel().updateTweens();
				textLabel3.init(spriteLayer2, 20, (int)height, this.labelFont, "", (int)(spriteLayer2.width - 30.0f), -1);
				textLabel3.setPivotMode(2);
				this.heroLabels.add(textLabel3);
				final IntIterator intIterator3 = guideStateData.data.iterator();
				int n3 = 0;
				// For each required hero id, every entry with a positive hero_position and that
				// hero id is counted. The count stays 0 when the card's own hero has no positive
				// position.
				while (intIterator3.hasNext()) {
					final int n4 = intIterator3.next();
					final ListNodeIterator listNodeIterator = GlobalServices.configLoader.dataFile.values().iterator();
					while (listNodeIterator.hasNext()) {
						final PlayerProperty playerProperty2 = listNodeIterator.next();
						if (playerProperty2.getValue("hero_position") <= 0) {
							continue;
						}
						final int value2 = playerProperty2.getValue("heroid");
						if (n4 != value2 || playerProperty.getValue("hero_position") <= 0) {
							continue;
						}
						++n3;
					}
				}
				// The line keeps its default color when the count reaches the number of required
				// ids. For example, 2 of 3 gives gray. Two stored heroes with the same id both add
				// to the count.
				if (n3 >= guideStateData.data.size()) {
					textLabel3.setText("【" + GlobalServices.configLoader.localize(guideStateData.name) + "】" + GlobalServices.configLoader.localize(guideStateData.text));
				}
				else {
					textLabel3.setText("【" + GlobalServices.configLoader.localize(guideStateData.name) + "】" + GlobalServices.configLoader.localize(guideStateData.text));
					textLabel3.setColorRgb255(110.0f, 110.0f, 110.0f);
				}
				height += textLabel3.height;
			}
		}
		// A separator image is placed 10 below the last line, and the card's position call
		// receives 435 and the separator height plus 10 plus the text offset.
		final SpriteImage spriteImage = new SpriteImage().updateTweens();
		spriteImage.CreateFromSheetName(spriteLayer2, 10, (int)(10.0f + height), "Fetters0.plist", "splace.png");
		spriteImage.pivotMode = 2;
		this.heroImageList.add(spriteImage);
		spriteLayer2.setPositionInt(435, (int)(spriteImage.height + 10.0f + height));
		return 0;
	}
	
	/**
	 * Fills the details panel for the hero with only id n, where n2 is its stored slot position,
	 * e.g. 13. It uses the same coloring rules as buildHeroInfo, but the labels are added to
	 * detailsList and kept in detailLabels, which clearDetailLabels releases.
	 */
	private int showHeroDetail(final int n, final int n2) {
		// This fade call with true is matched by the same call with false at the end of the
		// method.
		GameScene.applyScreenFade(true, true, 0.5f);
		this.infoDetails.stopAllTweens();
		final HeroTemplate heroTemplate = GlobalServices.configLoader.characterMap.get(GlobalServices.configLoader.dataFile.get(n).getValue("heroid"));
		((TextLabel)Util.castTo(TextLabel.class, this.infoDetails.findByName("details_name", -2, 0, 0))).setText(GlobalServices.configLoader.localize(heroTemplate.name) + "羁绊详情");
		final PlayerProperty playerProperty = GlobalServices.configLoader.dataFile.get(n);
		// The tags "umount_<onlyId>_<pos>" and "change_<onlyId>_<pos>" are split in onAfterShow
		// into index 1 for the only id and index 2 for the position.
		this.umountButton.tagName = "umount_" + String.valueOf(n) + "_" + String.valueOf(n2);
		this.umountButton.setRootObject(this);
		this.changeButton.tagName = "change_" + String.valueOf(n) + "_" + String.valueOf(n2);
		this.changeButton.setRootObject(this);
		final int value = GlobalServices.configLoader.dataFile.get(n).getValue("hero_position");
		final IntIterator intIterator = heroTemplate.equipmentComboKeys.iterator();
		while (intIterator.hasNext()) {
			final int n3 = intIterator.next();
			final MailDraft mailDraft = GlobalServices.configLoader.attackQueue.get(String.valueOf(heroTemplate.id) + String.valueOf(n3));
			final TextLabel textLabel = new TextLabel().updateTweens();
			// Each label is created at y 0 inside detailsList with the list width minus 30.
			textLabel.init(this.detailsList, 20, 0, this.labelFont, "", (int)(this.detailsList.width - 30.0f), -1);
			textLabel.setPivotMode(2);
			this.detailLabels.add(textLabel);
			if (mailDraft.tag.compareTo("Equipment") == 0) {
				if (GlobalServices.configLoader.audioPlayer.size() <= 0) {
					textLabel.setText("【" + GlobalServices.configLoader.localize(mailDraft.name) + "】" + GlobalServices.configLoader.localize(mailDraft.text));
					textLabel.setColorRgb255(110.0f, 110.0f, 110.0f);
				}
				else {
					final TextBlockNodeIterator itr = GlobalServices.configLoader.audioPlayer.entries().iterator();
					while (itr.hasNext()) {
						final EquipmentInstance equipmentEntry = itr.next();
						if (value <= 0 || equipmentEntry.position != value || n3 != equipmentEntry.templateId) {
							textLabel.setText("【" + GlobalServices.configLoader.localize(mailDraft.name) + "】" + GlobalServices.configLoader.localize(mailDraft.text));
							textLabel.setColorRgb255(110.0f, 110.0f, 110.0f);
						}
						else {
							textLabel.setText("【" + GlobalServices.configLoader.localize(mailDraft.name) + "】" + GlobalServices.configLoader.localize(mailDraft.text));
							textLabel.setColorRgb255(255.0f, 255.0f, 255.0f);
							break;
						}
					}
				}
			}
			// Anything other than a treasure combo skips the treasure check. Equipment lines have
			// already been colored above.
			if (mailDraft.tag.compareTo("Treasure") != 0) {
				continue;
			}
			if (GlobalServices.configLoader.effectManager.size() <= 0) {
				textLabel.setText("【" + GlobalServices.configLoader.localize(mailDraft.name) + "】" + GlobalServices.configLoader.localize(mailDraft.text));
				textLabel.setColorRgb255(110.0f, 110.0f, 110.0f);
			}
			else {
				final ChainIterator itr2 = GlobalServices.configLoader.effectManager.entries().iterator();
				while (itr2.hasNext()) {
					final TreasureInstance treasureEntry = itr2.next();
					if (value <= 0 || treasureEntry.position != value || n3 != treasureEntry.templateId) {
						textLabel.setText("【" + GlobalServices.configLoader.localize(mailDraft.name) + "】" + GlobalServices.configLoader.localize(mailDraft.text));
						textLabel.setColorRgb255(110.0f, 110.0f, 110.0f);
					}
					else {
						textLabel.setText("【" + GlobalServices.configLoader.localize(mailDraft.name) + "】" + GlobalServices.configLoader.localize(mailDraft.text));
						textLabel.setColorRgb255(255.0f, 255.0f, 255.0f);
						break;
					}
				}
			}
		}
		// The counting and gray threshold are the same as in buildHeroInfo. No running height is
		// kept here.
		final IntIterator intIterator2 = heroTemplate.heroComboIds.iterator();
		while (intIterator2.hasNext()) {
			final int n4 = intIterator2.next();
			final GuideStateData guideStateData = GlobalServices.configLoader.defenseQueue.get(String.valueOf(n4));
			if (guideStateData != null) {
				final TextLabel textLabel2 = new TextLabel().updateTweens();
				textLabel2.init(this.detailsList, 20, 0, this.labelFont, "", (int)(this.detailsList.width - 30.0f), -1);
				textLabel2.setPivotMode(2);
				this.detailLabels.add(textLabel2);
				final IntIterator intIterator3 = guideStateData.data.iterator();
				int n5 = 0;
				while (intIterator3.hasNext()) {
					final int n6 = intIterator3.next();
					final ListNodeIterator listNodeIterator = GlobalServices.configLoader.dataFile.values().iterator();
					while (listNodeIterator.hasNext()) {
						final PlayerProperty playerProperty2 = listNodeIterator.next();
						if (playerProperty2.getValue("hero_position") <= 0) {
							continue;
						}
						final int value2 = playerProperty2.getValue("heroid");
						if (n6 != value2 || playerProperty.getValue("hero_position") <= 0) {
							continue;
						}
						++n5;
					}
				}
				if (n5 >= guideStateData.data.size()) {
					textLabel2.setText("【" + GlobalServices.configLoader.localize(guideStateData.name) + "】" + GlobalServices.configLoader.localize(guideStateData.text));
				}
				else {
					textLabel2.setText("【" + GlobalServices.configLoader.localize(guideStateData.name) + "】" + GlobalServices.configLoader.localize(guideStateData.text));
					textLabel2.setColorRgb255(110.0f, 110.0f, 110.0f);
				}
			}
		}
		// Ends the fade started at the top of the method.
		GameScene.applyScreenFade(false, true, 0.5f);
		return 0;
	}
	
	/**
	 * Opens the picker. n is the target stored position (slot plus 10), n2 is the mode (0 fills an
	 * empty slot, 1 swaps) and n3 is the only id being replaced. It lists unassigned cached heroes
	 * whose hero id is required by some hero combo of any hero at positions 1 to 9. n, n2 and n3
	 * are carried inside each entry's tag.
	 */
	private int showHeroList(final int n, final int n2, final int n3) {
		GameScene.applyScreenFade(true, true, 0.5f);
		this.heroListPanel = new SpriteLayer().resetAndShow();
		this.heroListPanel.playUi(this, "Fetters_1.json", "hero_list_panel", this);
		this.heroListPanel.setX(GameState.currentScene.getWidth() * 0.5f);
		this.heroListPanel.setY(GameState.currentScene.getHeight() * 0.5f);
		final SpriteLayer spriteLayer = (SpriteLayer)Util.castTo(SpriteLayer.class, this.heroListPanel.findByName("masklayer", -2, 0, 0));
		final SpriteLayer spriteLayer2 = (SpriteLayer)Util.castTo(SpriteLayer.class, this.heroListPanel.findByName("close_btn", -2, 0, 0));
		// A fully transparent black node covers the scene, accepts touches and reports them to
		// this form.
		final AnimatedNode animatedNode = new AnimatedNode().activate();
		animatedNode.placeAt(spriteLayer, 0.0f, 0.0f, GameState.currentScene.getWidth(), GameState.currentScene.getHeight());
		animatedNode.setPivotMode(1);
		animatedNode.setColor(0.0f, 0.0f, 0.0f);
		animatedNode.setOpacityFactor(0.0f);
		animatedNode.setRootObject(this);
		animatedNode.setTouchEnabled(true);
		final SpriteLayer spriteLayer3 = (SpriteLayer)Util.castTo(SpriteLayer.class, this.heroListPanel.findByName("hero_list_view", -2, 0, 0));
		final SpriteLayer spriteLayer4 = new SpriteLayer().resetAndShow();
		spriteLayer4.create(spriteLayer3, (int)spriteLayer3.width, (int)spriteLayer3.height, 12, 7);
		spriteLayer4.setTouchEnabled(true);
		spriteLayer4.markClipDirty();
		spriteLayer4.layoutGap = 11.0f;
		(this.closeHeroButton = new Button2().setup()).createSimple(spriteLayer2, 0, GlobalServices.resourceLoader.textureSet, "systembtn");
		// Its tag "closeHeroView" is matched in onAfterShow, which calls closeHeroList.
		this.closeHeroButton.setTouchEnabled(true);
		this.closeHeroButton.setRootObject(this);
		this.closeHeroButton.setPivotMode(2);
		this.closeHeroButton.tagName = "closeHeroView";
		// The outer scan only visits heroes with positions 1 to 9, whose combos decide which
		// candidates are offered.
		final ListNodeIterator listNodeIterator = GlobalServices.configLoader.dataFile.values().iterator();
		while (listNodeIterator.hasNext()) {
			final PlayerProperty playerProperty = listNodeIterator.next();
			if (playerProperty.getValue("hero_position") <= 0) {
				continue;
			}
			if (playerProperty.getValue("hero_position") > 9) {
				continue;
			}
			final IntIterator intIterator = GlobalServices.configLoader.characterMap.get(playerProperty.getValue("heroid")).heroComboIds.iterator();
			while (intIterator.hasNext()) {
				final int n4 = intIterator.next();
				final GuideStateData guideStateData = GlobalServices.configLoader.defenseQueue.get(String.valueOf(n4));
				// A combo id of 0 is skipped.
				if (n4 != 0) {
					final IntIterator intIterator2 = guideStateData.data.iterator();
					while (intIterator2.hasNext()) {
						final int n5 = intIterator2.next();
						final ListNodeIterator listNodeIterator2 = this.heroCache.values().iterator();
						while (listNodeIterator2.hasNext()) {
							final PlayerProperty playerProperty2 = listNodeIterator2.next();
							final int count = this.heroOnlyIds.count(playerProperty2.getValue("hero_only_id"));
							// A candidate must have hero_position 0, match the required hero id,
							// and not already be in heroOnlyIds.
							if (playerProperty2.getValue("hero_position") == 0 && playerProperty2.getValue("heroid") == n5 && count == 0) {
								final HeroTemplate heroTemplate = GlobalServices.configLoader.characterMap.get(n5);
								final SpriteLayer itemLayer = new SpriteLayer().resetAndShow();
								itemLayer.playUi(spriteLayer4, "Fetters_1.json", "hero_item", this);
								final SpriteLayer spriteLayer5 = (SpriteLayer)Util.castTo(SpriteLayer.class, itemLayer.findByName("hero_item_bg", -2, 0, 0));
								final SpriteLayer spriteLayer6 = (SpriteLayer)Util.castTo(SpriteLayer.class, itemLayer.findByName("hero_pos", -2, 0, 0));
								final TextLabel textLabel = (TextLabel)Util.castTo(TextLabel.class, itemLayer.findByName("hero_aptitudes", -2, 0, 0));
								final TextLabel textLabel2 = (TextLabel)Util.castTo(TextLabel.class, itemLayer.findByName("hero_lv", -2, 0, 0));
								final TextLabel textLabel3 = (TextLabel)Util.castTo(TextLabel.class, itemLayer.findByName("hero_name", -2, 0, 0));
								textLabel.setText("资质:" + String.valueOf(heroTemplate.aptitude));
								textLabel2.setText("Lv." + String.valueOf(playerProperty2.getValue("hero_level")));
								textLabel3.setText("<C" + String.valueOf(ConfigLoader.getTierIndex(heroTemplate.quality)) + ">" + GlobalServices.configLoader.localize(heroTemplate.name) + "<CE>");
								final SpriteImage bgImage = new SpriteImage().updateTweens();
								bgImage.CreateFromSheetName(spriteLayer5, 0, 0, "Fetters0.plist", "heroitem_bg_" + String.valueOf(ConfigLoader.getTierIndex(heroTemplate.quality)) + ".png");
								bgImage.pivotMode = 2;
								bgImage.setTouchEnabled(true);
								bgImage.setRootObject(this);
								// The tag "heroImg_<onlyId>_<pos>_<mode>_<oldOnlyId>" is split in
								// onAfterShow. For example, with slot position 12 and replaced id
								// 77 in swap mode it reads "heroImg_<id>_12_1_77".
								bgImage.tagName = "heroImg_" + String.valueOf(playerProperty2.getValue("hero_only_id")) + "_"
										+ String.valueOf(n) + "_" + String.valueOf(n2) + "_" + String.valueOf(n3);
								final SpriteImage heroImage = new SpriteImage().updateTweens();
								heroImage.CreateFromTextEle(spriteLayer6, "hero_img/" + "heroimg_" + String.valueOf(heroTemplate.model) + ".png", 242, 182);
								heroImage.setPercentX(50.0f);
								heroImage.setPercentY(32.0f);
								// Recording the only id here stops a later combo from listing the
								// same hero again, until closeHeroList clears the set.
								this.heroOnlyIds.put(playerProperty2.getValue("hero_only_id"), playerProperty2.getValue("hero_only_id"));
								this.heroImageItems.add(heroImage);
								spriteLayer6.setTouchEnabled(false);
								// An entry with aptitude 12 and level 35 gets tag 12035.
								itemLayer.tag = heroTemplate.aptitude * 1000 + playerProperty2.getValue("hero_level");
							}
						}
					}
				}
			}
		}
		GameScene.applyScreenFade(false, true, 0.5f);
		return 0;
	}
	
	/**
	 * Returns true when the hero with only id n shares a hero id with any hero currently in a slot
	 * (through friendIds), or with any stored hero at positions 1 to 9. For example, if slot 2
	 * holds another copy of hero id 7, picking a hero id 7 returns true. Slot entries whose lookup
	 * returns null are skipped.
	 */
	private boolean findChildByState(final int n) {
		boolean found = false;
		final HeroTemplate heroTemplate = GlobalServices.configLoader.characterMap.get(GlobalServices.configLoader.dataFile.get(n).getValue("heroid"));
		for (int i = 0; i <= Util.arrayLength((Object)this.friendIds) - 1; ++i) {
			final PlayerProperty playerProperty = GlobalServices.configLoader.dataFile.get(this.friendIds[i]);
			if (playerProperty != null) {
				final HeroTemplate heroTemplate2 = GlobalServices.configLoader.characterMap.get(playerProperty.getValue("heroid"));
				if (heroTemplate2 != null && heroTemplate2.id == heroTemplate.id) {
					return true;
				}
			}
		}
		final ListNodeIterator listNodeIterator = GlobalServices.configLoader.dataFile.values().iterator();
		while (listNodeIterator.hasNext()) {
			final PlayerProperty playerProperty2 = listNodeIterator.next();
			if (playerProperty2.getValue("hero_position") > 0 && playerProperty2.getValue("hero_position") <= 9 && playerProperty2.getValue("heroid") == heroTemplate.id) {
				found = true;
				break;
			}
		}
		return found;
	}
	
	/**
	 * Releases every card resource from the previous build and clears the lists, then rebuilds one
	 * card per hero at positions 1 to 9 whose is_character is not 1. Needs listView, which
	 * onMessage assigns before the first call.
	 */
	private int refreshHeroList() {
		final IconIterator iterator = this.disposables.iterator();
		while (iterator.hasNext()) {
			iterator.next().release();
		}
		this.disposables.clear();
		final MapCursor2 iterator2 = this.heroLabels.iterator();
		while (iterator2.hasNext()) {
			iterator2.next().release();
		}
		this.heroLabels.clear();
		final SpriteImageIterator iterator3 = this.heroImageList.iterator();
		while (iterator3.hasNext()) {
			iterator3.next().release();
		}
		this.heroImageList.clear();
		final ObjIterator iterator4 = this.heroPanelList.iterator();
		while (iterator4.hasNext()) {
			iterator4.next().release();
		}
		this.heroPanelList.clear();
		final ListNodeIterator listNodeIterator = GlobalServices.configLoader.dataFile.values().iterator();
		while (listNodeIterator.hasNext()) {
			final PlayerProperty playerProperty = listNodeIterator.next();
			if (playerProperty.getValue("hero_position") <= 0) {
				continue;
			}
			if (playerProperty.getValue("hero_position") > 9) {
				continue;
			}
			if (playerProperty.getValue("is_character") == 1) {
				continue;
			}
			new StringBuilder("hero_onlyid:=").append(String.valueOf(playerProperty.getValue("hero_only_id")));
			this.buildHeroInfo(this.listView, playerProperty);
		}
		// Brings the list back to y 0 after the cards are rebuilt.
		this.listView.setY(0);
		return 0;
	}
	
	/**
	 * Sets up one slot per entry of indentIds, numbered from 1, with each entry giving the player
	 * level that unlocks that slot. Unlocked slots get the hero whose hero_position minus 10
	 * equals the slot number; locked slots keep their lock image and level text. With six-entry id
	 * arrays, at most six entries can be indexed.
	 */
	private int restoreSlots() {
		final IntIterator intIterator = GlobalServices.configLoader.config.indentIds.iterator();
		int n = 1;
		while (intIterator.hasNext()) {
			final int i = intIterator.next();
			// Looks up the layer "hero_pos_<n>" in the main panel for slot n.
			final SpriteLayer spriteLayer = (SpriteLayer)Util.castTo(SpriteLayer.class, this.uiLayer.findByName("hero_pos_" + String.valueOf(n), -2, 0, 0));
			final SpriteImage spriteImage = (SpriteImage)Util.castTo(SpriteImage.class, spriteLayer.findByName("lock_img", -2, 0, 0));
			final TextLabel textLabel = (TextLabel)Util.castTo(TextLabel.class, spriteLayer.findByName("open_lv_text", -2, 0, 0));
			final SpriteLayer heroLayer = (SpriteLayer)Util.castTo(SpriteLayer.class, spriteLayer.findByName("hero_img", -2, 0, 0));
			// The default tag is "herolayer_<n+10>", so touching an empty slot opens the picker
			// for stored position n+10.
			heroLayer.tagName = "herolayer_" + String.valueOf(n + 10);
			textLabel.setText("<C6>" + String.valueOf(i) + "<CE>级开启");
			Util.castTo(ImageButton.class, spriteLayer.findByName("select_img", -2, 0, 0));
			// The slot must be registered before placeHero runs, since placeHero reads the layer
			// back from heroSlots.
			this.heroSlots.put(n, spriteLayer);
			// The slot is unlocked when the player's Lv is at least the slot's level, e.g. level
			// 30 against a threshold of 30.
			if (GlobalServices.configLoader.activeState.getValue("Lv") >= i) {
				final ListNodeIterator listNodeIterator = GlobalServices.configLoader.dataFile.values().iterator();
				while (listNodeIterator.hasNext()) {
					final PlayerProperty playerProperty = listNodeIterator.next();
					// Records the opening assignment in lastFriendIds, then places the hero, which
					// also sets friendIds, so both arrays match until the user changes something.
					if (playerProperty.getValue("hero_position") - 10 == n) {
						this.lastFriendIds[n - 1] = playerProperty.getValue("hero_only_id");
						this.placeHero(playerProperty.getValue("hero_only_id"), playerProperty.getValue("heroid"), n);
						heroLayer.tagName = "heroitem_" + String.valueOf(playerProperty.getValue("hero_only_id")) + "_" + String.valueOf(n + 10);
					}
				}
				spriteImage.unload();
				textLabel.unload();
			}
			else {
				// On a locked slot the image layer is touch enabled but its root object is null.
				heroLayer.setTouchEnabled(true);
				heroLayer.setRootObject(null);
			}
			++n;
		}
		return 0;
	}
	
	/**
	 * Empties heroOnlyIds by dropping its root, releases tempItems and releases the picker panel
	 * when one exists.
	 */
	private int closeHeroList() {
		this.heroOnlyIds.root = null;
		final ObjIterator iterator = this.tempItems.iterator();
		while (iterator.hasNext()) {
			iterator.next().release();
		}
		this.tempItems.clear();
		if (this.heroListPanel != null) {
			this.heroListPanel.release();
		}
		return 0;
	}
	
	/**
	 * Joins friendIds with commas, e.g. {101, 0, 0, 205, 0, 0} becomes "101,0,0,205,0,0". Empty
	 * slots are written as 0.
	 */
	private int updateFriendIds() {
		this.friendIdText = "";
		for (int i = 0; i <= Util.arrayLength((Object)this.friendIds) - 1; ++i) {
			new StringBuilder("friendarr_").append(String.valueOf(i)).append("=").append(String.valueOf(this.friendIds[i]));
			if (i != 0) {
				this.friendIdText = this.friendIdText + "," + String.valueOf(this.friendIds[i]);
			}
			else {
				this.friendIdText += String.valueOf(this.friendIds[i]);
			}
		}
		return 0;
	}
	
	/**
	 * Releases all detail labels and unloads the details panel. unsetHero calls it, and it also
	 * runs when the mask or the change button is touched.
	 */
	private int clearDetailLabels() {
		final MapCursor2 iterator = this.detailLabels.iterator();
		while (iterator.hasNext()) {
			iterator.next().release();
		}
		this.detailLabels.clear();
		this.infoDetails.unload();
		return 0;
	}
	
	/**
	 * Joins lastFriendIds the same way updateFriendIds joins friendIds.
	 */
	private int updateLastFriendIds() {
		this.lastFriendIdText = "";
		for (int i = 0; i <= Util.arrayLength((Object)this.lastFriendIds) - 1; ++i) {
			new StringBuilder("lastfriendarr_").append(String.valueOf(i)).append("=").append(String.valueOf(this.lastFriendIds[i]));
			if (i != 0) {
				this.lastFriendIdText = this.lastFriendIdText + "," + String.valueOf(this.lastFriendIds[i]);
			}
			else {
				this.lastFriendIdText += String.valueOf(this.lastFriendIds[i]);
			}
		}
		return 0;
	}
	
	/**
	 * Builds the main panel. It centers the layout, creates the close button, hides the details
	 * panel and adds the full-screen mask, then fills heroCache, draws the cards and restores the
	 * slots, in that order.
	 */
	@Override
	public final int onMessage(final String s) {
		this.uiLayer.playUi(this, "Fetters_1.json", "Panel_1", this);
		this.uiLayer.setX(GameState.currentScene.getWidth() * 0.5f);
		this.uiLayer.setY(GameState.currentScene.getHeight() * 0.5f);
		// The close button is tagged "btnClose", which onAfterShow handles by sending the slots.
		final SpriteLayer spriteLayer = (SpriteLayer)Util.castTo(SpriteLayer.class, this.uiLayer.findByName("btn_close_layer", -2, 0, 0));
		(this.closeButton2 = new Button2().setup()).createSimple(spriteLayer, 0, GlobalServices.resourceLoader.textureSet, "systembtn");
		this.closeButton2.setTouchEnabled(true);
		this.closeButton2.setRootObject(this);
		this.closeButton2.setPivotMode(2);
		this.closeButton2.tagName = "btnClose";
		(this.infoDetails = (SpriteLayer)Util.castTo(SpriteLayer.class, this.uiLayer.findByName("info_details", -2, 0, 0))).unload();
		// detailsList and maskLayer are found inside infoDetails, which has just been unloaded so
		// that no details show at start.
		this.detailsList = (SpriteLayer)Util.castTo(SpriteLayer.class, this.infoDetails.findByName("details_list", -2, 0, 0));
		this.maskLayer = (SpriteLayer)Util.castTo(SpriteLayer.class, this.infoDetails.findByName("mask_layer", -2, 0, 0));
		// The screen-sized mask is tagged "maskRectDetail"; a touch on it makes onAfterShow clear
		// the details.
		final SpriteLayer spriteLayer2 = new SpriteLayer().resetAndShow();
		spriteLayer2.create(this.maskLayer, (int)GameState.currentScene.getWidth(), (int)GameState.currentScene.getHeight(), (int)GameState.currentScene.getWidth(), (int)GameState.currentScene.getHeight(), 1);
		spriteLayer2.tagName = "maskRectDetail";
		spriteLayer2.setWidth(GameState.currentScene.getWidth());
		spriteLayer2.setHeight(GameState.currentScene.getHeight());
		spriteLayer2.setDragEnabled(true);
		spriteLayer2.setPivotMode(1);
		spriteLayer2.setRootObject(this);
		// showHeroDetail retags these two buttons each time, before they are pressed.
		this.umountButton = (Button2)Util.castTo(Button2.class, this.infoDetails.findByName("umount_friend", -2, 0, 0));
		this.changeButton = (Button2)Util.castTo(Button2.class, this.infoDetails.findByName("change_friend", -2, 0, 0));
		// One cached entry per hero id; a lower-level duplicate replaces the cached one
		final ListNodeIterator listNodeIterator = GlobalServices.configLoader.dataFile.values().iterator();
		while (listNodeIterator.hasNext()) {
			final PlayerProperty playerProperty = listNodeIterator.next();
			final PlayerProperty value = this.heroCache.get(playerProperty.getValue("heroid"));
			if (value == null) {
				this.heroCache.put(playerProperty.getValue("heroid"), playerProperty);
				continue;
			}
			// For example, hero id 7 at level 30 and then at level 20 leaves the level-20 entry;
			// with equal levels the first one stays. The node's payload is replaced in place.
			if (value.getValue("hero_level") > playerProperty.getValue("hero_level")) {
				final PlayerPropertyNode find = this.heroCache.find(playerProperty.getValue("heroid"));
				if (find != null) {
					find.payload = playerProperty;
				}
			}
		}
		final ListNodeIterator listNodeIterator2 = this.heroCache.values().iterator();
		while (listNodeIterator2.hasNext()) {
			final PlayerProperty playerProperty2 = listNodeIterator2.next();
			new StringBuilder("heroid:=").append(String.valueOf(playerProperty2.getValue("heroid")));
		}
		// listView has to be assigned here because refreshHeroList draws into it.
		this.listView = (SpriteLayer)Util.castTo(SpriteLayer.class, this.uiLayer.findByName("list_view", -2, 0, 0));
		this.refreshHeroList();
		this.restoreSlots();
		this.stopAllTweens();
		return 0;
	}
	
	/**
	 * For a "heroitem" tag, the stored position minus 10 gives the slot key, e.g. 13 gives slot 3,
	 * and that slot's select image is toggled on.
	 */
	@Override
	public final int onBack(final DisplayObject uiNode) {
		this.lastParams = Util.split(uiNode.tagName, "_");
		if (this.lastParams[0].compareTo("heroitem") == 0) {
			new StringBuilder("_text[2]").append(String.valueOf(Util.parseIntSafe(this.lastParams[2].trim())));
			final SpriteLayer spriteLayer = this.heroSlots.get(Util.parseIntSafe(this.lastParams[2].trim()) - 10);
			if (spriteLayer != null) {
				((ImageButton)Util.castTo(ImageButton.class, spriteLayer.findByName("select_img", -2, 0, 0))).setToggled(true);
			}
		}
		return 0;
	}
	
	/**
	 * Main touch dispatcher. The branches are separate ifs, but each tag starts with only one of
	 * the listed prefixes, and the two whole-tag checks use exact names.
	 */
	@Override
	public final int onAfterShow(final DisplayObject uiNode) {
		this.lastParams = Util.split(uiNode.tagName, "_");
		// Touching an empty slot opens the picker in fill mode, with the stored position from the
		// tag.
		if (this.lastParams[0].compareTo("herolayer") == 0) {
			new StringBuilder("_text[1]:=").append(String.valueOf(Util.parseIntSafe(this.lastParams[1].trim())));
			this.showHeroList(Util.parseIntSafe(this.lastParams[1].trim()), 0, 0);
		}
		if (uiNode.tagName.compareTo("closeHeroView") == 0) {
			this.closeHeroList();
		}
		// Picking a candidate. If the same hero id is already in a slot or at positions 1 to 9, a
		// two-second message is shown and nothing changes.
		if (this.lastParams[0].compareTo("heroImg") == 0) {
			if (this.findChildByState(Util.parseIntSafe(this.lastParams[1].trim()))) {
				GlobalServices.sceneManager.showMessage("有相同英雄在阵上", false, 2000);
				return 0;
			}
			final HeroTemplate heroTemplate = GlobalServices.configLoader.characterMap.get(GlobalServices.configLoader.dataFile.get(Util.parseIntSafe(this.lastParams[1].trim())).getValue("heroid"));
			// Mode 0 fills the empty slot at the tagged position minus 10. friendIdText is then
			// rebuilt and the picker closed.
			if (Util.parseIntSafe(this.lastParams[3].trim()) == 0) {
				final HeroTemplate heroTemplate2 = GlobalServices.configLoader.characterMap.get(GlobalServices.configLoader.dataFile.get(Util.parseIntSafe(this.lastParams[1].trim())).getValue("heroid"));
				this.placeHero(Util.parseIntSafe(this.lastParams[1].trim()), heroTemplate2.id, Util.parseIntSafe(this.lastParams[2].trim()) - 10);
				this.updateFriendIds();
				this.closeHeroList();
			}
			else if (Util.parseIntSafe(this.lastParams[3].trim()) == 1) {
				// Mode 1 swaps. The hero named by index 4 leaves the slot at stored position index
				// 2, and the picked hero takes that slot.
				final int parseIntSafe = Util.parseIntSafe(this.lastParams[1].trim());
				final int heroId = heroTemplate.id;
				final int parseIntSafe2 = Util.parseIntSafe(this.lastParams[2].trim());
				final int parseIntSafe3 = Util.parseIntSafe(this.lastParams[4].trim());
				new StringBuilder("ChangeHeroFromDetail  _hOnlyId:=").append(String.valueOf(parseIntSafe)).append("_hId:=")
						.append(String.valueOf(heroId)).append("_pos:=").append(String.valueOf(parseIntSafe2));
				// unsetHero takes the stored position, while placeHero takes the slot number,
				// hence the minus 10 on the next call.
				this.unsetHero(parseIntSafe2, parseIntSafe3);
				this.placeHero(parseIntSafe, heroId, parseIntSafe2 - 10);
				this.updateFriendIds();
				this.closeHeroList();
			}
			// The cards are rebuilt after any pick, because hero_position values have changed.
			this.refreshHeroList();
		}
		// Touching a filled slot opens its details. Index 1 is the only id and index 2 the stored
		// position.
		if (this.lastParams[0].compareTo("heroitem") == 0) {
			new StringBuilder("heroitem _text[1]:=").append(this.lastParams[1]).append("_text[2]:=").append(this.lastParams[2]);
			this.showHeroDetail(Util.parseIntSafe(this.lastParams[1].trim()), Util.parseIntSafe(this.lastParams[2].trim()));
		}
		// Remove button: unsetHero is given the position from index 2 and the only id from index
		// 1.
		if (this.lastParams[0].compareTo("umount") == 0) {
			new StringBuilder("_text[1]:=").append(this.lastParams[1]).append("_text[2]:=").append(this.lastParams[2]);
			this.unsetHero(Util.parseIntSafe(this.lastParams[2].trim()), Util.parseIntSafe(this.lastParams[1].trim()));
			this.refreshHeroList();
		}
		// Change button: the details are closed and the picker opens in swap mode for this slot,
		// carrying the current hero's only id.
		if (this.lastParams[0].compareTo("change") == 0) {
			this.clearDetailLabels();
			new StringBuilder("_text[1]:=").append(this.lastParams[1]).append("_text[2]:=").append(this.lastParams[2]);
			this.showHeroList(Util.parseIntSafe(this.lastParams[2].trim()), 1, Util.parseIntSafe(this.lastParams[1].trim()));
			this.refreshHeroList();
		}
		// Closing releases the page. A request is sent only if friendIdText is non-empty, which
		// means a place or remove happened while the form was open.
		if (uiNode.tagName.compareTo("btnClose") == 0) {
			new StringBuilder("_txt").append(this.friendIdText);
			SceneSwitcherAccess.getInstance().releasePage("friend_form");
			if (this.friendIdText.length() > 0) {
				GameScene.applyScreenFade(true, true, 0.5f);
				this.updateLastFriendIds();
				final GameApi api = GlobalServices.gameApi;
				final String arr = this.friendIdText;
				final String lastArr = this.lastFriendIdText;
				// The packet is scheduled first and its id strings are filled in after. The query
				// sends seq, channel id, token and h, the current comma list.
				final FriendArrayRequest schedulePacket = new FriendArrayRequest();
				api.schedulePacket(schedulePacket);
				GlobalServices.gameApi.lastError = "";
				schedulePacket.friendIds = arr;
				schedulePacket.lastFriendIds = lastArr;
				schedulePacket.sendRequest(GlobalServices.configLoader.apiUrl, "Hero/SetFriendArray",
						"seq=" + String.valueOf(schedulePacket.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token + "&h=" + arr,
						1);
			}
		}
		// A touch on the full-screen mask closes the details panel.
		if (uiNode.tagName.compareTo("maskRectDetail") == 0) {
			this.clearDetailLabels();
		}
		return 0;
	}
	
	/**
	 * Releases the close button, item slots, labels, card images, card panels and unusedItems, and
	 * nulls these collections and the trees. After this, any handler that touches those fields
	 * would hit null.
	 */
	@Override
	public final int onClosed() {
		if (this.closeButton2 != null) {
			this.closeButton2.release();
		}
		final IconIterator iconIterator = this.disposables.iterator();
		while (iconIterator.hasNext()) {
			iconIterator.next().release();
		}
		this.disposables.clear();
		this.disposables = null;
		// Dropping the root empties heroImages without going through the tree's own deletion.
		this.heroImages.root = null;
		this.heroImages = null;
		if (this.detailLabels != null) {
			this.detailLabels.clear();
			this.detailLabels = null;
		}
		if (this.tempItems != null) {
			this.tempItems.clear();
			this.tempItems = null;
		}
		if (this.heroOnlyIds != null) {
			this.heroOnlyIds.root = null;
			this.heroOnlyIds = null;
		}
		final MapCursor2 iterator = this.heroLabels.iterator();
		while (iterator.hasNext()) {
			iterator.next().release();
		}
		this.heroLabels.clear();
		this.heroLabels = null;
		final SpriteImageIterator iterator2 = this.heroImageList.iterator();
		while (iterator2.hasNext()) {
			iterator2.next().release();
		}
		this.heroImageList.clear();
		this.heroImageList = null;
		final ObjIterator iterator3 = this.heroPanelList.iterator();
		while (iterator3.hasNext()) {
			iterator3.next().release();
		}
		this.heroPanelList.clear();
		this.heroPanelList = null;
		final ObjIterator iterator4 = this.unusedItems.iterator();
		while (iterator4.hasNext()) {
			iterator4.next().release();
		}
		this.unusedItems.clear();
		this.unusedItems = null;
		return 0;
	}
	
	/**
	 * Counterpart of onBack: for a "heroitem" tag, the select image of slot position minus 10 is
	 * toggled off.
	 */
	@Override
	public final int onPrepare(final DisplayObject uiNode) {
		this.lastParams = Util.split(uiNode.tagName, "_");
		if (this.lastParams[0].compareTo("heroitem") == 0) {
			new StringBuilder("_text[2]").append(String.valueOf(Util.parseIntSafe(this.lastParams[2].trim()) - 10));
			final SpriteLayer spriteLayer = this.heroSlots.get(Util.parseIntSafe(this.lastParams[2].trim()) - 10);
			if (spriteLayer != null) {
				((ImageButton)Util.castTo(ImageButton.class, spriteLayer.findByName("select_img", -2, 0, 0))).setToggled(false);
			}
		}
		return 0;
	}
	
	/**
	 * Creates the node "friend_form" from Fetters_1.json; the close handler releases the same
	 * name.
	 */
	@Override
	public final int onInit2() {
		NodeFactory.newNode(this, "friend_form", "Fetters_1.json");
		return 0;
	}
	
	@Override
	public final int onPreUpdate2() {
		return 0;
	}
	
	/**
	 * Runs the parent's init and returns this so that creation can be chained.
	 */
	public final FriendForm updateTweens() {
		super.init();
		return this;
	}
}
