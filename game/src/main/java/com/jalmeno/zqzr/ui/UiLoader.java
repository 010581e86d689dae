/*
 * Builds a tree of UI widget records from a layout description and ties it to texture sheets,
 * fonts, char-map images and animation timelines. The description comes either as JSON text parsed
 * at once, or as a binary stream whose parsing waits until mount(). Each per-type loader runs in
 * one of three modes picked by its arguments: JSON alone fills widget fields, JSON plus a stream
 * writes the same values to the stream in a fixed order, and a stream alone reads them back in
 * that order. After mount() has loaded the atlas and the resources gathered from the widgets,
 * initUiObject() paints a named root widget into a display object, and unmount() releases what
 * mount() queued.
 */
package com.jalmeno.zqzr.ui;

/**
 * Resource node for one UI layout. Its ready and required counts depend on the atlas and on every
 * font, char-map image and animation file that mount() queues from the widget tree.
 */
class UiLoader extends ResourceNode {
	/**
	 * Texture sheets for the layout, created in load() from the JSON 'textures' list or in mount()
	 * from the binary sheet section. mount() queues no resources without it, both readiness checks
	 * return 0 while it is null, and bind() reports a failure.
	 */
	SpriteSheet2 atlas = null;
	/**
	 * Binary layout stream opened by load() when a .xd2 file exists. It stays unparsed until
	 * mount(), which reads it at most once and then resets and drops it.
	 */
	BinaryStream binaryData = null;
	/**
	 * Factor that initUiObject() multiplies the root widget's stored width and height by. It comes
	 * from the JSON 'dataScale' key or from the float after the binary header, and stays 1.0 when
	 * neither sets it.
	 */
	float dataScale = 1.0f;
	/**
	 * Version text from the JSON. Only its first three characters are parsed as a float, to reject
	 * layouts below 1.5.
	 */
	String version = "";
	/**
	 * Top of the widget tree. loadBaseProperties() stores each widget that has no parent here,
	 * which in practice is the top-level call. Lookups by name in initUiObject() and by action tag
	 * in the timeline code start from it.
	 */
	Widget rootData = null;
	/**
	 * Widgets keyed by wd.key. Only the two JSON-driven modes of loadBaseProperties() fill it;
	 * reading the binary stream never adds to it.
	 */
	IntObjectTreeMap widgetDataByTag = new AscendingIntObjectTreeMap();
	/**
	 * Image paths from LabelAtlas widgets whose resource type is 0. mount() turns each into an
	 * image node in textNodes, and unmount() leaves this list as it is.
	 */
	StringList charMapFiles = new StringList();
	/**
	 * Font paths from every LabelBMFont widget that has a font entry. mount() loads each through
	 * BmFontLoader into spriteNodes.
	 */
	StringList fntFiles = new StringList();
	/**
	 * Animation file paths taken from CustomImageView 'customProperty' strings. mount() inserts
	 * each into plistSet.
	 */
	StringList resourcePaths = new StringList();
	/**
	 * Timelines built from the JSON 'animation' block or the binary action section. The list is
	 * created on the first action and stays null when there are none.
	 */
	ActionTimelineList actionTimelines = null;
	/**
	 * Set true on entry to initUiObject(), before the root widget's size is applied to the parent.
	 */
	boolean ready2 = false;
	/**
	 * Linked list of the BMFont resource nodes that mount() creates from fntFiles. unmount()
	 * releases them and sets this back to null.
	 */
	SpriteNodeList spriteNodes = null;
	/**
	 * Linked list of image resource nodes for charMapFiles, built in mount() and torn down in
	 * unmount().
	 */
	TextNodeList textNodes = null;
	/**
	 * Collection holding the resourcePaths entries. mount() creates it on the first path. Both
	 * readiness checks consult it, and unmount() releases it.
	 */
	ItemList plistSet = null;

	/**
	 * Links wd under its parent, or makes it the root, then moves the common widget fields in the
	 * mode picked by json and data. In the stream-reading and JSON-reading branches each field
	 * takes the same JSON key, position for position; for example posX takes 'width' and posY
	 * takes 'height'. The write branch emits keys in exactly the order the read branch consumes
	 * them, so moving a line in one branch alone shifts every later field.
	 */
	private void loadBaseProperties(final JsonObject json, final Widget wd,
			final Widget parentWd, final BinaryStream data) {
		// Linking runs in all three modes, so the widget tree is built even while a stream is
		// being written. The write branch itself leaves the widget's fields unset.
		if (parentWd != null) {
			// A parent's child list is created lazily, when its first child arrives.
			if (parentWd.children == null) {
				parentWd.children = new NodeHead();
			}
			NodeHead h = parentWd.children;
			WidgetLinkNode n = new WidgetLinkNode();
			// n.left becomes the head and n.right the head's old right neighbour; both neighbours
			// are then pointed back at n. Each new child therefore sits directly after the head
			// sentinel.
			WidgetLinkNode p = h.head;
			WidgetLinkNode np = h.head.right;
			n.left = p;
			n.right = np;
			n.left.right = n;
			n.right.left = n;
			n.payload = wd;
		} else {
			// Only a widget loaded with no parent reaches here. When more than one does, the last
			// such call decides the root.
			rootData = wd;
		}

		// Binary read: the three strings use 'ascii' and every value is read unconditionally, so
		// each widget record must start with all 35 base values in this order.
		if (json == null && data != null) {
			wd.label = data.readString("ascii");
			wd.name = data.readString("ascii");
			wd.zIndex = data.readInt();
			wd.key = data.readInt();
			wd.normX = data.readFloat();
			wd.normY = data.readFloat();
			wd.blue = data.readInt();
			wd.green = data.readInt();
			wd.red = data.readInt();
			wd.relayout = data.readBoolean();
			wd.invertVisible = data.readBoolean();
			wd.posY = data.readFloat();
			wd.absolutePos = data.readBoolean();
			wd.tooltip = data.readString("ascii");
			wd.alpha = data.readInt();
			wd.anchorX = data.readFloat();
			wd.anchorY = data.readFloat();
			wd.anchorMode = data.readInt();
			wd.rotation = data.readFloat();
			wd.scaleX = data.readFloat();
			wd.scaleY = data.readFloat();
			wd.percentWidthRatio = data.readFloat();
			wd.percentHeightRatio = data.readFloat();
			wd.sizeMode = data.readInt();
			wd.frameIndex = data.readInt();
			wd.clipChildren = data.readBoolean();
			wd.enabled = data.readBoolean();
			wd.touchable = data.readBoolean();
			wd.posX = data.readFloat();
			wd.offsetX = data.readInt();
			wd.offsetY = data.readInt();
			wd.pivotX = data.readFloat();
			wd.pivotY = data.readFloat();
			wd.capInsetX = data.readFloat();
			wd.capInsetY = data.readFloat();
		} else if (data != null) {

			// Write mode: numeric keys fall back to the defaults shown, so all 35 values are
			// always written. Scale and size-percent default to 1, and the other numbers default
			// to 0.
			data.writeString(json.getString("classname", ""), "ascii");
			data.writeString(json.getString("name", ""), "ascii");
			data.writeInt(json.getInt("ZOrder", 0));
			data.writeInt(json.getInt("actiontag", 0));
			data.writeFloat(json.getFloat("anchorPointX", 0.0f));
			data.writeFloat(json.getFloat("anchorPointY", 0.0f));
			data.writeInt(json.getInt("colorB", 0));
			data.writeInt(json.getInt("colorG", 0));
			data.writeInt(json.getInt("colorR", 0));
			data.writeBoolean(json.getBoolean("flipX"));
			data.writeBoolean(json.getBoolean("flipY"));
			data.writeFloat(json.getFloat("height", 0.0f));
			data.writeBoolean(json.getBoolean("ignoreSize"));
			data.writeString(json.getString("layoutParameter", ""), "ascii");
			data.writeInt(json.getInt("opacity", 0));
			data.writeFloat(json.getFloat("positionPercentX", 0.0f));
			data.writeFloat(json.getFloat("positionPercentY", 0.0f));
			data.writeInt(json.getInt("positionType", 0));
			data.writeFloat(json.getFloat("rotation", 0.0f));
			data.writeFloat(json.getFloat("scaleX", 1.0f));
			data.writeFloat(json.getFloat("scaleY", 1.0f));
			data.writeFloat(json.getFloat("sizePercentX", 1.0f));
			data.writeFloat(json.getFloat("sizePercentY", 1.0f));
			data.writeInt(json.getInt("sizeType", 0));
			data.writeInt(json.getInt("tag", 0));
			data.writeBoolean(json.getBoolean("touchAble"));
			data.writeBoolean(json.getBoolean("useMergedTexture"));
			data.writeBoolean(json.getBoolean("visible"));
			data.writeFloat(json.getFloat("width", 0.0f));
			data.writeInt(json.getInt("x", 0));
			data.writeInt(json.getInt("y", 0));
			data.writeFloat(json.getFloat("capInsetsHeight", 0.0f));
			data.writeFloat(json.getFloat("capInsetsWidth", 0.0f));
			// These two are fetched as ints but written as floats, which matches the readFloat
			// calls for capInsetX and capInsetY above.
			data.writeFloat(json.getInt("capInsetsX", 0));
			data.writeFloat(json.getInt("capInsetsY", 0));

			widgetDataByTag.put(wd.key, wd);
		} else {

			// JSON populate mode uses the same key-to-field pairing as the stream branch. A widget
			// built from JSON therefore matches one read back from a stream written from that
			// JSON.
			wd.label = json.getString("classname", "");
			wd.name = json.getString("name", "");
			wd.zIndex = json.getInt("ZOrder", 0);
			wd.key = json.getInt("actiontag", 0);
			wd.normX = json.getFloat("anchorPointX", 0.0f);
			wd.normY = json.getFloat("anchorPointY", 0.0f);
			wd.blue = json.getInt("colorB", 0);
			wd.green = json.getInt("colorG", 0);
			wd.red = json.getInt("colorR", 0);
			wd.relayout = json.getBoolean("flipX");
			wd.invertVisible = json.getBoolean("flipY");
			wd.posY = json.getFloat("height", 0.0f);
			wd.absolutePos = json.getBoolean("ignoreSize");
			wd.tooltip = json.getString("layoutParameter", "");
			wd.alpha = json.getInt("opacity", 0);
			wd.anchorX = json.getFloat("positionPercentX", 0.0f);
			wd.anchorY = json.getFloat("positionPercentY", 0.0f);
			wd.anchorMode = json.getInt("positionType", 0);
			wd.rotation = json.getFloat("rotation", 0.0f);
			wd.scaleX = json.getFloat("scaleX", 1.0f);
			wd.scaleY = json.getFloat("scaleY", 1.0f);
			wd.percentWidthRatio = json.getFloat("sizePercentX", 1.0f);
			wd.percentHeightRatio = json.getFloat("sizePercentY", 1.0f);
			wd.sizeMode = json.getInt("sizeType", 0);
			wd.frameIndex = json.getInt("tag", 0);
			wd.clipChildren = json.getBoolean("touchAble");
			wd.enabled = json.getBoolean("useMergedTexture");
			wd.touchable = json.getBoolean("visible");
			wd.posX = json.getFloat("width", 0.0f);
			wd.offsetX = json.getInt("x", 0);
			wd.offsetY = json.getInt("y", 0);
			wd.pivotX = json.getFloat("capInsetsHeight", 0.0f);
			wd.pivotY = json.getFloat("capInsetsWidth", 0.0f);
			wd.capInsetX = json.getFloat("capInsetsX", 0.0f);
			wd.capInsetY = json.getFloat("capInsetsY", 0.0f);

			// Registering under the 'actiontag' value makes this widget reachable by that number.
			// A repeated tag puts a second widget under the same key.
			widgetDataByTag.put(wd.key, wd);
		}
	}

