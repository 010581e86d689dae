package com.jalmeno.zqzr.ui;

final class LayoutState {
	Buffer2 glyphs;

	int[] glyphIndices;
	int[] glyphOffsets;

	int lineCount, lineStart, lineEnd, cursor;

	LexicalComparatorA lineBounds, wordBounds;
	Buffer2 wordGlyphs;
	LexicalComparatorA charBounds;
	Buffer2 charGlyphs;

	int maxWidth;
	int maxHeight;
	
	LexicalComparatorA runBounds;
	Buffer2 runGlyphs;

	IntSubtractOrderList runMetrics;
	int runCount;

	IntSubtractOrderList styleRuns;
	
	Buffer2 fontIds;
	Buffer2 colorIds;
	Buffer2 sizeIds;
	Buffer2 weightIds;
	Buffer2 shadowIds;
	Buffer2 outlineIds;
	Buffer2 underlineIds;
	Buffer2 strikeIds;
	Buffer2 spacingIds;
	Buffer2 indentIds;
	Buffer2 alignIds;

	LexicalComparatorA clipBounds;
	LexicalComparatorA padBounds;
	LexicalComparatorA marginBounds;
	LexicalComparatorA borderBounds;

	LexicalComparatorA iconBounds;
	LexicalComparatorA imageBounds;
	LexicalComparatorA tabBounds;
	
	LexicalComparatorA hitBounds;
	IntSubtractOrderList hitRuns;

	LexicalComparatorA selectBounds;
	LexicalComparatorA caretBounds;
	LexicalComparatorA markBounds;
	LexicalComparatorA dirtyBounds;

	FloatList floats;

	Buffer2 pixelIds;

	IntSubtractOrderList lineRuns;
	IntSubtractOrderList lineWidths;
	IntSubtractOrderList lineHeights;
	IntSubtractOrderList wrapRuns;
	IntSubtractOrderTable paint;

	int scrollX, scrollY;
	int viewWidth, viewHeight;
	int contentWidth, contentHeight;
	int lineSpacing, charSpacing;

	int paddingLeft, paddingTop, paddingRight, paddingBottom;
	int alignMode, wrapMode;
	float scaleX, scaleY;
	int flags, state, dirty;

	int visibleStart, visibleEnd;
	int selectStart, selectEnd;
	int caretIndex, markIndex;
	int hoverIndex, pressIndex;

	int[] tabStops;
	int tabCount;
	
	/**
	 * Every container is allocated here, so no reference field is null after construction.
	 */
	LayoutState() {
		this.glyphs = new Buffer2();
		
		// These arrays start with room for two entries while every count is 0. Their length is
		// capacity, and tabCount, not tabStops.length, tells how many tab stops are in use.
		this.glyphIndices = new int[2];
		this.glyphOffsets = new int[2];
		
		this.lineCount = this.lineStart = this.lineEnd = this.cursor = 0;
		
		this.lineBounds = new LexicalComparatorA();
		this.wordBounds = new LexicalComparatorA();
		this.wordGlyphs = new Buffer2();
		this.charBounds = new LexicalComparatorA();
		this.charGlyphs = new Buffer2();
		
		// Size, scroll, padding, selection and caret values all start at 0, and nothing here
		// range-checks them later.
		this.maxWidth = this.maxHeight = 0;
		
		this.runBounds = new LexicalComparatorA();
		this.runGlyphs = new Buffer2();
		
		this.runMetrics = new IntSubtractOrderList();
		this.runCount   = 0;
		
		this.styleRuns  = new IntSubtractOrderList();
		
		this.fontIds      = new Buffer2();
		this.colorIds     = new Buffer2();
		this.sizeIds      = new Buffer2();
		this.weightIds    = new Buffer2();
		this.shadowIds    = new Buffer2();
		this.outlineIds   = new Buffer2();
		this.underlineIds = new Buffer2();
		this.strikeIds    = new Buffer2();
		this.spacingIds   = new Buffer2();
		this.indentIds    = new Buffer2();
		this.alignIds     = new Buffer2();
		
		this.clipBounds   = new LexicalComparatorA();
		this.padBounds    = new LexicalComparatorA();
		this.marginBounds = new LexicalComparatorA();
		this.borderBounds = new LexicalComparatorA();
		this.iconBounds   = new LexicalComparatorA();
		this.imageBounds  = new LexicalComparatorA();
		this.tabBounds    = new LexicalComparatorA();
		this.hitBounds    = new LexicalComparatorA();
		this.hitRuns      = new IntSubtractOrderList();
		this.selectBounds = new LexicalComparatorA();
		this.caretBounds  = new LexicalComparatorA();
		this.markBounds   = new LexicalComparatorA();
		this.dirtyBounds  = new LexicalComparatorA();
		
		this.floats      = new FloatList();
		this.pixelIds    = new Buffer2();
		this.lineRuns    = new IntSubtractOrderList();
		this.lineWidths  = new IntSubtractOrderList();
		this.lineHeights = new IntSubtractOrderList();
		this.wrapRuns    = new IntSubtractOrderList();
		this.paint       = new IntSubtractOrderTable();
		
		this.scrollX = this.scrollY = 0;
		this.viewWidth = this.viewHeight = 0;
		this.contentWidth = this.contentHeight = 0;
		this.lineSpacing = this.charSpacing = 0;
		
		this.paddingLeft = this.paddingTop = this.paddingRight = this.paddingBottom = 0;
		this.alignMode = this.wrapMode = 0;
		// Scales start at 0, not 1. Code that multiplies by them gets 0 and code that divides gets
		// an infinite result until they are set.
		this.scaleX = this.scaleY = 0.0f;
		this.flags = this.state = this.dirty = 0;
		
		this.visibleStart = this.visibleEnd = 0;
		this.selectStart = this.selectEnd = 0;
		this.caretIndex = this.markIndex = 0;
		this.hoverIndex = this.pressIndex = 0;
		
		this.tabStops = new int[2];
		this.tabCount = 0;
	}
}
