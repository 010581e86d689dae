/*
 * Lays out and draws a string with inline markup, caching every glyph it needs in 256x256 texture
 * pages. applyStyle must run first: it selects the font and sets the line height and space width.
 * drawText first puts each uncached character above space onto a page, drawing it into the page
 * bitmap and inserting it into glyphMap; it then splits the string into LineItem segments through
 * addSegment. Last, renderSegments drains segmentQueue, works out the horizontal and vertical
 * offsets of each line and draws each segment with drawRun. fadeAlpha and fadeUp carry the cursor
 * blink from one call to the next.
 */
package com.jalmeno.zqzr.ui;

/**
 * 文字渲染器
 * 1)字形缓存在 256x256 的纹理页中
 * 2)支持(居中对齐,居左对齐,居右对齐,自动换行)
 * 3)支持标签 &lt;+shadow&gt; &lt;+block&gt; &lt;+center&gt; &lt;image:name&gt; 以及颜色标签 &lt;C..&gt; / &lt;CE&gt;
 * 4)支持光标闪烁
 */
final class TextRenderer
{
	/**
	 * Stays false until the first drawText call, which then allocates the first glyph page before
	 * any glyph lookup.
	 */
	boolean initialized;
	/* bool - first glyph page allocated */

	PageList pageList;
	/* list of glyph pages */

	AscendingIntRbNodeTree glyphMap;
	/* ordered map of character code to cached glyph */

	String fontName;
	/* name of font to load */

	int fontSize;
	/* size of font in points */

	int fontStyle;
	/* styles of font as bitmask */

	int fontWeight;
	/**
	 * applyStyle rounds this up to an even value, and layout advances 0.95 of it per line; for
	 * example, 32 gives a step of 30.4.
	 */
	int lineHeight;
	/* height of each character in this font */

	int spaceWidth;
	/* advance of a full-width character, used for space and tab widths */

	RingBuffer segmentQueue;
	/* RingBuffer - segment draw queue */

	float fadeAlpha;
	/* float - alpha component of color for fade effect */

	boolean fadeUp;
	/* bool - fade direction, either fading from 1.0 to 0.0, or 0.0 to 1.0 */


	TextRenderer()
	{
		this.initialized = false;
		this.pageList = new PageList();
		this.glyphMap = new AscendingIntRbNodeTree();
		this.fontName = "";

		this.fontSize = 0;
		this.fontStyle = 0;
		this.fontWeight = 0;
		this.lineHeight = 0;
		this.spaceWidth = 0;

		this.segmentQueue = new RingBuffer();
		// fadeUp true makes renderSegments lower fadeAlpha, so the cursor starts opaque and fades
		// out first.
		this.fadeAlpha = 1.0f;
		this.fadeUp = true;
	}

	/**
	 * Returns the horizontal advance of one character, using the same rules drawRun uses when it
	 * draws. Space and tab come from spaceWidth, and other control codes below 32 give 0. Any
	 * other character uses the width of its cached glyph, so an uncached or active glyph
	 * contributes 0.
	 */
	private float charWidth(int ch)
	{
		float ret = 0.0f;
		if (ch <= 32)
		{
			if (ch == 32)
			{
				// Integer division: a spaceWidth of 25 gives a space advance of 8.
				ret = this.spaceWidth / 3;
			}
			else if (ch == 9)
			{
				ret = this.spaceWidth * 2;/* horizontal-tab ignored, 2x space width instead */
			}
		}
		else
		{
			AnimationState v = this.glyphMap.get(ch);
			if (v != null && !v.active)
			{
				if (v.config != null)
				{
					// looping marks a page whose surface drawText locked while drawing glyphs;
					// measuring unlocks it and clears the flag before reading the width, and a
					// texture id still set after that makes the call fail and return -1.
					if (v.config.looping)
					{
						AnimationConfig tmp = v.config;
						tmp.source.unlock();
						tmp.looping = false;
					}
					if (v.config.source.getTextureId() != 0)
					{
						Util.fail("[core::font] page locked why?");
						return -1.0f;
					}
				}
				ret = (v.buffer.right) * 1.0f;
			}
		}
		return ret;
	}

	/**
	 * Sums charWidth over the half-open range [start, end); drawText uses it to re-measure a
	 * segment when a forced break lands before the last character scanned.
	 */
	private float measureWidth(String str, int start, int end)
	{
		float ret = 0.0f;
		for (int ch = start; ch < end; ++ch)
		{
			ret += this.charWidth(str.charAt(ch));
		}
		return ret;
	}

	/**
	 * Draws the characters [start, end) of one segment at the segment position plus the line
	 * offset (x, y) and returns the glyph counter. The counter rises once per character, or once
	 * for an image segment. The -3/-4 range is the marker addSegment gets for an inline image.
	 */
	private int drawRun(String str, int start, int end, LineItem segment, float x, float y, int glyph)
	{
		float drawX = segment.x + x;

		/* apply text color */
		RenderState2.setColorRgb(segment.red, segment.green, segment.blue);
		/* apply text alpha */
		RenderState2.setAlpha(segment.alpha);
		if (start == -3 && end == -4)
		{
			/* inline image segment */
			RenderState2.setAlpha(segment.alpha * 1.0f);
			if (RenderState.fontCache.isReady() != 0)
			{
				RenderState.fontCache.setOffset(segment.image.right / 2.0f, 0.0f);
				// The image is scaled by fontSize / RenderState.scale; for example, fontSize 24
				// and scale 2 draw it 12 times its source size.
				float winWidth = ((this.fontSize / RenderState.scale) * segment.image.right);
				float winHeight = (this.fontSize / RenderState.scale * segment.image.bottom);
				// Centres the image vertically in the 0.95 line height: lineHeight 32 and a scaled
				// height of 20 give (30.4 - 20) / 2, truncated to 5.
				int imageTop = (int)((this.lineHeight * 0.95f - winHeight) / 2.0f);
				// The x passed is half the scaled width past drawX, paired with the offset of half
				// the unscaled width set just above.
				RenderState2.drawImage(RenderState.fontCache, drawX + winWidth / 2.0f, segment.y + y + imageTop, (int)segment.image.left, (int)segment.image.top, (int)segment.image.right, (int)segment.image.bottom, 0.0f, this.fontSize / RenderState.scale, this.fontSize / RenderState.scale);
				RenderState2.state.applyMatrix();
			}
			glyph++;
		}
		else
		{
			while (start < end)
			{
				char ch = str.charAt(start);
				// Space and tab only move the pen, with the same widths as charWidth; other
				// control characters neither draw nor move.
				if (ch <= ' ')
				{
					if (ch == ' ')
					{
						drawX += this.spaceWidth / 3;
					}
					else if (ch == '\t')
					{
						drawX += this.spaceWidth * 2;/* horizontal-tab ignored, 2x space width instead */
					}
				}
				else
				{
					// drawText caches every character above space before layout, so a node is
					// expected here for each such character.
					AnimationState v = this.glyphMap.get(ch);
					float w = (v.buffer.right) * 1.0f;
					// The shadow is drawn first, opaque black and one pixel right and down, so the
					// glyph drawn afterwards covers it.
					if (segment.shadow)
					{
						/* apply shadow text color */
						RenderState2.setColorRgb(0.0f, 0.0f, 0.0f);
						/* apply shadow alpha */
						RenderState2.setAlpha(1.0f);
						if (!v.active)
						{
							// Source rectangles take 2 extra pixels on each side (width plus 4) to
							// include the padding kept between packed glyphs, and the destination
							// moves back by 2 to keep the glyph in place.
							RenderState2.state.batch.drawTextureRegion(v.config.source.texture, drawX + -2.0f + 1.0f, segment.y + -2.0f + 1.0f + y, (int)(v.buffer.left + -2.0f), (int)(v.buffer.top + -2.0f), (int)(v.buffer.right + 4.0f), (int)(v.buffer.bottom + 4.0f));
						}
						/* restore text color */
						RenderState2.setColorRgb(segment.red, segment.green, segment.blue);
						/* restore text alpha */
						RenderState2.setAlpha(segment.alpha);
					}
					if (!v.active)
					{
						RenderState2.state.batch.drawTextureRegion(v.config.source.texture, drawX + -2.0f, segment.y + -2.0f + y, (int)(v.buffer.left + -2.0f), (int)(v.buffer.top + -2.0f), (int)(v.buffer.right + 4.0f), (int)(v.buffer.bottom + 4.0f));
					}
					// The pen advances by the unpadded glyph width only.
					drawX += w;
				}
				++start;
				++glyph;
			}
		}
		return glyph;
	}