	/**
	 * Loads the widgets listed under the widget object's 'children' key as children of parentWd,
	 * recursing through loadWidget(). In the stream the list is the present marker, a count, and
	 * that many widget records. When the key is missing or is not an array, it is the absent
	 * marker alone.
	 */
	private void loadChildren(final JsonObject json, final Widget parentWd,
			final BinaryStream data) {
		if (json == null && data != null) {

			// Any value other than the present marker means there are no children, and no count is
			// read.
			int flState = data.readInt();
			if (flState == 67108863) {
				int l = data.readInt();
				for (int i = 0; i < l; i++) {
					// Each child record starts with its own marker. A child written without
					// 'options' is only the absent marker, which loadWidget() reads before it
					// returns, so every iteration still consumes exactly one record.
					loadWidget((JsonObject) null, parentWd, data);
				}
			}
		} else if (data != null) {
			if (json.get("children") != null) {
				// A null result from castTo is written the same way as a missing key.
				JsonArray children = (JsonArray) Util.castTo(JsonArray.class,
						json.get("children"));
				if (children != null) {
					data.writeInt(67108863);
					// The count is the raw array size, written before any item is visited.
					data.writeInt(children.items.size());
					for (JsonIterator iter = children.items.iterator(); iter
							.hasNext();) {

						JsonObject i = (JsonObject) Util.castTo(
								JsonObject.class, iter.next());
						if (i != null) {
							loadWidget(i, parentWd, data);
						}
					}
				} else {
					data.writeInt(33554431);
				}
			} else {
				data.writeInt(33554431);
			}
		} else {

			// JSON populate mode: children are loaded directly, with no markers and no count.
			if (json.get("children") != null) {
				JsonArray children = (JsonArray) Util.castTo(JsonArray.class,
						json.get("children"));
				if (children != null) {

					for (JsonIterator iter = children.items.iterator(); iter
							.hasNext();) {

						JsonObject i = (JsonObject) Util.castTo(
								JsonObject.class, iter.next());
						if (i != null) {
							loadWidget(i, parentWd, data);
						}
					}
				}
			}
		}
	}

	/**
	 * Moves button state: three optional image entries, each a path and a resource type, followed
	 * by font, scale-9 and color fields. In the stream each entry is the present marker, a path
	 * and an int, or the absent marker alone. Reading fills normalImage, pressedImage and
	 * disabledImage in turn from the entries the writer emitted for 'disabledData', 'normalData'
	 * and 'pressedData'. The JSON branch uses the same pairing.
	 */
	private static void loadButtonProperties(final JsonObject json,
			final ButtonWidget button, final BinaryStream data) {
		if (json == null && data != null) {

			// Each optional entry has its own marker. An absent entry leaves that image's fields
			// as they were, but reading still moves on to the next marker.
			int flState = data.readInt();
			if (flState == 67108863) {
				button.normalImage = data.readString("ascii");
				button.normalImageId = data.readInt();
			}

			flState = data.readInt();
			if (flState == 67108863) {
				button.pressedImage = data.readString("ascii");
				button.pressedImageId = data.readInt();
			}

			flState = data.readInt();
			if (flState == 67108863) {
				button.disabledImage = data.readString("ascii");
				button.disabledImageId = data.readInt();
			}
			// The title and font name are read as 'unicode', matching how the writer stores
			// 'fontName' and 'text'.
			button.titleText = data.readString("unicode");
			button.fontSize = data.readInt();
			button.alignMode = data.readInt();
			button.scale9 = data.readBoolean();
			button.borderX = data.readInt();
			button.borderY = data.readInt();
			button.fontName = data.readString("unicode");
			button.colorBlue = data.readInt();
			button.colorGreen = data.readInt();
			button.colorRed = data.readInt();
		} else if (data != null) {

			if (json.get("disabledData") != null) {
				// An entry whose string value is 'NULL' is written as absent, the same as a
				// missing key. Otherwise the value is cast to an object, and its 'path' and
				// 'resourceType' follow the marker.
				if (json.getString("disabledData", "NULL").compareTo("NULL") != 0) {
					JsonObject fileName = (JsonObject) Util.castTo(
							JsonObject.class, json.get("disabledData"));
					data.writeInt(67108863);
					data.writeString(fileName.getString("path", ""), "ascii");
					data.writeInt(fileName.getInt("resourceType", 0));
				} else {
					data.writeInt(33554431);
				}
			} else {
				data.writeInt(33554431);
			}

			if (json.get("normalData") != null) {
				if (json.getString("normalData", "NULL").compareTo("NULL") != 0) {
					JsonObject fileName = (JsonObject) Util.castTo(
							JsonObject.class, json.get("normalData"));
					data.writeInt(67108863);
					data.writeString(fileName.getString("path", ""), "ascii");
					data.writeInt(fileName.getInt("resourceType", 0));
				} else {
					data.writeInt(33554431);
				}
			} else {
				data.writeInt(33554431);
			}

			if (json.get("pressedData") != null) {
				if (json.getString("pressedData", "NULL").compareTo("NULL") != 0) {
					JsonObject fileName = (JsonObject) Util.castTo(
							JsonObject.class, json.get("pressedData"));
					data.writeInt(67108863);
					data.writeString(fileName.getString("path", ""), "ascii");
					data.writeInt(fileName.getInt("resourceType", 0));
				} else {
					data.writeInt(33554431);
				}
			} else {
				data.writeInt(33554431);
			}
			// The trailing fields have no markers and are written for every button. Missing
			// numeric keys become 0 and missing strings become empty.
			data.writeString(json.getString("fontName", ""), "unicode");
			data.writeInt(json.getInt("fontSize", 0));
			data.writeInt(json.getInt("fontType", 0));
			data.writeBoolean(json.getBoolean("scale9Enable"));
			data.writeInt(json.getInt("scale9Height", 0));
			data.writeInt(json.getInt("scale9Width", 0));
			data.writeString(json.getString("text", ""), "unicode");
			data.writeInt(json.getInt("textColorB", 0));
			data.writeInt(json.getInt("textColorG", 0));
			data.writeInt(json.getInt("textColorR", 0));
		} else {

			// JSON populate: an entry that is missing or 'NULL' leaves the matching image fields
			// unset.
			if (json.get("disabledData") != null) {
				if (json.getString("disabledData", "NULL").compareTo("NULL") != 0) {
					JsonObject fileName = (JsonObject) Util.castTo(
							JsonObject.class, json.get("disabledData"));
					button.normalImage = fileName.getString("path", "");
					button.normalImageId = fileName.getInt("resourceType", 0);
				}
			}

			if (json.get("normalData") != null) {
				if (json.getString("normalData", "NULL").compareTo("NULL") != 0) {
					JsonObject fileName = (JsonObject) Util.castTo(
							JsonObject.class, json.get("normalData"));
					button.pressedImage = fileName.getString("path", "");
					button.pressedImageId = fileName.getInt("resourceType", 0);
				}
			}

			if (json.get("pressedData") != null) {
				if (json.getString("pressedData", "NULL").compareTo("NULL") != 0) {
					JsonObject fileName = (JsonObject) Util.castTo(
							JsonObject.class, json.get("pressedData"));
					button.disabledImage = fileName.getString("path", "");
					button.disabledImageId = fileName.getInt("resourceType", 0);
				}
			}
			button.titleText = json.getString("fontName", "");
			button.fontSize = json.getInt("fontSize", 0);
			button.alignMode = json.getInt("fontType", 0);
			button.scale9 = json.getBoolean("scale9Enable");
			button.borderX = json.getInt("scale9Height", 0);
			button.borderY = json.getInt("scale9Width", 0);
			button.fontName = json.getString("text", "");
			button.colorBlue = json.getInt("textColorB", 0);
			button.colorGreen = json.getInt("textColorG", 0);
			button.colorRed = json.getInt("textColorR", 0);
		}
	}

	/**
	 * Moves the five optional check-box image entries and the selected flag. The read branch and
	 * the JSON branch follow the writer's key order: the background box fills spritePath/spriteId,
	 * the disabled background fills frameName/frameId, the selected background fills
	 * imagePath/imageId, the front cross fills atlasPath/atlasId, and the disabled cross fills
	 * text/fontSize. 'selectedState' ends up in fillMode.
	 */
	private static void loadCheckBoxProperties(final JsonObject json,
			final ImageWidget checkBox, final BinaryStream data) {
		if (json == null && data != null) {

			// Five marker-guarded entries come in a row. Each marker must be consumed even when
			// its entry is absent, so that the following entries and fillMode line up.
			int flState = data.readInt();
			if (flState == 67108863) {
				checkBox.spritePath = data.readString("ascii");
				checkBox.spriteId = data.readInt();
			}

			flState = data.readInt();
			if (flState == 67108863) {
				checkBox.frameName = data.readString("ascii");
				checkBox.frameId = data.readInt();
			}

			flState = data.readInt();
			if (flState == 67108863) {
				checkBox.imagePath = data.readString("ascii");
				checkBox.imageId = data.readInt();
			}

			flState = data.readInt();
			if (flState == 67108863) {
				checkBox.atlasPath = data.readString("ascii");
				checkBox.atlasId = data.readInt();
			}

			flState = data.readInt();
			if (flState == 67108863) {
				checkBox.text = data.readString("ascii");
				checkBox.fontSize = data.readInt();
			}
			// fillMode is read unconditionally as the last value of a check-box record.
			checkBox.fillMode = data.readBoolean();
		} else if (data != null) {

			// Each entry is written as marker, path and resource type, or as the absent marker
			// alone when its key is missing or 'NULL'.
			if (json.get("backGroundBoxData") != null) {
				if (json.getString("backGroundBoxData", "NULL").compareTo(
						"NULL") != 0) {
					JsonObject fileName = (JsonObject) Util.castTo(
							JsonObject.class, json.get("backGroundBoxData"));
					data.writeInt(67108863);
					data.writeString(fileName.getString("path", ""), "ascii");
					data.writeInt(fileName.getInt("resourceType", 0));
				} else {
					data.writeInt(33554431);
				}
			} else {
				data.writeInt(33554431);
			}

			if (json.get("backGroundBoxDisabledData") != null) {
				if (json.getString("backGroundBoxDisabledData", "NULL")
						.compareTo("NULL") != 0) {
					JsonObject fileName = (JsonObject) Util.castTo(
							JsonObject.class,
							json.get("backGroundBoxDisabledData"));
					data.writeInt(67108863);
					data.writeString(fileName.getString("path", ""), "ascii");
					data.writeInt(fileName.getInt("resourceType", 0));
				} else {
					data.writeInt(33554431);
				}
			} else {
				data.writeInt(33554431);
			}

			if (json.get("backGroundBoxSelectedData") != null) {
				if (json.getString("backGroundBoxSelectedData", "NULL")
						.compareTo("NULL") != 0) {
					JsonObject fileName = (JsonObject) Util.castTo(
							JsonObject.class,
							json.get("backGroundBoxSelectedData"));
					data.writeInt(67108863);
					data.writeString(fileName.getString("path", ""), "ascii");
					data.writeInt(fileName.getInt("resourceType", 0));
				} else {
					data.writeInt(33554431);
				}
			} else {
				data.writeInt(33554431);
			}

			if (json.get("frontCrossData") != null) {
				if (json.getString("frontCrossData", "NULL").compareTo("NULL") != 0) {
					JsonObject fileName = (JsonObject) Util.castTo(
							JsonObject.class, json.get("frontCrossData"));
					data.writeInt(67108863);
					data.writeString(fileName.getString("path", ""), "ascii");
					data.writeInt(fileName.getInt("resourceType", 0));
				} else {
					data.writeInt(33554431);
				}
			} else {
				data.writeInt(33554431);
			}

			if (json.get("frontCrossDisabledData") != null) {
				if (json.getString("frontCrossDisabledData", "NULL").compareTo(
						"NULL") != 0) {
					JsonObject fileName = (JsonObject) Util.castTo(
							JsonObject.class,
							json.get("frontCrossDisabledData"));
					data.writeInt(67108863);
					data.writeString(fileName.getString("path", ""), "ascii");
					data.writeInt(fileName.getInt("resourceType", 0));
				} else {
					data.writeInt(33554431);
				}
			} else {
				data.writeInt(33554431);
			}
			// 'selectedState' closes the record and has no marker.
			data.writeBoolean(json.getBoolean("selectedState"));
		} else {

			// JSON populate: missing or 'NULL' entries leave their fields unset; the rest are
			// assigned in the same pairing as the stream branch.
			if (json.get("backGroundBoxData") != null) {
				if (json.getString("backGroundBoxData", "NULL").compareTo(
						"NULL") != 0) {
					JsonObject fileName = (JsonObject) Util.castTo(
							JsonObject.class, json.get("backGroundBoxData"));
					checkBox.spritePath = fileName.getString("path", "");
					checkBox.spriteId = fileName.getInt("resourceType", 0);
				}
			}

			if (json.get("backGroundBoxDisabledData") != null) {
				if (json.getString("backGroundBoxDisabledData", "NULL")
						.compareTo("NULL") != 0) {
					JsonObject fileName = (JsonObject) Util.castTo(
							JsonObject.class,
							json.get("backGroundBoxDisabledData"));
					checkBox.frameName = fileName.getString("path", "");
					checkBox.frameId = fileName.getInt("resourceType", 0);
				}
			}

			if (json.get("backGroundBoxSelectedData") != null) {
				if (json.getString("backGroundBoxSelectedData", "NULL")
						.compareTo("NULL") != 0) {
					JsonObject fileName = (JsonObject) Util.castTo(
							JsonObject.class,
							json.get("backGroundBoxSelectedData"));
					checkBox.imagePath = fileName.getString("path", "");
					checkBox.imageId = fileName.getInt("resourceType", 0);
				}
			}

			if (json.get("frontCrossData") != null) {
				if (json.getString("frontCrossData", "NULL").compareTo("NULL") != 0) {
					JsonObject fileName = (JsonObject) Util.castTo(
							JsonObject.class, json.get("frontCrossData"));
					checkBox.atlasPath = fileName.getString("path", "");
					checkBox.atlasId = fileName.getInt("resourceType", 0);
				}
			}

			if (json.get("frontCrossDisabledData") != null) {
				if (json.getString("frontCrossDisabledData", "NULL").compareTo(
						"NULL") != 0) {
					JsonObject fileName = (JsonObject) Util.castTo(
							JsonObject.class,
							json.get("frontCrossDisabledData"));
					checkBox.text = fileName.getString("path", "");
					checkBox.fontSize = fileName.getInt("resourceType", 0);
				}
			}
			checkBox.fillMode = json.getBoolean("selectedState");
		}
	}

