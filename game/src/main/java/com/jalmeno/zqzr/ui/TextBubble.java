/*
 * Shows editable text whose native UiElement is created lazily by onBeforeDraw through EventRing.
 * setup must run first, because drawing needs the tint font and the fade hint label. While the
 * element exists, each draw sends a handler message when the on-screen position changes, then
 * reads the element's text back into text. onDetach saves the text before removing the element,
 * while onClear discards it.
 */
package com.jalmeno.zqzr.ui;

import android.os.Message;

class TextBubble extends DisplayObject {
	UiElement label = null;
	String text = "";
	ActionTarget tint = null;
	TextLabel fade = null;
	ActionTarget area = null;
	int align = 0;
	/**
	 * The -9999 start values make the first draw after the element is created send a move message,
	 * unless hitX0 happens to equal -9999.
	 */
	float lastX = -9999;
	float lastY = -9999;

	@Override
	public final void onClear() {
		// Unlike onDetach, the element's text is not read back here, so any typed content is lost.
		text = "";
		tint = null;
		fade = null;
		area = null;
		if (label != null) {
			EventRing.removeEvent(label);
			label = null;
		}
	}

	public final TextBubble setup(DisplayObject displayobject, int x, int y, ActionTarget font, String text, String hint, int width, int height, int style, int alignment) {
		setParent(displayobject);
		setPosition((float) x, (float) y);
		// tint is a copy of the font with its weight scaled by the scene's scaleY, for example 20
		// × 1.5 = 30. area keeps the unscaled font, which the hint label uses.
		tint = (new ActionTarget()).setFont(font.fontName, (int) (font.weight * GameState.currentScene.scaleY), font.style, font.size);
		area = font;
		setPivotMode(1);
		// Values 0 to 3 choose how onBeforeDraw configures the element. Any other value never
		// creates one.
		flags = style;
		this.text = text;
		align = alignment;
		setWidth(width);
		setHeight(height);
		loaded = true;
		fade = (new TextLabel()).updateTweens();
		// The hint label is a child placed at 0,0 with the unscaled font and the same size.
		fade.init(this, 0, 0, area, hint, width, height);
		fade.setPivotMode(2);
		fade.unload();
		setTouchEnabled(true);
		// Both hooks run last, so they see every field already set.
		onInit();
		onPreUpdate();
		return this;
	}

	/**
	 * Without an element the text is only stored. onBeforeDraw passes it to the element it
	 * creates.
	 */
	public final void setText(String content) {
		text = content;
		if (label != null)
			label.setText(text);
	}

	public final TextBubble updateTweens() {
		type = -1;
		// The first assignment is overwritten at once, so only type 3 remains.
		type = 3;
		finalObject = true;
		blockTouch = true;
		resetTransform();
		return this;
	}

