/*
 * Draws one image node on the display tree from a sprite-sheet frame, a loaded image texture, or a
 * text texture that is loaded on first draw. Each create method sets the source, parent and
 * position, then calls OnEnterFrame at once if the resource is ready; otherwise onPreUpdate polls
 * each update until it is. OnEnterFrame sets loaded, records the native frame size and turns the
 * requested width and height into scaleXFactor and scaleYFactor. setRenderArea and setClipRect
 * need a loaded sprite, as does setPivotOffset except for text and remote sprites. onBeforeDraw
 * then makes a plain, clipped or nine-slice draw.
 */
package com.jalmeno.zqzr.ui;

class SpriteImage extends DisplayObject
{
    /**
     * Native pixel size of the image or frame, set by OnEnterFrame. Once the sprite is loaded,
     * setWidth and setHeight divide the requested size by these values to get the scale factors.
     */
    int               frameWidth = 1;
    int               frameHeight = 1;
    
    /**
     * Set by createFromImage and CreateFromUrl when the url starts with "http:". Width and height
     * are then 1 until load, and OnEnterFrame keeps the requested size with scale factor 1 instead
     * of stretching the image to it.
     */
    boolean           remote = false;
    /**
     * When false, onClear releases the sheet. Only CreateFromSheetName sets it false, because that
     * method builds its own SpriteSheet2.
     */
    boolean           sharedSheet = false;
    
    /**
     * Source for standalone images and text, while frame is the source for sheet images.
     * onBeforeDraw draws from whichever is non-null, and from both if both are set.
     */
    ImageSurface          texture = null;
    FrameData      frame = null;
    /**
     * Chooses how the frame is sized. True uses sourceRect's width and height; false uses the
     * original size in offsetX and offsetY, with offsetRect as the trim margin.
     */
    boolean           trimmed = false;
    SpriteSheet2  sheet = null;
    
    /**
     * Text sprites load their texture from text on first draw, may take a pivot before load, and
     * are never touchable.
     */
    boolean           isText = false;
    String            text = "";
    
    /**
     * Source region for clipped drawing, in texture pixels. As with FrameData.sourceRect, right
     * and bottom are passed to drawTextureRegion as the region's width and height. A non-null
     * value takes precedence over the nine-slice path.
     */
    FloatRect              clipRect = null;
    // 裁剪绘制时的平移量
    float             clipOffsetX = 0;
    /**
     * onBeforeDraw translates by the negated offsets before the clipped draw and back afterwards,
     * so the visible part stays where it sits in the whole image.
     */
    float             clipOffsetY = 0;
    
    /**
     * Set only by setRenderArea. While clipRect is null it switches drawing to the nine-slice
     * path.
     */
    boolean               hasRenderArea = false;
    /**
     * Nine-slice geometry from setRenderArea. borderX and borderY are the fixed corner sizes and
     * innerWidth and innerHeight the stretchable middle; for example, frameWidth 64 with borderX 8
     * gives innerWidth 48.
     */
    float             innerWidth = 0;
    float             borderX = 0;
    float             innerHeight = 0;
    float             borderY = 0;
    