	/**
	 * Takes an animation file path out of a widget's 'customProperty' string and records it in
	 * resourcePaths for mount(). The stream stores the property whole, and both reading paths run
	 * the same extraction: find 'StringTest', move 13 characters past its start, and take the text
	 * up to the next double quote.
	 */
	private void loadCustomProperties(final JsonObject json,
			final AnimationWidget customWidget, final BinaryStream data) {
		if (json == null && data != null) {

			int flState = data.readInt();
			if (flState == 67108863) {
				String s = data.readString("ascii");
				// Example: for {"StringTest":"ui/a/b.json"} the marker is at index 2. The path
				// starts at 15, after the ten letters, the closing quote, the colon and the
				// opening quote. It ends before the next quote, which gives ui/a/b.json.
				final int marker = s.indexOf("StringTest", 0);
				// With no marker, or no closing quote, animationFile stays unset and nothing is
				// added to resourcePaths.
				if (marker != -1) {
					String s2 = Util.substringFrom(s, marker + 13);
					int k = s2.indexOf("\"", 0);
					if (k != -1) {
						customWidget.animationFile = Util.substring(s2, 0, k);
						resourcePaths.add(customWidget.animationFile);
						// groupName starts as the full path. When the path contains a slash, it is
						// cut to begin just after the last slash, and -5 is passed as the end
						// argument to Util.substring. For ui/a/b.json the last slash is at index
						// 4, so the cut starts at 5.
						customWidget.groupName = customWidget.animationFile;

						k = customWidget.groupName.lastIndexOf("/");
						if (k != -1) {
							customWidget.groupName = Util.substring(
									customWidget.groupName, k + 1, -5);
						}

					}
				}
			}
		} else if (data != null) {
			// The raw property string is written whole after the present marker. No parsing
			// happens while writing, so resourcePaths is not filled in this mode.
			if (json.get("customProperty") != null) {
				if (json.getString("customProperty", "NULL").compareTo("NULL") != 0) {
					data.writeInt(67108863);
					data.writeString(
							json.getString("customProperty", ""),
							"ascii");
				} else {
					data.writeInt(33554431);
				}
			} else {
				data.writeInt(33554431);
			}
		} else {
			// JSON populate mode runs the same extraction as the stream branch above, on the
			// string read straight from the JSON.
			if ((json.get("customProperty") != null)
					&& (json.getString("customProperty", "NULL")
							.compareTo("NULL") != 0)) {
				String s = json.getString("customProperty", "");
				final int marker = s.indexOf("StringTest", 0);
				if (marker != -1) {
					String s2 = Util.substringFrom(s, marker + 13);
					int k = s2.indexOf("\"", 0);
					if (k != -1) {
						customWidget.animationFile = Util.substring(s2, 0, k);
						resourcePaths.add(customWidget.animationFile);
						customWidget.groupName = customWidget.animationFile;

						k = customWidget.groupName.lastIndexOf("/");
						if (k != -1) {
							customWidget.groupName = Util.substring(
									customWidget.groupName, k + 1, -5);
						}
					}

				}
			}
		}
	}

	/**
	 * Moves an image view: an optional 'fileNameData' sprite entry, then the scale-9 flag and two
	 * ints. spriteWidth takes 'scale9Height' and spriteHeight takes 'scale9Width' in both reading
	 * paths.
	 */
	private static void loadImageViewProperties(final JsonObject json,
			final SpriteWidget image, final BinaryStream data) {
		if (json == null && data != null) {

			int flState = data.readInt();
			if (flState == 67108863) {
				image.spritePath = data.readString("ascii");
				image.spriteType = data.readInt();
			}
			// These three values follow the optional entry in every image-view record, whether or
			// not the entry was present.
			image.hasCapInsets = data.readBoolean();
			image.spriteWidth = data.readInt();
			image.spriteHeight = data.readInt();
		} else if (data != null) {

			if (json.get("fileNameData") != null) {
				if (json.getString("fileNameData", "NULL").compareTo("NULL") != 0) {
					JsonObject fileName = (JsonObject) Util.castTo(
							JsonObject.class, json.get("fileNameData"));
					data.writeInt(67108863);
					data.writeString(fileName.getString("path", ""), "ascii");
					data.writeInt(fileName.getInt("resourceType", 0));
				} else {
					data.writeInt(33554431);
				}
			} else {
				data.writeInt(33554431);
			}
			data.writeBoolean(json.getBoolean("scale9Enable"));
			data.writeInt(json.getInt("scale9Height", 0));
			data.writeInt(json.getInt("scale9Width", 0));
		} else {

			if (json.get("fileNameData") != null) {
				if (json.getString("fileNameData", "NULL").compareTo("NULL") != 0) {
					JsonObject fileName = (JsonObject) Util.castTo(
							JsonObject.class, json.get("fileNameData"));
					image.spritePath = fileName.getString("path", "");
					image.spriteType = fileName.getInt("resourceType", 0);
				}
			}
			image.hasCapInsets = json.getBoolean("scale9Enable");
			image.spriteWidth = json.getInt("scale9Height", 0);
			image.spriteHeight = json.getInt("scale9Width", 0);
		}
	}

	/**
	 * Moves label text fields. There is no optional entry, so a label record is always nine values
	 * in a fixed order, with the same key pairing in the stream and JSON branches.
	 */
	private static void loadLabelProperties(final JsonObject json,
			final LabelWidget text, final BinaryStream data) {
		if (json == null && data != null) {

			// The encodings differ by field: fontFile is 'ascii', while fontName and text are
			// 'unicode', matching the writer.
			text.areaHeight = data.readInt();
			text.areaWidth = data.readInt();
			text.fontFile = data.readString("ascii");
			text.fontName = data.readString("unicode");
			text.fontSize = data.readInt();
			text.vAlign = data.readInt();
			text.text = data.readString("unicode");
			text.wrapText = data.readBoolean();
			text.hAlign = data.readInt();
		} else if (data != null) {

			data.writeInt(json.getInt("areaHeight", 0));
			data.writeInt(json.getInt("areaWidth", 0));
			data.writeString(json.getString("fontFile", ""), "ascii");
			data.writeString(json.getString("fontName", ""), "unicode");
			data.writeInt(json.getInt("fontSize", 0));
			data.writeInt(json.getInt("hAlignment", 0));
			data.writeString(json.getString("text", ""), "unicode");
			data.writeBoolean(json.getBoolean("touchScaleEnable"));
			data.writeInt(json.getInt("vAlignment", 0));
		} else {

			text.areaHeight = json.getInt("areaHeight", 0);
			text.areaWidth = json.getInt("areaWidth", 0);
			text.fontFile = json.getString("fontFile", "");
			text.fontName = json.getString("fontName", "");
			text.fontSize = json.getInt("fontSize", 0);
			text.vAlign = json.getInt("hAlignment", 0);
			text.text = json.getString("text", "");
			text.wrapText = json.getBoolean("touchScaleEnable");
			text.hAlign = json.getInt("vAlignment", 0);
		}
	}

	/**
	 * Moves a LabelAtlas: an optional char-map image entry, then two ints and two strings. Reading
	 * queues the image path in charMapFiles only when its resource type, kept in startIndex, is 0,
	 * so that mount() later loads it as an image node.
	 */
	private void loadLabelAtlasProperties(final JsonObject json,
			final NumberWidget bitmapText, final BinaryStream data) {
		if (json == null && data != null) {

			int flState = data.readInt();
			if (flState == 67108863) {
				bitmapText.imageName = data.readString("ascii");
				bitmapText.startIndex = data.readInt();
				// Example: a char map written with resourceType 1 keeps its path on the widget but
				// is not queued for loading.
				if (bitmapText.startIndex == 0) {
					charMapFiles.add(bitmapText.imageName);
				}
			}
			bitmapText.columnCount = data.readInt();
			bitmapText.rowCount = data.readInt();
			// prefix is 'ascii' and suffix is 'unicode', the encodings the writer used for
			// 'startCharMap' and 'stringValue'.
			bitmapText.prefix = data.readString("ascii");
			bitmapText.suffix = data.readString("unicode");
		} else if (data != null) {

			if (json.get("charMapFileData") != null) {
				if (json.getString("charMapFileData", "NULL").compareTo("NULL") != 0) {
					JsonObject fileName = (JsonObject) Util.castTo(
							JsonObject.class, json.get("charMapFileData"));
					data.writeInt(67108863);
					data.writeString(fileName.getString("path", ""), "ascii");
					data.writeInt(fileName.getInt("resourceType", 0));
				} else {
					data.writeInt(33554431);
				}
			} else {
				data.writeInt(33554431);
			}
			data.writeInt(json.getInt("itemHeight", 0));
			data.writeInt(json.getInt("itemWidth", 0));
			data.writeString(json.getString("startCharMap", ""), "ascii");
			data.writeString(json.getString("stringValue", ""), "unicode");
		} else {

			if (json.get("charMapFileData") != null) {
				if (json.getString("charMapFileData", "NULL").compareTo("NULL") != 0) {
					JsonObject fileName = (JsonObject) Util.castTo(
							JsonObject.class, json.get("charMapFileData"));
					bitmapText.imageName = fileName.getString("path", "");
					bitmapText.startIndex = fileName.getInt("resourceType", 0);
					// The same resource-type-0 rule as the stream branch decides whether the path
					// is queued.
					if (bitmapText.startIndex == 0) {
						charMapFiles.add(bitmapText.imageName);
					}
				}
			}
			bitmapText.columnCount = json.getInt("itemHeight", 0);
			bitmapText.rowCount = json.getInt("itemWidth", 0);
			bitmapText.prefix = json.getString("startCharMap", "");
			bitmapText.suffix = json.getString("stringValue", "");
		}
	}