	/**
	 * Creates an empty glyph page owned by this renderer, backed by a 256x256 texture with a
	 * single frame. It links the page into pageList just after the head, so the newest page sits
	 * next to the head.
	 */
	private AnimationConfig newPage()
	{
		AnimationConfig c = new AnimationConfig();
		c.target = this;
		ImageSurface source = new ImageSurface();
		source.texture = new GlTexture(null, 256, 256, true);
		// When no texture is obtained, the page keeps a null source.
		if (source.texture != null)
		{
			source.keepLoaded = true;
			source.frameCount = 1;
			source.frameWidthSetting = 0;
			source.frameHeightSetting = 0;
			source.flagsSetting = ImageSurface.instanceCount;
			source.buildFrames();
		}
		else
		{
			source = null;
		}
		c.source = source;
		/* link the page in right after the list head */
		PageList list = this.pageList;
		AnimationConfigLinkNode node = new AnimationConfigLinkNode();
		AnimationConfigLinkNode left = list.head;
		AnimationConfigLinkNode right = list.head.right;
		node.left = left;
		node.right = right;
		// Both neighbours are updated so the ring stays consistent; drawText walks from head.left
		// leftward until it comes back to the head.
		node.left.right = node;
		node.right.left = node;
		node.payload = c;
		return c;
	}

	/**
	 * Queues one LineItem. The item records the colour and alpha in RenderState2 at this moment,
	 * so a colour tag pushed during layout applies to the segments queued after it. An end of -1
	 * means up to the end of the string, and -3/-4 marks an image.
	 */
	private void addSegment(float x, float y, boolean shadow, boolean centered, int start, int end, boolean hard, float width, FloatRect img)
	{
		// A range with no characters, or one with zero measured width, is never queued.
		if (start == end || width == 0.0f)
		{
			// no empty strings! >_<
			return;
		}
		LineItem segment = new LineItem();
		segment.x = x;
		segment.y = y;
		segment.red = RenderState2.state.red;
		segment.green = RenderState2.state.green;
		segment.blue = RenderState2.state.blue;
		segment.alpha = RenderState2.state.alpha;
		segment.hardBreak = hard;
		segment.shadow = shadow;
		segment.laidOut = false;
		segment.lineEnd = false;
		segment.width = width;
		segment.start = start;
		segment.end = end;
		segment.centered = centered;
		segment.image = img;
		RingBuffer rs = this.segmentQueue;

		/* ensure capacity */
		if (rs.size() + 1 >= rs.capacity)
		{
			// Grows while one free slot is still left, so tail never reaches head after an insert;
			// the new capacity is twice the old plus 10, for example 10 becomes 30.
			LineItem[] newItems = new LineItem[rs.capacity * 2 + 10];
			// When unwrapped, the live items move down to index 0; otherwise the two wrapped
			// halves are copied in order.
			if (rs.head <= rs.tail)
			{
				/* copy [head, tail) to new[0, tail-head) */
				for (int i = rs.head; i < rs.tail; ++i)
				{
					newItems[i - rs.head] = rs.items[i];
				}
				rs.tail -= rs.head;
				rs.head = 0;
			}
			else
			{
				// For example, with capacity 10, head 7 and tail 3: j is 3, items 7..9 go to 0..2,
				// items 0..2 go to 3..5, and tail becomes 6.
				int j = rs.capacity - rs.head;
				/* copy [head, capacity) to new[0, capacity-head) */
				for (int i = 0; i < j; ++i)
				{
					newItems[i] = rs.items[rs.head + i];
				}
				/* copy [0, tail) to new[capacity-head, capacity-head+tail) */
				for (int i = 0; i < rs.tail; ++i)
				{
					newItems[j + i] = rs.items[i];
				}
				rs.tail += j;
				rs.head = 0;
			}
			// Capacity is read back from the new array length, so it matches the allocation.
			rs.capacity = Util.arrayLength(newItems);
			rs.items = newItems;
		}
		/* set new item */
		rs.items[rs.tail] = segment;
		/* move tail to next pos */
		++rs.tail;
		/* wrap ring buffer if the end of the buffer is passed */
		if (rs.tail == rs.capacity)
		{
			rs.tail = 0;
		}
	}