    // 九宫格绘制: 四角不缩放, 四边和中间按比例拉伸
    private void DrawRenderAreaImage()
    {
        // xScale is the extra horizontal scale that makes the middle column fill the displayed
        // width minus two unscaled borders. Example: frame width 30, borderX 10, innerWidth 10,
        // scaleX 1 and scaleXFactor 3 (displayed width 90) give rightWidth = 10 and xScale =
        // (90-10-10)/30 ≈ 2.33, so the middle spans 10*2.33*3 = 70. This assumes innerWidth and
        // innerHeight are nonzero, since they are divisors.
        float rightWidth = 0;
        float bottomHeight = 0;
        float xScale = 0;
        float yScale = 0;
        
        // Frame case: each slice's source is offset by sourceRect.left/top into the atlas, with
        // sourceRect.right/bottom as the frame's width and height.
        if (frame != null) {
            rightWidth = frame.sourceRect.right-(borderX+innerWidth);
            bottomHeight = frame.sourceRect.bottom-(borderY+innerHeight);
            xScale = (frame.sourceRect.right*scaleX*scaleXFactor-borderX-rightWidth)/(innerWidth*scaleX*scaleXFactor);
            yScale = (frame.sourceRect.bottom*scaleY*scaleYFactor-borderY-bottomHeight)/(innerHeight*scaleY*scaleYFactor);
            
            // For the corners, the scale cancels scaleX*scaleXFactor on both axes, so each corner
            // keeps its source pixel size. The right and bottom corners start at
            // innerWidth*scaleX*xScale*scaleXFactor+borderX, which is 80 in the example, and end
            // at 90.
            RenderState2.pushMatrix();
            RenderState2.scale(1.0f/(scaleX*scaleXFactor), 1.0f/(scaleY*scaleYFactor));
            RenderState2.state.applyMatrix();
            
            //左上
            RenderState2.state.batch.drawTextureRegion(frame.texture.texture.texture, 0.0f,0.0f, (int)frame.sourceRect.left,  (int)frame.sourceRect.top,  (int)borderX,  (int)borderY);
            //左下
            RenderState2.state.batch.drawTextureRegion(frame.texture.texture.texture, 0.0f,innerHeight*scaleY*yScale*scaleYFactor+borderY-0.0f,  (int)frame.sourceRect.left,  (int)(frame.sourceRect.top+frame.sourceRect.bottom-bottomHeight),  (int)borderX,  (int)bottomHeight);
            //右上
            RenderState2.state.batch.drawTextureRegion(frame.texture.texture.texture, innerWidth*scaleX*xScale*scaleXFactor+borderX-0.0f,  0.0f, (int)(frame.sourceRect.left+frame.sourceRect.right-rightWidth),(int)frame.sourceRect.top, (int)rightWidth,(int)borderY);
            //右下
            RenderState2.state.batch.drawTextureRegion(frame.texture.texture.texture, innerWidth*scaleX*xScale*scaleXFactor+borderX-0.0f,innerHeight*scaleY*yScale*scaleYFactor+borderY-0.0f,(int)(frame.sourceRect.left+frame.sourceRect.right-rightWidth),(int)(frame.sourceRect.top+frame.sourceRect.bottom-bottomHeight),(int)rightWidth,(int)bottomHeight);
            
            RenderState2.popMatrix();
            
            
            // The top and bottom edges stretch horizontally only. Their x position
            // borderX/xScale/scaleX/scaleXFactor (10/7 ≈ 1.43 in the example) maps back to 10 once
            // the stretch is applied.
            RenderState2.pushMatrix();
            RenderState2.scale(xScale, 1.0f/(scaleY*scaleYFactor));
            RenderState2.state.applyMatrix();
            //中上
            RenderState2.state.batch.drawTextureRegion(frame.texture.texture.texture, borderX/xScale/scaleX/scaleXFactor,0.0f, (int)(frame.sourceRect.left+borderX),(int)frame.sourceRect.top, (int)(frame.sourceRect.right-borderX-rightWidth),(int)borderY);
            //中下
            RenderState2.state.batch.drawTextureRegion(frame.texture.texture.texture, borderX/xScale/scaleX/scaleXFactor,innerHeight*scaleY*yScale*scaleYFactor+borderY-0.0f,(int)(frame.sourceRect.left+borderX),(int)(frame.sourceRect.top+frame.sourceRect.bottom-bottomHeight), (int)(frame.sourceRect.right-borderX-rightWidth),(int)bottomHeight);
            RenderState2.popMatrix();
            
            
            // The left and right edges stretch vertically only, with the y start divided out in
            // the same way.
            RenderState2.pushMatrix();
            RenderState2.scale(1.0f/(scaleX*scaleXFactor), yScale);
            RenderState2.state.applyMatrix();
            //左中
            RenderState2.state.batch.drawTextureRegion(frame.texture.texture.texture, 0.0f,borderY/yScale/scaleY/scaleYFactor,(int)frame.sourceRect.left,(int)(frame.sourceRect.top+borderY), (int)borderX,(int)(frame.sourceRect.bottom-borderY-bottomHeight) );
            //右中
            RenderState2.state.batch.drawTextureRegion(frame.texture.texture.texture, innerWidth*scaleX*xScale*scaleXFactor+borderX-0.0f,borderY/yScale/scaleY/scaleYFactor,(int)(frame.sourceRect.left+frame.sourceRect.right-rightWidth),(int)(frame.sourceRect.top+borderY),(int)rightWidth,(int)(frame.sourceRect.bottom-borderY-bottomHeight));
            RenderState2.popMatrix();
            
            
            // The center stretches on both axes. Each block pushes and pops its own matrix, so the
            // slices do not compound each other's scales.
            RenderState2.pushMatrix();
            RenderState2.scale(xScale, yScale);
            RenderState2.state.applyMatrix();
            //中中
            RenderState2.state.batch.drawTextureRegion(frame.texture.texture.texture, borderX/xScale/scaleX/scaleXFactor,borderY/yScale/scaleY/scaleYFactor,(int)(frame.sourceRect.left+borderX),(int)(frame.sourceRect.top+borderY),(int)(frame.sourceRect.right-borderX-rightWidth),(int)(frame.sourceRect.bottom-borderY-bottomHeight));
            RenderState2.popMatrix();
            
        } else {  // no frame, draw from the texture
            
            // Texture case: same layout as the frame case, but the source region starts at 0,0 and
            // spans frameWidth by frameHeight.
            rightWidth = frameWidth-(borderX+innerWidth);
            bottomHeight = frameHeight-(borderY+innerHeight);
            xScale = (frameWidth*scaleX*scaleXFactor-borderX-rightWidth)/(innerWidth*scaleX*scaleXFactor);
            yScale = (frameHeight*scaleY*scaleYFactor-borderY-bottomHeight)/(innerHeight*scaleY*scaleYFactor);
            
            RenderState2.pushMatrix();
            RenderState2.scale(1.0f/(scaleX*scaleXFactor), 1.0f/(scaleY*scaleYFactor));
            RenderState2.state.applyMatrix();
            
            RenderState2.state.batch.drawTextureRegion(texture.texture, 0.0f,0.0f, (int)0,  (int)0,  (int)borderX,  (int)borderY);
            RenderState2.state.batch.drawTextureRegion(texture.texture, 0.0f,innerHeight*scaleY*yScale*scaleYFactor+borderY-0.0f,  (int)0,  (int)(frameHeight-bottomHeight),  (int)borderX,  (int)bottomHeight);
            RenderState2.state.batch.drawTextureRegion(texture.texture, innerWidth*scaleX*xScale*scaleXFactor+borderX-0.0f,  0.0f, (int)(frameWidth-rightWidth),(int)0, (int)rightWidth,(int)borderY);
            RenderState2.state.batch.drawTextureRegion(texture.texture, innerWidth*scaleX*xScale*scaleXFactor+borderX-0.0f,innerHeight*scaleY*yScale*scaleYFactor+borderY-0.0f,(int)(frameWidth-rightWidth),(int)(frameHeight-bottomHeight),(int)rightWidth,(int)bottomHeight);
            
            
            RenderState2.popMatrix();
            
            
            RenderState2.pushMatrix();
            RenderState2.scale(xScale, 1.0f/(scaleY*scaleYFactor));
            RenderState2.state.applyMatrix();
            
            RenderState2.state.batch.drawTextureRegion(texture.texture, borderX/xScale/scaleX/scaleXFactor,0.0f, (int)borderX,0, (int)(frameWidth-borderX-rightWidth),(int)borderY);
            RenderState2.state.batch.drawTextureRegion(texture.texture, borderX/xScale/scaleX/scaleXFactor,innerHeight*scaleY*yScale*scaleYFactor+borderY-0.0f,(int)borderX,(int)(frameHeight-bottomHeight), (int)(frameWidth-borderX-rightWidth),(int)bottomHeight);
            RenderState2.popMatrix();
            
            
            RenderState2.pushMatrix();
            RenderState2.scale(1.0f/(scaleX*scaleXFactor), yScale);
            RenderState2.state.applyMatrix();
            
            RenderState2.state.batch.drawTextureRegion(texture.texture, 0.0f,borderY/yScale/scaleY/scaleYFactor,(int)0,(int)borderY, (int)borderX,(int)(frameHeight-borderY-bottomHeight) );
            RenderState2.state.batch.drawTextureRegion(texture.texture, innerWidth*scaleX*xScale*scaleXFactor+borderX-0.0f,borderY/yScale/scaleY/scaleYFactor,(int)(frameWidth-rightWidth),(int)borderY,(int)rightWidth,(int)(frameHeight-borderY-bottomHeight));
            RenderState2.popMatrix();
            
            
            RenderState2.pushMatrix();
            RenderState2.scale(xScale, yScale);
            RenderState2.state.applyMatrix();
            
            RenderState2.state.batch.drawTextureRegion(texture.texture, borderX/xScale/scaleX/scaleXFactor,borderY/yScale/scaleY/scaleYFactor,(int)(borderX),(int)(borderY),(int)(frameWidth-borderX-rightWidth),(int)(frameHeight-borderY-bottomHeight));
            RenderState2.popMatrix();
        }
        
    }
    