	/**
	 * Moves a LabelBMFont: an optional font-file entry and a 'unicode' text. Unlike the char-map
	 * case, every present font path is added to fntFiles whatever its resource type, and mount()
	 * then loads each one through BmFontLoader.
	 */
	private void loadLabelBmFontProperties(final JsonObject json,
			final InputWidget bitmapText, final BinaryStream data) {
		if (json == null && data != null) {

			int flState = data.readInt();
			if (flState == 67108863) {
				bitmapText.text = data.readString("ascii");
				bitmapText.maxLength = data.readInt();
				// A path used by several widgets is added once per widget.
				fntFiles.add(bitmapText.text);
			}
			bitmapText.placeholder = data.readString("unicode");
		} else if (data != null) {

			if (json.get("fileNameData") != null) {
				if (json.getString("fileNameData", "NULL").compareTo("NULL") != 0) {
					JsonObject fileName = (JsonObject) Util.castTo(
							JsonObject.class, json.get("fileNameData"));
					data.writeInt(67108863);
					data.writeString(fileName.getString("path", ""), "ascii");
					data.writeInt(fileName.getInt("resourceType", 0));
				} else {
					data.writeInt(33554431);
				}
			} else {
				data.writeInt(33554431);
			}
			data.writeString(json.getString("text", ""), "unicode");
		} else {

			if (json.get("fileNameData") != null) {
				if (json.getString("fileNameData", "NULL").compareTo("NULL") != 0) {
					JsonObject fileName = (JsonObject) Util.castTo(
							JsonObject.class, json.get("fileNameData"));
					bitmapText.text = fileName.getString("path", "");
					bitmapText.maxLength = fileName.getInt("resourceType", 0);
					fntFiles.add(bitmapText.text);
				}
			}
			bitmapText.placeholder = json.getString("text", "");
		}
	}

	/**
	 * Moves list-view fields: an optional background image entry, then 22 unconditional values
	 * (booleans, ints and two final floats). They come in exactly the order the writer emits the
	 * keys from 'backGroundScale9Enable' to 'vectorY'.
	 */
	private static void loadListViewProperties(final JsonObject json,
			final PanelWidget listView, final BinaryStream data) {
		if (json == null && data != null) {

			int flState = data.readInt();
			if (flState == 67108863) {
				listView.imageName = data.readString("ascii");
				listView.imageType = data.readInt();
			}
			listView.scale9 = data.readBoolean();
			// Reading assigns by position. The base color and opacity, then the end and start
			// color triples, land in the color, padding and margin fields named here, and the JSON
			// branch below makes the same pairings.
			listView.colorBlue = data.readInt();
			listView.colorGreen = data.readInt();
			listView.colorRed = data.readInt();
			listView.colorAlpha = data.readInt();
			listView.paddingTop = data.readInt();
			listView.paddingRight = data.readInt();
			listView.paddingBottom = data.readInt();
			listView.paddingLeft = data.readInt();
			listView.marginTop = data.readInt();
			listView.marginLeft = data.readInt();
			listView.flipX = data.readBoolean();
			listView.flipY = data.readBoolean();
			listView.cornerType = data.readInt();
			listView.stretchMode = data.readInt();
			listView.clipEnabled = data.readBoolean();
			listView.borderType = data.readInt();
			listView.padding1 = data.readInt();
			listView.padding2 = data.readInt();
			listView.zOrderFlag = data.readInt();
			listView.fadeX = data.readFloat();
			listView.fadeY = data.readFloat();
		} else if (data != null) {

			if (json.get("backGroundImageData") != null) {
				if (json.getString("backGroundImageData", "NULL").compareTo(
						"NULL") != 0) {
					JsonObject fileName = (JsonObject) Util.castTo(
							JsonObject.class, json.get("backGroundImageData"));
					data.writeInt(67108863);
					data.writeString(fileName.getString("path", ""), "ascii");
					data.writeInt(fileName.getInt("resourceType", 0));
				} else {
					data.writeInt(33554431);
				}
			} else {
				data.writeInt(33554431);
			}
			data.writeBoolean(json.getBoolean("backGroundScale9Enable"));
			data.writeInt(json.getInt("bgColorB", 0));
			data.writeInt(json.getInt("bgColorG", 0));
			data.writeInt(json.getInt("bgColorR", 0));
			data.writeInt(json.getInt("bgColorOpacity", 0));
			data.writeInt(json.getInt("bgEndColorB", 0));
			data.writeInt(json.getInt("bgEndColorG", 0));
			data.writeInt(json.getInt("bgEndColorR", 0));
			data.writeInt(json.getInt("bgStartColorB", 0));
			data.writeInt(json.getInt("bgStartColorG", 0));
			data.writeInt(json.getInt("bgStartColorR", 0));
			data.writeBoolean(json.getBoolean("bounceEnable"));
			data.writeBoolean(json.getBoolean("clipAble"));
			data.writeInt(json.getInt("colorType", 0));
			data.writeInt(json.getInt("direction", 0));
			data.writeBoolean(json.getBoolean("editorClipAble"));
			data.writeInt(json.getInt("gravity", 0));
			data.writeInt(json.getInt("innerHeight", 0));
			data.writeInt(json.getInt("innerWidth", 0));
			data.writeInt(json.getInt("itemMargin", 0));
			data.writeFloat(json.getFloat("vectorX", 0.0f));
			data.writeFloat(json.getFloat("vectorY", 0.0f));
		} else {

			if (json.get("backGroundImageData") != null) {
				if (json.getString("backGroundImageData", "NULL").compareTo(
						"NULL") != 0) {
					JsonObject fileName = (JsonObject) Util.castTo(
							JsonObject.class, json.get("backGroundImageData"));
					listView.imageName = fileName.getString("path", "");
					listView.imageType = fileName.getInt("resourceType", 0);
				}
			}
			listView.scale9 = json.getBoolean("backGroundScale9Enable");
			listView.colorBlue = json.getInt("bgColorB", 0);
			listView.colorGreen = json.getInt("bgColorG", 0);
			listView.colorRed = json.getInt("bgColorR", 0);
			listView.colorAlpha = json.getInt("bgColorOpacity", 0);
			listView.paddingTop = json.getInt("bgEndColorB", 0);
			listView.paddingRight = json.getInt("bgEndColorG", 0);
			listView.paddingBottom = json.getInt("bgEndColorR", 0);
			listView.paddingLeft = json.getInt("bgStartColorB", 0);
			listView.marginTop = json.getInt("bgStartColorG", 0);
			listView.marginLeft = json.getInt("bgStartColorR", 0);
			listView.flipX = json.getBoolean("bounceEnable");
			listView.flipY = json.getBoolean("clipAble");
			listView.cornerType = json.getInt("colorType", 0);
			listView.stretchMode = json.getInt("direction", 0);
			listView.clipEnabled = json.getBoolean("editorClipAble");
			listView.borderType = json.getInt("gravity", 0);
			listView.padding1 = json.getInt("innerHeight", 0);
			listView.padding2 = json.getInt("innerWidth", 0);
			listView.zOrderFlag = json.getInt("itemMargin", 0);
			listView.fadeX = json.getFloat("vectorX", 0.0f);
			listView.fadeY = json.getFloat("vectorY", 0.0f);
		}
	}

	/**
	 * Moves a loading bar: an optional 'textureData' entry, then the direction int, the percent
	 * int and the scale-9 flag.
	 */
	private static void loadLoadingBarProperties(final JsonObject json,
			final LoadingBarWidget progressBar, final BinaryStream data) {
		if (json == null && data != null) {

			int flState = data.readInt();
			if (flState == 67108863) {
				progressBar.barImage = data.readString("ascii");
				progressBar.barType = data.readInt();
			}
			// These three values follow the optional entry in every loading-bar record.
			progressBar.barDirection = data.readInt();
			progressBar.barProgress = data.readInt();
			progressBar.scale9 = data.readBoolean();
		} else if (data != null) {

			if (json.get("textureData") != null) {
				if (json.getString("textureData", "NULL").compareTo("NULL") != 0) {
					JsonObject fileName = (JsonObject) Util.castTo(
							JsonObject.class, json.get("textureData"));
					data.writeInt(67108863);
					data.writeString(fileName.getString("path", ""), "ascii");
					data.writeInt(fileName.getInt("resourceType", 0));
				} else {
					data.writeInt(33554431);
				}
			} else {
				data.writeInt(33554431);
			}
			data.writeInt(json.getInt("direction", 0));
			data.writeInt(json.getInt("percent", 0));
			data.writeBoolean(json.getBoolean("scale9Enable"));
		} else {

			if (json.get("textureData") != null) {
				if (json.getString("textureData", "NULL").compareTo("NULL") != 0) {
					JsonObject fileName = (JsonObject) Util.castTo(
							JsonObject.class, json.get("textureData"));
					progressBar.barImage = fileName.getString("path", "");
					progressBar.barType = fileName.getInt("resourceType", 0);
				}
			}
			progressBar.barDirection = json.getInt("direction", 0);
			progressBar.barProgress = json.getInt("percent", 0);
			progressBar.scale9 = json.getBoolean("scale9Enable");
		}
	}

	/**
	 * Moves a panel: an optional background entry, then 17 values beginning with the 'adaptScreen'
	 * flag, which is stored in flipX. The order matches the writer's key order down to 'vectorY'.
	 */
	private static void loadPanelProperties(final JsonObject json,
			final BoxWidget layout, final BinaryStream data) {
		if (json == null && data != null) {

			int flState = data.readInt();
			if (flState == 67108863) {
				layout.imageName = data.readString("ascii");
				layout.imageType = data.readInt();
			}
			layout.flipX = data.readBoolean();
			layout.scale9 = data.readBoolean();
			// The ten color ints come as B, G, R and opacity, then end B, G, R, then start B, G,
			// R. They map by position onto the color, padding and margin fields.
			layout.colorBlue = data.readInt();
			layout.colorGreen = data.readInt();
			layout.colorRed = data.readInt();
			layout.colorAlpha = data.readInt();
			layout.paddingTop = data.readInt();
			layout.paddingRight = data.readInt();
			layout.paddingBottom = data.readInt();
			layout.paddingLeft = data.readInt();
			layout.marginTop = data.readInt();
			layout.marginLeft = data.readInt();
			layout.clipEnabled = data.readBoolean();
			layout.cornerType = data.readInt();
			layout.fillMode = data.readInt();
			layout.fadeX = data.readFloat();
			layout.fadeY = data.readFloat();
		} else if (data != null) {

			if (json.get("backGroundImageData") != null) {
				if (json.getString("backGroundImageData", "NULL").compareTo(
						"NULL") != 0) {
					JsonObject fileName = (JsonObject) Util.castTo(
							JsonObject.class, json.get("backGroundImageData"));
					data.writeInt(67108863);
					data.writeString(fileName.getString("path", ""), "ascii");
					data.writeInt(fileName.getInt("resourceType", 0));
				} else {
					data.writeInt(33554431);
				}
			} else {
				data.writeInt(33554431);
			}
			data.writeBoolean(json.getBoolean("adaptScreen"));
			data.writeBoolean(json.getBoolean("backGroundScale9Enable"));
			data.writeInt(json.getInt("bgColorB", 0));
			data.writeInt(json.getInt("bgColorG", 0));
			data.writeInt(json.getInt("bgColorR", 0));
			data.writeInt(json.getInt("bgColorOpacity", 0));
			data.writeInt(json.getInt("bgEndColorB", 0));
			data.writeInt(json.getInt("bgEndColorG", 0));
			data.writeInt(json.getInt("bgEndColorR", 0));
			data.writeInt(json.getInt("bgStartColorB", 0));
			data.writeInt(json.getInt("bgStartColorG", 0));
			data.writeInt(json.getInt("bgStartColorR", 0));
			data.writeBoolean(json.getBoolean("clipAble"));
			data.writeInt(json.getInt("colorType", 0));
			data.writeInt(json.getInt("layoutType", 0));
			data.writeFloat(json.getFloat("vectorX", 0.0f));
			data.writeFloat(json.getFloat("vectorY", 0.0f));
		} else {

			if (json.get("backGroundImageData") != null) {
				if (json.getString("backGroundImageData", "NULL").compareTo(
						"NULL") != 0) {
					JsonObject fileName = (JsonObject) Util.castTo(
							JsonObject.class, json.get("backGroundImageData"));
					layout.imageName = fileName.getString("path", "");
					layout.imageType = fileName.getInt("resourceType", 0);
				}
			}
			layout.flipX = json.getBoolean("adaptScreen");
			layout.scale9 = json.getBoolean("backGroundScale9Enable");
			layout.colorBlue = json.getInt("bgColorB", 0);
			layout.colorGreen = json.getInt("bgColorG", 0);
			layout.colorRed = json.getInt("bgColorR", 0);
			layout.colorAlpha = json.getInt("bgColorOpacity", 0);
			layout.paddingTop = json.getInt("bgEndColorB", 0);
			layout.paddingRight = json.getInt("bgEndColorG", 0);
			layout.paddingBottom = json.getInt("bgEndColorR", 0);
			layout.paddingLeft = json.getInt("bgStartColorB", 0);
			layout.marginTop = json.getInt("bgStartColorG", 0);
			layout.marginLeft = json.getInt("bgStartColorR", 0);
			layout.clipEnabled = json.getBoolean("clipAble");
			layout.cornerType = json.getInt("colorType", 0);
			layout.fillMode = json.getInt("layoutType", 0);
			layout.fadeX = json.getFloat("vectorX", 0.0f);
			layout.fadeY = json.getFloat("vectorY", 0.0f);
		}
	}