	/**
	 * Drains the queue filled by drawText and draws each segment. The align bits are: 1 centres
	 * lines horizontally, 2 right-aligns them, 4 centres vertically, 8 aligns to the bottom. With
	 * 16 set (drawText then does not wrap), an overflowing last segment forces right alignment; 32
	 * forces bottom alignment when the text overflows height. A width or height of -1 turns off
	 * the offsets that depend on it.
	 */
	private void renderSegments(String str, int width, int height, int align)
	{
		if (this.segmentQueue.size() == 0)
		{
			return;
		}
		float ox = 0.0f;
		float oy = 0.0f;
		int accum = 0;
		/* if wrap mode is enabled (and we have a valid width) determine if last word goes off the end of the line */
		if ((align & 16) != 0 && width != -1)
		{
			LineItem last = this.segmentQueue.get(this.segmentQueue.size() - 1);
			if (last != null)
			{
				float lastX = last.x;
				// Example: width 100 and spaceWidth 24 give a limit of 92, so a last segment at x
				// 60 with width 40 (end 100) turns on right alignment.
				if (last.width + lastX > width - this.spaceWidth / 3)
				{
					/* right align for words that go outside width */
					align |= 2;
				}
			}
		}
		/* we do exactly same for height of line */
		if ((align & 32) != 0 && height != -1)
		{
			LineItem last = this.segmentQueue.get(this.segmentQueue.size() - 1);
			// Tests the bottom of the last line, y plus 0.95 of lineHeight, against height.
			if (last != null && last.y + this.lineHeight * 0.95f > height)
			{
				/* bottom align for words that drop below height */
				align |= 8;
			}
		}
		/* determine offset for vertical alignment */
		if ((align & 8) != 0 || (align & 4) != 0)
		{
			LineItem last = this.segmentQueue.get(this.segmentQueue.size() - 1);
			if (last != null)
			{
				// Example: height 100, last.y 30.4 and lineHeight 32 give mb 60.8, so centring
				// sets oy to 19.6 and bottom alignment sets it to 37.2. Bottom alignment is
				// checked second and wins when both bits are set.
				float mb = last.y + this.lineHeight * 0.95f;
				/* Center on this line */
				if (height != -1 && (align & 4) != 0)
				{
					oy = (height - mb) / 2.0f;
				}
				/* Bottom align on this line- and 2 pixel bottom padding */
				if (height != -1 && (align & 8) != 0)
				{
					oy = height - mb - 2.0f;
				}
			}
		}
		while (this.segmentQueue.size() != 0)
		{
			LineItem segment = this.segmentQueue.poll();
			// With no horizontal alignment bit, only segments queued inside a +center tag get an x
			// offset.
			if ((align & 1) == 0 && (align & 2) == 0)
			{
				/* only segments inside a <+center> block are centered */
				if (segment.centered && !segment.laidOut)
				{
					// The first centred segment of a line adds up the widths of the queued
					// segments up to the next hard break and marks them laidOut so they reuse its
					// ox; the segment that closes the line gets lineEnd so ox resets after it.
					float lineW = segment.width;
					if (!segment.hardBreak)
					{
						for (int i = 0; i < this.segmentQueue.size(); ++i)
						{
							if (segment.centered)
							{
								LineItem next = this.segmentQueue.get(i);
								next.laidOut = true;
								lineW += next.width;
								if (next.hardBreak)
								{
									next.lineEnd = true;
									break;
								}
							}
							else if (i - 1 >= 0)
							{
								RingBuffer queue = this.segmentQueue;
								i--;
								queue.get(i).lineEnd = true;
								break;
							}
						}
					}
					else
					{
						segment.laidOut = true;
						segment.lineEnd = true;
					}
					if (width != -1)
					{
						ox = (width - lineW) / 2.0f;
					}
				}
			}
			else if (!segment.laidOut)
			{
				/* only the first segment of a line measures the whole line */
				float lineW = segment.width;
				// Later segments of the same line are already marked laidOut and keep the ox
				// computed here.
				if (!segment.hardBreak)
				{
					for (int i = 0; i < this.segmentQueue.size(); ++i)
					{
						LineItem next = this.segmentQueue.get(i);
						/* mark segment as processed */
						next.laidOut = true;
						lineW += next.width;
						if (next.hardBreak)
						{
							/* we're on the last segment break out of the loop */
							next.lineEnd = true;
							break;
						}
					}
				}
				else
				{
					segment.laidOut = true;
					segment.lineEnd = true;
				}
				/* if we're centering the line, translate back by half */
				ox = width != -1 && (align & 1) != 0 ? (width - lineW) / 2.0f : ox;
				/* if we're right aligning the line, translate back the full width */
				if (width != -1 && (align & 2) != 0)
				{
					ox = width - lineW;
				}
			}
			// Segments marked -2/-3 are the edit cursor. Each draw moves the alpha 0.1 toward 0 or
			// 1 and reverses at the clamp, so one fade out and back in takes about 20 renders.
			if (segment.start == -2 && segment.end == -3)
			{
				/* draw blinking "cursor" for edit */
				RenderState2.setAlpha(this.fadeAlpha);
				if (this.fadeUp)
				{
					this.fadeAlpha -= 0.1f;
					if (this.fadeAlpha <= 0.0f)
					{
						this.fadeUp = false;
						this.fadeAlpha = 0.0f;
					}
				}
				else
				{
					this.fadeAlpha += 0.1f;
					if (this.fadeAlpha >= 1.0f)
					{
						this.fadeUp = true;
						this.fadeAlpha = 1.0f;
					}
				}
				// The cursor is a 2-pixel bar placed 2 pixels right of the segment x and as tall
				// as the line step.
				RenderState2.drawQuad(segment.x + 2.0f + ox, segment.y + oy, 2.0f, this.lineHeight * 0.95f);
			}
			else if (segment.end == -1)
			{
				// An end of -1 means the segment runs to the end of the string.
				accum = this.drawRun(str, segment.start, str.length(), segment, ox, oy, accum);
			}
			else
			{
				accum = this.drawRun(str, segment.start, segment.end, segment, ox, oy, accum);
			}
			/* reset x offset if it's a line end */
			if (segment.lineEnd)
			{
				// Resetting at the end of a line makes the first segment of the next line compute
				// its own offset.
				ox = 0.0f;
			}
		}
		// Clears any remaining state so the next drawText starts from an empty queue.
		this.segmentQueue.clear();
	}

	/**
	 * Copies the font settings from the target and selects them with setViewport. It then reads
	 * the line height from the batch font's color value and spaceWidth from the width getTexture
	 * reports for one fixed character code. Finally it adds this renderer to
	 * RenderState.soundCache.entries; each call adds one more node.
	 */
	public final TextRenderer applyStyle(ActionTarget font)
	{
		this.fontName = font.fontName;
		this.fontStyle = font.style;
		// The target's weight is the pixel size and its size the outline flag, as FontCache.findFont matches them.
		this.fontWeight = font.size;
		this.fontSize = font.weight;
		RenderState2.setViewport(this.fontName, this.fontSize, this.fontStyle, this.fontWeight);
		Canvas2 batch = RenderState2.state.batch;
		this.lineHeight = (batch.font == null) ? 0 : batch.font.color;
		this.spaceWidth = RenderState2.getTexture(25105);
		// Example: an odd height of 31 becomes 32.
		if ((this.lineHeight % 2) != 0)
		{ // even out if odd (make more pixel friendly when ascent is odd)
			++this.lineHeight;
		}

		/* register this renderer right after the list head */
		FontStore store = RenderState.soundCache.entries;
		FontNode node = new FontNode();
		FontNode left = store.head;
		FontNode right = store.head.right;
		node.left = left;
		node.right = right;
		// Links the new node between the head and its former right neighbour, the same splice
		// newPage uses for glyph pages.
		node.left.right = node;
		node.right.left = node;
		node.payload = this;
		return this;
	}