    // Named apart from DisplayObject's per-frame onEnterFrame: this runs once, when the image or
    // sheet is ready (onPreUpdate polls for that), and marks the sprite loaded.
    public final void OnEnterFrame()
    {
        // Once this is true, onPreUpdate stops polling and setRenderArea, setClipRect and
        // setPivotOffset accept calls.
        loaded = true;
        
        //按照纹理的大小
        if (texture != null) {
            // The size comes from the texture, or else from the frame. With neither, frameWidth
            // and frameHeight keep their earlier values.
            frameWidth = texture.getFrameWidth();
            frameHeight = texture.getFrameHeight();
        } else if (frame != null) {
            //按照Frame的大小
            if (trimmed) {
                // Trimmed frames use the atlas region size; untrimmed ones use the original size
                // before trimming.
                frameWidth = (int)frame.sourceRect.right;
                frameHeight = (int)frame.sourceRect.bottom;
            } else {
                //trim前 file中存储的frame原始大小
                frameWidth = frame.offsetX;
                frameHeight = frame.offsetY;
            }
        }
        
        // The percent-dirty flags are saved here and written back after the alignChild and sizing
        // steps in the remote and default branches. The explicit-size, non-remote branch does not
        // restore them.
        boolean widthPercentDirtyBack = widthPercentDirty;
        boolean heightPercentAlignBack = heightPercentDirty;
        
        // A width and height other than -1 mean a size was set before load.
        if (width != -1 && height != -1) {
            if (remote) { //延迟加载，外部控制 width和 height
                {
                    // Remote case: the content size becomes the requested width and height and
                    // both scale factors stay 1, so the loaded image is not stretched to that
                    // size.
                    alignChild(frameWidth,0);
                    alignChild(frameHeight,1);
                    
                    //用户指定的元素大小(缩放前的)
                    contentWidth = (int) width;
                    contentHeight = (int) height;
                    
                    scaleXFactor = 1.0f;
                    scaleYFactor = 1.0f;
                    
                    widthPercentDirty = widthPercentDirtyBack;
                    heightPercentDirty = heightPercentAlignBack;
                    
                    // Pivot mode 10 is replaced by mode 1 through DisplayObject's setPivotMode,
                    // because this class's override only stores the field.
                    if (pivotMode == 10) {
                        super.setPivotMode(1);
                    }
                    onFocusLost();
                    dirty = true;
                }
            } else { //正常加载，或者内部控制 width和 height
                {
                    // Stretches the image to the requested size; for example, width 200 over
                    // frameWidth 100 gives scaleXFactor 2.0.
                    scaleXFactor = width/frameWidth;
                    scaleYFactor = height/frameHeight;
                    if (pivotMode == 10) {
                        super.setPivotMode(1);
                    }
                    onFocusLost();
                    dirty = true;
                }
            }
        } else { //未指定大小
            //按默认大小
            {
                // With no size set, the content size takes the current width and height after
                // alignChild has been given the frame size on each axis.
                alignChild(frameWidth,0);
                alignChild(frameHeight,1);
                
                contentWidth = (int) this.width;
                contentHeight = (int) this.height;
                
                // Texture images get pivot mode 1 through DisplayObject. Frame images instead get
                // an explicit pivot at the frame's center below.
                if (texture != null) {
                    super.setPivotMode(1);
                }
                
                //设置pivot为默认经过padding对齐的中心
                if (frame != null) {
                    if (trimmed) {
                        pivotX = frame.sourceRect.right/2;
                        pivotY = frame.sourceRect.bottom/2;
                    } else {
                        // Untrimmed example: original width 101 and trim margin offsetRect.left 10
                        // give pivotX = 101/2 - 10 = 50 - 10 = 40. Because offsetX is an int, the
                        // halving truncates. The result is the original center measured from the
                        // trimmed region's edge.
                        pivotX = frame.offsetX/2-frame.offsetRect.left;
                        pivotY = frame.offsetY/2-frame.offsetRect.top;
                    }
                }
                
                //reset the responsive params
                widthPercentDirty = widthPercentDirtyBack;
                heightPercentDirty = heightPercentAlignBack;
                onFocusLost();
                dirty = true;
            }
        }
    }
    