	/**
	 * Moves a scroll view: an optional background entry, then 21 unconditional values in the
	 * writer's key order from 'backGroundScale9Enable' to 'vectorY'. The JSON branch pairs keys
	 * with fields the same way the stream branch pairs positions.
	 */
	private static void loadScrollViewProperties(final JsonObject json,
			final PanelWidget2 scrollView, final BinaryStream data) {
		if (json == null && data != null) {

			int flState = data.readInt();
			if (flState == 67108863) {
				scrollView.imageName = data.readString("ascii");
				scrollView.imageType = data.readInt();
			}
			scrollView.scale9Enabled = data.readBoolean();
			scrollView.colorGreen = data.readInt();
			scrollView.colorBlue = data.readInt();
			scrollView.colorRed = data.readInt();
			scrollView.colorAlpha = data.readInt();
			scrollView.paddingTop = data.readInt();
			scrollView.paddingRight = data.readInt();
			scrollView.paddingBottom = data.readInt();
			scrollView.paddingLeft = data.readInt();
			scrollView.marginTop = data.readInt();
			scrollView.marginLeft = data.readInt();
			scrollView.flipped = data.readBoolean();
			scrollView.clipEnabled = data.readBoolean();
			scrollView.colorType = data.readInt();
			scrollView.renderMode = data.readInt();
			scrollView.tiled = data.readBoolean();
			scrollView.height = data.readInt();
			scrollView.width = data.readInt();
			scrollView.stretchMode = data.readInt();
			scrollView.vectorX = data.readFloat();
			scrollView.vectorY = data.readFloat();
		} else if (data != null) {

			if (json.get("backGroundImageData") != null) {
				if (json.getString("backGroundImageData", "NULL").compareTo(
						"NULL") != 0) {
					JsonObject fileName = (JsonObject) Util.castTo(
							JsonObject.class, json.get("backGroundImageData"));
					data.writeInt(67108863);
					data.writeString(fileName.getString("path", ""), "ascii");
					data.writeInt(fileName.getInt("resourceType", 0));
				} else {
					data.writeInt(33554431);
				}
			} else {
				data.writeInt(33554431);
			}
			data.writeBoolean(json.getBoolean("backGroundScale9Enable"));
			data.writeInt(json.getInt("bgColorB", 0));
			data.writeInt(json.getInt("bgColorG", 0));
			data.writeInt(json.getInt("bgColorR", 0));
			data.writeInt(json.getInt("bgColorOpacity", 0));
			data.writeInt(json.getInt("bgEndColorB", 0));
			data.writeInt(json.getInt("bgEndColorG", 0));
			data.writeInt(json.getInt("bgEndColorR", 0));
			data.writeInt(json.getInt("bgStartColorB", 0));
			data.writeInt(json.getInt("bgStartColorG", 0));
			data.writeInt(json.getInt("bgStartColorR", 0));
			data.writeBoolean(json.getBoolean("bounceEnable"));
			data.writeBoolean(json.getBoolean("clipAble"));
			data.writeInt(json.getInt("colorType", 0));
			data.writeInt(json.getInt("direction", 0));
			data.writeBoolean(json.getBoolean("editorClipAble"));
			data.writeInt(json.getInt("innerHeight", 0));
			data.writeInt(json.getInt("innerWidth", 0));
			data.writeInt(json.getInt("layoutType", 0));
			data.writeFloat(json.getFloat("vectorX", 0.0f));
			data.writeFloat(json.getFloat("vectorY", 0.0f));
		} else {

			if (json.get("backGroundImageData") != null) {
				if (json.getString("backGroundImageData", "NULL").compareTo(
						"NULL") != 0) {
					JsonObject fileName = (JsonObject) Util.castTo(
							JsonObject.class, json.get("backGroundImageData"));
					scrollView.imageName = fileName.getString("path", "");
					scrollView.imageType = fileName.getInt("resourceType", 0);
				}
			}
			scrollView.scale9Enabled = json.getBoolean("backGroundScale9Enable");
			scrollView.colorGreen = json.getInt("bgColorB", 0);
			scrollView.colorBlue = json.getInt("bgColorG", 0);
			scrollView.colorRed = json.getInt("bgColorR", 0);
			scrollView.colorAlpha = json.getInt("bgColorOpacity", 0);
			scrollView.paddingTop = json.getInt("bgEndColorB", 0);
			scrollView.paddingRight = json.getInt("bgEndColorG", 0);
			scrollView.paddingBottom = json.getInt("bgEndColorR", 0);
			scrollView.paddingLeft = json.getInt("bgStartColorB", 0);
			scrollView.marginTop = json.getInt("bgStartColorG", 0);
			scrollView.marginLeft = json.getInt("bgStartColorR", 0);
			scrollView.flipped = json.getBoolean("bounceEnable");
			scrollView.clipEnabled = json.getBoolean("clipAble");
			scrollView.colorType = json.getInt("colorType", 0);
			scrollView.renderMode = json.getInt("direction", 0);
			scrollView.tiled = json.getBoolean("editorClipAble");
			scrollView.height = json.getInt("innerHeight", 0);
			scrollView.width = json.getInt("innerWidth", 0);
			scrollView.stretchMode = json.getInt("layoutType", 0);
			scrollView.vectorX = json.getFloat("vectorX", 0.0f);
			scrollView.vectorY = json.getFloat("vectorY", 0.0f);
		}
	}

