/*
 * Rebuilds the PVP shop goods from the "PvpShop" array. process clears pvpGoods and pvpTree, then
 * inserts one LabelStyle per entry into the pvpGoods red-black tree keyed by Id. When the current
 * scene has type 13, it tells that scene's ArenaLayer the load succeeded, and onTimeout sends the
 * same scene a failure notice instead. showLoading starts false as an uninitialised boolean, so
 * the loading indicator is hidden only when a caller sets it.
 */
package com.jalmeno.zqzr.ui;

final class PvpShopLoader extends ServerRequest {
	boolean showLoading;

	@Override
	public boolean process() {
		// Both roots are reset so this reply replaces any earlier goods.
		GlobalServices.configLoader.pvpGoods.root = null;
		GlobalServices.configLoader.pvpTree.root = null;

		// Holds the direction of the last descent step. It is declared outside the item loop, but
		// it is read only when parentNode is non-null, and that only happens after a descent step
		// has set it.
		boolean flag = false;
		JsonIterator iterator;
		JsonArray goodsArray = (JsonArray) Util.castTo(JsonArray.class, this.packet.get("PvpShop"));
		for (iterator = goodsArray.items.iterator(); iterator.hasNext();) {
			JsonObject goodsJson = (JsonObject) Util.castTo(JsonObject.class,
					iterator.next());
			LabelStyle ls = new LabelStyle();
			// LabelStyle fields are reused: Id goes in alignment, which is the tree key, Goods in
			// text, Price in fontSize and BuyNum in color.
			ls.alignment = goodsJson.getInt("Id", 0);
			ls.text = goodsJson.getString("Goods", "");
			ls.fontSize = goodsJson.getInt("Price", 0);
			ls.color = goodsJson.getInt("BuyNum", 0);

			// red-black tree insertion keyed by id; existing ids are skipped
			LabelStyleNode parentNode = null;
			LabelStyleNode insertedNode = null;
			LabelStyleNode node = GlobalServices.configLoader.pvpGoods.root;

			// A single loop both descends and inserts: each step compares the Id with the current
			// node and moves right or left, and reaching a null child creates the node there. An
			// equal key breaks out without inserting, so the first entry with a given Id wins.
			while (true) {
				if (node == null) {
					insertedNode = new LabelStyleNode();
					insertedNode.key = ls.alignment;
					insertedNode.value = ls;
					// 0xFFFFFFFF (-1) marks a red node and 1 a black one; the new node starts red.
					insertedNode.height = 0xFFFFFFFF;
					insertedNode.parent = parentNode;
					if (parentNode != null) {
						if (flag) {
							parentNode.right = insertedNode;
						} else {
							parentNode.left = insertedNode;
						}
						// rebalance after insertion
						while ((insertedNode.parent != null)
								&& (insertedNode.parent.height == 0xFFFFFFFF)
								&& (insertedNode.parent.parent != null)) {
							// Same fix-up as a standard red-black insert, with node reused to hold
							// the uncle. A red uncle means recolouring and moving up two levels.
							// Otherwise an inner node is rotated outward, the parent and
							// grandparent are recoloured, and the grandparent is rotated toward
							// the uncle.
							if (insertedNode.parent == insertedNode.parent.parent.left) {
								node = insertedNode.parent.parent.right;
								if ((node != null) && (node.height == 0xFFFFFFFF)) {
									insertedNode.parent.height = 1;
									node.height = 1;
									node.parent.height = 0xFFFFFFFF;
									insertedNode = node.parent;
								} else {
									if (insertedNode == insertedNode.parent.right) {
										insertedNode = insertedNode.parent;
										GlobalServices.configLoader.pvpGoods.rotateLeft(insertedNode);
									}
									insertedNode.parent.height = 1;
									insertedNode.parent.parent.height = 0xFFFFFFFF;
									GlobalServices.configLoader.pvpGoods.rotateRight(insertedNode.parent.parent);
								}
							} else {
								node = insertedNode.parent.parent.left;
								if ((node != null) && (node.height == 0xFFFFFFFF)) {
									insertedNode.parent.height = 1;
									node.height = 1;
									node.parent.height = 0xFFFFFFFF;
									insertedNode = node.parent;
								} else {
									if (insertedNode == insertedNode.parent.left) {
										insertedNode = insertedNode.parent;
										GlobalServices.configLoader.pvpGoods.rotateRight(insertedNode);
									}
									insertedNode.parent.height = 1;
									insertedNode.parent.parent.height = 0xFFFFFFFF;
									GlobalServices.configLoader.pvpGoods.rotateLeft(insertedNode.parent.parent);
								}
							}
						}
						// The root is recoloured black and the outer loop exits.
						GlobalServices.configLoader.pvpGoods.root.height = 1;
						break;
					}
					GlobalServices.configLoader.pvpGoods.root = insertedNode;
					break;
				}
				int i = GlobalServices.configLoader.pvpGoods.compare(ls.alignment,
						node.key);
				if (i > 0) {
					parentNode = node;
					flag = true;
					node = node.right;
				} else if (i < 0) {
					parentNode = node;
					flag = false;
					node = node.left;
				} else {
					break;
				}
			}

		}

		// The scene type is checked before the cast, so the arena layer is notified only when it
		// is the current scene.
		if (GlobalServices.sceneManager.currentScene.sceneType == 13) {
			((ArenaLayer) Util.castTo(ArenaLayer.class, GlobalServices.sceneManager.currentScene))
					.showShopLog(true);
		}

		if (showLoading) {
			SceneSwitcherAccess.getInstance().setLoading(false, true);
		}

		return false;
	}

	@Override
	public int onTimeout() {
		if (GlobalServices.sceneManager.currentScene.sceneType == 13) {
			((ArenaLayer) Util.castTo(ArenaLayer.class, GlobalServices.sceneManager.currentScene))
					.showShopLog(false);
		}

		if (showLoading) {
			SceneSwitcherAccess.getInstance().setLoading(false, true);
		}

		return 0;
	}
}
