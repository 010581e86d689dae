/*
 * Works as a container that resets its transform from the current scene's size, steps the entries
 * of its child list each frame and keeps a set of focusable nodes. On each pre-update it walks up
 * the parent2 chain and calls loadNext on every child-list payload. register adds a node to the
 * focus set and focuses the first one registered. updateFocus scrolls the nearest scrolling
 * SpriteLayer ancestor so the focused node sits as near its centre as the content allows. onClear
 * releases the children and empties both collections.
 */
package com.jalmeno.zqzr.ui;

class ContainerNode extends DisplayObject
{
    /**
     * Sentinel-headed list whose payloads get loadNext on each pre-update; it is empty when
     * head.left points back to head.
     */
    ChildList childList2;
    ContainerNode parent2;
    /**
     * Created lazily by register and holds each registered node only once.
     */
    DisplayList focusSet;
    ContainerNode nextLayer;
    /**
     * Node last passed to updateFocus; it is compared by reference, so passing the same node again
     * does nothing.
     */
    DisplayObject focusedNode;

    ContainerNode() {
        this.childList2 = null;
        this.parent2 = null;
        this.focusSet = null;
        this.nextLayer = null;
        this.focusedNode = null;
    }

    /**
     * Scale becomes 1 and position the origin, then setPositionInt gets the current scene's width
     * and height truncated to int.
     */
    @Override
    public final void resetTransform() {
        this.setScale(1.0f, 1.0f);
        this.setPosition(0.0f, 0.0f);
        this.setPositionInt((int)GameState.currentScene.getWidth(), (int)GameState.currentScene.getHeight());
    }

    /**
     * Sets type 13 and loaded before onInit runs, so onInit sees a loaded node with a reset
     * transform.
     */
    public final ContainerNode create() {
        this.type = -1;
        this.type = 13;
        this.resetTransform();
        this.loaded = true;
        this.onInit();
        return this;
    }

    /**
     * Does nothing here; ResourceLoader2 calls it on its listener with callbackName once every
     * queued resource is ready.
     */
    public void setTitle(final String s) {
    }

    /**
     * Steps this container, then each parent2 ancestor in turn, and stops before the first paused
     * one or after the topmost. A paused container therefore also stops its ancestors from being
     * stepped.
     */
    @Override
    public final void onPreUpdate() {
        ContainerNode self;
        for (self = this; !self.paused; self = self.parent2) {
            if (self.childList2 != null) {
                final ChildList childList2 = self.childList2;
                ResourceLoader2LinkNode node;
                // head.left equal to head means the list is empty; otherwise head.left is the
                // first entry.
                if (childList2.head.left != childList2.head) {
                    node = childList2.head.left;
                }
                else {
                    node = null;
                }
                while (node != null) {
                    node.payload.loadNext();
                    node = node.left.self();
                }
            }
            if (self.parent2 == null) {
                break;
            }
        }
    }

    @Override
    public final void onClear() {
        if (this.focusSet != null) {
            this.focusSet.clear();
            this.focusSet = null;
        }
        if (this.childList2 != null) {
            final LayerIterator iterator = this.childList2.iterator();
            while (iterator.hasNext()) {
                iterator.next().release();
            }
            // Pointing the sentinel at itself empties the list after each child is released and
            // before the reference is dropped.
            final ChildList childList2 = this.childList2;
            childList2.head.left = childList2.head;
            childList2.head.right = childList2.head;
            this.childList2 = null;
        }
        this.parent2 = null;
        this.nextLayer = null;
    }

    @Override
    public final void onBeforeDraw() {
        // Each channel is base times scale times factor; no background quad when tintAlpha is
        // zero.
        if (this.tintAlpha != 0.0f) {
            RenderState2.setColorRgb(this.tintRed * this.renderR * this.tintR, this.tintGreen * this.renderG * this.tintG, this.tintBlue * this.renderB * this.tintB);
            RenderState2.setAlpha(this.tintAlpha * this.renderA * this.tintA);
            RenderState2.drawQuad(0.0f, 0.0f, this.width, this.height);
        }
        // Rich text fills the node and is centred. richTextFlag uses its own scale factors, otherwise 1.
        // With no parent it draws in white at full alpha; otherwise it uses the node tint times
        // scale and factor.
        if (this.richText != null) {
            if (this.parent == null) {
                this.richText.setWidth(this.getWidth());
                this.richText.setHeight(this.getHeight());
                if (this.richTextFlag) {
                    this.richText.render(this.getWidth() / 2.0f, this.getHeight() / 2.0f, 0.0f, this.richText.scaleXFactor, this.richText.scaleYFactor, 1.0f, 1.0f, 1.0f, 1.0f, this.drawOrder, false, 1, null);
                }
                else {
                    this.richText.render(this.getWidth() / 2.0f, this.getHeight() / 2.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, this.drawOrder, false, 1, null);
                }
            }
            else {
                this.richText.setWidth(this.getWidth());
                this.richText.setHeight(this.getHeight());
                if (this.richTextFlag) {
                    this.richText.render(this.getWidth() / 2.0f, this.getHeight() / 2.0f, 0.0f, this.richText.scaleXFactor, this.richText.scaleYFactor, this.red * this.renderR * this.tintR, this.green * this.renderG * this.tintG, this.blue * this.renderB * this.tintB, this.alpha * this.renderA * this.tintA, this.drawOrder, false, 1, null);
                }
                else {
                    this.richText.render(this.getWidth() / 2.0f, this.getHeight() / 2.0f, 0.0f, 1.0f, 1.0f, this.red * this.renderR * this.tintR, this.green * this.renderG * this.tintG, this.blue * this.renderB * this.tintB, this.alpha * this.renderA * this.tintA, this.drawOrder, false, 1, null);
                }
            }
        }
    }