	/**
	 * Moves a slider, the longest record. Five optional image entries are interleaved with plain
	 * values, so each marker must be read at its exact position. Stream order: three ball images,
	 * four bar cap insets, the bar image, length, percent, four progress cap insets, the progress
	 * image, then two flags, two ints and two floats.
	 */
	private static void loadSliderProperties(final JsonObject json,
			final SliderWidget2 slider, final BinaryStream data) {
		if (json == null && data != null) {

			// The three ball entries, in writer order disabled, normal and pressed, fill the
			// barImage, thumbImage and progressImage fields.
			int flState = data.readInt();
			if (flState == 67108863) {
				slider.barImageName = data.readString("ascii");
				slider.barImageType = data.readInt();
			}

			flState = data.readInt();
			if (flState == 67108863) {
				slider.thumbImageName = data.readString("ascii");
				slider.thumbImageType = data.readInt();
			}

			flState = data.readInt();
			if (flState == 67108863) {
				slider.progressImageName = data.readString("ascii");
				slider.progressImageType = data.readInt();
			}
			slider.barCapInsetsHeight = data.readInt();
			slider.barCapInsetsWidth = data.readInt();
			slider.barCapInsetsX = data.readInt();
			slider.barCapInsetsY = data.readInt();

			// The fourth entry ('barFileNameData') sits between the bar cap insets and 'length',
			// not with the first three.
			flState = data.readInt();
			if (flState == 67108863) {
				slider.fillImageName = data.readString("ascii");
				slider.fillImageType = data.readInt();
			}
			slider.length = data.readInt();
			// maxValue takes the 'percent' value.
			slider.maxValue = data.readInt();
			slider.progressBarCapInsetsHeight = data.readInt();
			slider.progressBarCapInsetsWidth = data.readInt();
			slider.progressBarCapInsetsX = data.readInt();
			slider.progressBarCapInsetsY = data.readInt();

			// The fifth entry ('progressBarData') fills textValue and textValueType.
			flState = data.readInt();
			if (flState == 67108863) {
				slider.textValue = data.readString("ascii");
				slider.textValueType = data.readInt();
			}
			slider.progressBarVisible = data.readBoolean();
			slider.scale9Enabled = data.readBoolean();
			slider.scale9Height = data.readInt();
			slider.scale9Width = data.readInt();
			slider.slidBallAnchorPointX = data.readFloat();
			slider.slidBallAnchorPointY = data.readFloat();
		} else if (data != null) {
			if (json.get("ballDisabledData") != null) {
				if (json.getString("ballDisabledData", "NULL").compareTo("NULL") != 0) {
					JsonObject fileName = (JsonObject) Util.castTo(
							JsonObject.class, json.get("ballDisabledData"));
					data.writeInt(67108863);
					data.writeString(fileName.getString("path", ""), "ascii");
					data.writeInt(fileName.getInt("resourceType", 0));
				} else {
					data.writeInt(33554431);
				}
			} else {
				data.writeInt(33554431);
			}

			if (json.get("ballNormalData") != null) {
				if (json.getString("ballNormalData", "NULL").compareTo("NULL") != 0) {
					JsonObject fileName = (JsonObject) Util.castTo(
							JsonObject.class, json.get("ballNormalData"));
					data.writeInt(67108863);
					data.writeString(fileName.getString("path", ""), "ascii");
					data.writeInt(fileName.getInt("resourceType", 0));
				} else {
					data.writeInt(33554431);
				}
			} else {
				data.writeInt(33554431);
			}

			if (json.get("ballPressedData") != null) {
				if (json.getString("ballPressedData", "NULL").compareTo("NULL") != 0) {
					JsonObject fileName = (JsonObject) Util.castTo(
							JsonObject.class, json.get("ballPressedData"));
					data.writeInt(67108863);
					data.writeString(fileName.getString("path", ""), "ascii");
					data.writeInt(fileName.getInt("resourceType", 0));
				} else {
					data.writeInt(33554431);
				}
			} else {
				data.writeInt(33554431);
			}
			data.writeInt(json.getInt("barCapInsetsHeight", 0));
			data.writeInt(json.getInt("barCapInsetsWidth", 0));
			data.writeInt(json.getInt("barCapInsetsX", 0));
			data.writeInt(json.getInt("barCapInsetsY", 0));
			if (json.get("barFileNameData") != null) {
				if (json.getString("barFileNameData", "NULL").compareTo("NULL") != 0) {
					JsonObject fileName = (JsonObject) Util.castTo(
							JsonObject.class, json.get("barFileNameData"));
					data.writeInt(67108863);
					data.writeString(fileName.getString("path", ""), "ascii");
					data.writeInt(fileName.getInt("resourceType", 0));
				} else {
					data.writeInt(33554431);
				}
			} else {
				data.writeInt(33554431);
			}
			data.writeInt(json.getInt("length", 0));
			data.writeInt(json.getInt("percent", 0));
			data.writeInt(json.getInt("progressBarCapInsetsHeight", 0));
			data.writeInt(json.getInt("progressBarCapInsetsWidth", 0));
			data.writeInt(json.getInt("progressBarCapInsetsX", 0));
			data.writeInt(json.getInt("progressBarCapInsetsY", 0));
			if (json.get("progressBarData") != null) {
				if (json.getString("progressBarData", "NULL").compareTo("NULL") != 0) {
					JsonObject fileName = (JsonObject) Util.castTo(
							JsonObject.class, json.get("progressBarData"));
					data.writeInt(67108863);
					data.writeString(fileName.getString("path", ""), "ascii");
					data.writeInt(fileName.getInt("resourceType", 0));
				} else {
					data.writeInt(33554431);
				}
			} else {
				data.writeInt(33554431);
			}
			data.writeBoolean(json.getBoolean("progressBarVisible"));
			data.writeBoolean(json.getBoolean("scale9Enable"));
			data.writeInt(json.getInt("scale9Height", 0));
			data.writeInt(json.getInt("scale9Width", 0));
			data.writeFloat(json.getFloat("slidBallAnchorPointX", 0.0f));
			data.writeFloat(json.getFloat("slidBallAnchorPointY", 0.0f));
		} else {
			if (json.get("ballDisabledData") != null) {
				if (json.getString("ballDisabledData", "NULL").compareTo("NULL") != 0) {
					JsonObject fileName = (JsonObject) Util.castTo(
							JsonObject.class, json.get("ballDisabledData"));
					slider.barImageName = fileName.getString("path", "");
					slider.barImageType = fileName.getInt("resourceType", 0);
				}
			}

			if (json.get("ballNormalData") != null) {
				if (json.getString("ballNormalData", "NULL").compareTo("NULL") != 0) {
					JsonObject fileName = (JsonObject) Util.castTo(
							JsonObject.class, json.get("ballNormalData"));
					slider.thumbImageName = fileName.getString("path", "");
					slider.thumbImageType = fileName.getInt("resourceType", 0);
				}
			}

			if (json.get("ballPressedData") != null) {
				if (json.getString("ballPressedData", "NULL").compareTo("NULL") != 0) {
					JsonObject fileName = (JsonObject) Util.castTo(
							JsonObject.class, json.get("ballPressedData"));
					slider.progressImageName = fileName.getString("path", "");
					slider.progressImageType = fileName
							.getInt("resourceType", 0);
				}
			}
			slider.barCapInsetsHeight = json.getInt("barCapInsetsHeight", 0);
			slider.barCapInsetsWidth = json.getInt("barCapInsetsWidth", 0);
			slider.barCapInsetsX = json.getInt("barCapInsetsX", 0);
			slider.barCapInsetsY = json.getInt("barCapInsetsY", 0);

			if (json.get("barFileNameData") != null) {
				if (json.getString("barFileNameData", "NULL").compareTo("NULL") != 0) {
					JsonObject fileName = (JsonObject) Util.castTo(
							JsonObject.class, json.get("barFileNameData"));
					slider.fillImageName = fileName.getString("path", "");
					slider.fillImageType = fileName.getInt("resourceType", 0);
				}
			}
			slider.length = json.getInt("length", 0);
			slider.maxValue = json.getInt("percent", 0);
			slider.progressBarCapInsetsHeight = json.getInt(
					"progressBarCapInsetsHeight", 0);
			slider.progressBarCapInsetsWidth = json.getInt(
					"progressBarCapInsetsWidth", 0);
			slider.progressBarCapInsetsX = json
					.getInt("progressBarCapInsetsX", 0);
			slider.progressBarCapInsetsY = json
					.getInt("progressBarCapInsetsY", 0);

			if (json.get("progressBarData") != null) {
				if (json.getString("progressBarData", "NULL").compareTo("NULL") != 0) {
					JsonObject fileName = (JsonObject) Util.castTo(
							JsonObject.class, json.get("progressBarData"));
					slider.textValue = fileName.getString("path", "");
					slider.textValueType = fileName.getInt("resourceType", 0);
				}
			}
			slider.progressBarVisible = json.getBoolean("progressBarVisible");
			slider.scale9Enabled = json.getBoolean("scale9Enable");
			slider.scale9Height = json.getInt("scale9Height", 0);
			slider.scale9Width = json.getInt("scale9Width", 0);
			slider.slidBallAnchorPointX = json.getFloat(
					"slidBallAnchorPointX", 0.0f);
			slider.slidBallAnchorPointY = json.getFloat(
					"slidBallAnchorPointY", 0.0f);
		}
	}

	/**
	 * Moves a text field: eleven values with no optional entries, in the writer's key order from
	 * 'areaHeight' to 'text'.
	 */
	private static void loadTextFieldProperties(final JsonObject json,
			final LabelWidget2 textField, final BinaryStream data) {
		if (json == null && data != null) {

			textField.alignX = data.readInt();
			textField.alignY = data.readInt();
			// labelText is read as 'ascii'; every other string in the record is 'unicode'.
			textField.labelText = data.readString("ascii");
			textField.fontName = data.readString("unicode");
			textField.fontSize = data.readInt();
			textField.padding = data.readInt();
			textField.wrapEnabled = data.readBoolean();
			textField.oneLine = data.readBoolean();
			textField.alignment = data.readString("unicode");
			textField.colorName = data.readString("unicode");
			textField.text = data.readString("unicode");
		} else if (data != null) {
			data.writeInt(json.getInt("areaHeight", 0));
			data.writeInt(json.getInt("areaWidth", 0));
			data.writeString(json.getString("fontFile", ""), "ascii");
			data.writeString(json.getString("fontName", ""), "unicode");
			data.writeInt(json.getInt("fontSize", 0));
			data.writeInt(json.getInt("maxLength", 0));
			data.writeBoolean(json.getBoolean("maxLengthEnable"));
			data.writeBoolean(json.getBoolean("passwordEnable"));
			data.writeString(json.getString("passwordStyleText", ""), "unicode");
			data.writeString(json.getString("placeHolder", ""), "unicode");
			data.writeString(json.getString("text", ""), "unicode");
		} else {
			textField.alignX = json.getInt("areaHeight", 0);
			textField.alignY = json.getInt("areaWidth", 0);
			textField.labelText = json.getString("fontFile", "");
			textField.fontName = json.getString("fontName", "");
			textField.fontSize = json.getInt("fontSize", 0);
			textField.padding = json.getInt("maxLength", 0);
			textField.wrapEnabled = json.getBoolean("maxLengthEnable");
			textField.oneLine = json.getBoolean("passwordEnable");
			textField.alignment = json.getString("passwordStyleText", "");
			textField.colorName = json.getString("placeHolder", "");
			textField.text = json.getString("text", "");
		}
	}

	/**
	 * Loads one widget record and its subtree. The type code, 0 to 12, comes from the stream or
	 * from the JSON 'classname'. A JSON object without 'options', or with an unsupported
	 * classname, produces no widget. Base properties, then type-specific ones, then children are
	 * handled in that order, and the writer emits them in the same order that the reader relies
	 * on.
	 */
	private void loadWidget(final JsonObject json, final Widget parentWd,
			final BinaryStream data) {
		int widgetType = -1;
		JsonObject options = null;

		if (json == null && data != null) {

			// An absent marker stands for a child written without options. The method returns and
			// the parent's child loop moves on to the next record.
			int flState = data.readInt();
			if (flState == 67108863) {
				widgetType = data.readInt();
			} else {
				return;
			}
		} else {
			// Base and type-specific properties both come from the 'options' object, while
			// children are read from the widget object itself.
			if (json.get("options") != null) {
				options = (JsonObject) Util.castTo(JsonObject.class,
						json.get("options"));
				final String className = json.getString("classname", "");
				// Each code is the value written to the stream, so renumbering a type changes the
				// binary format and breaks existing .xd2 files.
				if (className.compareTo("Panel") == 0) {
					widgetType = 0;
				} else if (className.compareTo("LabelAtlas") == 0) {
					widgetType = 1;
				} else if (className.compareTo("Button") == 0) {
					widgetType = 2;
				} else if (className.compareTo("LoadingBar") == 0) {
					widgetType = 3;
				} else if (className.compareTo("CheckBox") == 0) {
					widgetType = 4;
				} else if (className.compareTo("ImageView") == 0) {
					widgetType = 5;
				} else if (className.compareTo("LabelBMFont") == 0) {
					widgetType = 6;
				} else if (className.compareTo("Slider") == 0) {
					widgetType = 7;
				} else if (className.compareTo("Label") == 0) {
					widgetType = 8;
				} else if (className.compareTo("TextField") == 0) {
					widgetType = 9;
				} else if (className.compareTo("ScrollView") == 0) {
					widgetType = 10;
				} else if (className.compareTo("ListView") == 0) {
					widgetType = 11;
				} else if (className.compareTo("CustomImageView") == 0) {
					widgetType = 12;
				} else {
					Util.fail("[sUI::Load] unsupport => "
							+ json.getString("classname", ""));
					return;
				}
			} else {
				// In write mode a widget lacking 'options' becomes a bare absent marker so the
				// reader can skip it. In JSON populate mode it is simply ignored.
				if (json != null && data != null) {
					data.writeInt(33554431);
				}
				return;
			}
		}
		Widget wd = null;
		// When writing, the marker and type code come before the base properties, so the reader
		// knows which widget class to build before reading anything else.
		if (json != null && data != null) {
			data.writeInt(67108863);
			data.writeInt(widgetType);
		}

		// Each branch builds its widget subclass, links it through loadBaseProperties(), fills its
		// own fields, and recurses into children with the same json and data. The mode therefore
		// stays the same for the whole subtree.
		if (widgetType == 0) {
			// Panel
			BoxWidget dwd = new BoxWidget();
			wd = dwd;

			loadBaseProperties(options, wd, parentWd, data);
			loadPanelProperties(options, dwd, data);

			loadChildren(json, wd, data);

		} else if (widgetType == 1) {

			NumberWidget dwd = new NumberWidget();
			wd = dwd;

			loadBaseProperties(options, wd, parentWd, data);
			loadLabelAtlasProperties(options, dwd, data);

			loadChildren(json, wd, data);

		} else if (widgetType == 2) {
			// Button
			ButtonWidget dwd = new ButtonWidget();
			wd = dwd;

			loadBaseProperties(options, wd, parentWd, data);
			loadButtonProperties(options, dwd, data);

			loadChildren(json, wd, data);
		} else if (widgetType == 3) {

			LoadingBarWidget dwd = new LoadingBarWidget();
			wd = dwd;

			loadBaseProperties(options, wd, parentWd, data);
			loadLoadingBarProperties(options, dwd, data);

			loadChildren(json, wd, data);
		} else if (widgetType == 4) {

			ImageWidget dwd = new ImageWidget();
			wd = dwd;

			loadBaseProperties(options, wd, parentWd, data);
			loadCheckBoxProperties(options, dwd, data);

			loadChildren(json, wd, data);
		} else if (widgetType == 5) {
			// ImageView
			SpriteWidget dwd = new SpriteWidget();
			wd = dwd;

			loadBaseProperties(options, wd, parentWd, data);
			loadImageViewProperties(options, dwd, data);

			loadChildren(json, wd, data);
		} else if (widgetType == 6) {

			InputWidget dwd = new InputWidget();
			wd = dwd;

			loadBaseProperties(options, wd, parentWd, data);
			loadLabelBmFontProperties(options, dwd, data);

			loadChildren(json, wd, data);
		} else if (widgetType == 7) {

			SliderWidget2 dwd = new SliderWidget2();
			wd = dwd;

			loadBaseProperties(options, wd, parentWd, data);
			loadSliderProperties(options, dwd, data);

			loadChildren(json, wd, data);
		} else if (widgetType == 8) {
			// Label
			LabelWidget dwd = new LabelWidget();
			wd = dwd;

			loadBaseProperties(options, wd, parentWd, data);
			loadLabelProperties(options, dwd, data);

			loadChildren(json, wd, data);
		} else if (widgetType == 9) {
			// TextField
			LabelWidget2 dwd = new LabelWidget2();
			wd = dwd;

			loadBaseProperties(options, wd, parentWd, data);
			loadTextFieldProperties(options, dwd, data);

			loadChildren(json, wd, data);
		} else if (widgetType == 10) {

			PanelWidget2 dwd = new PanelWidget2();
			wd = dwd;

			loadBaseProperties(options, wd, parentWd, data);
			loadScrollViewProperties(options, dwd, data);

			loadChildren(json, wd, data);
		} else if (widgetType == 11) {

			PanelWidget dwd = new PanelWidget();
			wd = dwd;

			loadBaseProperties(options, wd, parentWd, data);
			loadListViewProperties(options, dwd, data);

			loadChildren(json, wd, data);
		} else if (widgetType == 12) {
			// CustomImageView

			AnimationWidget dwd = new AnimationWidget();
			wd = dwd;

			loadBaseProperties(options, wd, parentWd, data);
			loadCustomProperties(options, dwd, data);

			loadChildren(json, wd, data);

		} else {
			// Reached only for a stream type code outside 0 to 12; nothing more of this record is
			// read.
			Util.fail("[sUI::Load] unsupport => " + String.valueOf(widgetType));
		}
	}

