/*
 * Shows a string as a display object. setText measures it with the font held by textLayout and
 * derives layoutWidth and layoutHeight. onBeforeDraw paints an optional background quad, then the
 * text in the tint colour. The layout sizes are the base for the rest: width and height are scale
 * factors times them, setWidth and setHeight turn a requested size into those factors, and
 * computeHitCorners spans them through the saved transform.
 */
package com.jalmeno.zqzr.ui;

//------------------------------------------------------------------------------
// Текстовый блок. Унаследован от DisplayObject
class TextLabel extends DisplayObject {
	int areaWidth;
	int areaHeight;
	
	ActionTarget textLayout;
	String text;
	/** Ширина текстового блока */
  	int layoutWidth;
  	/** Высота текстового блока */
  	int layoutHeight;
	
  	/** Смещение текста при отрисовке */
  	int textOffset;
	
	/**
	 * конструктор
	 **/
	TextLabel() {
		// A value of -1 means that dimension is taken from the measured text in setText; init
		// hands a 0 to Util.fail.
		this.areaWidth = -1; this.areaHeight = -1;
		
	    this.textLayout = null;
	    this.text  = "";
	    // Starting at 1 keeps the divisions in setWidth and setHeight finite before any text is
	    // measured. Empty text given to init leaves the size at 1x1, because setText skips text
	    // equal to the current one.
	    this.layoutWidth = 1; this.layoutHeight = 1;
	    
	    this.textOffset = 0;
	}
		
	/**
	 * textLayout is assigned before setText runs because setText reads textLayout.font, and on a
	 * freshly constructed label that field is null.
	 */
	public final TextLabel init(DisplayObject parent, int x, int y, ActionTarget textLayout, String text, int area_width, int area_height) {
		if (area_width == 0 || area_height == 0)
			Util.fail("[sLabel::Create] areaWidth or areaHeight = 0");
		
		areaWidth  = area_width;
		areaHeight = area_height;
		
		this.setParent(parent);
		this.setPosition((float)x, (float)y);
		
		this.textLayout = textLayout;
		
		setText(text);
	
		loaded = true;
		setPivotMode(1);
		onInit();
		
		return this;
	}
	
	//--------------------------------------------------------------------------
	public final void setText(String text) {
		// Layout runs only when the text differs, but dirty is set either way.
		if (this.text.compareTo(text) != 0)
		{
			this.text = text;
			
			ActionTarget _ft = textLayout;
			
			_ft.font.drawText(this.text, areaWidth, areaHeight, 0, true);
			
			int[] area;
			{
				float max_width = 0.0f;
				float text_height = 0.0f;
				float line_width = 0.0f;
				
				// Высота текста по последнему элементу
				if (_ft.font.segmentQueue.size() != 0)
				{
					// This is the bottom of the last piece. For y 40, lineHeight 20 and scale 1.5,
					// (int)30 * 0.95 gives 28.5, so text_height is 68.5, which area truncates to
					// 68.
					LineItem last = (LineItem)_ft.font.segmentQueue.get(_ft.font.segmentQueue.size() - 1);
					if (last != null)
						text_height = last.y + (int)(_ft.font.lineHeight * _ft.scale) * 0.95f;
				}
				
				// Ширина самой длинной строки
				while (_ft.font.segmentQueue.size() != 0)
				{
					LineItem item = (LineItem)_ft.font.segmentQueue.poll();
					
					// An unclaimed piece starts a run made of its own width plus each following
					// piece, which is marked laidOut, up to and including one with hardBreak,
					// which gets lineEnd. The run is compared when its lineEnd piece is polled.
					// With flags initially cleared, widths 30, 20 (hardBreak), 50 (hardBreak) give
					// runs of 50 and 50, so max_width is 50.
					if (!item.laidOut) {
						line_width = item.width;
						if (!item.hardBreak) {
							for (int j=0; j<_ft.font.segmentQueue.size(); ++j)
							{
								LineItem next = (LineItem)_ft.font.segmentQueue.get(j);
								
								next.laidOut = true;
								line_width += next.width;
								if (next.hardBreak)
								{
									next.lineEnd = true;
									break;
								}
							}
						} else {
							item.laidOut = true;
							item.lineEnd = true;
						}
					}
					if (item.lineEnd && line_width > max_width)
						max_width = line_width;
				}
				_ft.font.segmentQueue.clear();
		
				// Если areaWidth или areaHeight равны -1, берется размер
				// текстового блока.
				if (areaWidth == -1 && areaHeight == -1)
				{
					area = new int[]{(int)max_width, (int)text_height};
				} else if (areaWidth == -1) {
					area = new int[]{(int)max_width, areaHeight};
				} else if (areaHeight == -1) {
					area = new int[]{areaWidth, (int)text_height};
				} else {
					area = new int[]{areaWidth, areaHeight};
				}
			}

			layoutWidth = area[0];
			// Only a text-derived height that changes is reported to the parent, and it is
			// reported before layoutHeight takes the new value.
			if (areaHeight != -1) {
				layoutHeight = areaHeight;
			} else {
				if (area[1] != layoutHeight)
					if (this.parent != null) this.parent.onIntHook(area[1]);
				
				layoutHeight = area[1];
			}
			
			width  = scaleXFactor * layoutWidth;
			height = scaleYFactor * layoutHeight;
			dynamicPivot = false;
		}
		dirty = true;
	}
	