	@Override
	public final void onBeforeDraw() {
		// The backing quad is skipped when tintAlpha is zero. Its colour and alpha are products of
		// three factors each.
		if (tintAlpha != 0.0F) {
			RenderState2.setColorRgb(tintRed * tintR * renderR, tintGreen * tintG * renderG, tintBlue * tintB * renderB);
			RenderState2.setAlpha(tintAlpha * tintA * renderA);
			RenderState2.drawQuad(0.0F, 0.0F, width, height);
		}
		// Creation happens once per attachment. With a style outside 0 to 3, label stays null, so
		// creation is tried again every frame and the move branch never runs.
		if (label == null) {
			int style = flags;
			if (style == 0) {
				int left = (int) hitX0;
				int top = (int) hitY0;
				int boxWidth = (int) (hitX1 - hitX0);
				int boxHeight = (int) (hitY1 - hitY0);
				Color2 textColor = (new Color2()).setRgb(colorR, colorG, colorB);
				// A fully transparent colour makes every margin argument 0.
				Color2 backColor = (new Color2()).setRgba(0.0F, 0.0F, 0.0F, 0.0F);
				ActionTarget font = tint;
				String content = text;
				int alignment = align;
				UiElement element = EventRing.createEvent();
				element.setBounds(left, top, boxWidth, boxHeight);
				// Alpha is scaled to 0–255 and truncated, so 0.5 gives 127.
				element.setPadding((int) textColor.red, (int) textColor.green, (int) textColor.blue, (int) (255.0F * textColor.alpha));
				element.setMargins((int) backColor.red, (int) backColor.green, (int) backColor.blue, (int) (255.0F * backColor.alpha));
				element.setFont(font.fontName, font.weight, font.style);
				element.flags = 0;
				element.strokeColor = alignment;
				element.backgroundColor = 0;
				element.showElement();
				element.setText(content);
				label = element;
			} else if (style == 1) {
				int left = (int) hitX0;
				int top = (int) hitY0;
				int boxWidth = (int) (hitX1 - hitX0);
				int boxHeight = (int) (hitY1 - hitY0);
				Color2 textColor = (new Color2()).setRgb(colorR, colorG, colorB);
				Color2 backColor = (new Color2()).setRgba(0.0F, 0.0F, 0.0F, 0.0F);
				ActionTarget font = tint;
				String content = text;
				int alignment = align;
				UiElement element = EventRing.createEvent();
				element.setBounds(left, top, boxWidth, boxHeight);
				element.setPadding((int) textColor.red, (int) textColor.green, (int) textColor.blue, (int) (255.0F * textColor.alpha));
				element.setMargins((int) backColor.red, (int) backColor.green, (int) backColor.blue, (int) (255.0F * backColor.alpha));
				element.setFont(font.fontName, font.weight, font.style);
				// Style 1 differs from style 0 only in element.flags = 1.
				element.flags = 1;
				element.strokeColor = alignment;
				element.backgroundColor = 0;
				element.showElement();
				element.setText(content);
				label = element;
			} else if (style == 2) {
				int left = (int) hitX0;
				int top = (int) hitY0;
				int boxWidth = (int) (hitX1 - hitX0);
				int boxHeight = (int) (hitY1 - hitY0);
				Color2 textColor = (new Color2()).setRgb(colorR, colorG, colorB);
				Color2 backColor = (new Color2()).setRgba(0.0F, 0.0F, 0.0F, 0.0F);
				ActionTarget font = tint;
				String content = text;
				int alignment = align;
				UiElement element = EventRing.createEvent();
				element.setBounds(left, top, boxWidth, boxHeight);
				element.setPadding((int) textColor.red, (int) textColor.green, (int) textColor.blue, (int) (255.0F * textColor.alpha));
				element.setMargins((int) backColor.red, (int) backColor.green, (int) backColor.blue, (int) (255.0F * backColor.alpha));
				element.setFont(font.fontName, font.weight, font.style);
				element.flags = 0;
				element.strokeColor = alignment;
				// Style 2 differs from style 0 only in backgroundColor = 1.
				element.backgroundColor = 1;
				element.showElement();
				element.setText(content);
				label = element;
			} else if (style == 3) {
				int left = (int) hitX0;
				int top = (int) hitY0;
				int boxWidth = (int) (hitX1 - hitX0);
				int boxHeight = (int) (hitY1 - hitY0);
				Color2 textColor = (new Color2()).setRgb(colorR, colorG, colorB);
				Color2 backColor = (new Color2()).setRgba(0.0F, 0.0F, 0.0F, 0.0F);
				ActionTarget font = tint;
				String content = text;
				int alignment = align;
				UiElement element = EventRing.createEvent();
				element.setBounds(left, top, boxWidth, boxHeight);
				element.setPadding((int) textColor.red, (int) textColor.green, (int) textColor.blue, (int) (255.0F * textColor.alpha));
				element.setMargins((int) backColor.red, (int) backColor.green, (int) backColor.blue, (int) (255.0F * backColor.alpha));
				element.setFont(font.fontName, font.weight, font.style);
				element.flags = 0;
				element.strokeColor = alignment;
				element.backgroundColor = 0;
				// Style 3 differs from style 0 only in shadowColor = 1. That also stops the text
				// read-back below.
				element.shadowColor = 1;
				element.showElement();
				element.setText(content);
				label = element;
			}
		} else if (hitX0 != lastX || hitY0 + GameState.currentScene.offsetY != lastY) {
			lastX = hitX0;
			lastY = hitY0 + GameState.currentScene.offsetY;
			UiElement label = this.label;
			int x = (int) lastX;
			int y = (int) lastY;
			label.left = x;
			label.top = y;
			// ask the UI thread to move the native element
			Message message = new Message();
			// The message's what value is the element index plus twice dmeGame.maxEditCount.
			message.what = label.elementIndex + dmeGame.maxEditCount * 2;
			dmeGame.handler.sendMessage(message);
		}
		if (this.label != null) {
			// Unless shadowColor is set, the element's current text is copied into text. When that
			// text is empty, the hint's tweens stop and unload is skipped.
			if (label.shadowColor == 0) {
				text = label.getText2();
				if (text.length() == 0) {
					fade.stopAllTweens();
					return;
				}
			}
			fade.unload();
		}
	}

	@Override
	public final void onDetach() {
		if (label != null) {
			// The text is read back before removal, so a later draw recreates the element with
			// what was typed.
			text = label.getText2();
			EventRing.removeEvent(label);
			label = null;
		}
	}

	public final String getText() {
		// The live element's text takes precedence over the stored field.
		String s = "";
		if (label != null)
			s = label.getText2();
		else
			s = text;
		return s;
	}

	/** The style setup was given; onBeforeDraw reads it while no native label is shown. */
	int flags = 0;
}