	/**
	 * Finds the widget named name under rootData and requires its label, which holds the JSON
	 * classname, to be Panel, ScrollView or ListView. It then paints that widget into parent and
	 * sizes parent from the widget's stored width and height. Nothing is painted when no layout
	 * has been loaded.
	 */
	public final void initUiObject(final DisplayObject parent,
			final String name, final DisplayObject elemData) {
		ready2 = true;
		if (rootData == null) {
			return;
		}
		Widget wd = rootData.findByName(name);
		if (wd != null) {
			if ((wd.label.compareTo("Panel") != 0)
					&& (wd.label.compareTo("ScrollView") != 0)
					&& (wd.label.compareTo("ListView") != 0)) {
				Util.fail("[sUI::InitUIObject] root must be Panel or ScrollView or ListView --> "
						+ name);
			} else {
				if (elemData == null) {
					// Without elemData, parent fills all three display-object slots of paint. With
					// elemData, elemData takes the third slot.
					wd.paint(this, parent, parent, parent, wd);
				} else {
					wd.paint(this, parent, parent, elemData, wd);
				}

				if (ready2) {
					// posX and posY hold the layout's 'width' and 'height' values, so parent gets
					// the layout size times dataScale. Example: width 480 and dataScale 0.5 set a
					// width of 240.
					parent.setWidth(wd.posX * dataScale);
					parent.setHeight(wd.posY * dataScale);
				} else {
					parent.setWidth(wd.posX);
					parent.setHeight(wd.posY);
				}
			}
		} else {
			Util.fail("[sUI::InitUIObject] can't found " + name);
		}
	}

	/**
	 * Chooses how to load the layout named data. If a .xd2 file exists at the resolved path, the
	 * stream is only opened and marked ready, and parsing waits for mount(). Otherwise the
	 * localized text is parsed as JSON, and the atlas, widget tree and timelines are built
	 * immediately.
	 */
	public final void load(final String data) {
		// Only a lookup result of 1 for the resolved path plus '.xd2' selects the binary route.
		if (InternalPath.lookupInternal(
				Localizer.table.resolvePath(data) + ".xd2", true) == 1) {
			binaryData = BinaryStream.open(Localizer.table.resolvePath(data) + ".xd2");
			ready = true;
		} else {

			String s = Localizer.localize(data);
			// An empty localized string counts as a failed load, and nothing is built.
			if (s.length() == 0) {
				Util.fail("[sUI.Load] load " + data + " failed.");
				return;
			}

			JsonObject h = (JsonObject) Util.castTo(JsonObject.class,
					JsonParser.parse(s));
			if (h.get("dataScale") != null) {
				dataScale = h.getFloat("dataScale", 1.0f);
			}

			if (h.get("version") != null) {
				version = h.getString("version", "1.0.0.0");
				final float v = Util.parseFloatSafe(Util.substring(version, 0, 3).trim());
				if (v < 1.5f) {
					Util.fail("[sUI::Load] CocoStudio version too old (need v1.5+) current:"
							+ version);
					return;
				}
			}

			if (h.get("textures") != null) {
				JsonArray textures = (JsonArray) Util.castTo(JsonArray.class,
						h.get("textures"));
				// A new atlas is made whenever 'textures' is present. Each array entry, cast to a
				// JSON string, is loaded as a sheet by its value.
				atlas = new SpriteSheet2();
				for (JsonIterator iter = textures.items.iterator(); iter
						.hasNext();) {

					JsonString texture = (JsonString) Util.castTo(
							JsonString.class, iter.next());
					atlas.loadSheet(texture.value());
				}
			}

			if (h.get("widgetTree") != null) {
				JsonObject tree = (JsonObject) Util.castTo(JsonObject.class,
						h.get("widgetTree"));
				// data is null, so loadWidget() runs in JSON populate mode and the top widget
				// becomes rootData.
				loadWidget(tree, null, null);
			}

			// Animations are read after the widget tree because each action node is bound to a
			// widget found by its tag under rootData.
			if (h.get("animation") != null) {
				JsonObject animation = (JsonObject) Util.castTo(
						JsonObject.class, h.get("animation"));
				JsonArray animationList = (JsonArray) Util.castTo(
						JsonArray.class, animation.get("actionlist"));
				// A missing or non-array 'actionlist' ends the load; the textures and widgets read
				// so far are kept.
				if (animationList == null) {
					Util.fail("[sUI::Load] load " + data
							+ " no key:actionlist");
					return;
				}

				for (JsonIterator iter = animationList.items.iterator(); iter
						.hasNext();) {

					JsonObject i = (JsonObject) Util.castTo(JsonObject.class,
							iter.next());
					if (actionTimelines == null) {
						actionTimelines = new ActionTimelineList();
					}

					LayoutSlot wt = new LayoutSlot();
					// The action's name, loop flag and unit time go into name, visible and weight.
					// An action without a name gets '__NO_NAME_'.
					wt.name = i.getString("name", "__NO_NAME_");
					wt.visible = i.getBoolean("loop");
					wt.weight = i.getFloat("unittime", 0.0f);
					wt.renderContext = this;
					actionTimelines.add(wt);

					JsonArray list = (JsonArray) Util.castTo(JsonArray.class,
							i.get("actionnodelist"));
					for (JsonIterator it = list.items.iterator(); it.hasNext();) {

						JsonObject node = (JsonObject) Util.castTo(
								JsonObject.class, it.next());
						if (wt.container == null) {
							wt.container = new ActionNodeList();
						}
						WidgetBinding nodeBind = new WidgetBinding();
						// ActionTag defaults to -1 when missing, and findByKey searches the tree
						// from rootData for it.
						nodeBind.index = node.getInt("ActionTag", -1);
						if (rootData == null) {
							Util.fail("[sUI::Load] rootPanel = null");
						}
						nodeBind.widget = rootData.findByKey(nodeBind.index);
						if (nodeBind.widget == null) {
							Util.fail("[sUI::Load] can't found actionTag"
									+ String.valueOf(nodeBind.index));
						}
						wt.container.add(nodeBind);
						JsonArray frameList = (JsonArray) Util.castTo(
								JsonArray.class, node.get("actionframelist"));
						for (JsonIterator itr = frameList.items.iterator(); itr
								.hasNext();) {

							JsonObject frame = (JsonObject) Util.castTo(
									JsonObject.class, itr.next());
							if (nodeBind.binding == null) {
								nodeBind.binding = new ActionFrameList();
							}
							ActionFrame actionFrame = new ActionFrame();
							// Missing frame values default to 255 for colors and opacity, 1 for
							// scale, 0 for position, rotation, start time and tween type, and -1
							// for frameid.
							actionFrame.blueTint = frame.getInt("colorb", 255);
							actionFrame.greenTint = frame
									.getInt("colorg", 255);
							actionFrame.alpha = frame.getInt("colorr", 255);
							actionFrame.frameIndex = frame.getInt("frameid", -1);
							actionFrame.opacity = frame.getInt("opacity", 255);
							actionFrame.x = frame.getFloat("positionx",
									0.0f);
							actionFrame.y = frame.getFloat("positiony",
									0.0f);
							actionFrame.angle = frame.getFloat("rotation",
									0.0f);
							actionFrame.scaleX = frame.getFloat("scalex", 1.0f);
							actionFrame.scaleY = frame.getFloat("scaley", 1.0f);
							actionFrame.startTime = frame.getInt("starttime", 0);
							actionFrame.easeType = frame.getInt("tweenType", 0);
							actionFrame.visible = frame.getBoolean("visible");

							nodeBind.binding.add(actionFrame);
							// order keeps the largest frame id seen across all nodes of this
							// timeline. Example: frames 0, 10 and 30 leave it at 30 if it started
							// lower.
							if (actionFrame.frameIndex > wt.order) {
								wt.order = actionFrame.frameIndex;
							}
						}

					}

				}
			}
		}
	}

	/**
	 * Returns 1 only when this file is mounted (which queues its fonts, char maps and plistSet), the
	 * atlas is ready and every queued font, char map image and plistSet reports ready. Any single 0 returns 0 at once, and no atlas also means 0.
	 */
	@Override
	public final int getReadyCount() {
		if (mountState == 1 && atlas != null && atlas.isReady()) {
			if (spriteNodes != null) {
				for (ResourceNodeBMFontLinkNode i = spriteNodes.first(); i != null; i = i.left
						.self()) {

					final int l = i.payload.getReadyCount();
					if (l == 0) {
						return 0;
					}
				}
			}
			if (textNodes != null) {
				for (ResourceNodeImageLinkNode i = textNodes.first(); i != null; i = i.left
						.self()) {

					final int l = i.payload.getReadyCount();
					if (l == 0) {
						return 0;
					}
				}
			}
			// The animation collection is checked through checkIdle() here, while
			// getRequiredCount() asks each entry in turn.
			if (plistSet != null) {
				final int l = plistSet.checkIdle();
				if (l == 0) {
					return 0;
				}
			}
			return 1;
		}
		return 0;
	}

	/**
	 * Same rule as getReadyCount, but using atlas.isFinished and each node's required count.
	 */
	@Override
	public final int getRequiredCount() {
		// Unlike getReadyCount(), this check does not look at mountState.
		if (atlas != null && atlas.isFinished()) {
			if (spriteNodes != null) {
				for (ResourceNodeBMFontLinkNode i = spriteNodes.first(); i != null; i = i.left
						.self()) {

					final int v = i.payload.getRequiredCount();
					if (v == 0) {
						return 0;
					}
				}
			}
			if (textNodes != null) {
				for (ResourceNodeImageLinkNode i = textNodes.first(); i != null; i = i.left
						.self()) {

					final int v = i.payload.getRequiredCount();
					if (v == 0) {
						return 0;
					}
				}
			}
			// Each animation group must report a nonzero required count. The first zero ends the
			// scan and makes the result 0.
			if (plistSet != null) {
				boolean allReady = true;
				for (AnimationGroupLinkNode i = plistSet.list.first(); i != null; i = i.left
						.self()) {
					final int v = i.payload.getRequiredCount();
					if (v == 0) {
						allReady = false;
						break;
					}
				}
				if (!allReady) {
					return 0;
				}
			}
			return 1;
		}

		return 0;
	}

