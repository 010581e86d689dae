/*
 * Rebuilds the in-memory shop catalogue from a server reply. process first clears the shop state,
 * item and category trees and the category list. It then turns each entry of the "Shop" array into
 * a DeviceProfile. Each item's category is looked up by CateId and created the first time it
 * appears, then linked into categoryList and inserted into the shopCategories red-black tree. The
 * item goes into shopItemTree keyed by Id and into its category's own linked list. Both process
 * and onTimeout hide the loading indicator when showLoading is set and tell an open game_shop_form
 * whether the load succeeded.
 */
package com.jalmeno.zqzr.ui;

final class GameShopLoader extends ServerRequest {
	/**
	 * Defaults to true, so both process and onTimeout hide the loading indicator unless a caller
	 * clears this flag first.
	 */
	boolean showLoading = true;

	@Override
	public boolean process() {
		final JsonArray shopArray = (JsonArray) Util.castTo(JsonArray.class,
				this.packet.get("Shop"));
		// Records the direction of the last descent step and is shared by both tree inserts below.
		// It is reset to false before each insert so that a value left from the previous item
		// cannot pick the wrong child slot.
		boolean addRight = false;
		// All three trees and the category list are emptied before parsing, so this reply replaces
		// the previous catalogue instead of merging into it. Any states loaded earlier are
		// discarded along with it.
		GlobalServices.configLoader.shopStates.root = null;
		GlobalServices.configLoader.shopItemTree.root = null;
		GlobalServices.configLoader.shopCategories.root = null;
		GlobalServices.configLoader.categoryList.clear();
		JsonIterator iterator;
		for (iterator = shopArray.items.iterator(); iterator.hasNext();) {
			JsonObject itemJson = (JsonObject) Util.castTo(
					JsonObject.class, iterator.next());
			DeviceProfile shopItem = new DeviceProfile();
			// Missing fields fall back to 0 or the empty string, and itemId is filled from the
			// Effects field rather than from Id.
			shopItem.id = itemJson.getInt("Id", 0);
			shopItem.itemId = itemJson.getString("Effects",
					"");
			shopItem.name = itemJson.getString("Name", "");
			shopItem.cateName = itemJson.getString("CateName",
					"");
			shopItem.cateId = itemJson.getString("CateId", "");
			shopItem.price = itemJson.getInt("Price", 0);
			shopItem.salePrice = itemJson.getInt("DisPrice", 0);
			shopItem.buyLimit = itemJson.getInt("Limit", 0);
			shopItem.flag = itemJson.getString("Flag", "");
			// Items share categories: the first item with a given CateId creates the ItemRecord
			// and later items with that CateId reuse it, so each category keeps the name taken
			// from its first item.
			ItemRecord category = GlobalServices.configLoader.shopCategories
					.find(shopItem.cateId);
			if (category == null) {
				category = new ItemRecord();
				// The category id is kept in count and the display name in price; count is also
				// the key used for the tree below.
				category.count = shopItem.cateId;
				category.price = shopItem.cateName;

				// link the new category in next to the list head
				ItemRecordLink categoryLink = new ItemRecordLink();
				ItemRecordLink categoryHead = GlobalServices.configLoader.categoryList.head;
				ItemRecordLink categoryHeadNext = GlobalServices.configLoader.categoryList.head.next;
				// The new link becomes head.next and the former head.next moves behind it, so the
				// most recently created category sits first after the head.
				categoryLink.prev = categoryHead;
				categoryLink.next = categoryHeadNext;
				categoryLink.prev.next = categoryLink;
				categoryLink.next.prev = categoryLink;
				categoryLink.item = category;

				addRight = false;
				boolean duplicateCategory = false;

				// red-black tree insertion keyed by category id; existing keys are skipped
				ItemRecordNamedNode categoryParent = null;
				ItemRecordNamedNode categoryNode;
				ItemRecordNamedNode categoryCursor;
				// This is a plain binary-search descent: cmp chooses the left or right child,
				// categoryParent trails one level behind, and the loop stops at a null child or an
				// equal key.
				for (categoryCursor = GlobalServices.configLoader.shopCategories.root; categoryCursor != null;) {
					int cmp = GlobalServices.configLoader.shopCategories.compare(
							category.count, categoryCursor.key);
					if (cmp == 0) {
						duplicateCategory = true;
						break;
					}
					addRight = cmp > 0;
					categoryParent = categoryCursor;
					categoryCursor = addRight ? categoryCursor.right
							: categoryCursor.left;
				}

				if (!duplicateCategory) {
					categoryNode = new ItemRecordNamedNode();
					categoryNode.key = category.count;
					categoryNode.value = category;
					// The height field doubles as the node colour: 0xFFFFFFFF, which is -1 as an
					// int, marks red and 1 marks black. A new node starts red, as red-black
					// insertion requires.
					categoryNode.height = 0xFFFFFFFF;
					categoryNode.parent = categoryParent;
					if (categoryParent != null) {
						if (addRight) {
							categoryParent.right = categoryNode;
						} else {
							categoryParent.left = categoryNode;
						}
						// rebalance after insertion
						while ((categoryNode.parent != null)
								&& (categoryNode.parent.height == 0xFFFFFFFF)
								&& (categoryNode.parent.parent != null)) {
							// The fix-up loop runs while the node's parent is red and has a parent
							// of its own. If the uncle is also red, the parent and uncle turn
							// black, the grandparent turns red, and the check moves up to the
							// grandparent. Otherwise a node on the inner side is first rotated to
							// the outer side. Then the parent turns black, the grandparent turns
							// red, and the grandparent is rotated toward the uncle.
							if (categoryNode.parent == categoryNode.parent.parent.left) {
								categoryCursor = categoryNode.parent.parent.right;
								if ((categoryCursor != null)
										&& (categoryCursor.height == 0xFFFFFFFF)) {
									categoryNode.parent.height = 1;
									categoryCursor.height = 1;
									categoryCursor.parent.height = 0xFFFFFFFF;
									categoryNode = categoryCursor.parent;
								} else {
									// Inner case: the node is the right child of a left parent, so
									// a left rotation on the parent turns it into the outer case
									// handled next.
									if (categoryNode == categoryNode.parent.right) {
										categoryNode = categoryNode.parent;
										GlobalServices.configLoader.shopCategories.rotateLeft(categoryNode);
									}
									categoryNode.parent.height = 1;
									categoryNode.parent.parent.height = 0xFFFFFFFF;
									GlobalServices.configLoader.shopCategories.rotateRight(categoryNode.parent.parent);
								}

							} else {
								// Mirror image of the branch above, with left and right swapped.
								categoryCursor = categoryNode.parent.parent.left;
								if ((categoryCursor != null)
										&& (categoryCursor.height == 0xFFFFFFFF)) {
									categoryNode.parent.height = 1;
									categoryCursor.height = 1;
									categoryCursor.parent.height = 0xFFFFFFFF;
									categoryNode = categoryCursor.parent;
								} else {
									if (categoryNode == categoryNode.parent.left) {
										categoryNode = categoryNode.parent;
										GlobalServices.configLoader.shopCategories.rotateRight(categoryNode);
									}
									categoryNode.parent.height = 1;
									categoryNode.parent.parent.height = 0xFFFFFFFF;
									GlobalServices.configLoader.shopCategories.rotateLeft(categoryNode.parent.parent);
								}
							}
						}
						// The root is forced black after every fix-up, because the recolouring can
						// leave a red grandparent at the top of the tree.
						GlobalServices.configLoader.shopCategories.root.height = 1;
					} else {
						// An empty tree takes the new node as its root with no fix-up step.
						GlobalServices.configLoader.shopCategories.root = categoryNode;
					}
				}
			}

			// red-black tree insertion keyed by item id; existing keys are skipped
			DeviceProfileNode itemParent = null;
			DeviceProfileNode itemNode = null;
			DeviceProfileNode uncleNode;
			addRight = false;
			boolean duplicateItem = false;
			// Same descent as for categories, keyed by the numeric item Id. On a duplicate Id the
			// tree keeps its existing entry, but the new DeviceProfile is still linked into its
			// category's list below.
			for (itemNode = GlobalServices.configLoader.shopItemTree.root; itemNode != null;) {
				int cmp = GlobalServices.configLoader.shopItemTree.compare(
						shopItem.id, itemNode.key);
				if (cmp == 0) {
					duplicateItem = true;
					break;
				}
				addRight = cmp > 0;
				itemParent = itemNode;
				itemNode = addRight ? itemNode.right
						: itemNode.left;
			}
			if (!duplicateItem) {
				itemNode = new DeviceProfileNode();
				itemNode.key = shopItem.id;
				itemNode.value = shopItem;
				itemNode.height = 0xFFFFFFFF;
				itemNode.parent = itemParent;
				if (itemParent != null) {
					if (addRight) {
						itemParent.right = itemNode;
					} else {
						itemParent.left = itemNode;
					}
					// rebalance after insertion
					while ((itemNode.parent != null)
							&& (itemNode.parent.height == 0xFFFFFFFF)
							&& (itemNode.parent.parent != null)) {
						if (itemNode.parent == itemNode.parent.parent.left) {
							uncleNode = itemNode.parent.parent.right;
							if ((uncleNode != null)
									&& (uncleNode.height == 0xFFFFFFFF)) {
								itemNode.parent.height = 1;
								uncleNode.height = 1;
								uncleNode.parent.height = 0xFFFFFFFF;
								itemNode = uncleNode.parent;
							} else {
								if (itemNode == itemNode.parent.right) {
									itemNode = itemNode.parent;
									GlobalServices.configLoader.shopItemTree.rotateLeft(itemNode);
								}
								itemNode.parent.height = 1;
								itemNode.parent.parent.height = 0xFFFFFFFF;
								GlobalServices.configLoader.shopItemTree.rotateRight(itemNode.parent.parent);
							}
						} else {
							uncleNode = itemNode.parent.parent.left;
							if ((uncleNode != null)
									&& (uncleNode.height == 0xFFFFFFFF)) {
								itemNode.parent.height = 1;
								uncleNode.height = 1;
								uncleNode.parent.height = 0xFFFFFFFF;
								itemNode = uncleNode.parent;
							} else {
								if (itemNode == itemNode.parent.left) {
									itemNode = itemNode.parent;
									GlobalServices.configLoader.shopItemTree.rotateRight(itemNode);
								}
								itemNode.parent.height = 1;
								itemNode.parent.parent.height = 0xFFFFFFFF;
								GlobalServices.configLoader.shopItemTree.rotateLeft(itemNode.parent.parent);
							}
						}
					}
					GlobalServices.configLoader.shopItemTree.root.height = 1;
				} else {
					GlobalServices.configLoader.shopItemTree.root = itemNode;
				}
			}
			// link the item in next to the category's list head
			DeviceProfileLink itemLink = new DeviceProfileLink();
			// category is non-null here on both paths, either found or freshly created, so every
			// parsed item, duplicates included, is linked into exactly one category list.
			DeviceProfileLink itemHead = category.info.head;
			DeviceProfileLink itemHeadNext = category.info.head.next;
			itemLink.prev = itemHead;
			itemLink.next = itemHeadNext;
			itemLink.prev.next = itemLink;
			itemLink.next.prev = itemLink;
			itemLink.profile = shopItem;
		}

		if (showLoading) {
			SceneSwitcherAccess.getInstance().setLoading(false, true);
		}

		SceneSwitcherAccess.getInstance();
		// The form is notified only if it is open; requestShopStates receives true here and false
		// from onTimeout.
		DialogView dialog = SceneSwitcher.findActive("game_shop_form");
		if (dialog != null) {
			((ShopForm) Util.castTo(ShopForm.class, dialog)).requestShopStates(true);
		}

		return false;
	}

	@Override
	public int onTimeout() {
		SceneSwitcherAccess.getInstance();
		DialogView dialog = SceneSwitcher.findActive("game_shop_form");
		if (dialog != null) {
			((ShopForm) Util.castTo(ShopForm.class, dialog)).requestShopStates(false);
		}

		if (showLoading) {
			SceneSwitcherAccess.getInstance().setLoading(false, true);
		}

		return 0;
	}
}
