/*
 * Base node of a widget tree that a UiLoader paints into display objects. Each subclass's paint
 * creates a display object, calls applyProps to copy the shared layout, transform, colour and
 * touch fields onto it, then calls paintChildren. paintChildren recurses into each child with the
 * new object as its parent. findByKey and findByName search the tree depth-first, checking a node
 * before its children.
 */
package com.jalmeno.zqzr.ui;

class Widget {
	NodeHead children;
	String label;
	String name;
	int zIndex;
	int key;
	float normX, normY;
	int blue;
	int green;
	int red;
	boolean relayout, invertVisible;
	float posY;
	boolean absolutePos;
	String tooltip;
	int alpha;
	float anchorX, anchorY;
	int anchorMode;
	float rotation;
	float scaleX, scaleY;
	float percentWidthRatio, percentHeightRatio;
	int sizeMode;
	int frameIndex;
	boolean clipChildren;
	boolean enabled;
	boolean touchable;
	float posX;
	int offsetX;
	int offsetY;
	float pivotX, pivotY;
	float capInsetX, capInsetY;

	Widget() {
		children = null;
		label = "";
		name = "";
		zIndex = 0;
		key = 0;
		normX = normY = 0;
		red = green = blue = 0;
		relayout = invertVisible = false;
		posY = 0;
		absolutePos = false;
		tooltip = "";
		alpha = 0;
		anchorX = anchorY = 0;
		anchorMode = 0;
		rotation = 0;
		scaleX = scaleY = 0;
		percentWidthRatio = percentHeightRatio = 0;
		sizeMode = 0;
		frameIndex = 0;
		clipChildren = false;
		enabled = false;
		touchable = false;
		posX = 0;
		offsetX = offsetY = 0;
		pivotX = pivotY = 0;
		capInsetX = capInsetY = 0;
	}

	/**
	 * The base paint draws nothing, so a plain Widget adds no object and its children are not
	 * painted.
	 */
	public void paint(UiLoader loader, DisplayObject myParent, DisplayObject myLayer, DisplayObject root, Widget mainWidget) {
	}
	