	/**
	 * Parses the pending binary layout once, then mounts the atlas and queues the fonts, char-map
	 * images and animation files gathered from the widgets, before mounting this node itself. The
	 * binary part runs only when load() marked the node ready and it is not yet persistent. A
	 * successful parse sets persistent, so later mounts skip straight to resource queuing.
	 */
	@Override
	public final void mount() {

		if (ready && persistent == false) {

			// A missing or zero-capacity stream returns from mount() before the atlas, the
			// resources or super.mount() are reached.
			if (binaryData == null || binaryData.capacity == 0) {
				return;
			}

			// The first int must equal the header constant. Otherwise nothing is parsed,
			// persistent stays false, and the stream is still dropped below.
			if (binaryData.readInt() != 0xff00ff00) {
				Util.fail("[sUI.MountBin] error binary version");
			} else {

				String localPath = path;

				// Resolution folder prefixes are removed, and only the directory part with its
				// trailing slash is kept as the base for sheet paths. Example:
				// 'STD_RES/ui/menu/main' becomes 'ui/menu/main' and then 'ui/menu/'. A path with
				// no slash gives ''.
				localPath = Util.replaceAll(localPath, "STD_RES/", "");
				localPath = Util.replaceAll(localPath, "LOW_RES/", "");
				localPath = Util.replaceAll(localPath, "HIGH_RES/", "");

				int k = localPath.lastIndexOf("/");
				if (k != -1) {
					localPath = Util.substring(localPath, 0, k + 1);
				} else {
					localPath = "";
				}

				// After the header the stream holds dataScale, then an optional sheet section, an
				// optional widget tree and an optional action section, each guarded by the present
				// marker.
				dataScale = binaryData.readFloat();

				int flState = binaryData.readInt();
				if (flState == 67108863) {
					// Sheet section: a count, then for each sheet its path, its texture file name
					// and a run of frame records ending with the absent marker.
					int count = binaryData.readInt();
					atlas = new SpriteSheet2();
					atlas.mounted = true;
					for (int i = 0; i < count; i++) {
						String spritePath = binaryData.readString("ascii");
						ResourceNode tex;

						// A sheet already in the table is retained and reused. Otherwise a new one
						// is registered in mountedNodes as ready, persistent and pinned, and
						// retained once.
						tex = Localizer.table.findNode(localPath
								+ spritePath);
						SpriteSheet img;

						if (tex != null) {
							tex.retain();
							img = (SpriteSheet) Util.castTo(SpriteSheet.class, tex);
							if (img == null) {
								Util.fail("[sUI::MountBin] spritesheet failed #2");
							}
						} else {
							img = new SpriteSheet();
							img.path = Localizer.table
									.resolvePath(localPath + spritePath);
							img.ready = true;
							img.persistent = true;
							img.pinned = true;
							Localizer.table.mountedNodes.add(img);
							img.retain();
						}
						atlas.loadedNames.add(localPath + spritePath);
						atlas.sheets.append(img);

						// The texture file name follows the sheet path in the stream and is made
						// relative to the same base directory.
						img.textureFileName = localPath
								+ binaryData.readString("ascii");
						// frame records until the end marker
						while (true) {
							// Inside the loop, the present marker starts a named frame label,
							// 50331647 starts a frame record, and the absent marker ends this
							// sheet.
							flState = binaryData.readInt();
							if (flState == 67108863) {
								FrameSequence frameLabel = new FrameSequence();
								frameLabel.name = binaryData.readString("ascii");
								// A label points at the frame that comes next. With three frames
								// already listed, frameOffset is 3 and frameCount is 4.
								frameLabel.frameOffset = img.frameList.size();
								frameLabel.frameCount = frameLabel.frameOffset + 1;
								frameLabel.frameStep = 1;
								frameLabel.sheet = img;
								img.frameMap.put(frameLabel.name, frameLabel);
							} else if (flState == 50331647) {
								FrameData frameInfo = new FrameData();
								frameInfo.texture = img;
								// A frame record is eight floats. The first two set the right and
								// bottom of both rectangles, and the next two are truncated into
								// offsetX and offsetY. The last four fill the left and top of
								// sourceRect and, before the adjustment below, of offsetRect.
								frameInfo.sourceRect.right = binaryData.readFloat();
								frameInfo.offsetRect.right = frameInfo.sourceRect.right;
								frameInfo.sourceRect.bottom = binaryData.readFloat();
								frameInfo.offsetRect.bottom = frameInfo.sourceRect.bottom;
								frameInfo.offsetX = (int) binaryData.readFloat();
								frameInfo.offsetY = (int) binaryData.readFloat();
								frameInfo.sourceRect.left = binaryData.readFloat();
								frameInfo.sourceRect.top = binaryData.readFloat();
								frameInfo.offsetRect.left = binaryData
										.readFloat();
								frameInfo.offsetRect.top = binaryData.readFloat();

								// offsetRect.left is rebuilt from the frame's int offsetX, the
								// raw float just read into it, and half of sourceRect.right.
								// offsetX / 2 is integer division. Example: offsetX 5, raw start
								// 10 and sourceRect.right 40 give 2 + 10 - 20 = -8.
								frameInfo.offsetRect.left = frameInfo.offsetX
										/ 2 + frameInfo.offsetRect.left
										- frameInfo.sourceRect.right / 2.0f;
								// The vertical term subtracts the raw value where the horizontal
								// term adds it, so the two axes differ in sign. Example: offsetY
								// 4, raw end 6 and sourceRect.bottom 30 give 2 - 6 - 15 = -19.
								frameInfo.offsetRect.top = frameInfo.offsetY / 2
										- frameInfo.offsetRect.top
										- frameInfo.sourceRect.bottom / 2.0f;

								img.frameList.add(frameInfo);
							} else if (flState == 33554431) {
								break;
							}
						}
					}

				}

				// The widget tree is loaded in stream-reading mode with no parent, so it becomes
				// rootData.
				flState = binaryData.readInt();
				if (flState == 67108863) {
					loadWidget((JsonObject) null, null, binaryData);
				}

				// Action section: a timeline count; for each timeline its name, loop flag, unit
				// time and node count; for each node its tag and frame count; and frames of 13
				// values in the same order as the JSON branch of load().
				flState = binaryData.readInt();
				if (flState == 67108863) {

					int actionCount = binaryData.readInt();
					for (int i = 0; i < actionCount; i++) {
						if (actionTimelines == null) {
							actionTimelines = new ActionTimelineList();
						}
						LayoutSlot wt = new LayoutSlot();
						wt.name = binaryData.readString("ascii");
						wt.visible = binaryData.readBoolean();
						wt.weight = binaryData.readFloat();
						wt.renderContext = this;
						actionTimelines.add(wt);

						int nodeCount = binaryData.readInt();
						for (int m = 0; m < nodeCount; m++) {

							if (wt.container == null) {
								wt.container = new ActionNodeList();
							}

							WidgetBinding nodeBind = new WidgetBinding();
							nodeBind.index = binaryData.readInt();
							// Binding by tag needs the widget tree, which is why the tree section
							// comes before the action section in the stream.
							if (rootData == null) {
								Util.fail("[sUI::Load] rootPanel = null");
							}
							nodeBind.widget = rootData.findByKey(nodeBind.index);
							if (nodeBind.widget == null) {
								Util.fail("[sUI::Load] can't found actionTag"
										+ String.valueOf(nodeBind.index));
							}
							wt.container.add(nodeBind);

							int frameCount = binaryData.readInt();
							for (int n = 0; n < frameCount; n++) {

								if (nodeBind.binding == null) {
									nodeBind.binding = new ActionFrameList();
								}
								ActionFrame af = new ActionFrame();

								af.blueTint = binaryData.readInt();
								af.greenTint = binaryData.readInt();
								af.alpha = binaryData.readInt();
								af.frameIndex = binaryData.readInt();
								af.opacity = binaryData.readInt();
								af.x = binaryData.readFloat();
								af.y = binaryData.readFloat();
								af.angle = binaryData.readFloat();
								af.scaleX = binaryData.readFloat();
								af.scaleY = binaryData.readFloat();
								af.startTime = binaryData.readInt();
								af.easeType = binaryData.readInt();
								af.visible = binaryData.readBoolean();

								nodeBind.binding.add(af);
								if (af.frameIndex > wt.order) {
									wt.order = af.frameIndex;
								}
							}

						}

					}
				}
				// Set only after a full parse with a valid header, so this binary block does not
				// run again for this node.
				persistent = true;
			}

			// The stream is reset and released whether or not the header matched.
			binaryData.reset();
			binaryData = null;
		}

		// Resource queuing depends on the atlas. Without one, no lists are built and super.mount()
		// is not called.
		if (atlas != null) {
			atlas.mountAll();

			for (StringIterator iter = fntFiles.iterator(); iter.hasNext();) {
				final String name = iter.next();
				if (spriteNodes == null) {
					spriteNodes = new SpriteNodeList();
				}

				SpriteNodeList h = spriteNodes;
				// Each font gets its own link node, spliced in right after the list head with the
				// same insertion used for widget children.
				ResourceNodeBMFont b = BmFontLoader.loadBmFont(name);
				ResourceNodeBMFontLinkNode n = new ResourceNodeBMFontLinkNode();
				ResourceNodeBMFontLinkNode p = h.head;
				ResourceNodeBMFontLinkNode np = h.head.right;
				n.left = p;
				n.right = np;
				n.left.right = n;
				n.right.left = n;
				n.payload = b;

			}

			for (StringIterator iter = charMapFiles.iterator(); iter.hasNext();) {
				final String name = iter.next();
				if (textNodes == null) {
					textNodes = new TextNodeList();
				}

				TextNodeList h = textNodes;
				// Char-map images are loaded through the localizer's table rather than
				// BmFontLoader.
				ResourceNodeImage b = Localizer.table.loadImage(name);
				ResourceNodeImageLinkNode n = new ResourceNodeImageLinkNode();
				ResourceNodeImageLinkNode p = h.head;
				ResourceNodeImageLinkNode np = h.head.right;
				n.left = p;
				n.right = np;
				n.left.right = n;
				n.right.left = n;
				n.payload = b;

			}

			for (StringIterator iter = resourcePaths.iterator(); iter.hasNext();) {
				final String data = iter.next();
				if (plistSet == null) {
					plistSet = new ItemList();
				}

				// Every collected animation path is handed to the collection, one insert per path.
				plistSet.insert(data);
			}

			// super.mount() runs last, after every dependency has been queued.
			super.mount();
		}
	}

	/**
	 * Stops all sheets in the atlas. A null atlas is reported as a failure.
	 */
	@Override
	public final void bind() {
		if (atlas != null) {
			atlas.stopAll();
		} else {
			Util.fail("[sUI::Bind] spriteSheet = null");
		}
	}

	/**
	 * Releases what mount() queued, and only when mountState is not -1. The name lists gathered
	 * from widgets, rootData and the timelines are left in place, so a later mount() can queue the
	 * same resources again without reparsing.
	 */
	@Override
	public final void unmount() {
		if (mountState != -1) {
			if (spriteNodes != null) {
				for (ResourceNodeBMFontLinkNode j = spriteNodes.first(); j != null; j = j.left
						.self()) {

					// Each payload is released once and cleared before the list itself is reset.
					j.payload.release();
					j.payload = null;
				}
				SpriteNodeList i = spriteNodes;
				// Pointing the head sentinel at itself on both sides empties the list before the
				// field is dropped.
				i.head.left = i.head;
				i.head.right = i.head;
				spriteNodes = null;
			}
			if (textNodes != null) {
				for (ResourceNodeImageLinkNode j = textNodes.first(); j != null; j = j.left
						.self()) {

					j.payload.release();
					j.payload = null;
				}
				TextNodeList i = textNodes;
				i.head.left = i.head;
				i.head.right = i.head;
				textNodes = null;
			}
			if (plistSet != null) {

				plistSet.release();
				plistSet = null;
			}

			if (atlas != null) {
				// The atlas is cleared rather than set to null, so a later mount() finds it and
				// can mount its sheets again.
				atlas.clear();
			}

			// The base class unmount runs only after this node's fonts, images and animations have
			// been released.
			super.unmount();
		}
	}

}