    /**
     * Always returns 0. Passing the node already focused does nothing. Passing null only clears
     * focusedNode. Any other node starts a search upward for a scroll target.
     */
    public final int updateFocus(final DisplayObject focusedNode) {
        if (focusedNode == this.focusedNode) {
            return 0;
        }
        this.focusedNode = focusedNode;
        if (this.focusedNode == null) {
            return 0;
        }
        // nearest ancestor layer that scrolls
        SpriteLayer spriteLayer = null;
        if (focusedNode != null) {
            DisplayObject parent = focusedNode.parent;
            while (parent != null) {
                // Only a type-0 SpriteLayer with scroll flag bit 1, 2 or 4 qualifies. A
                // SpriteLayer with none of them is skipped and the search continues higher.
                if (parent.type == 0 && parent instanceof SpriteLayer) {
                    spriteLayer = (SpriteLayer)Util.castTo(SpriteLayer.class, parent);
                    if (spriteLayer != null && ((spriteLayer.scrollFlags & 0x1) != 0x0 || (spriteLayer.scrollFlags & 0x2) != 0x0 || (spriteLayer.scrollFlags & 0x4) != 0x0)) {
                        break;
                    }
                    spriteLayer = null;
                }
                parent = parent.parent;
            }
        }
        // With no scrolling ancestor there is nothing to move.
        if (spriteLayer == null) {
            return 0;
        }
        float scrollX;
        float contentX;
        scrollX = (contentX = spriteLayer.getScrollX());
        float scrollY = spriteLayer.getScrollY();
        // Bits 1 and 2 enable horizontal centring, and bits 1 and 4 enable vertical centring. An
        // axis without its bits keeps the layer's current scroll.
        if ((spriteLayer.scrollFlags & 0x1) != 0x0 || (spriteLayer.scrollFlags & 0x2) != 0x0) {
            // The target offset puts the node at the layer's centre, clamped to the range width -
            // contentWidth to 0. For example, width 400, contentWidth 1000 and node x 900 give 200
            // - 900 = -700, which is clamped to -600.
            contentX = spriteLayer.width / 2.0f - focusedNode.relationToParent(spriteLayer, false);
            if (contentX > 0.0f) {
                contentX = 0.0f;
            }
            else if (contentX < spriteLayer.width - spriteLayer.contentWidth) {
                contentX = spriteLayer.width - spriteLayer.contentWidth;
            }
            Util.print("layer.ContentX:" + String.valueOf(contentX));
        }
        else {
            contentX = scrollX;
        }
        if ((spriteLayer.scrollFlags & 0x1) != 0x0 || (spriteLayer.scrollFlags & 0x4) != 0x0) {
            // Same centring and clamping on the vertical axis using height and contentHeight. For
            // example, height 300 and node y 100 give 150 - 100 = 50, which is positive and
            // becomes 0.
            final float offsetY = spriteLayer.height / 2.0f - focusedNode.relationYInParent(spriteLayer);
            if (offsetY > 0.0f) {
                scrollY = 0.0f;
            }
            else if (offsetY < spriteLayer.height - spriteLayer.contentHeight) {
                scrollY = spriteLayer.height - spriteLayer.contentHeight;
            }
            else {
                scrollY = offsetY;
            }
            Util.print("layer.ContentY:" + String.valueOf(scrollY));
        }
        // Integer-truncated targets are compared with the current scroll, so sub-pixel differences
        // never trigger transOffset.
        if ((int)contentX != (int)spriteLayer.getScrollX() || (int)scrollY != (int)spriteLayer.getScrollY()) {
            spriteLayer.transOffset((int)contentX, (int)scrollY, 100);
        }
        return 0;
    }

    /**
     * Adds the node to the focus set only if DisplayList.matches finds no existing entry, and
     * resets its rotation to 0 either way. If nothing is focused yet it focuses the node, so the
     * first node registered becomes the initial focus.
     */
    public final void register(final DisplayObject displayObject) {
        if (this.focusSet == null) {
            this.focusSet = new DisplayList();
        }
        boolean found;
        final DisplayList focusSet = this.focusSet;
        DisplayNode entry = focusSet.head.left;
        while (true) {
            if (entry == focusSet.head) {
                found = false;
                break;
            }
            if (DisplayList.matches(entry.payload, displayObject)) {
                found = true;
                break;
            }
            entry = entry.left;
        }
        if (!found) {
            this.focusSet.add(displayObject);
        }
        displayObject.rotation = 0;
        if (this.focusedNode == null) {
            this.updateFocus(displayObject);
        }
    }
}