    /**
     * Shows frame frameId of the sequence named setName from a sheet the caller keeps; sharedSheet
     * is true, so onClear leaves that sheet alone. On a null sheet, a missing sequence or a
     * missing frame, it reports through Util.fail and returns null, with parent and position
     * already applied. If the sheet is not ready yet, onPreUpdate finishes loading later.
     */
    public final SpriteImage createFromSheet(DisplayObject parent, int x, int y, SpriteSheet2 sheet, String setName, int frameId)
    {
        SpriteImage ret = this;
        
        trimmed = false;
        sharedSheet = true;
        
        
        setParent(parent);
        setPosition(x,y);
        this.sheet = sheet;
        
        if (this.sheet == null) {
            Util.fail("[sImage.Create] _spriteSheet is null");
            ret = null;
            return ret;
        }
        
        FrameSequence fs = sheet.findSequence(setName);
        if (fs == null) {
            Util.fail("[sImage.Create] set name not exist \""+setName+"\" "+sheet.describe());
            ret = null;
            return ret;
        }
        
        frame = fs.getFrame(frameId);
        if (frame == null) {
            Util.fail("[sImage.Create] frame id not exist :"+frameId);
            ret = null;
            return ret;
        }
        
        // Loads now when possible. onInit runs in both cases, after OnEnterFrame when that ran.
        if (this.sheet.isReady()) {
            OnEnterFrame();
        }
        onInit();
        
        return ret;
    }
    
