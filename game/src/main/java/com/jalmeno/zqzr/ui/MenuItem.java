/*
 * A popup layer used as a menu button. Touch scales its background, enabling tints it and toggles
 * touch handling, and release frees the images, children and overlay it holds. onTouch, setEnabled
 * and onChildRemoved all use background without a null check, and onRelease sets it to null.
 */
package com.jalmeno.zqzr.ui;

final class  MenuItem extends PopupLayer
{
	// fields
		SpriteSheet2 sprite = null;
	/**
	 * <p>Display text label of the menu item.</p>
	 */
		String label = "";
		int state2 = -1;
		int index = 0;
	/**
	 * <p>The list of child objects held by this item.</p>
	 */
		DisplayList children = null;
	/**
	 * <p>The menu item background image.</p>
	 */
		SpriteImage background = null;
		PopupLayer overlay = null;
		SpriteImage highlight = null;
		boolean enabled2 = true;
	// public instance methods
		public final MenuItem  self()
	{
		// Runs the inherited tween update as a side effect, so this is not a plain accessor.
		super.updateTweens();
		return this;
	}
		@Override
		public final void  onTouch(DisplayObject attachedNode)
	{
		// State 0 grows the background to 1.2 and state 1 shrinks it to 0.8. Any other value,
		// including the default -1, leaves the scale unchanged.
		if (state2 == 0) {
			background.setScale(1.2f, 1.2f);
		} else if (state2 == 1) {
			background.setScale(0.8f, 0.8f);
		}
	}
		@Override
		public final void  setEnabled(boolean value)
	{
		float r = 1.0f;
		float g = 1.0f;
		float b = 1.0f;
		if (value) {
			background.setColor(1.0f, 1.0f, 1.0f);
			if (highlight != null) {
				highlight.setColor(1.0f, 1.0f, 1.0f);
			}
			setTouchEnabled(true);
		} else {
			background.setColor(0.5f, 0.5f, 0.5f);
			if (highlight != null) {
				highlight.setColor(0.5f, 0.5f, 0.5f);
			}
			// Disabling the item while it is the current scene's focus target also calls that
			// scene's detachChild with null.
			if (GameState.currentScene.focusTarget == this) {
				GameState.currentScene.detachChild(null);
			}
			setTouchEnabled(false);
		}
		// Children get the same tint as the background: 1.0 per channel when enabled and 0.5 when
		// disabled.
		b = g = (value ? 1.0f : 0.5f);
		r = (value ? 1.0f : 0.5f);
		NodeIterator3 it = children.iterator();
		while (it.hasNext()) {
			DisplayObject item = it.next();
			item.setColor(r, g, b);
		}
	}
		@Override
		public final void  onRelease()
	{
		if (highlight != null) {
			highlight.release();
			highlight = null;
		}
		if (background != null) {
			background.release();
			background = null;
		}
		// Children are released one by one before the list is cleared and dropped, so a second
		// onRelease skips them.
		if (children != null) {
			NodeIterator3 it = children.iterator();
			while (it.hasNext()) {
				DisplayObject item = it.next();
				item.release();
			}
			children.clear();
			children = null;
		}
		if (overlay != null) {
			overlay.release();
			overlay = null;
		}
	}
		@Override
		public final void  onChildRemoved(DisplayObject detachedNode)
	{
		// Returns to normal scale whichever scale onTouch applied.
		background.setScale(1.0f, 1.0f);
	}
}