	//--------------------------------------------------------------------------
	//
	@Override
	public final void computeHitCorners()
	{
	    // With an identity matrix, pivot (5,5) and a 100x20 layout, corner 0 is (5,5), corner 2 is
	    // (105,5), corner 1 is (105,25) and corner 3 is (5,25).
	    hitX0 = pivotX;
	    hitY0 = pivotY;
	    hitX2 = layoutWidth * savedM00 + pivotX;
	    hitY2 = layoutWidth * savedM01 + pivotY;
	    hitX3 = layoutHeight * savedM10;
	    hitY3 = layoutHeight * savedM11;
	    // The far corner, 1 (opposite corner 0, as DisplayObject.computeHitCorners and hitTest have
	    // it), is the sum of the two edge vectors. hitX2 and hitY2 already include the pivot, so the
	    // pivot is added to corner 3 only after corner 1 is formed; doing it earlier would count the
	    // pivot twice.
	    hitX1 = hitX3 + hitX2;
	    hitY1 = hitY3 + hitY2;
	    hitX3 += pivotX;
	    hitY3 += pivotY;
	}
	
	//--------------------------------------------------------------------------
	@Override
	public final void onBeforeDraw() {
		if (loaded) {
			if (alpha != 0) {
				RenderState2.setColorRgb(red * renderR * tintR, green * renderG * tintG, blue * renderB * tintB);
				RenderState2.setAlpha(alpha * renderA * tintA);			
				RenderState2.drawQuad(0, 0, width, height);
			}
			
			if (tintAlpha != 0) {
				RenderState2.setColorRgb(tintRed, tintGreen, tintBlue);
				RenderState2.setAlpha(tintAlpha);
				
				// Если areaWidth и areaHeight равны -1,
				// то текст рисуется полностью
				if (areaWidth == -1 && areaHeight == -1) {
					textLayout.drawText(text, areaWidth, areaHeight, 0);
				} else {
					textLayout.drawText(text, areaWidth, areaHeight, textOffset);
				}
				
				RenderState2.scale(1.0f / scaleXFactor, 1.0f / scaleYFactor);
			}
		}		
	}
			
	//--------------------------------------------------------------------------
	
	@Override
	public final void setWidth(float _value) {
		dirty = true;
		widthPercentDirty = false;
		// The scale is the requested size over the layout size: layoutWidth 80 and _value 160 give
		// 2. The width field is recomputed from this factor in setText.
		scaleXFactor = _value / (float)layoutWidth;
	}
	
	@Override
	public final void setHeight(float _value) {
		dirty = true;
		heightPercentDirty = false;
		scaleYFactor = _value / (float)layoutHeight;
	}

	@Override
	public final float getWidth() { return width; }
	@Override
	public final float getHeight() { return height; }
	
	public final TextLabel updateTweens() {
		type = -1;
		
		// Marks the label as type 19 and final, resets its transform, and returns this for
		// chaining.
		type = 19;
		finalObject = true;
		
		resetTransform();
	
		return this;
   }
	
}