	/**
	 * Draws str inside an optional width by height box (-1 means unbounded) using the align bits
	 * described at renderSegments. Step 1 caches glyphs, then the colour, matrix and clip are
	 * pushed and a clip is set, step 2 queues segments, and renderSegments draws them. With
	 * ignoreDraw set, glyphs are cached and layout runs, but the stacks are left alone, colour
	 * tags are not applied and renderSegments is not called. A tag error makes it return early.
	 */
	public final void drawText(String str, int width, int height, int align, boolean ignoreDraw)
	{
		if (!this.initialized)
		{
			this.initialized = true;
			this.newPage();
		}
		/* step 1: make sure every glyph of the string is cached */
		int item = InternalPath.resolver.getElapsedMillis();
		boolean newGlyphs = false;
		glyphs:
		for (int i = 0; i <= str.length() - 1; i++)
		{
			char ch = str.charAt(i);
			if (ch > ' ')
			{
				if (this.glyphMap.findNode(ch) == null)
				{
					// The font is selected once for each batch of new glyphs, so getTexture
					// measures with this renderer's font.
					if (!newGlyphs)
					{
						/* setup state for this new batch of glyphs */
						RenderState2.setViewport(this.fontName, this.fontSize, this.fontStyle, this.fontWeight);
						newGlyphs = true;
					}
					// ew is the width of the new glyph and eh its height; each glyph slot is one
					// line height tall.
					int ew = RenderState2.getTexture(ch);
					int eh = this.lineHeight;
					PageList pageList = this.pageList;
					PageCursor cursor = new PageCursor();
					cursor.list = pageList;
					// The scan starts at head.left, the page farthest from the head, and moves
					// leftward.
					cursor.node = pageList.head.left;
					AnimationConfig page;
					/* select page with place for this glyph */
					while (true)
					{
						// A node whose left neighbour does not link back to it is skipped.
						if (cursor.node.left.right != cursor.node)
						{
							cursor.node = cursor.node.left;
							continue;
						}
						// Getting back to the head means no page can take the glyph.
						if (cursor.node == cursor.list.head)
						{
							/* if no page has room, allocate a new page */
							page = this.newPage();
							break;
						}
						page = cursor.node.payload;
						cursor.node = cursor.node.left;
						int timeNow = InternalPath.resolver.getElapsedMillis();
						// Cleared here; it ends up as the reused glyph, or stays null so a new
						// glyph is allocated at the pack position below.
						page.state = null;
						AscendingIntRbNodeTree glyphs = page.target.glyphMap;
						GlyphTreeBuilder range = new GlyphTreeBuilder();
						range.tree = glyphs;
						GlyphTreeIterator iterator = new GlyphTreeIterator();
						IntRbNodeTree tree = range.tree;
						AnimationStateTreeNode first;
						if (tree.root == null)
						{
							first = null;
						}
						else
						{
							// Starts an in-order walk from the smallest key. page.target is this
							// renderer, so the walk covers the whole glyphMap and picks out the
							// glyphs stored on this page.
							for (first = tree.root; first.left != null; first = first.left)
							{
							}
						}
						iterator.next = first;
						boolean found;
						while (true)
						{
							if (iterator.next == null)
							{
								/* no expired glyph to reuse, check for free room on the page */
								if (page.startFrames + ew + 4 < 256)
								{
									found = page.endFrames + eh + 4 < 256;
								}
								else
								{
									page.startFrames = 2;
									page.endFrames = page.endFrames + eh + 4;
									found = page.endFrames + eh + 4 < 256;
								}
								break;
							}
							AnimationStateTreeNode current = iterator.next;
							/* advance the iterator to the in-order successor */
							AnimationStateTreeNode node = iterator.next;
							AnimationStateTreeNode successor;
							if (node.right != null)
							{
								for (successor = node.right; successor.left != null; successor = successor.left)
								{
								}
							}
							else
							{
								for (successor = node.parent; successor != null && node == successor.right; node = successor, successor = successor.parent)
								{
								}
							}
							iterator.next = successor;
							AnimationState oldAtom = current.value;
							/* reuse an expired glyph of this page that is large enough */
							if (oldAtom.config != page || !(!oldAtom.finished && timeNow > oldAtom.startTime) || !(ew <= oldAtom.loopCount && eh <= oldAtom.elapsed))
							{
								continue;
							}
							/* remove the old character from the glyph tree */
							IntRbNodeTree owner = page.target.glyphMap;
							// pausedFrames holds the character the slot currently stores, so that
							// key is removed before the slot takes the new one.
							AnimationStateTreeNode removed = owner.findNode(oldAtom.pausedFrames);
							if (removed != null)
							{
								AnimationStateTreeNode child;
								if (removed.left == null)
								{
									child = removed.right;
								}
								else if (removed.right == null)
								{
									child = removed.left;
								}
								else
								{
									// A node with two children takes the key and value of its
									// in-order predecessor, and the predecessor, which has at most
									// a left child, is unlinked instead.
									AnimationStateTreeNode predecessor;
									for (predecessor = removed.left; predecessor.right != null; predecessor = predecessor.right)
									{
									}
									child = predecessor.left;
									removed.key = predecessor.key;
									removed.value = predecessor.value;
									removed = predecessor;
								}
								AnimationStateTreeNode parent = removed.parent;
								if (child != null)
								{
									child.parent = parent;
								}
								if (parent == null)
								{
									owner.root = child;
								}
								else
								{
									if (removed == parent.left)
									{
										parent.left = child;
									}
									else
									{
										parent.right = child;
									}
									// Color 1 is black and -1 is red; only removing a black node
									// breaks the black height and needs the rebalancing loop.
									if (removed.color == 1)
									{
										/* rebalance after removing a black node */
										while (child != owner.root && (child == null || child.color == 1))
										{
											// Mirrored deletion cases: a red sibling is rotated
											// up; a sibling with a red child ends the loop with
											// one or two rotations; otherwise the sibling turns
											// red and the deficit moves up to the parent.
											if (child == parent.left)
											{
												AnimationStateTreeNode sibling = parent.right;
												if (sibling.color == -1)
												{
													sibling.color = 1;
													parent.color = -1;
													owner.rotateLeft(parent);
													sibling = parent.right;
												}
												if (sibling.left != null && sibling.left.color != 1 || sibling.right != null && sibling.right.color != 1)
												{
													if (sibling.right == null || sibling.right.color == 1)
													{
														sibling.left.color = 1;
														sibling.color = -1;
														owner.rotateRight(sibling);
														sibling = parent.right;
													}
													sibling.color = parent.color;
													parent.color = 1;
													sibling.right.color = 1;
													owner.rotateLeft(parent);
													child = owner.root;
													continue;
												}
												sibling.color = -1;
												AnimationStateTreeNode grandParent = parent.parent;
												child = parent;
												parent = grandParent;
												continue;
											}
											AnimationStateTreeNode sibling = parent.left;
											if (sibling.color == -1)
											{
												sibling.color = 1;
												parent.color = -1;
												owner.rotateRight(parent);
												sibling = parent.left;
											}
											if (sibling.right != null && sibling.right.color != 1 || sibling.left != null && sibling.left.color != 1)
											{
												if (sibling.left == null || sibling.left.color == 1)
												{
													sibling.right.color = 1;
													sibling.color = -1;
													owner.rotateLeft(sibling);
													sibling = parent.left;
												}
												sibling.color = parent.color;
												parent.color = 1;
												sibling.left.color = 1;
												owner.rotateRight(parent);
												child = owner.root;
												continue;
											}
											sibling.color = -1;
											AnimationStateTreeNode grandParent = parent.parent;
											child = parent;
											parent = grandParent;
										}
										if (child != null)
										{
											child.color = 1;
										}
									}
								}
							}
							// The slot now stores ch and gets a fresh timestamp.
							oldAtom.pausedFrames = ch;
							oldAtom.setStartTime(timeNow);
							page.state = oldAtom;
							found = true;
							break;
						}
						if (found)
						{
							break;
						}
					}
					int glyphHeight = this.lineHeight;
					// The page surface is locked once for drawing and flagged, and charWidth
					// unlocks it later.
					if (!page.looping)
					{
						page.source.lock();
						page.looping = true;
					}
					boolean isValid = false;
					// A new glyph sits at the page pack position (startFrames, endFrames) and
					// records its size as loopCount and elapsed, the capacity the reuse test
					// checks. Its startTime is set 30000 ms ahead, so it cannot be reclaimed
					// before then.
					if (page.state == null)
					{
						/* allocate a new glyph at the page's pack position */
						AnimationState newAtom = new AnimationState();
						int packX = page.startFrames;
						int packY = page.endFrames;
						newAtom.buffer.setBounds(packX, packY, ew, glyphHeight);
						newAtom.loopCount = ew;
						newAtom.elapsed = glyphHeight;
						newAtom.config = page;
						newAtom.startTime = InternalPath.resolver.getElapsedMillis() + 30000;
						newAtom.pausedFrames = ch;
						page.state = newAtom;
						isValid = true;
					}
					else
					{ /* use the reused glyph, resized to this character */
						// A reused slot keeps its position and capacity and only changes the drawn
						// size, so a smaller glyph fits inside a larger freed slot.
						page.state.buffer.right = ew;
						page.state.buffer.bottom = glyphHeight;
					}
					// The area cleared is 3 pixels larger on the left and top and 6 larger in
					// width and height. For example, a slot at (10,20) with capacity 14x32 clears
					// (7,17) 20x38, clipped to the page.
					int lx = (int)(page.state.buffer.left - 2.0f - 1.0f);
					int ly = (int)(page.state.buffer.top - 2.0f - 1.0f);
					int lw = page.state.loopCount + 4 + 2;
					int lh = page.state.elapsed + 4 + 2;
					if (lx < 0)
					{
						lx = 0;
					}
					if (ly < 0)
					{
						ly = 0;
					}
					if (lw + lx > 256)
					{
						// constrain the dimensions to the page
						lw = 256 - lx;
					}
					if (lh + ly > 256)
					{
						lh = 256 - ly;
					}
					page.buffer.setBounds(lx, ly, lw, lh);
					/* clear the glyph area of the page */
					ImageSurface img = page.source;
					FloatRect rect = page.buffer;
					if (img.isReady() == 0)
					{
						Util.fail("Surface not loaded");
					}
					else
					{
						/* save old color */
						Color2 saves = RenderState2.color;
						saves.red = RenderState2.state.red;
						saves.green = RenderState2.state.green;
						saves.blue = RenderState2.state.blue;
						saves.alpha = RenderState2.state.alpha;
						// The colour is set to 0 for the clear and restored afterwards from the
						// saved copy.
						RenderState2.setColorInt(0);
						if (rect == null)
						{
							Canvas2 batch = RenderState2.state.batch;
							GlTexture tex = img.texture;
							boolean began = false;
							if (tex.refCount == 0)
							{
								Canvas2.beginCanvas(tex);
								began = true;
							}
							if (tex.bitmap != null)
							{
								tex.canvas.drawARGB((int)(batch.alpha * 255.0), (int)batch.red, (int)batch.green, (int)batch.blue);
								tex.compressed = true;
							}
							if (began)
							{
								Canvas2.endCanvas(tex);
							}
						}
						else
						{
							int x;
							int y;
							int w;
							int h;
							if (rect == null)
							{
								x = 0;
								y = 0;
								w = img.getFrameWidth();
								h = img.getFrameHeight();
							}
							else
							{
								x = (int)rect.left;
								y = (int)rect.top;
								w = (int)rect.right;
								h = (int)rect.bottom;
							}
							boolean locked = false;
							// The surface is locked only if it was not already, and unlocked after
							// the loop only in that case.
							if (img.getTextureId() == 0)
							{
								locked = true;
								img.lock();
							}
							for (int iy = y; iy <= y + h - 1; ++iy)
							{
								for (int ix = x; ix <= x + w - 1; ++ix)
								{
									if (img.getTextureId() == 0)
									{
										Util.fail("Surface not locked Pls LockImage first!");
									}
									else
									{
										GlTexture tex = img.texture;
										// Pixels outside the bitmap are skipped, so the clamped
										// rectangle cannot write past the texture.
										if (tex.bitmap != null && ix >= 0 && ix < tex.width && iy >= 0 && iy < tex.height)
										{
											tex.bitmap.setPixel(ix, iy, 0);
											tex.compressed = true;
										}
									}
								}
							}
							if (locked)
							{
								/* unlock as before if locked above */
								img.unlock();
							}
						}
						/* restore old color */
						RenderState2.setColor(RenderState2.color);
					}
					/* weight 1: draw the glyph with the outline paint, then the fill paint */
					if (page.target.fontWeight == 1)
					{
						ImageSurface img2 = page.source;
						int x2 = (int)(page.state.buffer.left - 1.0f);
						int y2 = (int)(page.state.buffer.top - 1.0f);
						if (img2.getTextureId() != 0 && img2.isReady() != 0)
						{
							Canvas2 batch = RenderState2.state.batch;
							GlTexture tex = img2.texture;
							String text = Character.toString((char)ch);
							if (tex.bitmap != null)
							{
								batch.font.paint.setColor(-1);
								int ascent = batch.font.color;
								batch.font.outlinePaint.setColor(-16777216);
								tex.canvas.drawText(text, x2, y2 + ascent - batch.font.metrics.descent - 1.0f, batch.font.outlinePaint);
								tex.canvas.drawText(text, x2, y2 + ascent - batch.font.metrics.descent - 1.0f, batch.font.paint);
								tex.compressed = true;
							}
						}
						else
						{
							Util.fail("Surface not locked Pls LockImage first!");
						}
					}
					// Weight 0 draws the fill paint only, at the slot origin.
					if (page.target.fontWeight == 0)
					{
						ImageSurface img3 = page.source;
						int x3 = (int)page.state.buffer.left;
						int y3 = (int)page.state.buffer.top;
						if (img3.getTextureId() != 0 && img3.isReady() != 0)
						{
							Canvas2 batch = RenderState2.state.batch;
							GlTexture tex = img3.texture;
							String text = Character.toString((char)ch);
							if (tex.bitmap != null)
							{
								batch.font.paint.setColor(-1);
								int ascent = batch.font.color;
								tex.canvas.drawText(text, x3, y3 + ascent - batch.font.metrics.descent - 1.0f, batch.font.paint);
								tex.compressed = true;
							}
						}
						else
						{
							Util.fail("Surface not locked Pls LockImage first!");
						}
					}
					/* increase pack position for glyphs */
					if (isValid)
					{
						page.startFrames = page.startFrames + ew + 4;
						if (page.startFrames >= 256)
						{
							page.startFrames = 2;
							page.endFrames = page.endFrames + glyphHeight + 4;
						}
					}
					/* store the glyph in the red-black tree of its owner */
					IntRbNodeTree tree = page.target.glyphMap;
					AnimationState value = page.state;
					AnimationStateTreeNode node = tree.root;
					AnimationStateTreeNode parent = null;
					int cmp = 0;
					while (node != null)
					{
						cmp = tree.compare(ch, node.key);
						if (cmp > 0)
						{
							AnimationStateTreeNode right = node.right;
							parent = node;
							node = right;
							continue;
						}
						if (cmp >= 0)
						{
							node.value = value;
							continue glyphs;
						}
						AnimationStateTreeNode left = node.left;
						parent = node;
						node = left;
					}
					// New nodes start red, and the loop below restores the red-black rules.
					AnimationStateTreeNode inserted = new AnimationStateTreeNode();
					inserted.key = ch;
					inserted.value = value;
					inserted.color = -1;
					inserted.parent = parent;
					if (parent != null)
					{
						if (cmp > 0)
						{
							parent.right = inserted;
						}
						else
						{
							parent.left = inserted;
						}
						/* rebalance after inserting a red node */
						while (inserted.parent != null && inserted.parent.color == -1 && inserted.parent.parent != null)
						{
							// Mirrored insertion cases: a red uncle recolours and moves up two
							// levels; otherwise one or two rotations at the grandparent finish the
							// repair.
							if (inserted.parent == inserted.parent.parent.left)
							{
								AnimationStateTreeNode uncle = inserted.parent.parent.right;
								if (uncle != null && uncle.color == -1)
								{
									inserted.parent.color = 1;
									uncle.color = 1;
									uncle.parent.color = -1;
									inserted = uncle.parent;
									continue;
								}
								if (inserted == inserted.parent.right)
								{
									inserted = inserted.parent;
									tree.rotateLeft(inserted);
								}
								inserted.parent.color = 1;
								inserted.parent.parent.color = -1;
								tree.rotateRight(inserted.parent.parent);
								continue;
							}
							AnimationStateTreeNode uncle = inserted.parent.parent.left;
							if (uncle != null && uncle.color == -1)
							{
								inserted.parent.color = 1;
								uncle.color = 1;
								uncle.parent.color = -1;
								inserted = uncle.parent;
								continue;
							}
							if (inserted == inserted.parent.left)
							{
								inserted = inserted.parent;
								tree.rotateRight(inserted);
							}
							inserted.parent.color = 1;
							inserted.parent.parent.color = -1;
							tree.rotateLeft(inserted.parent.parent);
						}
						// The root is set black after every rebalance.
						tree.root.color = 1;
					}
					else
					{
						tree.root = inserted;
					}
				}
				else
				{
					/* refresh the time stamp of a cached glyph */
					AnimationState tmpPage2 = this.glyphMap.get(ch);
					// A cache hit refreshes the glyph's time so it is not picked for reuse.
					tmpPage2.setStartTime(item);
				}
			}
		}
		// Line step: 0.95 of the line height, for example 30.4 for a height of 32.
		float lineHeight = this.lineHeight * 0.95f;
		boolean centered = false;
		if (!ignoreDraw)
		{
			// The matching pops come at the end of drawText, after renderSegments.
			RenderState2.pushColor();
			RenderState2.pushMatrix();
			RenderState2.pushClip();
			RenderState2.translate(0.0f, 0.0f);
			RenderState2.state.applyMatrix();
			/* clip to the transformed width/height box */
			if (width != -1 || height != -1)
			{
				// Maps the box origin and its far corner (width, height) through the current
				// matrix to find the clip edges in screen space.
				float left = RenderState2.state.matrix.m02;
				float top = RenderState2.state.matrix.m12;
				float x1 = width * RenderState2.state.matrix.m00 + left;
				float y1 = width * RenderState2.state.matrix.m10 + top;
				float x2 = height * RenderState2.state.matrix.m01;
				float y2 = height * RenderState2.state.matrix.m11;
				float right = x1 + x2;
				float bottom = y1 + y2;
				// The new clip starts no earlier than the current clip on each bounded side; an
				// unbounded side keeps the current clip.
				if (width != -1 && height != -1)
				{
					float clipRight = RenderState2.state.clipWidth + RenderState2.state.clipX;
					float clipBottom = RenderState2.state.clipY + RenderState2.state.clipHeight;
					float clippedRight = right - left + left;
					float clippedBottom = bottom - top + top;
					if (left < RenderState2.state.clipX)
					{
						left = RenderState2.state.clipX;
					}
					if (top < RenderState2.state.clipY)
					{
						top = RenderState2.state.clipY;
					}
					RenderState2.setClipRect(left, top, (clippedRight > clipRight ? clipRight : clippedRight) - left, (!(clippedBottom > clipBottom) ? clippedBottom : clipBottom) - top);
				}
				else if (width != -1)
				{
					float clipRight = RenderState2.state.clipX + RenderState2.state.clipWidth;
					float clippedRight = right - left + left;
					if (left < RenderState2.state.clipX)
					{
						left = RenderState2.state.clipX;
					}
					float limit = clippedRight > clipRight ? clipRight : clippedRight;
					RenderState2.setClipRect(left, RenderState2.state.clipY, limit - left, RenderState2.state.clipHeight);
				}
				else
				{
					float clipBottom = RenderState2.state.clipY + RenderState2.state.clipHeight;
					float clippedBottom = bottom - top + top;
					if (top < RenderState2.state.clipY)
					{
						top = RenderState2.state.clipY;
					}
					float limit = !(clippedBottom > clipBottom) ? clippedBottom : clipBottom;
					RenderState2.setClipRect(RenderState2.state.clipX, top, RenderState2.state.clipWidth, limit - top);
				}
			}
		}
		/* step 2: split the string into segments */
		float oy = 0.0f - lineHeight;
		boolean inBlock = false;
		boolean startAlign = true;
		float blockX = 0.0f;
		// st is the first index of the pending segment, and -1 means the next character starts a
		// new line.
		int st = -1;
		float numberWidth = 0.0f;
		int numberStart = -1;
		float wordWidth = 0.0f;
		// longest is where the current word starts, and longestEnd is the last index of the most
		// recent word or number.
		int longest = -1;
		int colorAccum = 0;
		boolean shadow = false;
		float lineWidth = 0.0f;
		boolean inNumber = false;
		boolean inWord = false;
		int longestEnd = 0;
		// Lines start 2 pixels in, or at blockX inside a +block.
		float ox = 2.0f;
		for (int i = 0; i < str.length(); i++)
		{
			float segWidth;
			if (st == -1)
			{
				/* start a new line */
				segWidth = 0.0f;
				if (inBlock)
				{
					ox = blockX;
				}
				else
				{
					ox = 2.0f;
				}
				inNumber = false;
				inWord = false;
				st = i;
				oy += lineHeight;
			}
			else
			{
				// segWidth is the width of the pending segment so far, carried over in lineWidth.
				segWidth = lineWidth;
			}
			char ch = str.charAt(i);
			// An unterminated '<' matches no tag and is laid out as an ordinary character.
			if (ch == '<')
			{
				int end = i + 1;
				String tag;
				int tagLength;
				while (true)
				{
					if (end >= str.length())
					{
						tagLength = 0;
						tag = "";
						break;
					}
					if (str.charAt(end) == '>')
					{
						tag = Util.substring(str, i + 1, end);
						// tagLength is the distance to '>', so adding it to i lands on '>' and the
						// loop's increment moves past it. For example, a tag opening at i 5 with
						// '>' at 8 gives tagLength 3 and st 9.
						tagLength = end - i;
						break;
					}
					end++;
				}
				// Each toggle tag first flushes the pending segment with the old state, then
				// switches the state; a repeated toggle fails and ends drawText.
				if (tag.compareTo("+shadow") == 0)
				{
					if (!shadow)
					{
						this.addSegment(ox, oy, shadow, centered, st, i, false, segWidth, null);
						shadow = true;
						i += tagLength;
						lineWidth = 0.0f;
						ox += segWidth;
						st = i + 1;
						startAlign = false;
						continue;
					}
					Util.fail("[core::font] warning double <+shadow> flag in same block stack not equal." + str + " position:" + String.valueOf(i));
					return;
				}
				if (tag.compareTo("-shadow") == 0)
				{
					if (shadow)
					{
						this.addSegment(ox, oy, shadow, centered, st, i, false, segWidth, null);
						shadow = false;
						i += tagLength;
						lineWidth = 0.0f;
						ox += segWidth;
						st = i + 1;
						startAlign = false;
						continue;
					}
					Util.fail("[core::font] warning double <-shaodw> flag in same block stack not equal." + str + " position:" + String.valueOf(i));
					return;
				}
				if (tag.startsWith("image:"))
				{
					String imgName = Util.substringFrom(tag, 6);
					if (RenderState.camera.find(imgName) != null)
					{
						FloatRectTreeNode entry = RenderState.camera.find(imgName);
						FloatRect imgBuffer;
						if (entry != null)
						{
							imgBuffer = entry.payload;
						}
						else
						{
							imgBuffer = null;
						}
						lineWidth = this.fontSize / RenderState.scale * imgBuffer.right;
						/* break line if image width + current x pos > max width */
						if (width != -1 && ox + segWidth + lineWidth > width - 0.0f && !(startAlign && segWidth == 0.0f))
						{
							this.addSegment(ox, oy, shadow, centered, st, i, true, segWidth, null);
							i--;
							lineWidth = segWidth;
							st = -1;
							startAlign = true;
							continue;
						}
						this.addSegment(ox, oy, shadow, centered, st, i, false, segWidth, null);
						float imageX = segWidth + ox;
						/* add segment for the image */
						this.addSegment(imageX, oy, shadow, centered, -3, -4, false, lineWidth, imgBuffer);
						i += tagLength;
						st = i + 1;
						ox = imageX + lineWidth;
						startAlign = false;
						continue;
					}
				}
				if (tag.compareTo("+block") == 0)
				{
					if (!inBlock)
					{
						this.addSegment(ox, oy, shadow, centered, st, i, false, segWidth, null);
						// Lines that wrap inside the block start at the x where the block opened,
						// giving a hanging indent.
						blockX = ox + segWidth;
						i += tagLength;
						st = i + 1;
						startAlign = false;
						lineWidth = 0.0f;
						ox = blockX;
						inBlock = true;
						continue;
					}
					Util.fail("[core::font] warning double <+block> flag in same block stack not equal." + str + " position:" + String.valueOf(i));
					return;
				}
				if (tag.compareTo("-block") == 0)
				{
					if (inBlock)
					{
						// -block ends the line with a hard break.
						this.addSegment(ox, oy, shadow, centered, st, i, true, segWidth, null);
						i += tagLength;
						lineWidth = segWidth;
						st = -1;
						startAlign = true;
						inBlock = false;
						continue;
					}
					Util.fail("[core::font] warning double <-block> flag in same block stack not equal." + str + " position:" + String.valueOf(i));
					return;
				}
				// With a horizontal alignment bit set, center tags are not handled here and their
				// characters are laid out as text.
				if ((align & 2) == 0 && (align & 1) == 0)
				{
					if (tag.compareTo("+center") == 0)
					{
						if (!centered)
						{
							this.addSegment(ox, oy, shadow, centered, st, i, false, segWidth, null);
							centered = true;
							i += tagLength;
							lineWidth = 0.0f;
							ox += segWidth;
							st = i + 1;
							startAlign = false;
							continue;
						}
						Util.fail("[core::font] warning double <+center> flag in same block stack not equal." + str + " position:" + String.valueOf(i));
						return;
					}
					if (tag.compareTo("-center") == 0)
					{
						if (centered)
						{
							this.addSegment(ox, oy, shadow, centered, st, i, true, segWidth, null);
							centered = false;
							i += tagLength;
							lineWidth = segWidth;
							st = -1;
							startAlign = true;
							continue;
						}
						Util.fail("[core::font] warning double <-center> flag in same block stack not equal." + str + " position:" + String.valueOf(i));
						return;
					}
				}
				// <CE> pops a colour. Any other tag starting with C pushes the palette entry named
				// by the text after the C; for example, <C3> reads "3", the characters between i+2
				// and the '>'.
				if (tagLength >= 3 && str.charAt(i + 1) == 'C')
				{
					if (str.charAt(i + 2) == 'E' && tagLength == 3)
					{
						/* <CE> pops a color */
						this.addSegment(ox, oy, shadow, centered, st, i, false, segWidth, null);
						ox += segWidth;
						i += tagLength;
						// A pop with no matching push fails and ends drawText.
						if (--colorAccum < 0)
						{
							Util.fail("[core::font] warning color-stack not equal." + str + " position:" + String.valueOf(i));
							return;
						}
						if (!ignoreDraw)
						{
							RenderState2.popColor();
						}
						inNumber = false;
						inWord = false;
						lineWidth = 0.0f;
						st = i + 1;
						startAlign = false;
						continue;
					}
					this.addSegment(ox, oy, shadow, centered, st, i, false, segWidth, null);
					ox += segWidth;
					/* extract palette index */
					int paletteIndex = Util.parseIntSafe(Util.substring(str, i + 2, i + tagLength).trim());
					i += tagLength;
					// An index not found in the palette fails and ends drawText.
					if (RenderState.textureCache.contains(paletteIndex))
					{
						if (!ignoreDraw)
						{
							RenderState2.pushColor();
							Color2 color = RenderState.textureCache.get(paletteIndex);
							RenderState2.setColorRgb(color.red, color.green, color.blue);
							RenderState2.setAlpha(color.alpha);
						}
						colorAccum++;
						inNumber = false;
						inWord = false;
						lineWidth = 0.0f;
						st = i + 1;
						startAlign = false;
						continue;
					}
					Util.fail("[core::font] Warning color no: " + String.valueOf(paletteIndex) + " no exist " + str + " position:" + String.valueOf(i));
					return;
				}
			}
			float advance = this.charWidth(ch);
			// Wrapping applies only with a width given and bit 16 clear.
			if (width != -1 && (align & 16) == 0)
			{
				// Letters and underscore form words, and the index where a word starts is kept so
				// a break can move the whole word.
				if (ch >= 'A' && ch <= 'Z' || ch >= 'a' && ch <= 'z' || ch == '_')
				{
					if (!inWord)
					{
						/* record the position of the first character of the word */
						longest = i;
						inWord = true;
					}
				}
				else
				{
					boolean numeric;
					// Digits start a number, and after a digit the listed operator characters
					// continue it, so "3+4=7" wraps as one unit.
					if (ch >= '0' && ch <= '9')
					{
						numeric = true;
					}
					else if (inNumber)
					{
						/* operators are kept together with a number */
						numeric = ch == '.' || ch == '+' || ch == '-' || ch == '*' || ch == '/' || ch == '=' || ch == '%';
					}
					else
					{
						numeric = false;
					}
					if (numeric)
					{
						if (!inNumber)
						{
							inNumber = true;
							numberStart = i;
						}
					}
					else
					{
						// Any other character ends the current word or number, and longestEnd
						// records its last index.
						if (inWord || inNumber)
						{
							longestEnd = i - 1;
						}
						numberWidth = 0.0f;
						inNumber = false;
						wordWidth = 0.0f;
						inWord = false;
					}
				}
				if (!(ox + segWidth + advance > width - 0.0f) && ch != '\n')
				{
					// The final character closes the text with an end of -1, meaning to the end of
					// the string.
					if (i == str.length() - 1)
					{
						this.addSegment(ox, oy, shadow, centered, st, -1, true, segWidth + advance, null);
					}
					lineWidth = segWidth + advance;
					wordWidth = inWord ? wordWidth + advance : wordWidth;
					if (inNumber)
					{
						numberWidth += advance;
					}
				}
				else
				{
					// When an overflow happens on an empty segment that does not start a line, the
					// previously queued segment becomes the end of the line and the character is
					// tried again on a new line; a newline is not retried.
					if (segWidth == 0.0f && !startAlign)
					{
						/* nothing on this line yet: end the previous line instead */
						LineItem last = this.segmentQueue.get(this.segmentQueue.size() - 1);
						if (last != null)
						{
							last.hardBreak = true;
							if (ch != '\n')
							{
								i--;
							}
							startAlign = true;
							lineWidth = segWidth;
							st = -1;
							continue;
						}
					}
					if (inWord)
					{
						/* if the word starts the line, hard break here, otherwise break before the word */
						int breakAt;
						// A word that started the line cannot move, so it is split at i; otherwise
						// the segment ends before the word, its width less wordWidth. For example,
						// in "ab cdef" with an overflow at index 6, the segment [0,3) is queued
						// and the scan restarts at 3.
						if (longest == st && startAlign)
						{
							this.addSegment(ox, oy, shadow, centered, st, i, true, segWidth, null);
							breakAt = i;
						}
						else
						{
							this.addSegment(ox, oy, shadow, centered, st, longest, true, segWidth - wordWidth, null);
							breakAt = longest;
						}
						if (breakAt != 0)
						{
							i = breakAt - 1;
						}
						startAlign = true;
						lineWidth = segWidth;
						st = -1;
					}
					else if (inNumber)
					{
						/* same as the word handler, for numbers */
						int breakAt;
						// Numbers wrap the same way, using numberStart and numberWidth.
						if (numberStart == st && startAlign)
						{
							this.addSegment(ox, oy, shadow, centered, st, i, true, segWidth, null);
							breakAt = i;
						}
						else
						{
							this.addSegment(ox, oy, shadow, centered, st, numberStart, true, segWidth - numberWidth, null);
							breakAt = numberStart;
						}
						if (breakAt != 0)
						{
							i = breakAt - 1;
						}
						startAlign = true;
						lineWidth = segWidth;
						st = -1;
					}
					else
					{
						int breakAt;
						if (ch != '\n')
						{
							/* these characters are moved to the next line together with the one before them */
							if ((ch >= '1' && ch <= '7' || ch == ',' || ch == ' ' || ch == '\u62a2' || ch == '\u52ab' || ch == 'j' || ch == '\u82f9' || ch == 'j' || ch == 'i' || ch == 't' || ch == '\uff0c' || ch == '\u679c' || ch == '\u3002')
									&& i != 0 && i > st && i - 1 > longestEnd && i != 0)
							{
								// A listed character is moved down together with the one before
								// it, when that character lies in this segment and comes after the
								// end of the last word or number.
								breakAt = i - 1;
							}
							else
							{
								breakAt = i;
							}
							if (breakAt != 0)
							{
								i = breakAt - 1;
							}
						}
						else
						{
							/* always hard-end on new lines */
							if (i == str.length() - 1)
							{
								// A newline that is the last character closes the text without
								// starting a new line.
								this.addSegment(ox, oy, shadow, centered, st, -1, true, segWidth + advance, null);
								lineWidth = segWidth;
								continue;
							}
							breakAt = i;
						}
						// The width is measured again because breakAt can be one before i, which
						// segWidth does not account for.
						this.addSegment(ox, oy, shadow, centered, st, breakAt, true, this.measureWidth(str, st, breakAt), null);
						startAlign = true;
						lineWidth = segWidth;
						st = -1;
					}
				}
			}
			else if (ch != '\n' && i != str.length() - 1)
			{
				// Without wrapping, width just accumulates until a newline or the end of the
				// string.
				lineWidth = segWidth + advance;
			}
			else if (i == str.length() - 1)
			{
				this.addSegment(ox, oy, shadow, centered, st, -1, true, segWidth + advance, null);
				lineWidth = segWidth;
			}
			else
			{
				// The newline is included in the segment; it draws nothing and advances nothing.
				this.addSegment(ox, oy, shadow, centered, st, i + 1, true, segWidth, null);
				lineWidth = segWidth;
				st = -1;
			}
		}
		if (this.segmentQueue.size() != 0)
		{
			LineItem last = this.segmentQueue.get(this.segmentQueue.size() - 1);
			// The last segment gets a hard break so renderSegments stops its line measurement
			// there.
			last.hardBreak = true;
		}
		if (colorAccum != 0)
		{
			// An unbalanced colour stack fails and skips drawing.
			Util.fail("[core::font] warning color-stack not equal");
		}
		else if (!ignoreDraw)
		{
			this.renderSegments(str, width, height, align);
			RenderState2.popColor();
			RenderState2.popMatrix();
			RenderState2.popClip();
		}
	}
}