	/**
	 * Depth-first search that checks this node before its children and returns the first match, or
	 * null when no node in the subtree has the key.
	 */
	public final Widget findByKey(int id) {
		if (key == id)
			return this;
		if (children != null) {
			for (NodeIterator2 iterator = children.iterator(); iterator.hasNext();) {
				Widget found = iterator.next().findByKey(id);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * The same search by name. compareTo returns 0 only for equal strings, and a null nodeName
	 * would throw.
	 */
	public final Widget findByName(String nodeName) {
		if (name.compareTo(nodeName) == 0)
			return this;
		if (children != null) {
			for (NodeIterator2 iterator = children.iterator(); iterator.hasNext();) {
				Widget found = iterator.next().findByName(nodeName);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	public final void applyProps(UiLoader loader, DisplayObject object, DisplayObject rootObject, Widget mainWidget) {
		// Unless absolutePos is set, posX and posY become the object's width and height,
		// multiplied by dataScale when ready2.
		if (!absolutePos) {
			if (loader.ready2) {
				object.setWidth(posX*loader.dataScale);
				object.setHeight(posY*loader.dataScale);
			}
			else {
				object.setWidth(posX);
				object.setHeight(posY);
			}
		}
		// frameIndex becomes the tag as a decimal string, and zIndex is passed to setRotation as a
		// float.
		object.tagName = String.valueOf(frameIndex);
		object.name = name;
		object.setAngle(rotation);
		object.setScaleX(scaleX);
		object.setScaleY(scaleY);
		object.setRotation((float) zIndex);
		object.searchId = key;
		
		// The main widget is placed at its own offsets, but it is reset to 0,0 when it is not the
		// loader's rootData.
		if (this == mainWidget) {
			object.setX((float) offsetX);
			object.setY((float) offsetY);
			
			if (mainWidget != loader.rootData) {
				object.setX(0);
				object.setY(0);
			}
		} else {
			object.setX((float) offsetX);
			// Other widgets measure Y downward. Under a type-0 parent, Y is contentHeight, divided
			// by dataScale when ready2, minus offsetY; otherwise Y is -offsetY. For example,
			// contentHeight 800 at scale 2 with offsetY 100 gives 300, which is scaled to 600
			// below.
			if (object.parent != null) {
				if (object.parent.type == 0) {
					if (loader.ready2)
						object.setY(object.parent.contentHeight * (1f/loader.dataScale) - offsetY);
					else
						object.setY(object.parent.contentHeight - offsetY);
				} else {
					object.setY((float) -offsetY);
				}
			} else {
				object.setY((float) -offsetY);
			}
			object.setPivotMode(8);
		}
		
		// Positions are scaled to display units only here, after any Y based on contentHeight has
		// been divided back into data units.
		if (loader.ready2) {
			object.setX(object.x*loader.dataScale);
			object.setY(object.y*loader.dataScale);
		}
		
		// sizeMode 1 sizes the object as a percentage of its parent. percentWidthRatio 0.5 gives
		// widthPercent 50, so under a type-0 parent with contentWidth 400 the width becomes 200.
		// Negative ratios clamp to 0. A null parent logs a failure and leaves the size unchanged,
		// but the dirty flags are still set.
		if (sizeMode == 1) {
			float percentRatio = percentWidthRatio * 100f;
			if(object.parent == null)
				Util.fail("[sObject::PercentWidth] parent = null");
			object.widthPercent = percentRatio < 0 ? 0 : percentRatio;
			
			if (object.parent != null) {
				if (object.parent.type == 0) {
					object.setWidth(object.parent.contentWidth
							* object.widthPercent / 100f);
				} else {
					object.setWidth(object.parent.width * object.widthPercent / 100f);
				}
			}
			
			object.widthPercentDirty = true;
			object.dirty = true;

			percentRatio = percentHeightRatio * 100f;
			if(object.parent == null)
				Util.fail("[sObject::PercentHeight] parent = null");
			object.heightPercent = percentRatio < 0 ? 0 : percentRatio;
			
			if (object.parent != null) {
				if(object.parent.type == 0) {
					object.setHeight(object.parent.contentHeight*object.heightPercent / 100f);
				} else {
					object.setHeight(object.parent.height*object.heightPercent / 100f);
				}
			}
			
			object.heightPercentDirty = true;
			object.dirty = true;
		}
		
		// anchorMode 1 sets a percentage position with Y flipped, so anchorY 0.25 gives 75.
		if (anchorMode == 1) {
			object.setPercentX(anchorX * 100f);
			object.setPercentY((1 - anchorY) * 100f);
		}
		
		// relayout goes through toggleFlipY, while invertVisible negates flipY directly and marks
		// the object dirty.
		if (relayout) {
			object.toggleFlipY();
		}
		
		if (invertVisible) {
			object.flipY = !object.flipY;
			object.dirty = true;
		}
		
		if (clipChildren) {
			object.setTouchEnabled(true);
		}
		
		// touchable is written to visible2, and the colour channels are divided by 255; the
		// default alpha of 0 gives 0.
		object.setRootObject(rootObject);
		object.visible2 = touchable;
		object.setColorRgba(red / 255f, green / 255f, blue / 255f, alpha / 255f);
		object.setSortKeyX(1);
	}

	/**
	 * Paints each child in list order with massObject as its parent; layer, root and mainWidget
	 * pass through unchanged.
	 */
	public final void paintChildren(UiLoader loader, DisplayObject massObject, DisplayObject layer, DisplayObject root, Widget mainWidget) {
		if (children != null) {
			for (NodeIterator2 iterator = children.iterator(); iterator.hasNext();) {
				iterator.next().paint(loader, massObject, layer, root, mainWidget);
			}
		}
	}
}
