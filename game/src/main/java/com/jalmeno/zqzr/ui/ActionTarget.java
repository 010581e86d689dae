package com.jalmeno.zqzr.ui;

class ActionTarget {
	TextRenderer font;
	float scale;
	String fontName;
	int style, size, weight;

	/**
	 * Font stays null until setSize or setFont runs, so drawText fails before then.
	 */
	ActionTarget() {
		font = null;
		scale = 1.0F;
		fontName = "";
		style = 0;
		size = 0;
		weight = 0;
	}

	/**
	 * Stores a colour for tex, inserting a new tree entry or updating the existing one; always
	 * returns 0.
	 */
	public static int putGlyph(int tex, int gl, int dl, int cl) {
		boolean containsTex = RenderState.textureCache.contains(tex);
		if (!containsTex) {
			// A new entry takes the three ints as float channels with alpha fixed at 1.0.
			Color2 temp = new Color2().setRgba((float) gl, (float) dl,
					(float) cl, 1.0F);
			IntLookupTree tree = RenderState.textureCache;
			IntTreeNode p, q;
			// cmp keeps the last comparison so the new node attaches on the side the search
			// stopped at.
			int cmp = 0;
			IntTreeNode t = tree.root;
			if (t != null) {
				for (;;) {
					cmp = tree.compare(tex, t.key);
					// A positive comparison descends left and a negative one right; the attach
					// step follows the same orientation.
					if (cmp > 0) {
						if (t.left != null)
							t = t.left;
						else {
							p = t;
							break;
						}
					} else if (cmp < 0) {
						if (t.right != null)
							t = t.right;
						else {
							p = t;
							break;
						}
					} else {
						t.value = (Color2) temp;
						return 0;
					}
				}
			} else {
				p = null;
			}
			q = new IntTreeNode();
			q.key = tex;
			q.value = (Color2) temp;
			// New nodes start coloured -1, and -1 is treated as red by the fix-up below; 1 is
			// black.
			q.color = -1;
			q.parent = p;
			if (p != null) {
				if (cmp > 0)
					p.left = q;
				else
					p.right = q;
				// rb_insert_fixup
				while (q.parent != null
						&& q.parent.color == -1
						&& (q.parent.parent != null)) {
					if (q.parent == q.parent.parent.right) {
						// If we are on the right, u is on the left
						IntTreeNode u = q.parent.parent.left;
						// If there is an unmarked u, color u black and recur
						// on
						// ggpapa
						if ((u != null) && (u.color == -1)) {
							q.parent.color = 1;
							u.color = 1;
							u.parent.color = -1;
							q = u.parent;
						}
						// If there is a marked u, we may need to rotate
						else {
							if (q == q.parent.left) {
								q = q.parent;
								tree.rotateLeft(q);
							}
							q.parent.color = 1;
							q.parent.parent.color = -1;
							tree.rotateRight(q.parent.parent);
						}
					} else {
						// If we are on the left, u is on the right
						IntTreeNode u = q.parent.parent.right;
						// If there is an unmarked u, color u black and recur
						// on
						// ggpapa
						if (u != null && u.color == -1) {
							q.parent.color = 1;
							u.color = 1;
							u.parent.color = -1;
							q = u.parent;
						}
						// If there is a marked u, we may need to rotate
						else {
							if (q == q.parent.right) {
								q = q.parent;
								tree.rotateRight(q);
							}
							q.parent.color = 1;
							q.parent.parent.color = -1;
							tree.rotateLeft(q.parent.parent);
						}
					}
				}
				// The root is forced to 1 because the fix-up can leave it coloured -1.
				tree.root.color = 1;
			} else {
				tree.root = q;
			}
		} else {
			// Existing entries go through setClamped, not setRgba like new ones.
			RenderState.textureCache.get(tex).setClamped(gl, dl, cl, 1.0F);
		}
		return 0;
	}

	public final ActionTarget setSize(int w, int h) {
		// setSize always uses this font file with style 0; only weight and size vary.
		this.fontName = "msyh.ttf";
		this.weight = w;
		this.style = 0;
		this.size = h;
		this.font = RenderState.soundCache.findFont(this.fontName, this.weight,
				this.style, this.size);
		// No cached match means a new renderer is built from this target's settings.
		if (this.font == null) {
			this.font = new TextRenderer().applyStyle(this);
		}
		return this;
	}

	public final ActionTarget setFont(String f, int w, int h, int j) {
		this.fontName = f;
		this.weight = w;
		this.style = h;
		this.size = j;
		this.font = RenderState.soundCache.findFont(this.fontName, this.weight,
				this.style, this.size);
		// No cached match means a new renderer is built from this target's settings.
		if (this.font == null) {
			this.font = new TextRenderer().applyStyle(this);
		}
		return this;
	}

	public final void drawText(String l, int update, int x, int y) {
		if (font == null)
			Util.fail("[core::font] font not create");
		else
			font.drawText(l, update, x, y, false);
	}
}