    /**
     * Loads the image at url as the texture and places it at x, y. For "http:" urls, width and
     * height are 1 until OnEnterFrame sizes the sprite. isReady() returns an int, where nonzero
     * means ready.
     */
    public final SpriteImage createFromImage(DisplayObject parent, int x, int y, String url)
    {
        if (url.startsWith("http:")) {
            remote = true;
            setWidth(1);
            setHeight(1);
        }
        
        sharedSheet = true;
        
        setParent(parent);
        setPosition(x,y);
        
        texture = RenderState2.loadImage(url, ImageSurface.instanceCount);
        if (texture.isReady() != 0) {
            OnEnterFrame();
        }
        
        onInit();
        
        return this;
    }
    
    /**
     * Sets up a text sprite of the given size at 0,0 without loading anything. onBeforeDraw loads
     * its texture from text on the first draw, and onPreUpdate completes loading once that texture
     * is ready.
     */
    public final SpriteImage CreateFromTextEle(DisplayObject parent, String text, int width, int height)
    {
        sharedSheet = true;
        
        setParent(parent);
        setPosition(0,0);
        setWidth(width);
        setHeight(height);
        isText = true;
        touchEnabled = true;
        
        this.text = text;
        
        onInit();
        
        return this;
    }
    
    /**
     * Builds a private SpriteSheet2 from xmlurl, so sharedSheet is false and onClear releases it.
     * Shows the first frame (index 0) of the sequence named frameName. Failures are reported
     * through Util.fail and return null.
     */
    public final SpriteImage CreateFromSheetName(DisplayObject parent, int x, int y, String xmlurl, String frameName)
    {
        SpriteImage ret = this;
        
        trimmed = false;
        sharedSheet = false;
        
        
        setParent(parent);
        setPosition(x,y);
        
        sheet = new SpriteSheet2();
        sheet.loadSheet(xmlurl);
        
        FrameSequence fs = sheet.findSequence(frameName);
        if (fs == null) {
            Util.fail("[sImage.Create] set name not exist \""+frameName+"\" "+sheet.describe());
            ret = null;
            return ret;
        }
        
        int frameId = 0;
        frame = fs.getFrame(frameId);
        if (frame == null) {
            Util.fail("[sImage.Create] frame id not exist :"+frameId);
            ret = null;
            return ret;
        }
        
        if (sheet.isReady()) {
            OnEnterFrame();
        }
        
        onInit();
        
        return ret;
    }
    
