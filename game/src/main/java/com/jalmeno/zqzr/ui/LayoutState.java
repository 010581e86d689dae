/*
 * Holds the working state of a text layout as package-private fields: glyph, run, style and line
 * collections, bounds containers, view geometry, and selection and caret indices. The class has
 * only a constructor, so other classes in this package read and write these fields directly and
 * must keep them consistent themselves. The constructor gives each field a starting value: empty
 * containers, two-slot int arrays and zeros everywhere else.
 */
package com.jalmeno.zqzr.ui;

final class LayoutState {
	HitStarList glyphs;

	/**
	 * Nothing in this class ties glyphIndices and glyphOffsets together, so growing or replacing
	 * one leaves the other as it was.
	 */
	int[] glyphIndices;
	int[] glyphOffsets;

	/**
	 * No check here keeps lineStart at or below lineEnd, or keeps cursor inside that range.
	 */
	int lineCount, lineStart, lineEnd, cursor;

	LexicalComparatorG lineBounds, wordBounds;
	HitStarList wordGlyphs;
	LexicalComparatorG charBounds;
	HitStarList charGlyphs;

	int maxWidth;
	int maxHeight;
	
	LexicalComparatorG runBounds;
	HitStarList runGlyphs;

	AscendingIntIntTreeMap runMetrics;
	/**
	 * runCount is a plain int beside runMetrics, and this class never updates it when the map
	 * changes, so code that fills the map must adjust the count as well.
	 */
	int runCount;

	AscendingIntIntTreeMap styleRuns;
	
	HitStarList fontIds;
	HitStarList colorIds;
	HitStarList sizeIds;
	HitStarList weightIds;
	HitStarList shadowIds;
	HitStarList outlineIds;
	HitStarList underlineIds;
	HitStarList strikeIds;
	HitStarList spacingIds;
	HitStarList indentIds;
	HitStarList alignIds;

	LexicalComparatorG clipBounds;
	LexicalComparatorG padBounds;
	LexicalComparatorG marginBounds;
	LexicalComparatorG borderBounds;

	LexicalComparatorG iconBounds;
	LexicalComparatorG imageBounds;
	LexicalComparatorG tabBounds;
	
	LexicalComparatorG hitBounds;
	AscendingIntIntTreeMap hitRuns;

	LexicalComparatorG selectBounds;
	LexicalComparatorG caretBounds;
	LexicalComparatorG markBounds;
	LexicalComparatorG dirtyBounds;

	FloatList floats;

	HitStarList pixelIds;

	AscendingIntIntTreeMap lineRuns;
	AscendingIntIntTreeMap lineWidths;
	AscendingIntIntTreeMap lineHeights;
	AscendingIntIntTreeMap wrapRuns;
	/**
	 * paint maps int keys to String values, unlike the int-to-int maps above it.
	 */
	AscendingIntStringTreeMap paint;

	int scrollX, scrollY;
	int viewWidth, viewHeight;
	int contentWidth, contentHeight;
	int lineSpacing, charSpacing;

	int paddingLeft, paddingTop, paddingRight, paddingBottom;
	int alignMode, wrapMode;
	float scaleX, scaleY;
	/**
	 * flags, state and dirty are plain ints, and this class gives none of their values or bits a
	 * meaning.
	 */
	int flags, state, dirty;

	int visibleStart, visibleEnd;
	int selectStart, selectEnd;
	int caretIndex, markIndex;
	int hoverIndex, pressIndex;

	/**
	 * tabStops is a fixed-size Java array, so a third tab stop needs a new, larger array assigned
	 * here.
	 */
	int[] tabStops;
	int tabCount;
	
	/**
	 * Every container is allocated here, so no reference field is null after construction.
	 */
	LayoutState() {
		this.glyphs = new HitStarList();
		
		// These arrays start with room for two entries while every count is 0. Their length is
		// capacity, and tabCount, not tabStops.length, tells how many tab stops are in use.
		this.glyphIndices = new int[2];
		this.glyphOffsets = new int[2];
		
		// Chained assignment runs right to left, so all four fields get 0; Java already zeroes int
		// fields, so this line and the similar ones below only make the starting values explicit.
		this.lineCount = this.lineStart = this.lineEnd = this.cursor = 0;
		
		this.lineBounds = new LexicalComparatorG();
		this.wordBounds = new LexicalComparatorG();
		this.wordGlyphs = new HitStarList();
		this.charBounds = new LexicalComparatorG();
		this.charGlyphs = new HitStarList();
		
		// Size, scroll, padding, selection and caret values all start at 0, and nothing here
		// range-checks them later.
		this.maxWidth = this.maxHeight = 0;
		
		this.runBounds = new LexicalComparatorG();
		this.runGlyphs = new HitStarList();
		
		this.runMetrics = new AscendingIntIntTreeMap();
		this.runCount   = 0;
		
		this.styleRuns  = new AscendingIntIntTreeMap();
		
		this.fontIds      = new HitStarList();
		this.colorIds     = new HitStarList();
		this.sizeIds      = new HitStarList();
		this.weightIds    = new HitStarList();
		this.shadowIds    = new HitStarList();
		this.outlineIds   = new HitStarList();
		this.underlineIds = new HitStarList();
		this.strikeIds    = new HitStarList();
		this.spacingIds   = new HitStarList();
		this.indentIds    = new HitStarList();
		this.alignIds     = new HitStarList();
		
		this.clipBounds   = new LexicalComparatorG();
		this.padBounds    = new LexicalComparatorG();
		this.marginBounds = new LexicalComparatorG();
		this.borderBounds = new LexicalComparatorG();
		this.iconBounds   = new LexicalComparatorG();
		this.imageBounds  = new LexicalComparatorG();
		this.tabBounds    = new LexicalComparatorG();
		this.hitBounds    = new LexicalComparatorG();
		this.hitRuns      = new AscendingIntIntTreeMap();
		this.selectBounds = new LexicalComparatorG();
		this.caretBounds  = new LexicalComparatorG();
		this.markBounds   = new LexicalComparatorG();
		this.dirtyBounds  = new LexicalComparatorG();
		
		this.floats      = new FloatList();
		this.pixelIds    = new HitStarList();
		this.lineRuns    = new AscendingIntIntTreeMap();
		this.lineWidths  = new AscendingIntIntTreeMap();
		this.lineHeights = new AscendingIntIntTreeMap();
		this.wrapRuns    = new AscendingIntIntTreeMap();
		this.paint       = new AscendingIntStringTreeMap();
		
		this.scrollX = this.scrollY = 0;
		this.viewWidth = this.viewHeight = 0;
		this.contentWidth = this.contentHeight = 0;
		this.lineSpacing = this.charSpacing = 0;
		
		this.paddingLeft = this.paddingTop = this.paddingRight = this.paddingBottom = 0;
		this.alignMode = this.wrapMode = 0;
		// Scales start at 0, not 1. Code that multiplies by them gets 0 and code that divides gets
		// an infinite result until they are set.
		this.scaleX = this.scaleY = 0.0f;
		// A dirty value of 0 at construction is the only starting marker these fields have;
		// nothing here sets them to anything else.
		this.flags = this.state = this.dirty = 0;
		
		this.visibleStart = this.visibleEnd = 0;
		this.selectStart = this.selectEnd = 0;
		this.caretIndex = this.markIndex = 0;
		this.hoverIndex = this.pressIndex = 0;
		
		this.tabStops = new int[2];
		this.tabCount = 0;
	}
}