    /**
     * Same as createFromImage, but leaves the position unchanged.
     */
    public final SpriteImage CreateFromUrl(DisplayObject parent, String url)
    {
        if (url.startsWith("http:")) {
            remote = true;
            setWidth(1);
            setHeight(1);
        }
        
        sharedSheet = true;
        
        setParent(parent);
        
        texture = RenderState2.loadImage(url, ImageSurface.instanceCount);
        if (texture.isReady() != 0) {
            OnEnterFrame();
        }
        
        onInit();
        
        return this;
    }
    
    public final SpriteImage updateTweens()
    {
        // Ends with type 1 and finalObject false, then resets the transform. Returns this so calls
        // can chain.
        type = -1;
        type = 1;
        finalObject = false;
        
        resetTransform();
        return this;
    }
    
    /**
     * Before load, scaleXFactor stays 1 because frameWidth is not yet known, and OnEnterFrame
     * later derives it from the stored width. After load, width 150 over frameWidth 50 gives 3.0.
     * This method also clears widthPercentDirty and marks the sprite dirty.
     */
    @Override
    public final void setWidth(float width)
    {
        dirty = true;
        widthPercentDirty = false;
        this.width = width;
        
        if (loaded == false) {
            scaleXFactor = 1.0f;
        } else {
            scaleXFactor = width/(float)(frameWidth);
        }
    }
    
    @Override
    public final float getWidth()
    {
        return width;
    }
    
    /**
     * Height counterpart of setWidth, with the same rule before load.
     */
    @Override
    public final void setHeight(float height)
    {
        dirty = true;
        heightPercentDirty = false;
        this.height = height;
        
        if (loaded == false) {
            scaleYFactor = 1;
        } else {
            scaleYFactor = height/(float)(frameHeight);
        }
    }
    
    @Override
    public final float getHeight()
    {
        return height;
    }
    
    /**
     * Turns on nine-slice drawing with borders of borderx and bordery source pixels. It requires a
     * loaded sprite because the inner size is frameWidth and frameHeight minus two borders. A zero
     * border on either axis makes the call do nothing.
     */
    public final void setRenderArea(float borderx, float bordery)
    {
        
        if (loaded == false) {
            Util.fail("[sImage::SetRenderArea] target not loaded");
            return;
        }
        
        if (borderx == 0 || bordery == 0) {
            return;
        }
        
        hasRenderArea = true;
        borderX = borderx;
        borderY = bordery;
        innerWidth = frameWidth-(borderX*2);
        innerHeight = frameHeight-(borderY*2);
    }
    
    /**
     * x and y are in display units and are converted to frame pixels; for example, x 50 with width
     * 200 and frameWidth 100 gives pivotX 25. Untrimmed frames then subtract the trim margin
     * offsetRect.left/top. Before load, text and remote sprites store x/width and y/height, a
     * fraction of the size, while other unloaded sprites only get a Util.fail report.
     */
    @Override
    public final void setPivotOffset(float x, float y, int PivotMode)
    {
        if (loaded == false) {
            //区分下是否是 bImage还没加载的，如果bImage没有加载的话pivot设置按照
            //设置的宽度来计算
            if (isText || remote) {
                dirty = true;
                pivotMode = PivotMode;
                pivotX = x/width;
                pivotY = y/height;
                return;
            }
            
            Util.fail("[sImage::SetHandle] target not loaded");
            return;
        }
        
        dirty = true;
        pivotMode = PivotMode;
        
        pivotX = x/width*frameWidth;
        pivotY = y/height*frameHeight;
        
        if (frame != null &&
            (trimmed == false)//没TrimmedFrame
            ) {
            //需要处理剪切的Pivot
            pivotX -= frame.offsetRect.left;
            pivotY -= frame.offsetRect.top;
        }
        
    }
    
    //以设置的界面check为原始大小，计算出的x为图片原始大小的
    public final void setClipRect(int x, int right, int bottom)
    {
        // x, right and bottom are in display units and are scaled to frame pixels; top is always
        // 0. Example: width 200, frameWidth 100, x 40 and right 120 give left 20 and right 60. A
        // right beyond width takes the full frameWidth, and a negative x becomes 0.
        if (loaded == false) {
            Util.fail("[sImage::SetRenderArea] target not loaded");
            return;
        }
        
        if (clipRect == null) {
            clipRect = new FloatRect().reset();
        }
        
        if (x < 0) {
            clipRect.left = 0;
        } else {
            clipRect.left = (float)x/width*frameWidth;
        }
        clipRect.top = 0.0f/height*frameHeight;
        
        if (right > width) {
            clipRect.right = frameWidth;
        } else {
            clipRect.right = (float)right/width*frameWidth;
        }
        
        if (bottom > height) {
            clipRect.bottom = frameHeight;
        } else {
            clipRect.bottom = (float)bottom/height*frameHeight;
        }
        
        
        if (frame != null) {
            // Trimmed frames shift the clip into the atlas by sourceRect.left/top. clipOffsetX
            // becomes minus the scaled x: left 20 over sourceRect.left 300 gives left 320 and
            // offset -20, so the draw moves right by 20 and stays in place.
            if (trimmed) {
                //trimmed 要根据 frame.sourceRect偏移
                clipRect.left += frame.sourceRect.left;
                clipRect.top += frame.sourceRect.top;
                
                if (clipRect.left < frame.sourceRect.left) {
                    clipRect.left = frame.sourceRect.left;
                }
                clipOffsetX = frame.sourceRect.left-clipRect.left;
                if (clipRect.top < frame.sourceRect.top) {
                    clipRect.top = frame.sourceRect.top;
                }
                clipOffsetY = frame.sourceRect.top-clipRect.top;
            } else {
                //没有trimmed，用原始大小算
                
                if (clipRect.left < frame.offsetRect.left) {
                    clipRect.left = frame.sourceRect.left;
                    clipOffsetX = 0;
                } else {
                    clipOffsetX = frame.offsetRect.left-clipRect.left;
                    clipRect.left = frame.sourceRect.left+(clipRect.left-frame.offsetRect.left);
                }
                
                if (clipRect.top < frame.offsetRect.top) {
                    clipRect.top = frame.sourceRect.top;
                    clipOffsetY = 0;
                } else {
                    clipOffsetY = frame.offsetRect.top-clipRect.top;
                    clipRect.top = frame.sourceRect.top+(clipRect.top-frame.offsetRect.top);
                }
            }
            
            // Keeps the clip's width and height within the frame's region size.
            if (clipRect.right > frame.sourceRect.right) {
                clipRect.right = frame.sourceRect.right;
            }
            
            if (clipRect.bottom > frame.sourceRect.bottom) {
                clipRect.bottom = frame.sourceRect.bottom;
            }
        }
        
        // Texture images need no atlas shift, so the offset is just the negated clip start.
        if (texture != null) {
            clipOffsetX = -clipRect.left;
            clipOffsetY = -clipRect.top;
        }
        
        dirty = true;
        
    }
    
    @Override
    public final void setPivotMode(int PivotMode)
    {
        pivotMode = PivotMode;
    }
    
    @Override
    public    void onPreUpdate()
    {
        // Polls each update until the sprite is loaded; after that it returns at once.
        if (loaded) {
            return;
        }
        
        // Frames wait on the sheet, and textures wait on their own readiness.
        if (frame != null && sheet.isReady()) {
            OnEnterFrame();
        }
        if (texture != null && texture.isReady() != 0 ) {
            OnEnterFrame();
        }
    }
    @Override
    public    void onClear()
    {
        
        
        if (clipRect != null) {
            clipRect = null;
        }
        
        // A texture is released and dropped. Otherwise the sheet is released only when this sprite
        // created it (sharedSheet false), and the sheet and frame references are dropped.
        if (texture != null) {
            texture.release();
            texture = null;
        } else {
            if (sheet != null && sharedSheet == false) {
                sheet.release();
            }
            sheet = null;
            
            frame = null;
        }
    }
    
    @Override
    public final void onBeforeDraw()
    {
        // Nothing is drawn before load. A text sprite starts loading its texture from text here
        // once, and onPreUpdate then sees it ready.
        if (loaded == false) {
            if (isText == true) {
                if (texture == null) {
                    texture = RenderState2.loadImage(text, ImageSurface.instanceCount);
                }
            }
            return;
        }
        
        // A nonzero tint draws a filled width-by-height rectangle before the image, colored by the
        // product of the tint, per-object and render colors.
        if (tintAlpha != 0) {
            RenderState2.setColorRgb(
                tintRed * tintR * renderR ,
                tintGreen * tintG * renderG ,
                tintBlue * tintB * renderB);
            RenderState2.setAlpha(
                tintAlpha * tintA*renderA);
            RenderState2.drawQuad(0.0f, 0, width, height);
        }
        
        // Every exit past loading applies the inverse of scaleXFactor and scaleYFactor. That
        // includes this alpha-0 exit, where the image itself is skipped.
        if (alpha ==0) {
            RenderState2.scale(1/scaleXFactor, 1/scaleYFactor);
            return;
        }
        
        RenderState2.setColorRgb(colorR, colorG, colorB);
        RenderState2.setAlpha(alpha);
        
        if (frame != null) {
            if(clipRect != null) {
                // A clip narrower or shorter than one pixel draws nothing.
                if (clipRect.right < 1 || clipRect.bottom < 1) {
                } else {
                    // The translation is undone right after the draw so it does not carry into
                    // later drawing.
                    RenderState2.translate(-clipOffsetX, -clipOffsetY);
                    
                    RenderState2.state.applyMatrix();
                    RenderState2.state.batch.drawTextureRegion(
                        frame.texture.texture.texture,
                        0.0f,0.0f,
                        (int)clipRect.left, (int)clipRect.top,
                        (int)clipRect.right, (int)clipRect.bottom
                        );
                    
                    RenderState2.translate(clipOffsetX,clipOffsetY);
                }
            } else {
                RenderState2.state.applyMatrix();
                // Nine-slice drawing is used only when no clip is set.
                if (hasRenderArea) {
                    DrawRenderAreaImage();
                } else {
                    RenderState2.state.batch.drawTextureRegion(frame.texture.texture.texture, 0.0f,0.0f,(int)frame.sourceRect.left,(int)frame.sourceRect.top,(int)frame.sourceRect.right,(int)frame.sourceRect.bottom);
                }
            }
        }
        
        // Mirrors the frame branch, drawing the whole texture when neither clip nor nine-slice
        // applies.
        if (texture != null) {
            if(clipRect != null) {
                if (clipRect.right < 1 || clipRect.bottom < 1) {
                } else {
                    RenderState2.translate(-clipOffsetX,-clipOffsetY);
                    
                    RenderState2.state.applyMatrix();
                    RenderState2.state.batch.drawTextureRegion(
                        texture.texture,
                        0.0f,0.0f,
                        (int)clipRect.left, (int)clipRect.top,
                        (int)clipRect.right, (int)clipRect.bottom
                        );
                    
                    RenderState2.translate(clipOffsetX,clipOffsetY);
                }
            } else {
                RenderState2.state.applyMatrix();
                if (hasRenderArea) {
                    DrawRenderAreaImage();
                } else {
                    RenderState2.state.batch.drawTexture(texture.texture, 0.0f, 0.0f);
                }
            }
        }
        
        RenderState2.scale(1/scaleXFactor, 1/scaleYFactor);
        
    }
    
    @Override
    public final boolean isTouchable()
    {
        // Text sprites are never touchable, even though CreateFromTextEle sets touchEnabled.
        if (isText) {
            return false;
        }
        
        return true;
    }
    /**
     * Before load, base corners are used only when a size was set; otherwise the corners keep
     * their previous values. After load, the hit box is the untrimmed frame's region size, or else
     * frameWidth by frameHeight, laid out from the saved transform: hit0 at the translation, hit2
     * along the first axis and hit3 along the second. Example: scale 2, no rotation, tx 10 and
     * width 50 give hitX2 = 110.
     */
    @Override
    public final void computeHitCorners()
    {
        float widthTemp = 0;
        float heightTemp = 0;
        
        if (loaded == false) {
            if (width != -1 && height != -1) {
                super.computeHitCorners();
            }
        }
        else {
            if (frame != null &&
                trimmed == false) {
                widthTemp = frame.sourceRect.right;
                heightTemp = frame.sourceRect.bottom;
            }
            else {
                widthTemp = frameWidth;
                heightTemp = frameHeight;
            }
            hitX0 = savedTx;
            hitY0 = savedTy;
            hitX2 = widthTemp*savedM00+savedTx;
            hitY2 = widthTemp*savedM01+savedTy;
            hitX3 = heightTemp*savedM10+savedTx;
            hitY3 = heightTemp*savedM11+savedTy;
            // Corner 1, opposite corner 0 as in DisplayObject.computeHitCorners, completes the
            // parallelogram: hit2 + hit3 - origin.
            hitX1 = hitX2-savedTx+hitX3;
            hitY1 = hitY2-savedTy+hitY3;
        }
    }
}
