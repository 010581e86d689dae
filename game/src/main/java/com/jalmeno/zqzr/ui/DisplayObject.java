/*
 * Implements one node of a drawable, touchable UI tree: position, size, pivot, colour, scroll
 * offset, an ordered child list and one pooled tween per animated property. Each frame, update()
 * runs the children first, then this object's hooks, touch and drag handling and updateTweens.
 * layoutChildren then calls render, which pushes RenderState2 state, records the screen position,
 * saved matrix and hit corners, and draws the content and children through renderChildren. Setters
 * mostly set dirty or childrenCacheDirty, and updateLayout, render and sortChildren act on those
 * flags later. Hit tests and coordinate conversions read what the last render recorded.
 */
package com.jalmeno.zqzr.ui;

/**
 * Inherits paused, which update, the draw loops and release all check, and the release() method
 * this class overrides. The fields releasePending and tag are declared at the end of the class.
 */
class DisplayObject extends FlagHolder
{
    /**
     * Kind code that several paths branch on. 0 makes children take percent positions from
     * contentWidth/contentHeight. 0, 13 and 7 mark objects that can hold a pressedChild. 3 marks
     * the objects findChildByState matches, and is the only final parent that accepts a type-19
     * child. convertX refuses 14, and render always saves the matrix for 18.
     */
    int type = 0;
    /**
     * When non-null, the notify* methods deliver no callback at all. The trans* methods also copy
     * it into each tween's interpolator. setRootObject clears it.
     */
    MailDialogView ownerHolder = null;
    /**
     * Receives the callbacks routed by the notify* methods when ownerHolder is null; when this is
     * null too, the object calls its own hook. It is also copied into each tween's secondTarget.
     */
    DisplayObject rootObject = null;
    /**
     * Clip that notifyTouch plays before routing the touch callback; null plays nothing.
     */
    SpriteHolder touchSound = null;
    boolean dragEnabled = false;
    /**
     * Drag axis bits: 1 moves x, 2 moves y, and 4 makes release() call clearPressed when this
     * object holds the drag. setDragEnabled sets all three.
     */
    int dragAxes = 0;
    /**
     * The child being dragged, stored on the nearest type 0, 13 or 7 object at or above it. render
     * skips the dragged object's normal child pass while it is the scene's lastTarget. The
     * holder's layoutChildren then replays it through renderChildren(true, null) after its own
     * content, so it appears on top.
     */
    DisplayObject pressedChild = null;
    /**
     * Set only by addChild, and cleared by detachChild or setParent(null). Every upward walk
     * (scale products, ancestor checks, clearPressed) stops at the first null.
     */
    DisplayObject parent = null;
    boolean touchEnabled = false;
    DisplayObject xAnchorTarget = null;
    DisplayObject yAnchorTarget = null;
    /**
     * Circular doubly linked list of children with a sentinel head; walking left from the head
     * visits the children in draw order. It is created lazily by addChild or the sort-key setters,
     * so null means no children and no sort settings. release clears it and sets it back to null.
     */
    DepthComparator childList = null;
    /**
     * Optional rich-text image built by setRichText; it is released and replaced there and
     * released in release.
     */
    SpriteImage richText = null;
    /**
     * Object whose position, scale and angle are copied according to relationFlags, once in
     * setRelation and again on every updateLayout. Its onPreUpdate also runs before this object's
     * in update.
     */
    DisplayObject relativeTo = null;
    /**
     * One pooled tween per animated property, null when idle. updateTweens applies each one to its
     * property every frame. A finished tween is passed to NodePool.shared.releaseSlot with its
     * slot number, from 0 for xMoveTween to 18 for offsetTween, in the order updateTweens checks
     * them. The trans* methods release the slots that write the same property.
     */
    Tween xMoveTween = null;
    Tween yMoveTween = null;
    Tween scaleXTween = null;
    Tween scaleYTween = null;
    Tween widthTween = null;
    Tween heightTween = null;
    Tween angleTween = null;
    Tween redTween = null;
    Tween greenTween = null;
    Tween blueTween = null;
    Tween alphaTween = null;
    Tween curveTween = null;
    Tween positionTween = null;
    Tween scaleTween = null;
    Tween sizeTween = null;
    Tween colorTween = null;
    Tween timerTween = null;
    Tween shakeTween = null;
    Tween offsetTween = null;
    /**
     * Bits read by the scroll drag: 1 scrolls both axes, 2 only x, 4 only y. 8 lets a drag
     * overscroll by half the view size and enables the settle-back in onScrollEvent.
     */
    int scrollFlags = 0;
    /**
     * Content translation applied in renderChildren before onDraw and the children; -100 shows
     * content 100 units further along. Drags and pending scrolls keep it between size minus
     * content size and 0, unless flag 8 is set.
     */
    float scrollX = 0.0F;
    float scrollY = 0.0F;
    /**
     * -1 until set. It is set only through setWidth, which also marks dirty; pivot presets and
     * automatic layout read it directly.
     */
    float width = -1.0F;
    /**
     * When set, updateLayout recomputes width as widthPercent of the parent on each dirty pass. An
     * explicit setWidth call turns it off.
     */
    boolean widthPercentDirty = false;
    /**
     * Geometry-changed flag. Setters set it, and updateLayout copies it from the parent before
     * recomputing percent positions and pivots. render saves the matrix and hit corners only while
     * it is set, and layoutChildren clears it after drawing.
     */
    boolean dirty = true;
    /**
     * Scrollable extent, kept no smaller than width by setContentWidth. Children of a type-0
     * parent take percent positions and sizes from this instead of width.
     */
    int contentWidth = 0;
    float height = -1.0F;
    boolean heightPercentDirty = false;
    /**
     * Vertical counterpart of contentWidth, kept no smaller than height.
     */
    int contentHeight = 0;
    /**
     * Multiplied with scaleXFactor wherever the effective x scale is needed: render, the
     * coordinate conversions and relationToParent.
     */
    float scaleX = 1.0F;
    /**
     * Every trans* method requires it and calls Util.fail otherwise. render returns early for an
     * object that is not loaded while isTouchable is true.
     */
    boolean loaded = false;
    /**
     * Visibility flag. When false, update runs only the hooks and tweens (no children, no touch)
     * and render draws no children; allAncestorsVisible checks it up the chain.
     */
    boolean visible2 = true;
    /**
     * findChildByState reads it together with type 3; stopAllTweens and unload move such
     * descendants between states 1 and 0.
     */
    int state = 0;
    float alpha = 1.0F;
    /**
     * When true, addChild refuses new children, except a type-19 child on a type-3 object.
     */
    boolean finalObject = false;
    String name = "";
    /**
     * Name of the bone this object is reparented under once an armature is built (AnimationGroup);
     * empty leaves it where it was added.
     */
    String parentName = "";
    /**
     * Set when the set of children changes; getChildren then rebuilds childrenCache.
     */
    boolean childrenDirty = true;
    /**
     * Set when the child order may have changed (add, sort key, a child moved); sortChildren
     * re-sorts only while it is set.
     */
    boolean childrenCacheDirty = false;
    /**
     * When non-null, layoutChildren uses this object as the start of its tint chain instead of
     * resetting its tint. release clears and drops it.
     */
    DisplayList orderedList = null;
    float scaleY = 1.0F;
    /**
     * -1 until set. It changes through setX (which clears percent and anchor modes), setPercentX,
     * updateLayout and relations.
     */
    float x = -1.0F;
    /**
     * When set, updateLayout recomputes x as percentX of the parent's width (contentWidth for a
     * type-0 parent) on every dirty pass.
     */
    boolean xPercent = false;
    /**
     * When set, updateLayout places the object at layoutPercentX of the scene viewport, converted
     * into the parent's space, on every call. setX clears it.
     */
    boolean xFromParentPos = false;
    int xAnchorMode = 0;
    /**
     * When this is not -1 on a parent, a child's setX, setPercentX or percent recompute sets the
     * parent's childrenCacheDirty, so the parent re-sorts.
     */
    int xRelativeIndex = -1;
    float y = -1.0F;
    boolean yPercent = false;
    boolean yFromParentPos = false;
    int yAnchorMode = 0;
    int yRelativeIndex = -1;
    int extraState = 0;
    float pivotX = 0.0F;
    float pivotY = 0.0F;
    /**
     * Pivot placement applied by updateLayout while dirty. 1 to 9 are the fixed corners, edge
     * midpoints and centre. 11 is a percentage of the size, or of pivotBase when dynamicPivot is
     * set. 10 leaves pivotX/pivotY as set.
     */
    int pivotMode = 10;
    /**
     * When true, a touch-enabled object sets the scene's isMoved in update, claiming the frame's
     * touch before its own hit test. setTouchEnabled and setDragEnabled reset it to false.
     */
    boolean hitTestable = false;
    /**
     * Colour channels in 0..1. setOpacity writes red and getOpacity reads it; setGreenTint and
     * setBlueTint write the other two. Each setter clamps, and render multiplies the channels into
     * colorR..colorB.
     */
    float red = 1.0F;
    float green = 1.0F;
    float blue = 1.0F;
    /**
     * Second scale multiplier kept apart from scaleX, so tweens of scaleX leave it untouched.
     * layoutChildren passes scaleX * scaleXFactor to render.
     */
    float scaleXFactor = 1.0F;
    float scaleYFactor = 1.0F;
    /**
     * For pivot mode 11: true takes the percentages of pivotBaseX/Y, false takes them of
     * width/height. setPivot and its variants set it to false.
     */
    boolean dynamicPivot = false;
    /**
     * Makes a drag inside this object scroll its content (scrollX/scrollY) instead of moving the
     * object.
     */
    boolean scrollEnabled = false;
    String tagName = "";
    /**
     * When set, update skips the child updates but still runs this object's own touch handling and
     * tweens.
     */
    boolean childrenUpdatePaused = false;
    /**
     * Matched by findById; -1 until set.
     */
    int id = -1;
    float rotation = 0.0F;
    /**
     * setSortKeyX copies it into the child list's rotationSort; -1 leaves that unchanged. While it
     * is not -1, a child's setRotation re-sorts this object's children.
     */
    int sortKeyX = -1;
    float extraOffsetX = 0.0F;
    float extraOffsetY = 0.0F;
    /**
     * Integer offsets added to x/y when layoutChildren passes the draw position to render. The
     * shake tween writes them and resets them to 0 when it finishes.
     */
    int offsetX = 0;
    int offsetY = 0;
    float angle = 0.0F;
    /**
     * Passed by layoutChildren as render's blendMode argument.
     */
    int drawOrder = -1;
    boolean flipX = false;
    boolean flipY = false;
    /**
     * Screen position of the pivot point, read from the matrix in render after translate, rotate
     * and scale. The coordinate conversions measure from it; hasScreen records that it has been
     * set at least once.
     */
    float screenX = 0.0F;
    float screenY = 0.0F;
    boolean hasScreen = false;
    /**
     * Matrix saved by render while dirty and updateState are both set. applyMatrix,
     * renderChildren(true) and computeHitCorners reuse it.
     */
    float savedM00 = 0.0F;
    float savedM01 = 0.0F;
    float savedM10 = 0.0F;
    float savedM11 = 0.0F;
    float savedTx = 0.0F;
    float savedTy = 0.0F;
    /**
     * Clip rectangle in effect when the object was last drawn, narrowed to the object's own
     * corners when hasClip is set. hitTest rejects points outside it, and renderChildren culls
     * against it.
     */
    float boundsX = 0.0F;
    float boundsY = 0.0F;
    float boundsW = 0.0F;
    float boundsH = 0.0F;
    /**
     * Per-object colour multipliers. layoutChildren multiplies them with the parent's
     * renderR..renderA, so they compound down the tree.
     */
    float inheritR = 1.0F;
    float inheritG = 1.0F;
    float inheritB = 1.0F;
    float inheritA = 1.0F;
    /**
     * Written only by tintRangeClamp, as 0..255 integers.
     */
    int tintRed = 0;
    int tintGreen = 0;
    int tintBlue = 0;
    int extraColorA = 0;
    int extraColorB = 0;
    /**
     * Result of the last cull in renderChildren. While it is false, update does nothing for this
     * visible object, not even its tweens.
     */
    boolean inView = true;
    boolean enabled = true;
    /**
     * Scroll values or position captured when a drag starts (origin), and the press point recorded
     * with them (offset). update combines them with the current touch on each drag frame.
     */
    float dragOriginX = 0.0F;
    float dragOffsetX = 0.0F;
    float dragOriginY = 0.0F;
    float dragOffsetY = 0.0F;
    /**
     * Screen corners of the object's rectangle, from computeHitCorners. 0 is the origin, 2 the far
     * end of the width edge, 3 the far end of the height edge and 1 the opposite corner. hitTest
     * splits the quad along the 0–1 diagonal.
     */
    float hitX1 = 0.0F;
    float hitX0 = 0.0F;
    float hitY1 = 0.0F;
    float hitY0 = 0.0F;
    float hitX2 = 0.0F;
    float hitY2 = 0.0F;
    float hitX3 = 0.0F;
    float hitY3 = 0.0F;
    /**
     * Drag limits in parent space; -1 means no limit on that side.
     */
    int dragMinX = -1;
    int dragMaxX = -1;
    int dragMinY = -1;
    int dragMaxY = -1;
    /**
     * Set by setSwallowTouches. update claims the frame's touch when a touch hits this object.
     */
    boolean blockTouch = false;
    /**
     * Percent of the parent's size used while xPercent/yPercent are set.
     */
    float percentX = 0.0F;
    float percentY = 0.0F;
    /**
     * Tint resolved by layoutChildren: reset to 1 there unless copied from the start point. render
     * multiplies it into colorR..colorAlpha.
     */
    float tintR = 1.0F;
    float tintG = 1.0F;
    float tintB = 1.0F;
    float tintA = 1.0F;
    /**
     * Inputs for pivot mode 11: the pivot is pivotPercent percent of pivotBase when dynamicPivot
     * is set, otherwise of the size.
     */
    float pivotBaseX = 0.0F;
    float pivotPercentX = 0.0F;
    float pivotBaseY = 0.0F;
    float pivotPercentY = 0.0F;
    /**
     * Final colour written by every render: channel * add * 255 * tint, truncated for red, green
     * and blue, and alpha * addA * tintA for colorAlpha.
     */
    int colorR = 255;
    int colorG = 255;
    int colorB = 255;
    float colorAlpha = 1.0F;
    /**
     * When true and the object has a parent, render adds the parent's pivotOffsetX/Y to the draw
     * position.
     */
    boolean pivotFollow = false;
    /**
     * textOffsetX/Y percent of the size, recomputed by updateLayout while dirty. render records
     * pivotScreenX/Y at this point.
     */
    float pivotOffsetX = 0.0F;
    float pivotOffsetY = 0.0F;
    float pivotScreenX = 0.0F;
    float pivotScreenY = 0.0F;
    /**
     * When true, render narrows the clip to the object's corners while drawing its children.
     */
    boolean hasClip = false;
    /**
     * When true, renderChildren skips the object if none of its four corners lies inside bounds.
     */
    boolean cullToBounds = false;
    /**
     * Makes render save the matrix and bounds even when the object is not touchable or clipped.
     */
    boolean needsMatrix = false;
    /**
     * Automatic child arrangement run in renderChildren: 0 none, 1 column on the left, 2 column on
     * the right, 4 centred column, 3 row centred vertically, 5 row at the top, 6 row at the
     * bottom, 7 wrapping rows.
     */
    int layoutType = 0;
    /**
     * Space added after each child by the automatic layouts.
     */
    float layoutGap = 0.0F;
    /**
     * Percent of the parent's width or height used while widthPercentDirty/heightPercentDirty are
     * set.
     */
    float widthPercent = 0.0F;
    float heightPercent = 0.0F;
    /**
     * Viewport percentages used while xFromParentPos/yFromParentPos are set.
     */
    float layoutPercentX = 0.0F;
    float layoutPercentY = 0.0F;
    /**
     * Relation bits: 1 x, 2 y, 4 both, 8 scaleX, 16 scaleY, 32 both scales, 64 angle.
     */
    int relationFlags = 0;
    /**
     * Added to relativeTo's x/y when a position relation is copied; setRelation resets them to 0.
     */
    float extraX = 0.0F;
    float extraY = 0.0F;
    /**
     * Percent of width/height that gives pivotOffsetX/Y.
     */
    float textOffsetX = 0.0F;
    float textOffsetY = 0.0F;
    /**
     * A scroll queued by callers. getScrollY reports the queued value until renderChildren of an
     * object with a layoutType other than 0 applies it, clamped to the content.
     */
    boolean scrollYPending = false;
    float scrollYValue = 0.0F;
    boolean scrollXPending = false;
    float scrollXValue = 0.0F;
    /**
     * Colour multiplier accumulated from the root down, computed by layoutChildren. The root
     * leaves its own values unchanged.
     */
    float renderR = 1.0F;
    float renderG = 1.0F;
    float renderB = 1.0F;
    float renderA = 1.0F;
    /**
     * Alpha part of tintRangeClamp's output, kept as 0..1.
     */
    float tintAlpha = 0.0F;
    boolean richTextFlag = false;
    /**
     * setSortKeyY copies it into the child list's ySort; -1 leaves that unchanged.
     */
    int sortKeyY = -1;
    float cachedWidth = -1.0F;
    float cachedHeight = -1.0F;
    float value = 0.0F;
    /**
     * Array returned by getChildren, reused until childrenDirty is set.
     */
    DisplayObject[] childrenCache = new DisplayObject[0];
    /**
     * Matched by findByIndex.
     */
    int searchId = -1;
    int extraIndex = 0;

    /**
     * Turns a screen x into this object's local space. It divides the distance from obj.screenX by
     * the product of abs(scaleX) * abs(scaleXFactor) over obj and all its ancestors. With
     * needInverseScale false the pivot is added, giving a position measured from the object's left
     * edge; true gives it relative to the pivot. Example: screenX 300, obj.screenX 100, obj scale
     * 2 and parent scale 1 give 100; adding pivotX 10 gives 110. Flips and rotation are not taken
     * into account.
     */
    public static float convertToLocalX(float screenX, DisplayObject obj, boolean needInverseScale) {
        if (obj == null) {
            Util.fail("[sObject::ConvertRealX] obj = null");
        }

        float scale = 1.0f;
        DisplayObject tempObj = obj;

        while (tempObj != null)
        {
            scale = scale * MathUtil.abs(tempObj.scaleX) * MathUtil.abs(tempObj.scaleXFactor);
            tempObj = tempObj.parent;
        }

        if (needInverseScale)
            return (screenX - obj.screenX) / scale;
        else
            return ((screenX - obj.screenX) / scale) + obj.pivotX;
    }

    /**
     * Same as convertToLocalX on the y axis, using scaleY, scaleYFactor, screenY and pivotY.
     */
    public static float convertToLocalY(float screenY, DisplayObject obj, boolean needInverseScale) {
        if (obj == null) {
            Util.fail("[sObject::ConvertRealY] obj = null");
        }

        float scale = 1.0f;
        DisplayObject tempObj = obj;

        while (tempObj != null)
        {
            scale = scale * MathUtil.abs(tempObj.scaleY) * MathUtil.abs(tempObj.scaleYFactor);
            tempObj = tempObj.parent;
        }

        if (needInverseScale)
            return (screenY - obj.screenY) / scale;
        else
            return ((screenY - obj.screenY) / scale) + obj.pivotY;
    }

        /**
         * Depth-first, pre-order search for the first object of type 3 whose state equals the
         * argument, starting with this object itself. Children are visited in list order, and the
         * first hit ends the search; null means no match.
         */
        private DisplayObject findChildByState(int state)
        {
            DisplayObject found = this;
            if (type != 3 || this.state != state)
            {
                if (childList != null)
                {
                    DisplayNode selfLinkNode = childList.firstNode();
                    while (selfLinkNode != null)
                    {
                        found = selfLinkNode.payload.findChildByState(state);
                        if (found != null)
                            return found;
                        // Steps forward through left; the loop ends when self() returns null.
                        // Every tree walk below uses the same step.
                        selfLinkNode = selfLinkNode.left.self();
                    }
                    return null;
                }
                else
                    found = null;
            }
            return found;
        }

        // 从子列表中移除指定子元件
        private void detachChild(DisplayObject displayObject)
        {
            // Acts only when the object really is a child here. The next node is saved before
            // unlinking, so every matching node is removed, duplicates included. The order of the
            // remaining children is untouched, so only the children array is marked stale, not the
            // sort.
            if (displayObject.parent == this && childList != null)
            {
                DisplayList dObject = childList;
                DisplayNode tmpNode2;
                // The list is circular: the walk starts at head.left and stops when it comes back
                // to the sentinel head.
                for (DisplayNode tmpNode = dObject.head.left; tmpNode != dObject.head; tmpNode = tmpNode2)
                {
                    tmpNode2 = tmpNode.left;
                    if (DisplayList.matches(tmpNode.payload, displayObject))
                    {
                        tmpNode.left.right = tmpNode.right;
                        tmpNode.right.left = tmpNode.left;
                    }
                }

                displayObject.parent = null;
                childrenDirty = true;
            }
        }

        /**
         * Routes a child event to rootObject.onChildEnter, or to this object's own onChildEnter
         * when there is no root; nothing is delivered while ownerHolder is set. update calls it
         * when a scroll or drag starts.
         */
        public void notifyChildEvent(DisplayObject displayObject)
        {
            if (ownerHolder == null)
            {
                if (rootObject != null)
                {
                    rootObject.onChildEnter(displayObject);
                }
                else
                    onChildEnter(displayObject);
            }
        }

        /**
         * Advances every active tween by the scene's frameTime and writes its current value
         * through the matching setter, in a fixed order. When two slots drive the same property in
         * one frame, the later one wins. A tween that has just finished is applied once more
         * before it is handed to the pool, so its end value is written.
         */
        private void updateTweens() {
            if (xMoveTween != null)
            {
                xMoveTween.update(GameState.currentScene.frameTime);
                setX(xMoveTween.currentX);
                if (xMoveTween.finished)
                {
                    NodePool.shared.releaseSlot(xMoveTween, 0);
                }
            }

            if (yMoveTween != null)
            {
                yMoveTween.update(GameState.currentScene.frameTime);
                setY(yMoveTween.currentX);
                if (yMoveTween.finished)
                {
                    NodePool.shared.releaseSlot(yMoveTween, 1);
                }
            }

            if (scaleXTween != null)
            {
                scaleXTween.update(GameState.currentScene.frameTime);
                setScaleX(scaleXTween.currentX);
                if (scaleXTween.finished)
                {
                    NodePool.shared.releaseSlot(scaleXTween, 2);
                }
            }

            if (scaleYTween != null)
            {
                scaleYTween.update(GameState.currentScene.frameTime);
                setScaleY(scaleYTween.currentX);
                if (scaleYTween.finished)
                {
                    NodePool.shared.releaseSlot(scaleYTween, 3);
                }
            }

            if (widthTween != null)
            {
                widthTween.update(GameState.currentScene.frameTime);
                setWidth(widthTween.currentX);
                if (widthTween.finished)
                {
                    NodePool.shared.releaseSlot(widthTween, 4);
                }
            }

            if (heightTween != null)
            {
                heightTween.update(GameState.currentScene.frameTime);
                setHeight(heightTween.currentX);
                if (heightTween.finished)
                {
                    NodePool.shared.releaseSlot(heightTween, 5);
                }
            }

            if (angleTween != null)
            {
                angleTween.update(GameState.currentScene.frameTime);
                setAngle(angleTween.currentX);
                if (angleTween.finished)
                {
                    NodePool.shared.releaseSlot(angleTween, 6);
                }
            }

            if (redTween != null)
            {
                redTween.update(GameState.currentScene.frameTime);
                // redTween drives the red channel through setOpacity, which writes red.
                setOpacity(redTween.currentX);
                if (redTween.finished)
                {
                    NodePool.shared.releaseSlot(redTween, 7);
                }
            }

            if (greenTween != null)
            {
                greenTween.update(GameState.currentScene.frameTime);
                setGreenTint(greenTween.currentX);
                if (greenTween.finished)
                {
                    NodePool.shared.releaseSlot(greenTween, 8);
                }
            }

            if (blueTween != null)
            {
                blueTween.update(GameState.currentScene.frameTime);
                setBlueTint(blueTween.currentX);
                if (blueTween.finished)
                {
                    NodePool.shared.releaseSlot(blueTween, 9);
                }
            }

            if (alphaTween != null)
            {
                alphaTween.update(GameState.currentScene.frameTime);
                // alphaTween goes through setOpacityFactor, which clamps to 0..1.
                setOpacityFactor(alphaTween.currentX);
                if (alphaTween.finished)
                {
                    NodePool.shared.releaseSlot(alphaTween, 10);
                }
            }

            // The curve tween is stepped inline, not through Tween.update. It evaluates the cubic
            // that transBezier set up, at progress = elapsed / startFrame.
            if (this.curveTween != null)
            {
                Tween curveTween = this.curveTween;
                // A frameTime of 0 means there is no frame clock, so timing uses
                // Clock.elapsedMillis, matching how transBezier chose startTime.
                int frame = GameState.currentScene.frameTime;
                // 三次贝塞尔曲线插值
                curveUpdate:
                {
                    if (!curveTween.finished)
                    {
                        if (frame != 0)
                        {
                            // Before startTime nothing advances, but the code below still writes
                            // currentX/currentY, holding the object at the start point.
                            if (curveTween.startTime > frame)
                                break curveUpdate;
                            curveTween.elapsed = frame - curveTween.startTime;
                        }
                        else
                        {
                            if (curveTween.startTime > Clock.elapsedMillis())
                                break curveUpdate;
                            curveTween.elapsed = Clock.elapsedMillis() - curveTween.startTime;
                        }
                        // showOnStart is a one-shot action on the first frame that advances. It
                        // calls stopAllTweens on the target and, when fadeInDuration is non-zero,
                        // fades the target's alpha to 1 over that time.
                        if (curveTween.showOnStart)
                        {
                            if (curveTween.target != null)
                            {
                                curveTween.target.stopAllTweens();
                                if (curveTween.fadeInDuration != 0)
                                {
                                    curveTween.target.transAlpha(1.0F, curveTween.fadeInDuration);
                                }
                            }
                            curveTween.showOnStart = false;
                        }
                        // startFrame holds the duration. Once elapsed reaches it, the end point is
                        // copied exactly instead of being evaluated from the polynomial.
                        if (curveTween.elapsed >= curveTween.startFrame)
                        {
                            curveTween.currentX = curveTween.endX;
                            curveTween.currentY = curveTween.endY;
                            curveTween.finished = true;
                        }
                        else
                        {
                            // A negative elapsed restarts the timing from now at progress 0.
                            if (curveTween.elapsed < 0)
                            {
                                curveTween.elapsed = 0;
                                curveTween.startTime = Clock.elapsedMillis();
                            }
                            // Example: elapsed 250 with startFrame 1000 gives progress 0.25.
                            float progress = (float) curveTween.elapsed / curveTween.startFrame;
                            if (progress >= 1.0F)
                            {
                                curveTween.currentX = curveTween.endX;
                                curveTween.currentY = curveTween.endY;
                            }
                            else
                            {
                                // Example with start 0 and coefficients c1 90, c2 30, c3 -20 (see
                                // transBezier): at progress 0.5, x = -20 * 0.125 + 30 * 0.25 + 90
                                // * 0.5 = 50.
                                curveTween.tSquared = progress * progress;
                                curveTween.tCubed = curveTween.tSquared * progress;
                                curveTween.currentX = curveTween.coefX3 * curveTween.tCubed + curveTween.coefX2 * curveTween.tSquared
                                        + curveTween.coefX1 * progress + curveTween.startX;
                                float partY = curveTween.coefY3 * curveTween.tCubed + curveTween.coefY2 * curveTween.tSquared;
                                curveTween.currentY = progress * curveTween.coefY1 + partY + curveTween.startY;
                                // currentAngle updates only after the path has moved at least 1 unit
                                // in x, so tiny steps do not make the angle jitter; purely
                                // vertical motion keeps the previous angle. atan2(dx, dy) measures
                                // from the y axis, so motion along +y gives baseAngle.
                                if (curveTween.reversed && MathUtil.abs(curveTween.lastX - curveTween.currentX) >= 1.0F)
                                {
                                    curveTween.currentAngle = curveTween.baseAngle
                                            - (float) (Math.atan2(curveTween.currentX - curveTween.lastX, curveTween.currentY - curveTween.lastY)
                                                    * Util.radToDeg);
                                    curveTween.lastX = curveTween.currentX;
                                    curveTween.lastY = curveTween.currentY;
                                }
                            }
                        }
                    }
                }
                // These writes run on every frame the tween exists, including the frame it
                // finishes, which places the exact end point before the slot is released. The
                // angle follows only when reversed is set.
                setX(this.curveTween.currentX);
                setY(this.curveTween.currentY);
                if (this.curveTween.reversed)
                    setAngle(this.curveTween.currentAngle);

                if (this.curveTween.finished)
                {
                    NodePool.shared.releaseSlot(this.curveTween, 11);
                }
            }

            // positionTween drives both axes and, when reversed, also the angle through its
            // currentAngle.
            if (positionTween != null)
            {
                positionTween.update(GameState.currentScene.frameTime);
                setX(positionTween.currentX);
                setY(positionTween.currentY);
                if (positionTween.reversed)
                    setAngle(positionTween.currentAngle);

                if (positionTween.finished)
                {
                    NodePool.shared.releaseSlot(positionTween, 12);
                }
            }

            if (scaleTween != null)
            {
                scaleTween.update(GameState.currentScene.frameTime);
                setScaleX(scaleTween.currentX);
                setScaleY(scaleTween.currentY);

                if (scaleTween.finished)
                {
                    NodePool.shared.releaseSlot(scaleTween, 13);
                }
            }

            if (sizeTween != null)
            {
                sizeTween.update(GameState.currentScene.frameTime);
                setWidth(sizeTween.currentX);
                setHeight(sizeTween.currentY);
                if (sizeTween.finished)
                {
                    NodePool.shared.releaseSlot(sizeTween, 14);
                }
            }

            // The three channels travel in currentX, currentY and currentAlpha, as transColor set
            // them up.
            if (colorTween != null)
            {
                colorTween.update(GameState.currentScene.frameTime);
                setOpacity(colorTween.currentX);
                setGreenTint(colorTween.currentY);
                setBlueTint(colorTween.currentAlpha);
                if (colorTween.finished)
                {
                    NodePool.shared.releaseSlot(colorTween, 15);
                }
            }

            // The timer writes no property. It only marks itself finished once elapsed reaches
            // startFrame, after which its slot is released.
            if (this.timerTween != null)
            {
                Tween timerTween = this.timerTween;
                int frame = GameState.currentScene.frameTime;
                timerUpdate:
                {
                    if (!timerTween.finished)
                    {
                        if (frame != 0)
                        {
                            if (timerTween.startTime > frame)
                                break timerUpdate;
                            timerTween.elapsed = frame - timerTween.startTime;
                        }
                        else
                        {
                            if (timerTween.startTime > Clock.elapsedMillis())
                                break timerUpdate;
                            timerTween.elapsed = Clock.elapsedMillis() - timerTween.startTime;
                        }
                        if (timerTween.showOnStart)
                        {
                            if (timerTween.target != null)
                            {
                                timerTween.target.stopAllTweens();
                            }
                            if (timerTween.fadeInDuration != 0)
                            {
                                timerTween.target.transAlpha(1.0F, timerTween.fadeInDuration);
                            }
                            timerTween.showOnStart = false;
                        }
                        if (timerTween.elapsed >= timerTween.startFrame)
                        {
                            timerTween.finished = true;
                        }
                    }
                }
                if (this.timerTween.finished)
                {
                    NodePool.shared.releaseSlot(this.timerTween, 16);
                }
            }

            if (this.shakeTween != null)
            {
                // offsetX/offsetY are added to x/y only when layoutChildren passes the draw
                // position, so the shake moves what is drawn without changing x or y.
                Tween shakeTween = this.shakeTween;
                int frame = GameState.currentScene.frameTime;
                shakeUpdate:
                {
                    if (!shakeTween.finished)
                    {
                        if (frame != 0)
                        {
                            if (shakeTween.startTime > frame)
                                break shakeUpdate;
                            shakeTween.elapsed = frame - shakeTween.startTime;
                        }
                        else
                        {
                            if (shakeTween.startTime > Clock.elapsedMillis())
                                break shakeUpdate;
                            shakeTween.elapsed = Clock.elapsedMillis() - shakeTween.startTime;
                        }
                        if (shakeTween.showOnStart)
                        {
                            if (shakeTween.target != null)
                            {
                                shakeTween.target.stopAllTweens();
                            }
                            if (shakeTween.fadeInDuration != 0)
                            {
                                shakeTween.target.transAlpha(1.0F, shakeTween.fadeInDuration);
                            }
                            shakeTween.showOnStart = false;
                        }
                        // When the shake finishes, the target's offsets go back to 0 so it rests
                        // where it started. Each active frame picks new integer offsets within
                        // currentX..currentY horizontally and currentAlpha..auxLimit vertically.
                        if (shakeTween.elapsed >= shakeTween.startFrame)
                        {
                            shakeTween.finished = true;
                            if (shakeTween.target != null)
                            {
                                shakeTween.target.offsetX = 0;
                                shakeTween.target.offsetY = 0;
                            }
                        }
                        else if (shakeTween.target != null)
                        {
                            // 随机偏移实现抖动
                            shakeTween.target.offsetX = (int) RandomUtil.nextFloat(shakeTween.currentX, shakeTween.currentY);
                            shakeTween.target.offsetY = (int) RandomUtil.nextFloat(shakeTween.currentAlpha, shakeTween.auxLimit);
                        }
                    }
                }
                if (this.shakeTween.finished)
                {
                    NodePool.shared.releaseSlot(this.shakeTween, 17);
                }
            }

            // The offset tween scrolls the content: it writes scrollX/scrollY directly, without
            // clamping, and sets dirty.
            if (offsetTween != null)
            {
                offsetTween.update(GameState.currentScene.frameTime);
                scrollX = offsetTween.currentX;
                scrollY = offsetTween.currentY;
                dirty = true;
                if (offsetTween.finished)
                {
                    NodePool.shared.releaseSlot(offsetTween, 18);
                }
            }
        }

        /**
         * Finds the nearest object of type 0, 13 or 7, starting with this one, and clears its
         * pressedChild and the scene's lastTarget, undoing what a drag start set up. Nothing
         * changes when no such object is on the chain.
         */
        public final void clearPressed()
        {
            DisplayObject node = this;
            do
            {
                if (node == null)
                    return;
                if (node.type != 0 && node.type != 13 && node.type != 7)
                {
                    node = node.parent;
                    continue;
                }
                break;
            } while (true);
            node.pressedChild = null;
            GameState.currentScene.lastTarget = null;
        }

        /**
         * Makes this object visible and dirty. It then keeps searching for a type-3 object in
         * state 1, this object included, and sets each one found to state 0 until none remain.
         * Each search starts again from this object, and the loop ends because every match leaves
         * state 1. unload makes the reverse change.
         */
        public final void stopAllTweens()
        {
            DisplayObject tmp = null;
            visible2 = true;
            dirty = true;

            do
            {
                DisplayObject dObject = findChildByState(1);
                tmp = dObject;
                if (dObject == null)
                {
                    break;
                }

                ((TextBubble)Util.castTo(TextBubble.class, tmp)).state = 0;
            } while(true);
        }

        // 重置所有变换
        public void resetTransform()
        {
            // Scale 1 and position 0. Because this goes through setX/setY, it also drops percent,
            // viewport and anchor placement.
            setScale(1.0f, 1.0f);
            setPosition(0.0f, 0.0f);
        }

        /**
         * Returns the red channel, the value setOpacity writes.
         */
        public float getOpacity()
        {
            return red;
        }

        public void onDetach()
        {
        }

        /**
         * Drops the scene's focus if this object holds it and hides the object. It then turns
         * every type-3 descendant in state 0 to state 1. For one with a label, it first saves the
         * label's text into text, removes the label from EventRing and drops it. It ends with the
         * onDetach hook. stopAllTweens makes the reverse state change.
         */
        public final void unload()
        {
            if (GameState.currentScene.focusTarget == this) {
                GameState.currentScene.detachChild(null);
            }

            visible2 = false;
            do {
                DisplayObject dObject = findChildByState(0);
                if (dObject == null) {
                    break;
                }
                Object tmp = Util.castTo(TextBubble.class, dObject);
                if (((TextBubble) tmp).label != null) {
                    ((TextBubble) tmp).text = ((TextBubble) tmp).label.getText2();

                    EventRing.removeEvent(((TextBubble) tmp).label);
                    ((TextBubble) tmp).label = null;
                }

                ((TextBubble) tmp).state = 1;
            } while (true);

            onDetach();
        }

        /**
         * Re-installs the matrix saved by the last render that ran with updateState set while the
         * object was dirty.
         */
        public final void applyMatrix() {
            RenderState2.setTransform(savedM00, savedM01, savedM10, savedM11,
                    savedTx, savedTy);
        }

        /**
         * Stable bottom-up merge sort of the circular child list, run only while
         * childrenCacheDirty is set. Each pass merges neighbouring runs of insize nodes, relinking
         * them behind tail, and insize doubles until a pass makes at most one merge. Example with
         * 5 children: passes at sizes 1, 2 and 4 make 3, 2 and 1 merges. An empty or absent list
         * returns early and leaves the flag set.
         */
        public final void sortChildren() {
            if ((childList == null) || (childList.isEmpty())) {
                return;
            }
            if (childrenCacheDirty) {
                // 双向链表的归并排序
                DisplayList nodeSet = childList;
                int insize = 1;
                for (;;) {
                    DisplayNode tail = nodeSet.head;
                    DisplayNode node = nodeSet.head.left;
                    int nmerges = 0;
                    while (node != nodeSet.head) {
                        nmerges++;
                        DisplayNode scanNode = node.left;
                        int psize;
                        // Steps over up to insize nodes to find where the second run starts; psize
                        // ends as the real length of the first run.
                        for (psize = 1; psize < insize && scanNode != nodeSet.head; psize++, scanNode = scanNode.left) {
                        }
                        DisplayNode pNode = node;
                        node = scanNode;
                        int qsize = insize;
                        while (true) {
                            DisplayNode nextP;
                            DisplayNode nextQ;
                            if (psize != 0 && qsize != 0 && node != nodeSet.head) {
                                // On a tie the node is taken from the first run, which keeps equal
                                // keys in their current order.
                                if (nodeSet.compare(pNode.payload, node.payload) * 1 <= 0) {
                                    nextP = pNode.left;
                                    psize--;
                                    nextQ = node;
                                    node = pNode;
                                } else {
                                    nextQ = node.left;
                                    qsize--;
                                    nextP = pNode;
                                }
                            } else if (psize != 0) {
                                nextP = pNode.left;
                                psize--;
                                nextQ = node;
                                node = pNode;
                            } else {
                                if (qsize == 0 || node == nodeSet.head) {
                                    break;
                                }
                                nextQ = node.left;
                                qsize--;
                                nextP = pNode;
                            }
                            // Appends the chosen node after tail; left is the forward link and
                            // right the backward one.
                            node.right = tail;
                            tail.left = node;
                            tail = node;
                            node = nextQ;
                            pNode = nextP;
                        }
                    }
                    // Closes the ring back to the sentinel head after each pass.
                    tail.left = nodeSet.head;
                    nodeSet.head.right = tail;
                    if (nmerges <= 1) {
                        break;
                    }
                    insize *= 2;
                }
            }

            childrenCacheDirty = false;
        }

        /**
         * Recomputes the position, size and pivot that depend on other objects, in this order.
         * Parent-relative percentages are redone only when this object or its parent is dirty;
         * viewport placement and relations on every call; pivot and pivot offset only when dirty.
         * renderChildren calls it for each visible child before drawing that child.
         */
        public final void updateLayout() {
            if (parent != null) {
                if (parent.dirty) {
                    dirty = true;
                }
                if (dirty) {
                    // Example: parent width 400 and percentX 25 give x = 100. A type-0 parent
                    // contributes contentWidth instead of width.
                    if (xPercent) {

                        if (parent.type == 0) {
                            x = (parent.contentWidth * percentX / 100.0f);
                        } else {
                            x = (parent.width * percentX / 100.0f);
                        }

                        if ((parent != null) && (parent.xRelativeIndex != -1)) {
                            parent.childrenCacheDirty = true;
                        }

                    }

                    if (yPercent) {
                        if (parent.type == 0) {
                            y = (parent.contentHeight * percentY / 100.0f);
                        } else {
                            y = (parent.height * percentY / 100.0f);
                        }

                        if ((parent != null) && (parent.yRelativeIndex != -1)) {
                            parent.childrenCacheDirty = true;
                        }
                    }

                    // setWidth clears widthPercentDirty, so the flag is set again afterwards to
                    // keep the width following the parent on later dirty passes.
                    if (widthPercentDirty) {

                        if (parent.type == 0)
                            setWidth(parent.contentWidth * widthPercent / 100.0f);
                        else {
                            setWidth(parent.width * widthPercent / 100.0f);
                        }
                        widthPercentDirty = true;
                    }
                    if (heightPercentDirty) {
                        if (parent.type == 0)
                            setHeight(parent.contentHeight * heightPercent / 100.0f);
                        else {
                            setHeight(parent.height * heightPercent / 100.0f);
                        }
                        heightPercentDirty = true;
                    }
                }
                // Viewport placement. A point layoutPercentX percent across the scene viewport,
                // shifted by a positive scene offset, is converted into the parent's local space
                // and then moved by the parent's pivotX - pivotOffsetX. Example: viewport right
                // 800 at 50 percent gives 400; parent screenX 100 and total scale 2 give 150;
                // parent pivotX 20 gives x 170. setX clears xFromParentPos, so the flag is
                // restored afterwards.
                if ((xFromParentPos) || (yFromParentPos)) {
                    if (xFromParentPos) {
                        screenX = 0.0f;

                        if (GameState.currentScene.offsetX > 0) {
                            setX(convertToLocalX(
                                            GameState.currentScene.viewport.right * layoutPercentX / 100.0f + GameState.currentScene.offsetX,
                                            parent, true));
                        } else {
                            setX(convertToLocalX(
                                            GameState.currentScene.viewport.right * layoutPercentX / 100.0f,
                                            parent, true));
                        }

                        setX(x + (parent.pivotX - parent.pivotOffsetX));

                        xFromParentPos = true;
                    }

                    if (yFromParentPos) {
                        screenY = 0.0f;

                        if (GameState.currentScene.offsetY > 0) {
                            setY(convertToLocalY(
                                            GameState.currentScene.viewport.bottom * layoutPercentY / 100.0f + GameState.currentScene.offsetY,
                                            parent, true));
                        } else {
                            setY(convertToLocalY(
                                            GameState.currentScene.viewport.bottom * layoutPercentY / 100.0f,
                                            parent, true));
                        }

                        setY(y + (parent.pivotY - parent.pivotOffsetY));

                        yFromParentPos = true;
                    }
                }

            }

            // Relations are copied again on every call, so the follower tracks later changes of
            // relativeTo. Bits 4 and 32 each cover both axes.
            if (relativeTo != null) {
                if ((relationFlags & 0x1) != 0) {
                    x = (relativeTo.x + extraX);
                }
                if ((relationFlags & 0x2) != 0) {
                    y = (relativeTo.y + extraY);
                }
                if ((relationFlags & 0x4) != 0) {
                    x = (relativeTo.x + extraX);
                    y = (relativeTo.y + extraY);
                }
                if ((relationFlags & 0x8) != 0) {
                    scaleX = relativeTo.scaleX;
                }
                if ((relationFlags & 0x10) != 0) {
                    scaleY = relativeTo.scaleY;
                }
                if ((relationFlags & 0x20) != 0) {
                    scaleX = relativeTo.scaleX;
                    scaleY = relativeTo.scaleY;
                }
                if ((relationFlags & 0x40) != 0) {
                    angle = relativeTo.angle;
                }
            }

            // pivotOffsetX is textOffsetX percent of the width: width 200 with 25 gives 50.
            if (dirty) {
                pivotOffsetX = (this.width * textOffsetX / 100.0f);
                pivotOffsetY = (this.height * textOffsetY / 100.0f);

                // Mode 10 keeps the pivot as set. Example for mode 11 without dynamicPivot: width
                // 200, height 80 and percents 50 and 100 give the pivot (100, 80).
                if (this.pivotMode != 10) {
                    switch (pivotMode) {
                        case 1 /*CENTER*/:
                            pivotX = (this.width / 2.0f);
                            pivotY = (this.height / 2.0f);
                            break;
                        case 2 /*TOP_LEFT*/:
                            pivotX = (0.0f);
                            pivotY = (0.0f);
                            break;
                        case 3 /*TOP_MID*/:
                            pivotX = (this.width / 2.0f);
                            pivotY = (0.0f);
                            break;
                        case 4 /*TOP_RIGHT*/:
                            pivotX = (this.width);
                            pivotY = (0.0f);
                            break;
                        case 5 /*MID_RIGHT*/:
                            pivotX = (this.width);
                            pivotY = (this.height / 2.0f);
                            break;
                        case 6 /*BOTTOM_RIGHT*/:
                            pivotX = (this.width);
                            pivotY = (this.height);
                            break;
                        case 7 /*BOTTOM_MID*/:
                            pivotX = (this.width / 2.0f);
                            pivotY = (this.height);
                            break;
                        case 8 /*BOTTOM_LEFT*/:
                            pivotX = (0.0f);
                            pivotY = (this.height);
                            break;
                        case 9 /*MID_LEFT*/:
                            pivotX = (0.0f);
                            pivotY = (this.height / 2.0f);
                            break;
                        case 11 /*CUSTOM*/:
                            if (dynamicPivot) {
                                pivotX = (this.pivotBaseX * pivotPercentX / 100.0f);
                                pivotY = (this.pivotBaseY * pivotPercentY / 100.0f);
                            } else {
                                pivotX = (this.width * pivotPercentX / 100.0f);
                                pivotY = (this.height * pivotPercentY / 100.0f);
                            }
                            break;
                    }

                    // setPivotOffset stores the mode and sets dirty again, so render saves the new
                    // matrix and corners this frame.
                    setPivotOffset(pivotX, pivotY, this.pivotMode);
                }
            }
        }

        /**
         * True when there are no children.
         */
        public final boolean isIdle()
        {
            return this.childList == null ? true : this.childList.isEmpty();
        }

        /**
         * Sets the red, green, blue and alpha fields to fixed values through the clamping setters.
         */
        public final void resetColor()
        {
            setOpacity(0.33333334F);
            setGreenTint(0.19607843F);
            setBlueTint(0.0F);
            setOpacityFactor(0.0F);
        }

        /**
         * True only when loaded and visible2 are both set; ancestors are not checked
         * (allAncestorsVisible does that).
         */
        public final boolean isLoadedAndVisible()
        {
            return !this.loaded ? false : this.visible2;
        }

        /**
         * Turns clipping on and marks dirty, so render recomputes the corners the clip uses.
         */
        public final void markClipDirty()
        {
            this.hasClip = true;
            if (this.hasClip)
                this.dirty = true;
        }

        /**
         * True when this object is loaded and it and every ancestor up to the root have visible2
         * set. loaded is checked on this object only.
         */
        public final boolean allAncestorsVisible()
        {
            DisplayObject node = this;
            boolean result = false;
            if (this.loaded)
            {
                do
                {
                    if (node == null)
                        break;
                    if (!node.visible2)
                        return result;
                    node = node.parent;
                } while (true);
                result = true;
            }
            return result;
        }

        /**
         * Reports a queued scroll before renderChildren has applied it, so callers see the target
         * value at once.
         */
        public final float getScrollX()
        {
            return this.scrollXPending ? this.scrollXValue : this.scrollX;
        }

        public final float getScrollY()
        {
            return this.scrollYPending ? this.scrollYValue : this.scrollY;
        }

        public final int getChildCount()
        {
            return this.childList == null ? 0 : this.childList.size();
        }

        /**
         * Returns the children as an array in list order. It is rebuilt only after addChild or
         * detachChild set childrenDirty; until then the same array instance is returned, so
         * callers share it. A re-sort by sortChildren alone does not rebuild it.
         */
        public final DisplayObject[] getChildren()
        {
            if (this.childList == null)
                Util.fail("sObject::Childs Empty");
            if (this.childrenDirty)
            {
                DisplayList dObject = this.childList;
                DisplayObject[] displayObject = new DisplayObject[dObject.size()];
                NodeIterator3 iterator = dObject.iterator();
                int i = 0;
                while (iterator.hasNext())
                {
                    displayObject[i] = iterator.next();
                    i++;
                }
                this.childrenCache = displayObject;
                this.childrenDirty = false;
            }
            return this.childrenCache;
        }

        /**
         * render applies the flip by negating the scale on that axis; the stored scaleX is not
         * changed.
         */
        public final void toggleFlipX()
        {
            this.flipX = !this.flipX;

            this.dirty = true;
        }

        public final void toggleFlipY()
        {
            this.flipY = !this.flipY;

            this.dirty = true;
        }

        /**
         * Re-adds this object to its own parent. addChild detaches it, adds it again and marks the
         * parent for re-sort, without calling onAdded.
         */
        public final void bringToFront() {
            if (this.parent != null) {
                this.parent.addChild(this);
            }
        }

        /**
         * Moves the object from its current x/y along a cubic Bézier curve through the two control
         * points to (endX, endY) over duration. It releases the x, y and position tweens, which
         * also write x/y. It then reuses or obtains the curve slot, fills its fields directly and,
         * unless the scene is in immediate mode, advances it once. When the object is not loaded,
         * Util.fail is called and the result is null.
         */
        public final Tween transBezier(float ctrl1X, float ctrl1Y, float ctrl2X,
                                       float ctrl2Y, float endX, float endY, int duration) {
            Tween tmp;

            if (!loaded) {
                Util.fail("[sObject::TransBezier] object not loaded.");
                tmp = null;
            }

            else {
                if (xMoveTween != null) {
                    NodePool.shared.release(xMoveTween);
                    xMoveTween = null;
                }

                if (yMoveTween != null) {
                    NodePool.shared.release(yMoveTween);
                    yMoveTween = null;
                }

                if (positionTween != null) {
                    NodePool.shared.release(positionTween);
                    positionTween = null;
                }

                if (this.curveTween == null) {
                    this.curveTween = NodePool.shared.obtain();
                }

                this.curveTween.interpolator = ownerHolder;
                this.curveTween.sourceId = 15;
                this.curveTween.secondTarget = rootObject;

                Tween curveTween = this.curveTween;
                float startX = this.x;
                float startY = this.y;
                int frame = GameState.currentScene.frameTime;
                curveTween.ease = Tween.defaultEase;
                curveTween.phase = 1;
                curveTween.target = this;
                curveTween.showOnStart = false;
                curveTween.fadeInDuration = 0;
                curveTween.lastFrame = -1;
                curveTween.reversed = false;
                curveTween.startX = startX;
                curveTween.startY = startY;
                curveTween.endX = endX;
                curveTween.endY = endY;
                // 三次贝塞尔多项式系数
                curveTween.coefX1 = 3.0F * (ctrl1X - startX);
                curveTween.coefX2 = 3.0F * (ctrl2X - ctrl1X) - curveTween.coefX1;
                curveTween.coefX3 = endX - startX - curveTween.coefX1 - curveTween.coefX2;
                curveTween.coefY1 = 3.0F * (ctrl1Y - startY);
                curveTween.coefY2 = 3.0F * (ctrl2Y - ctrl1Y) - curveTween.coefY1;
                curveTween.coefY3 = endY - startY - curveTween.coefY1 - curveTween.coefY2;
                curveTween.finished = false;
                curveTween.easeCount = 1;
                curveTween.currentX = curveTween.startX;
                curveTween.currentY = curveTween.startY;
                // lastX/lastY seed the angle tracking, which compares each new point with the last
                // one that moved at least 1 unit in x.
                curveTween.lastX = curveTween.currentX;
                curveTween.lastY = curveTween.currentY;
                curveTween.repeatsLeft = 1;
                curveTween.unidirectional = false;
                curveTween.looping = false;
                curveTween.pingPong = false;
                // startFrame holds the duration, in the same units as startTime: the scene's
                // frameTime, or Clock.elapsedMillis when frameTime is 0.
                curveTween.startFrame = duration;
                if (frame == 0) {
                    curveTween.startTime = Clock.elapsedMillis();
                } else {
                    curveTween.startTime = frame;
                }

                // Outside immediate mode the tween is advanced once at once through Tween.update.
                // The object itself changes only when updateTweens applies the value.
                if (GameState.currentScene.immediate == false) {
                    this.curveTween.update(GameState.currentScene.frameTime);
                }

                tmp = this.curveTween;
            }

            return tmp;
        }

        /**
         * Fades red, green and blue from their current values to the targets over duration in one
         * tween. The single-channel tweens are released first, since they write the same channels.
         */
        public final Tween transColor(float red, float green, float blue, int duration) {
            Tween tmp = null;

            if (!loaded) {
                Util.fail("[sObject::TransColor] object not loaded.");
            }

            else {
                if (redTween != null) {
                    NodePool.shared.release(redTween);
                    redTween = null;
                }

                if (greenTween != null) {
                    NodePool.shared.release(greenTween);
                    greenTween = null;
                }

                if (blueTween != null) {
                    NodePool.shared.release(blueTween);
                    blueTween = null;
                }

                if (this.colorTween == null) {
                    this.colorTween = NodePool.shared.obtain();
                }

                this.colorTween.interpolator = ownerHolder;
                this.colorTween.sourceId = 14;
                this.colorTween.secondTarget = rootObject;

                Tween colorTween = this.colorTween;
                Easing ease = Tween.defaultEase;
                float startRed = getOpacity();
                float startGreen = getGreenTint();
                float startBlue = getBlueTint();
                int frame = GameState.currentScene.frameTime;
                colorTween.ease = Tween.defaultEase;
                colorTween.phase = 0;
                colorTween.target = this;
                colorTween.showOnStart = false;
                colorTween.fadeInDuration = 0;
                colorTween.lastFrame = -1;
                colorTween.ease = ease;
                colorTween.startFrame = duration;
                colorTween.finished = false;
                colorTween.reversed = false;
                // For each channel, from/start hold the current value, to/end the target and delta
                // the difference: red 0.2 to 1.0 gives delta 0.8.
                colorTween.fromX = startRed;
                colorTween.toX = red;
                colorTween.startX = startRed;
                colorTween.endX = red;
                colorTween.deltaX = red - startRed;
                colorTween.currentX = startRed;
                colorTween.fromY = startGreen;
                colorTween.toY = green;
                colorTween.startY = startGreen;
                colorTween.endY = green;
                colorTween.deltaY = green - startGreen;
                colorTween.currentY = startGreen;
                colorTween.fromAlpha = startBlue;
                colorTween.toAlpha = blue;
                colorTween.startAlpha = startBlue;
                colorTween.endAlpha = blue;
                colorTween.deltaAlpha = blue - startBlue;
                colorTween.currentAlpha = startBlue;
                colorTween.repeatsLeft = 1;
                colorTween.unidirectional = false;
                colorTween.looping = false;
                colorTween.pingPong = false;
                colorTween.easeCount = 3;
                if (frame == 0) {
                    colorTween.startTime = Clock.elapsedMillis();
                } else {
                    colorTween.startTime = frame;
                }

                if (GameState.currentScene.immediate == false) {
                    this.colorTween.update(GameState.currentScene.frameTime);
                }

                tmp = this.colorTween;
            }

            return tmp;
        }

        /**
         * Tweens alpha from getAlpha() to endValue and, unlike the move tweens, releases no other
         * slot. The curve, timer and shake tweens' showOnStart fade-in also calls it.
         */
        public final Tween transAlpha(float endValue, int duration) {
            Tween tmp = null;

            if (!loaded) {
                Util.fail("[sObject::TransAlpha] object not loaded.");
            }

            else {
                if (alphaTween == null) {
                    alphaTween = NodePool.shared.obtain();
                }

                alphaTween.interpolator = ownerHolder;
                alphaTween.sourceId = 0xd;
                alphaTween.secondTarget = rootObject;
                alphaTween.start(this, Tween.defaultEase, getAlpha(), endValue,
                        duration, GameState.currentScene.frameTime);

                if (GameState.currentScene.immediate == false) {
                    alphaTween.update(GameState.currentScene.frameTime);
                }

                tmp = alphaTween;
            }

            return tmp;
        }

        /**
         * Moves both axes in one tween, to integer targets. With absolute false the targets are
         * offsets: x 50 with endX 20 ends at 70. The x, y and curve tweens are released first,
         * since they also write x/y.
         */
        public final Tween transPosition(int endX, int endY, int duration,
                                         boolean absolute) {
            Tween tmp = null;

            if (!loaded) {
                Util.fail("[sObject::TransPosition] object not loaded.");
            }

            else {
                if (xMoveTween != null) {
                    NodePool.shared.release(xMoveTween);
                    xMoveTween = null;
                }

                if (yMoveTween != null) {
                    NodePool.shared.release(yMoveTween);
                    yMoveTween = null;
                }

                if (curveTween != null) {
                    NodePool.shared.release(curveTween);
                    curveTween = null;
                }

                if (positionTween == null) {
                    positionTween = NodePool.shared.obtain();
                }

                positionTween.interpolator = ownerHolder;
                positionTween.sourceId = 2;
                positionTween.secondTarget = rootObject;

                if (absolute) {
                    positionTween.start(this, Tween.defaultEase, x, endX, y, endY,
                            duration, GameState.currentScene.frameTime);
                } else {
                    positionTween.start(this, Tween.defaultEase, x, endX + x, y, endY
                            + y, duration, GameState.currentScene.frameTime);
                }

                if (GameState.currentScene.immediate == false) {
                    positionTween.update(GameState.currentScene.frameTime);
                }

                tmp = positionTween;
            }

            return tmp;
        }

        /**
         * Pre-order search for the startIdx-th object with the given name, this object first. type
         * -2 accepts any type; otherwise only objects of that type count. curIdx counts the
         * matches seen so far and is passed down by value, so a match that is not the wanted one
         * raises the count only within its own subtree, not for later siblings. Example: startIdx
         * 0 with curIdx 0 returns the first match in pre-order.
         */
        public final DisplayObject findByName(String name, int type,
                                              int startIdx, int curIdx) {
            DisplayObject tmpResult = null;

            if (type == -2) {
                if (this.name.compareTo(name) == 0) {
                    if (curIdx == startIdx) {
                        tmpResult = this;

                        return tmpResult;
                    }

                    curIdx++;
                }
            } else if (type == this.type) {
                if (this.name.compareTo(name) == 0) {
                    if (curIdx == startIdx) {
                        tmpResult = this;

                        return tmpResult;
                    }

                    curIdx++;
                }
            }

            if (childList != null) {
                DisplayNode tNode = childList.firstNode();

                while (tNode != null) {
                    tmpResult = tNode.payload.findByName(name, type, startIdx, curIdx);

                    if (tmpResult != null) {
                        return tmpResult;
                    }

                    tNode = tNode.left.self();
                }

                return null;
            } else {
                return null;
            }
        }

        /**
         * Explicit width: turns off percent sizing from the parent and marks dirty. Subclasses may
         * override it.
         */
        public void setWidth(float newWidth) {
            this.width = newWidth;
            this.widthPercentDirty = false;
            this.dirty = true;
        }

        /**
         * Sets the three channels; each setter clamps to 0..1.
         */
        public final void setColor(float red, float green, float blue) {
            setOpacity(red);
            setGreenTint(green);
            setBlueTint(blue);
        }

        /**
         * Draws this object. It may first set the pivot from a preset mode, then pushes alpha and
         * matrix, translates to (offsetX, offsetY), rotates and scales with flips. It records the
         * screen and pivot positions, saves the matrix and clip for hit testing, narrows the clip
         * when hasClip is set and draws the content through renderChildren. Everything pushed is
         * popped before returning. useMatrixState -1 leaves the pivot alone, and layoutChildren
         * always passes -1.
         */
        public void render(float offsetX, float offsetY, float angle,
                           float scaleX, float scaleY, float addR, float addG, float addB,
                           float addA, int blendMode, boolean updateState,
                           int useMatrixState, DisplayObject obj) {

            // Returns before pushing anything when the object is not loaded and isTouchable is
            // true (it is in this class), so unloaded objects draw nothing unless a subclass
            // reports them untouchable.
            if (!loaded) {
                if (isTouchable()) {
                    return;
                }
            }

            // Same preset table as in updateLayout; the chosen mode is stored through
            // setPivotOffset.
            if (useMatrixState != -1) {
                switch (useMatrixState) {
                    case 1 /*CENTER*/:
                        pivotX = (width / 2.0f);
                        pivotY = (height / 2.0f);
                        break;
                    case 2 /*TOP_LEFT*/:
                        pivotX = 0;
                        pivotY = 0;
                        break;
                    case 3 /*TOP_MID*/:
                        pivotX = (width / 2.0f);
                        pivotY = 0;
                        break;
                    case 4 /*TOP_RIGHT*/:
                        pivotX = (width);
                        pivotY = 0;
                        break;
                    case 5 /*MID_RIGHT*/:
                        pivotX = (width);
                        pivotY = (height / 2.0f);
                        break;
                    case 6 /*BOTTOM_RIGHT*/:
                        pivotX = (width);
                        pivotY = (height);
                        break;
                    case 7 /*BOTTOM_MID*/:
                        pivotX = (width / 2.0f);
                        pivotY = (height);
                        break;
                    case 8 /*BOTTOM_LEFT*/:
                        pivotX = 0;
                        pivotY = (height);
                        break;
                    case 9 /*MID_LEFT*/:
                        pivotX = 0;
                        pivotY = (height / 2.0f);
                        break;
                    case 11 /*CUSTOM*/:
                        if (dynamicPivot) {
                            pivotX = (pivotBaseX * pivotPercentX / 100.0f);
                            pivotY = (pivotBaseY * pivotPercentY / 100.0f);
                        } else {
                            pivotX = (width * pivotPercentX / 100.0f);
                            pivotY = (height * pivotPercentY / 100.0f);
                        }
                        break;
                }

                setPivotOffset(pivotX, pivotY, useMatrixState);
            }

            RenderState2.pushAlpha();
            RenderState2.setBlendMode(blendMode);

            // Example: red 1, addR 0.5 and tintR 1 give colorR 127, truncated from 127.5.
            colorR = (int) (red * addR * 255.0F * tintR);
            colorG = (int) (green * addG * 255.0F * tintG);
            colorB = (int) (blue * addB * 255.0F * tintB);
            colorAlpha = alpha * addA * tintA;
            RenderState2.pushMatrix();

            // With pivotFollow, the object is placed relative to its parent's pivot offset point
            // rather than the parent's origin.
            if ((parent != null) && pivotFollow) {
                RenderState2.translate(parent.pivotOffsetX + offsetX, parent.pivotOffsetY
                        + offsetY);
            } else {
                RenderState2.translate(offsetX, offsetY);
            }

            // rotate receives 360 - angle, so the drawn rotation runs opposite to RenderState2's
            // positive direction; an angle of 0 skips the call.
            if (angle != 0.0F) {
                RenderState2.rotate(360.0F - angle);
            }

            if (this.flipX && this.flipY) {
                RenderState2.scale(-scaleX, -scaleY);
            } else if (this.flipX) {
                RenderState2.scale(-scaleX, scaleY);
            } else if (this.flipY) {
                RenderState2.scale(scaleX, -scaleY);
            } else {
                RenderState2.scale(scaleX, scaleY);
            }

            // screenX/screenY are taken after scaling but before the pivot shift, so they mark
            // where the pivot lands on screen; the convert methods measure from here.
            screenX = RenderState2.state.matrix.m02;
            screenY = RenderState2.state.matrix.m12;
            hasScreen = true;

            // Shifting by -pivot makes local (0,0) the top-left corner, which is the frame saved
            // for hit testing. pivotScreenX/Y are recorded at the pivot offset, and that shift is
            // then undone.
            RenderState2.translate(-pivotX, -pivotY);

            RenderState2.translate(pivotOffsetX, pivotOffsetY);

            pivotScreenX = RenderState2.state.matrix.m02;
            pivotScreenY = RenderState2.state.matrix.m12;
            RenderState2.translate(-pivotOffsetX, -pivotOffsetY);

            if (visible2) {
                // Only objects that need the matrix later save it, and only while dirty: touchable
                // and loaded, clipped, culled, type 18 or needsMatrix. bounds is refreshed on
                // every such render.
                if (updateState
                        && ((touchEnabled && loaded) || hasClip || type == 18 || cullToBounds || needsMatrix)) {
                    if (dirty) {
                        savedM00 = RenderState2.state.matrix.m00;
                        savedM01 = RenderState2.state.matrix.m01;
                        savedM10 = RenderState2.state.matrix.m10;
                        savedM11 = RenderState2.state.matrix.m11;
                        savedTx = RenderState2.state.matrix.m02;
                        savedTy = RenderState2.state.matrix.m12;

                        computeHitCorners();
                    }

                    boundsX = RenderState2.state.clipX;
                    boundsY = RenderState2.state.clipY;
                    boundsW = RenderState2.state.clipWidth;
                    boundsH = RenderState2.state.clipHeight;
                }

                // 对有裁剪的Obj进行操作
                if (hasClip) {
                    // Intersects the box from corner 0 to corner 1 with the current clip. Example:
                    // a clip 0..800 wide and an object spanning 700..900 give boundsX 700 and
                    // boundsW 100.
                    RenderState2.pushClip();
                    float right = RenderState2.state.clipX
                            + RenderState2.state.clipWidth;
                    float top = RenderState2.state.clipY;
                    float bottom = RenderState2.state.clipHeight + top;
                    float newLeft = hitX0;
                    float newTop = hitY0;
                    float newRight = hitX1;
                    float newBottom = hitY1;

                    if (newLeft < RenderState2.state.clipX)
                        newLeft = RenderState2.state.clipX;

                    if (newTop < RenderState2.state.clipY)
                        newTop = RenderState2.state.clipY;

                    if (newRight > right)
                        newRight = right;

                    if (newBottom > bottom)
                        newBottom = bottom;

                    boundsX = newLeft;
                    boundsY = newTop;
                    boundsW = newRight - newLeft;
                    boundsH = newBottom - newTop;
                    RenderState2.setClipRect(boundsX, boundsY, boundsW, boundsH);
                }

                // The object being dragged skips its content here; the holder's layoutChildren
                // draws it afterwards through pressedChild.
                if (GameState.currentScene.lastTarget != this) {
                    renderChildren(false, obj);
                }

                if (hasClip) {
                    RenderState2.popClip();
                }
            }

            RenderState2.popMatrix();
            RenderState2.popAlpha();
        }

        /**
         * Stores an explicit pivot and the mode it came from. A later updateLayout with a preset
         * mode recomputes the pivot.
         */
        public void setPivotOffset(float pivotX, float pivotY, int pivotMode) {
            this.pivotX = pivotX;
            this.pivotY = pivotY;
            this.pivotMode = pivotMode;
            dirty = true;
        }

        public void onTouch(DisplayObject obj) {
        }

        public void onNamedEvent(DisplayObject obj, String message) {
        }

        /**
         * Releases any previous rich-text image and builds a new one from the sprite sheet style
         * and the text. The flag is stored as given.
         */
        public final void setRichText(SpriteSheet2 style, String text, boolean richTextFlag) {
            if (richText != null) {
                richText.release();
                richText = null;
            }
            richText = new SpriteImage().updateTweens();
            richText.createFromSheet(null, 0, 0, style, text, 0);
            this.richTextFlag = richTextFlag;
        }

        /**
         * Disabling drops the scene's focus if this object holds it; update skips touch handling
         * while the object is disabled.
         */
        public void setEnabled(boolean isEnabled) {
            this.enabled = isEnabled;

            if ((!this.enabled) && (GameState.currentScene.focusTarget == this)) {
                GameState.currentScene.detachChild(null);
            }
        }

        /**
         * Draws the content. With updateState true it first restores the matrix, clip and alpha
         * saved by the last render; this is how a dragged object is redrawn on top. It then culls,
         * calls onBeforeDraw, applies the scroll translation and calls onDraw. Finally it lays out
         * and draws, in sorted order, the children that are neither paused nor hidden.
         */
        public void renderChildren(boolean updateState, DisplayObject obj) {
            if (updateState) {
                RenderState2.pushMatrix();
                RenderState2.pushClip();
                RenderState2.pushAlpha();

                RenderState2.setTransform(savedM00, savedM01, savedM10, savedM11,
                        savedTx, savedTy);
                RenderState2.setClipRect(boundsX, boundsY, boundsW, boundsH);

                // Setting dirty makes every child recompute its layout during the redraw, because
                // updateLayout copies the parent's dirty flag; it is cleared at the end.
                dirty = true;
            }

            // 判断四个角是否有一个在裁剪范围内
            this.inView = true;
            // Only the four corners are tested: an object is kept when at least one corner lies
            // inside bounds. An object that covers the whole clip with every corner outside counts
            // as out of view.
            if (cullToBounds) {
                this.inView = ((this.hitX0 >= this.boundsX)
                        && (this.hitY0 >= this.boundsY)
                        && (this.hitX0 <= this.boundsX + this.boundsW)
                        && (this.hitY0 <= this.boundsY + this.boundsH) ? true
                        : (this.hitX2 >= this.boundsX)
                        && (this.hitY2 >= this.boundsY)
                        && (this.hitX2 <= this.boundsX + this.boundsW)
                        && (this.hitY2 <= this.boundsY + this.boundsH) ? true
                        : (this.hitX1 >= this.boundsX)
                        && (this.hitY1 >= this.boundsY)
                        && (this.hitX1 <= this.boundsX + this.boundsW)
                        && (this.hitY1 <= this.boundsY + this.boundsH) ? true
                        : (this.hitX3 >= this.boundsX)
                        && (this.hitY3 >= this.boundsY)
                        && (this.hitX3 <= this.boundsX + this.boundsW)
                        && (this.hitY3 <= this.boundsY + this.boundsH));
            }

            // 渲染子项 体现在这里
            if (this.inView) {
                this.onBeforeDraw();

                // The scroll translation comes after onBeforeDraw but before onDraw, so both the
                // object's own drawing and its children move with the scroll.
                RenderState2.translate(scrollX, scrollY);
                this.onDraw();

                // Automatic layout: each child gets a pivot mode and a position, and offset grows
                // by the child's size plus layoutGap, truncated to int. Example for a column (1)
                // with heights 30 and 40 and gap 5: y 0 and 35, and offset 80, which becomes
                // contentHeight (but no less than the height).
                if (this.layoutType != 0) {
                    if (this.childList != null) {
                        this.sortChildren();

                        DisplayNode tmp_4 = this.childList.firstNode();
                        int rowHeight = 0;
                        int offset = 0;
                        int rowX = 0;

                        while (tmp_4 != null) {
                            if (!tmp_4.payload.paused && tmp_4.payload.visible2) {
                                int layoutType = this.layoutType;
                                if (layoutType == 1) {
                                    tmp_4.payload.setPivotMode(2);
                                    tmp_4.payload.setX(0.0F);
                                    tmp_4.payload.setY((float) offset);
                                    offset = (int) (offset + (tmp_4.payload.getHeight() + this.layoutGap));
                                } else if (layoutType == 2) {
                                    // Right-aligned column: the pivot is at the top-right and x at
                                    // 100 percent of this object's width.
                                    tmp_4.payload.setPivotMode(4);
                                    tmp_4.payload.setPercentX(100.0F);
                                    tmp_4.payload.setY((float) offset);
                                    offset = (int) (offset + (tmp_4.payload.getHeight() + this.layoutGap));
                                } else if (layoutType == 4) {
                                    tmp_4.payload.setPivotMode(3);
                                    tmp_4.payload.setPercentX(50.0F);
                                    tmp_4.payload.setY((float) offset);
                                    offset = (int) (offset + (tmp_4.payload.getHeight() + this.layoutGap));
                                } else if (layoutType == 3) {
                                    tmp_4.payload.setPivotMode(9);
                                    tmp_4.payload.setX((float) offset);
                                    tmp_4.payload.setPercentY(50.0F);
                                    offset = (int) (offset + (tmp_4.payload.getWidth() + this.layoutGap));
                                } else if (layoutType == 5) {
                                    tmp_4.payload.setPivotMode(2);
                                    tmp_4.payload.setX((float) offset);
                                    tmp_4.payload.setY(0.0F);
                                    offset = (int) (offset + (tmp_4.payload.getWidth() + this.layoutGap));
                                } else if (layoutType == 6) {
                                    tmp_4.payload.setPivotMode(8);
                                    tmp_4.payload.setX((float) offset);
                                    tmp_4.payload.setPercentY(100.0F);
                                    offset = (int) (offset + (tmp_4.payload.getWidth() + this.layoutGap));
                                } else if (layoutType == 7) {
                                    // 流式布局，超出宽度换行
                                    tmp_4.payload.setPivotMode(2);
                                    // A child starts a new row when it would reach or pass the
                                    // width. offset then grows by the height of the previous child
                                    // (reached through right) plus gap, or by the child's own
                                    // height when it is first. Example: width 100, widths 30 and
                                    // gap 10 give x 0 and 40, then 80 + 40 >= 100 moves the third
                                    // child to a new row at x 0.
                                    if (rowX + (tmp_4.payload.getWidth() + this.layoutGap) >= this.getWidth()) {
                                        if (tmp_4.right.self() != null) {
                                            offset = (int) (offset + (tmp_4.right.self().payload.getHeight() + this.layoutGap));
                                            rowX = 0;
                                        } else {
                                            offset = (int) (offset + (tmp_4.payload.getHeight() + this.layoutGap));
                                            rowX = 0;
                                        }
                                    }

                                    tmp_4.payload.setX((float) rowX);
                                    tmp_4.payload.setY((float) offset);
                                    rowX = (int) (rowX + (tmp_4.payload.getWidth() + this.layoutGap));
                                    rowHeight = (int) (tmp_4.payload.getHeight() + this.layoutGap);
                                }

                                // Each positioned child recomputes its layout at once, before the
                                // next sibling is placed.
                                tmp_4.payload.updateLayout();
                            }

                            tmp_4 = tmp_4.left.self();
                        }

                        // Children are drawn in a second pass, after every sibling has its
                        // position.
                        tmp_4 = this.childList.firstNode();

                        while (tmp_4 != null) {
                            if (!tmp_4.payload.paused && tmp_4.payload.visible2) {
                                tmp_4.payload.layoutChildren(obj);
                            }

                            tmp_4 = tmp_4.left.self();
                        }

                        int layoutType = this.layoutType;
                        if (layoutType == 1) {
                            this.setContentHeight((float) offset);
                        } else if (layoutType == 2) {
                            this.setContentHeight((float) offset);
                        } else if (layoutType == 4) {
                            this.setContentHeight((float) offset);
                        } else if (layoutType == 3) {
                            this.setContentWidth((float) offset);
                        } else if (layoutType == 5) {
                            this.setContentWidth((float) offset);
                        } else if (layoutType == 6) {
                            this.setContentWidth((float) offset);
                        } else if (layoutType == 7) {
                            // The last row's height (the last child's height plus gap) completes
                            // the flow layout's content height.
                            this.setContentHeight((float) (offset + rowHeight));
                        }

                        // A queued scroll is applied here, clamped to at most 0 and at least
                        // height - contentHeight. Example: height 200, content 500 and a request
                        // of -400 give -300.
                        if (this.scrollYPending) {
                            this.scrollY = this.scrollYValue;
                            if (this.scrollY > 0.0F) {
                                this.scrollY = 0.0F;
                            }

                            if (this.scrollY + this.contentHeight < this.getHeight()) {
                                this.scrollY = this.getHeight() - this.contentHeight;
                            }

                            this.scrollYPending = false;
                            this.scrollYValue = 0.0F;
                            this.dirty = true;
                        }

                        if (this.scrollXPending) {
                            this.scrollX = this.scrollXValue;
                            if (this.scrollX > 0.0F) {
                                this.scrollX = 0.0F;
                            }

                            if (this.scrollX + this.contentWidth < this.getWidth()) {
                                this.scrollX = this.getWidth() - this.contentWidth;
                            }

                            this.scrollXPending = false;
                            this.scrollXValue = 0.0F;
                            this.dirty = true;
                        }
                    }
                } else if (this.childList != null) {
                    // Without automatic layout, each child keeps its own position and is updated
                    // and drawn in sorted order.
                    this.sortChildren();
                    DisplayNode tmp_4 = this.childList.firstNode();

                    while (tmp_4 != null) {
                        if (!tmp_4.payload.paused && tmp_4.payload.visible2) {
                            tmp_4.payload.updateLayout();
                            tmp_4.payload.layoutChildren(obj);
                        }

                        tmp_4 = tmp_4.left.self();
                    }
                }
            }

            if (updateState) {
                RenderState2.popMatrix();
                RenderState2.popClip();
                RenderState2.popAlpha();
                this.dirty = false;
            }
        }

        /**
         * Only stores the mode; the next updateLayout recomputes the pivot.
         */
        public void setPivotMode(int num) {
            this.pivotMode = num;
            this.dirty = true;
        }

        /**
         * Sums position × scale at each level until reaching obj (excluded) or the root.
         * yAxis true uses the y axis. Child x 10 with scale 2 gives 20; parent x 5 with scale
         * 1 gives 25. The result is truncated to int.
         */
        public final int relationToParent(DisplayObject obj, boolean yAxis) {
            DisplayObject selfObj = this;
            float fVar1;

            if (obj == null) {
                Util.fail("[sObject::GetRelationXInParent] parent = null");
            }

            if (yAxis)
                fVar1 = this.y * this.scaleY * this.scaleYFactor;
            else
                fVar1 = this.x * this.scaleX * this.scaleXFactor;

            while (true) {
                if (selfObj.parent != null) {
                    selfObj = selfObj.parent;

                    if (selfObj != obj) {
                        if (yAxis)
                            fVar1 = (fVar1 + selfObj.y) * selfObj.scaleY
                                    * selfObj.scaleYFactor;
                        else
                            fVar1 = (fVar1 + selfObj.x) * selfObj.scaleX
                                    * selfObj.scaleXFactor;
                    } else
                        break;

                } else
                    break;

            }

            return (int) fVar1;
        }

        /**
         * Scales both axes from their current values in one tween. The per-axis tweens are
         * released first because they also write scaleX/scaleY.
         */
        public final Tween transScale(float endScaleX, float endScaleY,
                                      int duration) {
            Tween result = null;

            if (!this.loaded) {
                Util.fail("[sObject::TransScale] object not loaded.");
            } else {
                if (this.scaleXTween != null) {
                    NodePool.shared.release(this.scaleXTween);
                    this.scaleXTween = null;
                }

                if (this.scaleYTween != null) {
                    NodePool.shared.release(this.scaleYTween);
                    this.scaleYTween = null;
                }

                if (this.scaleTween == null) {
                    this.scaleTween = NodePool.shared.obtain();
                }

                this.scaleTween.interpolator = this.ownerHolder;
                this.scaleTween.sourceId = 5;
                this.scaleTween.secondTarget = this.rootObject;
                this.scaleTween.start(this, Tween.defaultEase, this.scaleX, endScaleX, this.scaleY, endScaleY, duration, GameState.currentScene.frameTime);

                if (!GameState.currentScene.immediate) {
                    this.scaleTween.update(GameState.currentScene.frameTime);
                }

                result = this.scaleTween;
            }

            return result;
        }

        /**
         * The curve and position tweens are released only when they drive the angle (reversed);
         * otherwise they keep moving the object.
         */
        public final Tween transAngle(float endAngle, int duration) {
            Tween result = null;

            if (!this.loaded) {
                Util.fail("[sObject::_TransAngle] object not loaded.");
            } else {
                if ((this.curveTween != null) && this.curveTween.reversed) {
                    NodePool.shared.release(this.curveTween);
                    this.curveTween = null;
                }

                if ((this.positionTween != null) && this.positionTween.reversed) {
                    NodePool.shared.release(this.positionTween);
                    this.positionTween = null;
                }

                if (this.angleTween == null) {
                    this.angleTween = NodePool.shared.obtain();
                }

                this.angleTween.interpolator = this.ownerHolder;
                this.angleTween.sourceId = 9;
                this.angleTween.secondTarget = this.rootObject;
                this.angleTween.start(this, Tween.defaultEase, this.angle, endAngle, duration, GameState.currentScene.frameTime);

                if (!GameState.currentScene.immediate) {
                    this.angleTween.update(GameState.currentScene.frameTime);
                }

                result = this.angleTween;
            }

            return result;
        }

        /**
         * Releases the curve and position tweens, which also write x; a running y tween keeps
         * going. Relative mode adds the current x: x 50 with endX -10 ends at 40.
         */
        public final Tween transX(int endX, int duration, boolean absolute) {
            Tween result = null;
            if (!this.loaded) {
                Util.fail("[sObject::TransX] object not loaded.");
            } else {
                if (this.curveTween != null) {
                    NodePool.shared.release(curveTween);
                    this.curveTween = null;
                }

                if (this.positionTween != null) {
                    NodePool.shared.release(this.positionTween);
                    this.positionTween = null;
                }

                if (this.xMoveTween == null) {
                    this.xMoveTween = NodePool.shared.obtain();
                }

                this.xMoveTween.interpolator = this.ownerHolder;
                this.xMoveTween.sourceId = 0;
                this.xMoveTween.secondTarget = this.rootObject;

                if (absolute) {
                    this.xMoveTween.start(this, Tween.defaultEase, this.x, endX, duration, GameState.currentScene.frameTime);
                } else {
                    this.xMoveTween.start(this, Tween.defaultEase, this.x, endX + this.x, duration, GameState.currentScene.frameTime);
                }

                if (!GameState.currentScene.immediate) {
                    this.xMoveTween.update(GameState.currentScene.frameTime);
                }

                result = this.xMoveTween;
            }

            return result;
        }

        // 根据ID,递归寻找DisplayObject
        public final DisplayObject findById(int id, int type, int startIdx,
                                            int curIdx) {
            DisplayObject tmpResult = null;

            // Same counting scheme as findByName, matching id instead of name.
            if (type == -2) {
                if (this.id == id) {
                    if (curIdx == startIdx) {
                        tmpResult = this;

                        return tmpResult;
                    }

                    curIdx++;
                }
            } else if (type == this.type) {
                if (this.id == id) {
                    if (curIdx == startIdx) {
                        tmpResult = this;

                        return tmpResult;
                    }

                    curIdx++;
                }
            }

            if (childList != null) {
                DisplayNode tNode = childList.firstNode();

                while (tNode != null) {
                    tmpResult = tNode.payload.findById(id, type, startIdx, curIdx);

                    if (tmpResult != null) {
                        return tmpResult;
                    }

                    tNode = tNode.left.self();
                }

                return null;
            } else {
                return null;
            }
        }

        // 根据Tag,递归寻找DisplayObject
        public final DisplayObject findByTag(String tag, int type, int startIdx,
                                             int curIdx) {
            DisplayObject tmpResult = null;

            // Same counting scheme as findByName, matching tagName.
            if (type == -2) {
                if (this.tagName.compareTo(tag) == 0) {
                    if (curIdx == startIdx) {
                        tmpResult = this;

                        return tmpResult;
                    }

                    curIdx++;
                }
            } else if (type == this.type) {
                if (this.tagName.compareTo(tag) == 0) {
                    if (curIdx == startIdx) {
                        tmpResult = this;

                        return tmpResult;
                    }

                    curIdx++;
                }
            }

            if (childList != null) {
                DisplayNode tNode = childList.firstNode();

                while (tNode != null) {
                    tmpResult = tNode.payload.findByTag(tag, type, startIdx, curIdx);

                    if (tmpResult != null) {
                        return tmpResult;
                    }

                    tNode = tNode.left.self();
                }

                return null;
            } else {
                return null;
            }
        }

        public void onRelease() {
        }

        /**
         * Explicit height: turns off percent sizing and marks dirty.
         */
        public void setHeight(float height2) {
            this.height = height2;
            this.heightPercentDirty = false;
            this.dirty = true;
        }

        public final void setScale(float scaleX, float scaleY) {
            setScaleX(scaleX);
            setScaleY(scaleY);
        }

        /**
         * Takes values in 0..255: 128 becomes about 0.502.
         */
        public final void setColorRgb255(float red, float green, float blue) {
            setOpacity(red / 255.0F);
            setGreenTint(green / 255.0F);
            setBlueTint(blue / 255.0F);
        }

        public final void setColorRgba(float red, float green, float blue,
                                       float alpha) {
            setOpacity(red);
            setGreenTint(green);
            setBlueTint(blue);
            setOpacityFactor(alpha);
        }

        public void onChildRemoved(DisplayObject obj) {
        }

        public void onEventCode(DisplayObject target, int type) {
        }

        public void onIntHook(int result) {
        }

        /**
         * Routes the object to rootObject.onChildRemoved, or to this object's own onChildRemoved
         * when there is no root; nothing happens while ownerHolder is set.
         */
        public void notifyChildAdded(DisplayObject obj) {
            if (ownerHolder == null) {
                if (rootObject != null) {
                    rootObject.onChildRemoved(obj);
                } else {
                    onChildRemoved(obj);
                }
            }
        }

        /**
         * Returns this object's screen position in target's local space, measured from target's
         * left edge, or from its top edge when skipAxis is set. Scales are multiplied with their
         * sign, unlike in convertToLocalX. Both objects must have been rendered once. Example:
         * screenX 300, target.screenX 100, scale 2 and target pivotX 10 give 110.
         */
        public final float convertX(DisplayObject target, boolean skipAxis) {
            float scale = 1.0f;
            float result = 0;

            if (target == null) {
                Util.fail("[sObject::ConvertX] target = null");
            }
            if ((!hasScreen) || (!target.hasScreen)) {
                Util.fail("[sObject::ConvertX] need less one render cycle");
            }

            if (target.type == 14) {
                Util.fail("[sObject::ConvertX] can't convert to display object");
            }

            DisplayObject tObject = target;

            while (tObject != null) {
                if (skipAxis) {
                    scale = scale * tObject.scaleY * tObject.scaleYFactor;
                } else {
                    scale = scale * tObject.scaleX * tObject.scaleXFactor;
                }

                tObject = tObject.parent;
            }

            if (skipAxis) {
                result = ((screenY - target.screenY) / scale) + target.pivotY;
            } else {
                result = ((screenX - target.screenX) / scale) + target.pivotX;
            }

            return result;
        }

        /**
         * Clamps each input to 0..1 and stores red, green and blue as 0..255 ints and alpha as a
         * float; it always returns 0. Example: 1.5 gives 255, -0.2 gives 0 and 0.5 gives 127.
         */
        public final int tintRangeClamp(float r, float g, float b, float a) {
            float newR = r;
            float newG = g;
            float newB = b;
            float newA = a;

            if (newR < 0) {
                newR = 0;
            }

            if (newR > 1) {
                newR = 1;
            }

            if (newG < 0) {
                newG = 0;
            }

            if (newG > 1) {
                newG = 1;
            }

            if (newB < 0) {
                newB = 0;
            }

            if (newB > 1) {
                newB = 1;
            }

            if (newA < 0) {
                newA = 0;
            }

            if (newA > 1) {
                newA = 1;
            }

            tintRed = (int) (newR * 255.0f);
            tintGreen = (int) (newG * 255.0f);
            tintBlue = (int) (newB * 255.0f);
            tintAlpha = newA;
            return 0;
        }

        /**
         * Releases the combined scale tween, which also writes scaleX; a running scaleYTween
         * continues.
         */
        public final Tween transScaleX(float endScaleX, int duration) {
            Tween tmp = null;

            if (!loaded) {
                Util.fail("[sObject::TransScaleX] object not loaded.");
            }

            else {
                if (scaleTween != null) {
                    NodePool.shared.release(scaleTween);
                    scaleTween = null;
                }

                if (scaleXTween == null) {
                    scaleXTween = NodePool.shared.obtain();
                }

                scaleXTween.interpolator = ownerHolder;
                scaleXTween.sourceId = 3;
                scaleXTween.secondTarget = rootObject;
                scaleXTween.start(this, Tween.defaultEase, scaleX, endScaleX, duration,
                        GameState.currentScene.frameTime);

                if (GameState.currentScene.immediate == false) {
                    scaleXTween.update(GameState.currentScene.frameTime);
                }

                tmp = scaleXTween;
            }

            return tmp;
        }

        /**
         * The y counterpart of transScaleX: releases the combined scale tween; scaleXTween is left
         * running.
         */
        public final Tween transScaleY(float endScaleY, int duration) {
            Tween tmp = null;

            if (!loaded) {
                Util.fail("[sObject::TransScaleY] object not loaded.");
            }

            else {
                if (scaleTween != null) {
                    NodePool.shared.release(scaleTween);
                    scaleTween = null;
                }

                if (scaleYTween == null) {
                    scaleYTween = NodePool.shared.obtain();
                }

                scaleYTween.interpolator = ownerHolder;
                scaleYTween.sourceId = 4;
                scaleYTween.secondTarget = rootObject;
                scaleYTween.start(this, Tween.defaultEase, scaleY, endScaleY, duration,
                        GameState.currentScene.frameTime);

                if (GameState.currentScene.immediate == false) {
                    scaleYTween.update(GameState.currentScene.frameTime);
                }

                tmp = scaleYTween;
            }

            return tmp;
        }

        /**
         * Animates the scroll offsets to the given values over duration; the target is not clamped
         * to the content size. The request is also printed through Util.print.
         */
        public final Tween transOffset(int endOffsetX, int endOffsetY, int duration) {
            Tween tmp = null;

            if (!loaded) {
                Util.fail("[sObject::TransOffset] object not loaded.");
            }

            else {
                Util.print(("TransOffset  x:" + endOffsetX + " y:" + endOffsetY + " timer:" + duration));

                if (offsetTween == null) {
                    offsetTween = NodePool.shared.obtain();
                }

                offsetTween.interpolator = ownerHolder;
                offsetTween.sourceId = 22;
                offsetTween.secondTarget = rootObject;
                offsetTween.start(this, Tween.defaultEase, scrollX, endOffsetX, scrollY,
                        endOffsetY, duration, GameState.currentScene.frameTime);

                if (GameState.currentScene.immediate == false) {
                    offsetTween.update(GameState.currentScene.frameTime);
                }

                tmp = offsetTween;
            }

            return tmp;
        }

        /**
         * y counterpart of transX: it releases the curve and position tweens, and relative mode
         * adds the current y.
         */
        public final Tween transY(int endY, int duration, boolean absolute) {
            Tween tmp = null;

            if (!loaded) {
                Util.fail("[sObject::TransY] object not loaded.");
            }

            else {
                if (curveTween != null) {
                    NodePool.shared.release(curveTween);
                    curveTween = null;
                }

                if (positionTween != null) {
                    NodePool.shared.release(positionTween);
                    positionTween = null;
                }

                if (yMoveTween == null) {
                    yMoveTween = NodePool.shared.obtain();
                }

                yMoveTween.interpolator = ownerHolder;
                yMoveTween.sourceId = 0x1;
                yMoveTween.secondTarget = rootObject;

                if (absolute) {
                    yMoveTween.start(this, Tween.defaultEase, y, endY, duration,
                            GameState.currentScene.frameTime);
                } else {
                    yMoveTween.start(this, Tween.defaultEase, y, endY + y, duration,
                            GameState.currentScene.frameTime);
                }

                if (GameState.currentScene.immediate == false) {
                    yMoveTween.update(GameState.currentScene.frameTime);
                }

                tmp = yMoveTween;
            }

            return tmp;
        }

        /**
         * Writes the red channel, clamped to 0..1; getOpacity returns it.
         */
        public void setOpacity(float red) {
            if (red < 0.0F) {
                this.red = 0.0F;
            } else if (red > 1.0F) {
                this.red = 1.0F;
            } else {
                this.red = red;
            }
        }

        /**
         * Goes through setX/setY, so percent, viewport and anchor placement are dropped.
         */
        public final void setPosition(float x, float y) {
            setX(x);
            setY(y);
        }

        /**
         * Passes x to setWidth and y to setHeight.
         */
        public final void setPositionInt(int x, int y) {
            setWidth(x);
            setHeight((float) y);
        }

        /**
         * Handles event codes from the object's tweens and children. Code 23 is dropped without
         * forwarding. Code 22 settles a flag-8 scroller back into range with an offset tween of
         * duration 200 whose sourceId is set to 23. Code 22, like every code except 23, is then
         * forwarded to onEventCode.
         */
        public final void onScrollEvent(DisplayObject source, int code) {
            float targetY = 0.0f;
            if (code != 23) {
                if (code == 22) {
                    DisplayObject scrollTarget;

                    if (source == null) {
                        scrollTarget = this;
                    } else {
                        scrollTarget = source;
                    }

                    if ((scrollTarget.scrollFlags & 0x8) != 0) {
                        float targetX = scrollTarget.scrollX;
                        float currentY = scrollTarget.scrollY;

                        Util.print(("xyz _OnEvent Width:" + scrollTarget.getWidth()
                                + " _contentWidth:" + scrollTarget.contentWidth
                                + " Height:" + scrollTarget.getHeight()
                                + " _contentHeight:" + scrollTarget.contentHeight
                                + " xscale:" + scrollTarget.scaleX));
                        // For x, content exactly as wide as the view returns to 0. Otherwise an
                        // overscroll past 0 goes to 0, one past the end goes to width -
                        // contentWidth, and an offset already in range stays.
                        if (scrollTarget.getWidth() == scrollTarget.contentWidth) {
                            targetX = 0.0f;
                        } else {
                            if (scrollTarget.scrollX > 0.0f) {
                                targetX = 0.0f;
                            }

                            if (scrollTarget.scrollX + scrollTarget.contentWidth < scrollTarget.getWidth()) {
                                targetX = scrollTarget.getWidth()
                                        - scrollTarget.contentWidth;
                            }
                        }

                        // y is handled the same way, except that equal height and content leave
                        // targetY at 0, and so does a positive scrollY. Example: height 200,
                        // content 500 and scrollY -350 give -300.
                        if (scrollTarget.getHeight() != scrollTarget.contentHeight) {
                            if (!(scrollTarget.scrollY > 0.0f)) {
                                targetY = currentY;
                            }

                            if (scrollTarget.scrollY + scrollTarget.contentHeight < scrollTarget.getHeight()) {
                                targetY = scrollTarget.getHeight()
                                        - scrollTarget.contentHeight;
                            }
                        }

                        scrollTarget.transOffset((int) targetX, (int) targetY, 200).sourceId = 23;
                    }
                }

                onEventCode(source, code);
            }
        }

        /**
         * Per-frame step. A hidden object runs only onPreUpdate, onEnterFrame and updateTweens,
         * and a visible one that renderChildren culled does nothing. Otherwise the children update
         * first, then onPreUpdate, touch handling, the blockTouch claim, onEnterFrame,
         * updateTweens and onPostUpdate. Each stage checks paused again, since a hook may pause
         * the object.
         */
        public void update() {
            // An object flagged releasePending is released on its next unpaused update, not at
            // the moment it is flagged.
            if (releasePending && !paused) {
                release();
            } else if (!visible2) {
                // relativeTo's onPreUpdate runs before this object's, so a followed object may
                // receive it more than once per frame.
                if (relativeTo != null && !relativeTo.paused) {
                    relativeTo.onPreUpdate();
                }
                if (!paused) {
                    onPreUpdate();
                    if (!paused) {
                        onEnterFrame();
                        if (!paused) {
                            updateTweens();
                        }
                    }
                }
            } else if (inView) {
                if (!childrenUpdatePaused && childList != null) {
                    // Children update first, through a snapshot, so they may add or remove
                    // children meanwhile. The first object to claim a touch sets touchConsumed, so
                    // children get the touch before their parent does, the front-most (last drawn)
                    // sibling first.
                    LinkedIterator iterator = childList.snapshot().createHandle().iterator();
                    while (iterator.hasNext()) {
                        DisplayObject child = iterator.next();
                        if (!child.paused) {
                            child.update();
                        }
                    }
                }
                if (!paused) {
                    if (relativeTo != null && !relativeTo.paused) {
                        relativeTo.onPreUpdate();
                    }
                    onPreUpdate();
                    if (!paused) {
                        touchHandling:
                        {
                            // Touch handling runs only for an enabled, touch-enabled, touchable
                            // object, and only while no object has claimed the frame's touch
                            // through isMoved.
                            if (touchEnabled && enabled && isTouchable() && !GameState.currentScene.isMoved) {
                                if (hitTestable) {
                                    GameState.currentScene.isMoved = true;
                                }
                                // The scroll and drag branches run while the scene's ignoreTouch
                                // is set. Each first continues a drag this object already owns,
                                // then stops if the scene has focus elsewhere, and otherwise
                                // starts a new drag when the press point (dropDestX/Y) hits.
                                if (GameState.currentScene.ignoreTouch) {
                                    // 拖动滚动内容
                                    if (scrollEnabled) {
                                        // Continuing a scroll: new offset = offset at press +
                                        // current local touch - local touch at press. Example:
                                        // pressed at local y 100 with scrollY 0, a touch now at 60
                                        // gives scrollY -40. The local touch does not move with
                                        // the content, because screenX is recorded before the
                                        // scroll translation.
                                        if (GameState.currentScene.focusTarget == this && GameState.currentScene.hasFocus) {
                                            float touchX = convertToLocalX(GameState.currentScene.touchX, this, false);
                                            float touchY = convertToLocalY(GameState.currentScene.touchY, this, false);
                                            if ((scrollFlags & 1) != 0) {
                                                scrollX = touchX + dragOriginX - dragOffsetX;
                                                scrollY = dragOriginY + touchY - dragOffsetY;
                                            } else {
                                                if ((scrollFlags & 2) != 0) {
                                                    scrollX = touchX + dragOriginX - dragOffsetX;
                                                }
                                                if ((scrollFlags & 4) != 0) {
                                                    scrollY = dragOriginY + touchY - dragOffsetY;
                                                }
                                            }
                                            // Flag 8 allows an overscroll of half the view.
                                            // Example: width 200 and content 600 keep scrollX
                                            // within -500..100; without the flag the range is
                                            // width - content..0.
                                            if ((scrollFlags & 8) != 0) {
                                                if (scrollX > getWidth() / 2.0F) {
                                                    scrollX = getWidth() / 2.0F;
                                                }
                                                if (scrollX + contentWidth < getWidth() - getWidth() / 2.0F) {
                                                    scrollX = getWidth() - contentWidth - getWidth() / 2.0F;
                                                }
                                                if (scrollY > getHeight() / 2.0F) {
                                                    scrollY = getHeight() / 2.0F;
                                                }
                                                if (scrollY + contentHeight < getHeight() - getHeight() / 2.0F) {
                                                    scrollY = getHeight() - contentHeight - getHeight() / 2.0F;
                                                }
                                            } else {
                                                if (scrollX > 0.0F) {
                                                    scrollX = 0.0F;
                                                }
                                                if (scrollX + contentWidth < getWidth()) {
                                                    scrollX = getWidth() - contentWidth;
                                                }
                                                if (scrollY > 0.0F) {
                                                    scrollY = 0.0F;
                                                }
                                                if (scrollY + contentHeight < getHeight()) {
                                                    scrollY = getHeight() - contentHeight;
                                                }
                                            }
                                            dirty = true;
                                            break touchHandling;
                                        }
                                        if (GameState.currentScene.hasFocus) {
                                            break touchHandling;
                                        }
                                        // Starting a scroll: any settle tween is dropped, the
                                        // press point in local space becomes dragOffset and the
                                        // current scroll becomes dragOrigin. The scene's
                                        // detachChild then receives this object and hasFocus is
                                        // set; the branch above continues the drag on later frames
                                        // while the scene's focusTarget is this object.
                                        if (hitTest((float) GameState.currentScene.dropDestX, (float) GameState.currentScene.dropDestY)) {
                                            if (parent == null) {
                                                Util.fail("[sObject::_OnTouchUpdate] parent = null");
                                                break touchHandling;
                                            }
                                            if (offsetTween != null) {
                                                NodePool.shared.release(offsetTween);
                                                offsetTween = null;
                                            }
                                            dragOffsetX = convertToLocalX(GameState.currentScene.dropDestX, this, false);
                                            dragOffsetY = convertToLocalY(GameState.currentScene.dropDestY, this, false);
                                            GameState.currentScene.detachChild(this);
                                            GameState.currentScene.hasFocus = true;
                                            float touchX = convertToLocalX(GameState.currentScene.touchX, this, false);
                                            float touchY = convertToLocalY(GameState.currentScene.touchY, this, false);
                                            dragOriginX = scrollX;
                                            dragOriginY = scrollY;
                                            if ((scrollFlags & 1) != 0) {
                                                scrollX = touchX + dragOriginX - dragOffsetX;
                                                scrollY = dragOriginY + touchY - dragOffsetY;
                                            } else {
                                                if ((scrollFlags & 2) != 0) {
                                                    scrollX = touchX + dragOriginX - dragOffsetX;
                                                }
                                                if ((scrollFlags & 4) != 0) {
                                                    scrollY = dragOriginY + touchY - dragOffsetY;
                                                }
                                            }
                                            if ((scrollFlags & 8) != 0) {
                                                if (scrollX > getWidth() / 2.0F) {
                                                    scrollX = getWidth() / 2.0F;
                                                }
                                                if (scrollX + contentWidth < getWidth() - getWidth() / 2.0F) {
                                                    scrollX = getWidth() - contentWidth - getWidth() / 2.0F;
                                                }
                                                if (scrollY > getHeight() / 2.0F) {
                                                    scrollY = getHeight() / 2.0F;
                                                }
                                                if (scrollY + contentHeight < getHeight() - getHeight() / 2.0F) {
                                                    scrollY = getHeight() - contentHeight - getHeight() / 2.0F;
                                                }
                                            } else {
                                                if (scrollX > 0.0F) {
                                                    scrollX = 0.0F;
                                                }
                                                if (scrollX + contentWidth < getWidth()) {
                                                    scrollX = getWidth() - contentWidth;
                                                }
                                                if (scrollY > 0.0F) {
                                                    scrollY = 0.0F;
                                                }
                                                if (scrollY + contentHeight < getHeight()) {
                                                    scrollY = getHeight() - contentHeight;
                                                }
                                            }
                                            dirty = true;
                                            notifyChildEvent(this);
                                            break touchHandling;
                                        }
                                    }
                                    // 拖动元件本身
                                    if (dragEnabled) {
                                        // Continuing a drag: x = touch in parent space +
                                        // dragOffset, then clamped to dragMinX/dragMaxX where
                                        // those are not -1.
                                        if (GameState.currentScene.focusTarget == this && GameState.currentScene.hasFocus) {
                                            float touchX = convertToLocalX(GameState.currentScene.touchX, parent, false);
                                            float touchY = convertToLocalY(GameState.currentScene.touchY, parent, false);
                                            if ((dragAxes & 1) != 0) {
                                                setX(touchX + dragOffsetX);
                                                if (dragMinX != -1 && x <= dragMinX) {
                                                    setX((float) dragMinX);
                                                }
                                                if (dragMaxX != -1 && x >= dragMaxX) {
                                                    setX((float) dragMaxX);
                                                }
                                            }
                                            if ((dragAxes & 2) != 0) {
                                                setY(dragOffsetY + touchY);
                                                if (dragMinY != -1 && y <= dragMinY) {
                                                    setY((float) dragMinY);
                                                }
                                                if (dragMaxY != -1 && y >= dragMaxY) {
                                                    setY((float) dragMaxY);
                                                }
                                            }
                                            break touchHandling;
                                        }
                                        if (GameState.currentScene.hasFocus) {
                                            break touchHandling;
                                        }
                                        if (hitTest((float) GameState.currentScene.dropDestX, (float) GameState.currentScene.dropDestY)) {
                                            if (parent == null) {
                                                Util.fail("[sObject::_OnTouchUpdate] parent = null");
                                                break touchHandling;
                                            }
                                            // Marks this object as pressedChild on the nearest
                                            // type 0, 13 or 7 object at or above it, and as the
                                            // scene's lastTarget, so it is drawn on top while
                                            // dragged. clearPressed undoes this.
                                            if (GameState.currentScene.lastTarget != this) {
                                                for (DisplayObject node = this; node != null; node = node.parent) {
                                                    if (node.type == 0 || node.type == 13 || node.type == 7) {
                                                        node.pressedChild = this;
                                                        GameState.currentScene.lastTarget = this;
                                                        break;
                                                    }
                                                }
                                            }
                                            // dragOffset = x - press point in parent space.
                                            // Example: x 50 pressed at 70 gives -20, and a touch
                                            // at 90 then moves x to 70.
                                            dragOffsetX = x - convertToLocalX(GameState.currentScene.dropDestX, parent, false);
                                            dragOffsetY = y - convertToLocalY(GameState.currentScene.dropDestY, parent, false);
                                            GameState.currentScene.detachChild(this);
                                            GameState.currentScene.hasFocus = true;
                                            float touchX = convertToLocalX(GameState.currentScene.touchX, parent, false);
                                            float touchY = convertToLocalY(GameState.currentScene.touchY, parent, false);
                                            dragOriginX = x;
                                            dragOriginY = y;
                                            if ((dragAxes & 1) != 0) {
                                                setX(touchX + dragOffsetX);
                                                if (dragMinX != -1 && x <= dragMinX) {
                                                    setX((float) dragMinX);
                                                }
                                                if (dragMaxX != -1 && x >= dragMaxX) {
                                                    setX((float) dragMaxX);
                                                }
                                            }
                                            if ((dragAxes & 2) != 0) {
                                                setY(dragOffsetY + touchY);
                                                if (dragMinY != -1 && y <= dragMinY) {
                                                    setY((float) dragMinY);
                                                }
                                                if (dragMaxY != -1 && y >= dragMaxY) {
                                                    setY((float) dragMaxY);
                                                }
                                            }
                                            notifyChildEvent(this);
                                            break touchHandling;
                                        }
                                    }
                                }
                                // Click and press tracking, reached when the scene has no focus
                                // target or hasFocus is false. A release over this focused object
                                // (shouldSetFocus set and the end point inside) passes the scene
                                // to its own detachChild and calls notifyChildEnter. A press hands
                                // this object to detachChild when nothing has focus and the touch
                                // hits. A focused object that the touch has left passes the scene
                                // back to detachChild.
                                if (GameState.currentScene.focusTarget == null || !GameState.currentScene.hasFocus) {
                                    if (GameState.currentScene.shouldSetFocus && GameState.currentScene.focusTarget == this
                                            && hitTest((float) GameState.currentScene.endX, (float) GameState.currentScene.endY)) {
                                        GameState.currentScene.detachChild(GameState.currentScene);
                                        convertToLocalX(GameState.currentScene.focusX, this, false);
                                        convertToLocalY(GameState.currentScene.focusY, this, false);
                                        notifyChildEnter(this);
                                    } else if (GameState.currentScene.isPressed) {
                                        if (GameState.currentScene.focusTarget == null) {
                                            if (hitTest((float) GameState.currentScene.touchX, (float) GameState.currentScene.touchY)) {
                                                GameState.currentScene.detachChild(this);
                                                GameState.currentScene.hasFocus = false;
                                                convertToLocalX(GameState.currentScene.focusX, this, false);
                                                convertToLocalY(GameState.currentScene.focusY, this, false);
                                            }
                                        } else if (GameState.currentScene.focusTarget == this) {
                                            if (!hitTest((float) GameState.currentScene.touchX, (float) GameState.currentScene.touchY)) {
                                                GameState.currentScene.detachChild(GameState.currentScene);
                                            } else {
                                                convertToLocalX(GameState.currentScene.focusX, this, false);
                                                convertToLocalY(GameState.currentScene.focusY, this, false);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // blockTouch consumes a touch on this object, even when it is not
                        // touch-enabled. Parents and later siblings then no longer see it.
                        if (blockTouch && hitTest((float) GameState.currentScene.touchX, (float) GameState.currentScene.touchY)) {
                            GameState.currentScene.isMoved = true;
                        }
                        if (!paused) {
                            onEnterFrame();
                            if (!paused) {
                                updateTweens();
                                onPostUpdate();
                            }
                        }
                    }
                }
            }
        }

        /**
         * Plays touchSound if it is set, even while ownerHolder is set, then routes onTouch to
         * rootObject or to this object.
         */
        public void notifyTouch(DisplayObject obj) {
            if (touchSound != null) {
                SoundPlayer.playClip(touchSound, -1);
            }
            if (ownerHolder == null) {
                if (rootObject != null) {
                    rootObject.onTouch(obj);
                } else {
                    onTouch(obj);
                }
            }
        }

        /**
         * Stores the relation and applies it once at once; updateLayout repeats the copy on each
         * call. extraX/extraY are reset to 0, so the follower sits exactly on relativeTo's
         * position. Passing null clears the relation. It always returns 0.
         */
        public final int setRelation(DisplayObject follower, int flags2) {
            relativeTo = follower;
            relationFlags = flags2;
            extraX = 0;
            extraY = 0;

            if (relativeTo != null) {
                if ((relationFlags & 1) != 0) {
                    x = relativeTo.x + extraX;
                }
                if ((relationFlags & 2) != 0) {
                    y = relativeTo.y + extraY;
                }
                if ((relationFlags & 4) != 0) {
                    x = relativeTo.x + extraX;
                    y = relativeTo.y + extraY;
                }
                if ((relationFlags & 8) != 0) {
                    scaleX = relativeTo.scaleX;
                }
                if ((relationFlags & 16) != 0) {
                    scaleY = relativeTo.scaleY;
                }
                if ((relationFlags & 32) != 0) {
                    scaleX = relativeTo.scaleX;
                    scaleY = relativeTo.scaleY;
                }
                if ((relationFlags & 64) != 0) {
                    angle = relativeTo.angle;
                }
            }
            return 0;
        }

        /**
         * Absolute x move to percentX percent of the parent's width: width 400 with 25 gives 100.
         */
        public final Tween transPercentX(int percentX, int duration) {
            Tween tmp = null;
            if (parent == null) {
                Util.fail("[sObject::TransPercentX] Parent = null");
            } else {
                tmp = transX((int) (parent.getWidth() * percentX / 100.0f),
                        duration, true);
            }
            return tmp;
        }

        /**
         * Clamps to 0..1 before storing.
         */
        public void setGreenTint(float green) {
            if (green < 0.0F) {
                this.green = 0.0F;
            } else if (green > 1.0F) {
                this.green = 1.0F;
            } else {
                this.green = green;
            }
        }

        public void onChildDetach(DisplayObject source) {
        }

        // 将四边形拆成两个三角形，用重心坐标判断点是否在其中
        public final boolean hitTest(float x, float y) {
            boolean result = false;

            // Points outside the last drawn bounds (the clip) fail at once. Inside, the point is
            // written as corner0 + u * (corner1 - corner0) + v * (corner2 - corner0) and hits when
            // u and v are at least 0 and u + v is at most 1. The second triangle uses corners 1, 0
            // and 3 the same way.
            if (!(x < boundsX) && !(x > boundsX + boundsW) && !(y < boundsY)
                    && !(y > boundsY + boundsH)) {
                float edgeAX = hitX1 - hitX0;
                float edgeAY = hitY1 - hitY0;
                float edgeBX = hitX2 - hitX0;
                float edgeBY = hitY2 - hitY0;
                float pointX = x - hitX0;
                float pointY = y - hitY0;
                float dotAA = edgeAX * edgeAX + edgeAY * edgeAY;
                float dotAB = edgeAX * edgeBX + edgeAY * edgeBY;
                float dotAP = edgeAX * pointX + edgeAY * pointY;
                float dotBB = edgeBX * edgeBX + edgeBY * edgeBY;
                float dotBP = edgeBX * pointX + edgeBY * pointY;
                // Example: corners 0 (0,0), 2 (100,0), 3 (0,50) and 1 (100,50) with point (25,10)
                // give det 25,000,000, u 0.2 and v 0.05, so it hits. A zero width or height makes
                // the determinant 0 and u and v NaN, and the test fails.
                float invDet = 1.0F / (dotAA * dotBB - dotAB * dotAB);
                float u = (dotBB * dotAP - dotAB * dotBP) * invDet;
                float v = (dotBP * dotAA - dotAP * dotAB) * invDet;

                if (!(v < 0.0F) && !(v > 1.0F) && !(u < 0.0F) && !(u > 1.0F) && u + v <= 1.0F) {
                    result = true;
                } else {
                    float edgeCX = hitX0 - hitX1;
                    float edgeCY = hitY0 - hitY1;
                    float edgeDX = hitX3 - hitX1;
                    float edgeDY = hitY3 - hitY1;
                    float pointX2 = x - hitX1;
                    float pointY2 = y - hitY1;
                    float dotCC = edgeCX * edgeCX + edgeCY * edgeCY;
                    float dotCD = edgeCX * edgeDX + edgeCY * edgeDY;
                    float dotCP = edgeCX * pointX2 + edgeCY * pointY2;
                    float dotDD = edgeDX * edgeDX + edgeDY * edgeDY;
                    float dotDP = edgeDX * pointX2 + edgeDY * pointY2;
                    float invDet2 = 1.0F / (dotCC * dotDD - dotCD * dotCD);
                    float u2 = (dotDD * dotCP - dotCD * dotDP) * invDet2;
                    float v2 = (dotDP * dotCC - dotCP * dotCD) * invDet2;

                    if (!(v2 < 0.0F) && !(v2 > 1.0F) && !(u2 < 0.0F) && !(u2 > 1.0F) && u2 + v2 <= 1.0F) {
                        result = true;
                    }
                }
            }

            return result;
        }

        /**
         * Routes the object to rootObject.onChildDetach, or to this object's own onChildDetach;
         * nothing happens while ownerHolder is set. update calls it when a focused press is
         * released over this object.
         */
        public void notifyChildEnter(DisplayObject obj) {
            if (ownerHolder == null) {
                if (rootObject != null) {
                    rootObject.onChildDetach(obj);
                } else {
                    onChildDetach(obj);
                }
            }
        }

        /**
         * Clamps to 0..1 before storing.
         */
        public void setBlueTint(float blue) {
            if (blue < 0.0F) {
                this.blue = 0.0F;
            } else if (blue > 1.0F) {
                this.blue = 1.0F;
            } else {
                this.blue = blue;
            }
        }

        /**
         * Switches to percent pivot mode 11 with the given percents of the size; 50, 50 centres
         * it. The next updateLayout computes the pivot itself.
         */
        public final void setPivot(float percentX, float percentY) {
            pivotPercentX = percentX;
            pivotPercentY = percentY;
            pivotMode = 11; //CUSTOM
            dirty = true;
            dynamicPivot = false;
        }

        /**
         * Sets width and/or height from align, scaled by the scene's resLevel, which counts as 1
         * when autoResLevel is 0. Level 0 doubles, 1 keeps and 2 halves with integer division (75
         * gives 37); other levels change nothing. size 0 sets the width, 1 the height and 3 both.
         */
        public final void alignChild(int align, int size) {
            int gridSize = GameState.currentScene.resLevel;

            if (GameState.currentScene.autoResLevel == 0) {
                gridSize = 1;
            }

            if (gridSize == 0) {
                if ((size == 0) || (size == 3)) {
                    setWidth(align * 2);
                }

                if ((size == 1) || (size == 3)) {
                    setHeight((float) (align * 2));
                }
            } else if (gridSize == 1) {
                if ((size == 0) || (size == 3)) {
                    setWidth(align);
                }

                if ((size == 1) || (size == 3)) {
                    setHeight((float) align);
                }
            } else if (gridSize == 2) {
                if ((size == 0) || (size == 3)) {
                    setWidth(align / 2);
                }

                if ((size == 1) || (size == 3)) {
                    setHeight((float) (align / 2));
                }
            }
        }

        /**
         * Draw entry for one object. It resolves the tint from the start-point chain and combines
         * colour with the parent. It then calls render at x + offsetX, y + offsetY, with scale
         * times factor and drawOrder as blend mode. Finally it clears dirty and redraws a pressed
         * child on top.
         */
        public void layoutChildren(DisplayObject startPoint) {
            DisplayObject realParentObject;

            if (orderedList != null) {
                realParentObject = this;
            } else {
                tintR = 1.0F;
                tintG = 1.0F;
                tintB = 1.0F;
                tintA = 1.0F;

                // startPoint needs an orderedList here. If any member of that list is this object
                // or one of its ancestors, the tint stays at 1; otherwise the start point's tint
                // is copied.
                if (startPoint != null) {
                    boolean isPlusColorChain = false;
                    NodeIterator3 iterator = startPoint.orderedList.iterator();

                    while (iterator.hasNext()) {
                        if (isAncestorOf(iterator.next())) {
                            isPlusColorChain = true;
                            break;
                        }
                    }

                    if (!isPlusColorChain) {
                        tintR = startPoint.tintR;
                        tintG = startPoint.tintG;
                        tintB = startPoint.tintB;
                        tintA = startPoint.tintA;
                    }
                }
                realParentObject = startPoint;
            }

            if (parent == null) {
                render(offsetX + x, offsetY + y, angle, scaleX * scaleXFactor,
                        scaleY * scaleYFactor, 1.0F, 1.0F, 1.0F, 1.0F, drawOrder, true, -1, realParentObject);
            } else {
                // Colour multipliers compound down the tree: parent renderR 0.5 and inheritR 0.5
                // give 0.25.
                renderR = parent.renderR * inheritR;
                renderG = parent.renderG * inheritG;
                renderB = parent.renderB * inheritB;
                renderA = parent.renderA * inheritA;

                render(offsetX + x, offsetY + y, angle, scaleX * scaleXFactor,
                        scaleY * scaleYFactor, renderR, renderG, renderB, renderA,
                        drawOrder, true, -1, realParentObject);
            }

            dirty = false;

            // The pressed child is drawn after this object's own content, so it appears above its
            // siblings; renderChildren(true) restores the child's saved matrix and clip.
            if (pressedChild != null)
                pressedChild.renderChildren(true, null);
        }

        public float getHeight() {
            return height;
        }

        /**
         * Writes alpha clamped to 0..1; transAlpha starts from getAlpha.
         */
        public void setOpacityFactor(float alpha) {
            if (alpha < 0.0F) {
                this.alpha = 0.0F;
            } else if (alpha > 1.0F) {
                this.alpha = 1.0F;
            } else {
                this.alpha = alpha;
            }
        }

        /**
         * Percents of the size that give pivotOffsetX/Y on the next dirty updateLayout.
         */
        public final void setTextOffset(float textX, float textY) {
            this.textOffsetX = textX;
            this.textOffsetY = textY;
            this.dirty = true;
        }

        /**
         * TimerTween仅计算时间差
         **/
        public final Tween startTimerTween(int duration) {
            Tween tmp;

            if (!loaded) {
                Util.fail("[sObject::TransTimer] object not loaded.");
                tmp = null;
            }

            else {
                // Reuses or obtains the timer slot and fills it directly. It carries no values,
                // only startTime and the duration in startFrame, and unlike the trans* methods it
                // is not advanced at once.
                if (this.timerTween == null) {
                    this.timerTween = NodePool.shared.obtain();
                }

                this.timerTween.interpolator = ownerHolder;
                this.timerTween.sourceId = 16;
                this.timerTween.secondTarget = rootObject;

                Tween timerTween = this.timerTween;
                int frame = GameState.currentScene.frameTime;
                timerTween.phase = 2;
                timerTween.target = this;
                timerTween.showOnStart = false;
                timerTween.fadeInDuration = 0;
                timerTween.lastFrame = -1;
                timerTween.reversed = false;
                timerTween.finished = false;
                timerTween.easeCount = 1;
                timerTween.repeatsLeft = 1;
                timerTween.unidirectional = false;
                timerTween.looping = false;
                timerTween.pingPong = false;
                timerTween.startFrame = duration;
                if (frame == 0) {
                    timerTween.startTime = Clock.elapsedMillis();
                } else {
                    timerTween.startTime = frame;
                }

                tmp = this.timerTween;
            }

            return tmp;
        }

        /**
         * Marks dirty, so render saves the matrix and hit corners again next time.
         */
        public final void setScaleX(float scaleX) {
            this.scaleX = scaleX;
            this.dirty = true;
        }

        public void onChildEnter(DisplayObject obj) {
        }

        /**
         * Also resets hitTestable, and drops the scene's focus when touch is turned off on the
         * focused object.
         */
        public final void setTouchEnabled(boolean isOk) {
            this.touchEnabled = isOk;
            this.hitTestable = false;

            if ((!isOk)
                    && (GameState.currentScene.focusTarget == this)) {
                GameState.currentScene.detachChild(null);
            }
            this.dirty = true;
        }

        public final void setScaleY(float scaleY) {
            this.scaleY = scaleY;
            this.dirty = true;
        }

        /**
         * Orders the children by their z order (setRotation; the UI file's ZOrder), 1 ascending.
         * A value of -1 leaves the list's rotationSort unchanged.
         */
        public final void setSortKeyX(int value) {
            this.sortKeyX = value;
            if (childList == null) {
                childList = new DepthComparator();
            }

            if (this.sortKeyX != -1) {
                childList.rotationSort = this.sortKeyX;
                childrenCacheDirty = true;
            }
        }

        /**
         * Axes 7 sets bits 1 (x), 2 (y) and 4, which release checks before clearing the pressed
         * state.
         */
        public final void setDragEnabled(boolean enable) {
            this.dragEnabled = enable;
            // Dragging needs touchEnabled, since update's touch branch checks it first.
            this.touchEnabled = enable;
            this.hitTestable = false;
            this.dragAxes = 7;

            if ((!enable)
                    && (GameState.currentScene.focusTarget == this)) {
                GameState.currentScene.detachChild(null);
            }
            this.dirty = true;
        }

        /**
         * Absolute y move to percentY percent of the parent's height, always with duration 100.
         */
        public final Tween transPercentY(int percentY) {
            Tween tmp = null;

            if (parent == null) {
                Util.fail("[sObject::TransPercentY] Parent = null");
            } else {
                tmp = transY((int) (parent.getHeight() * percentY / 100.0f), 100,
                        true);
            }

            return tmp;
        }

        // 根据保存的矩阵计算四个角的屏幕坐标
        public void computeHitCorners() {
            // Example without rotation, at scale 1, origin (10,20) and size 100 by 50: corner 0 is
            // (10,20), 2 is (110,20), 3 is (10,70) and 1 is (110,70).
            hitX0 = savedTx;
            hitY0 = savedTy;
            hitX2 = width * savedM00 + savedTx;
            hitY2 = width * savedM01 + savedTy;
            hitX3 = height * savedM10;
            hitY3 = height * savedM11;
            hitX1 = hitX3 + hitX2;
            hitY1 = hitY3 + hitY2;
            hitX3 += savedTx;
            hitY3 += savedTy;
        }

        /**
         * An explicit x cancels percent, viewport and anchor placement, so updateLayout will not
         * overwrite it. A parent that orders by relative index is marked to re-sort.
         */
        public final void setX(float x) {
            if (xPercent) {
                xPercent = false;
            }
            if (xFromParentPos) {
                xFromParentPos = false;
            }
            if (xAnchorMode != 0) {
                xAnchorMode = 0;
                xAnchorTarget = null;
            }

            this.x = x;
            this.dirty = true;

            if ((parent != null) && (parent.xRelativeIndex != -1)) {
                parent.childrenCacheDirty = true;
            }
        }

        public void onChildAttach(DisplayObject source) {
        }

        public void onEnterFrame() {
        }

        /**
         * y counterpart of setX, clearing yPercent, yFromParentPos and the y anchor.
         */
        public final void setY(float y)
        {
            if (this.yPercent)
                this.yPercent = false;
            if (this.yFromParentPos)
                this.yFromParentPos = false;
            if (this.yAnchorMode != 0)
            {
                this.yAnchorMode = 0;
                this.yAnchorTarget = null;
            }
            this.y = y;
            this.dirty = true;
            if ((this.parent != null) && (this.parent.yRelativeIndex != -1))
                this.parent.childrenCacheDirty = true;
        }

        /**
         * Like setSortKeyX, but for the list's ySort; it creates the list if needed.
         */
        public final void setSortKeyY(int value) {
            this.sortKeyY = value;
            if (childList == null) {
                childList = new DepthComparator();
            }

            if (this.sortKeyY != -1) {
                childList.ySort = this.sortKeyY;
                childrenCacheDirty = true;
            }
        }

        public void onPreUpdate() {
        }

        /**
         * Pre-order search for the first object whose searchId equals startIdx, this object first;
         * null when there is none.
         */
        public final DisplayObject findByIndex(int startIdx) {
            DisplayObject tmpResult = null;

            if (searchId == startIdx) {
                tmpResult = this;

                return tmpResult;
            }

            if (childList != null) {
                DisplayNode tNode = childList.firstNode();

                while (tNode != null) {
                    tmpResult = tNode.payload.findByIndex(startIdx);
                    if (tmpResult != null) {
                        return tmpResult;
                    }

                    tNode = tNode.left.self();
                }

                return null;
            }
            return null;
        }

        /**
         * rotation is only a sort key; the drawn rotation is angle (setAngle). Only a changed
         * value marks the parent for re-sort, and only when the parent sorts by it.
         */
        public final void setRotation(float angle) {
            if (angle != this.rotation) {
                this.rotation = angle;
                if ((parent != null) && (parent.sortKeyX != -1)) {
                    parent.childrenCacheDirty = true;
                }
            }
        }

        public void onClear() {
        }

        /**
         * Drawn rotation in degrees, which render passes to RenderState2.rotate as 360 - angle.
         */
        public final void setAngle(float angle) {
            this.angle = angle;
            this.dirty = true;
        }

        public void onAttach(DisplayObject child) {
        }

        public void onBeforeDraw() {
        }

        public void onAdded() {
        }

        /**
         * Places x at value percent of the parent's width (contentWidth for type 0), clamping
         * negatives to 0, and updateLayout keeps it tied there. Example: parent width 300 and 50
         * give x 150.
         */
        public final void setPercentX(float value) {
            if (this.parent == null) {
                Util.fail(("[sObject::PercentX] parent = null"));
            }
            if (value < 0) {
                value = 0;
            }
            if (xFromParentPos) {
                xFromParentPos = false;
            }
            if (xPercent != true) {
                xPercent = true;
            }
            if (xAnchorMode != 0) {
                xAnchorMode = 0;
                xAnchorTarget = null;
            }
            this.percentX = value;
            this.dirty = true;
            if (this.parent != null) {
                if (parent.type == 0) {
                    this.x = (parent.contentWidth * this.percentX / 100.0f);
                } else {
                    this.x = (parent.width * this.percentX / 100.0f);
                }
            }

            if ((parent != null) && (parent.xRelativeIndex != -1)) {
                parent.childrenCacheDirty = true;
            }
        }

        /**
         * Adds node to this object's child list and marks both the array and the order stale. A
         * node from another parent is detached there first, marked dirty and given onAdded. A node
         * that is already a child is detached and re-added without onAdded. Final objects refuse
         * children unless this is type 3 and the node is type 19.
         */
        public final void addChild(DisplayObject node) {
            if ((finalObject) && ((type != 3 || node.type != 19))) {
                Util.fail(("sObject::AddChild can't add final object." + name + "," + node.name));
                return;
            }
            if (node == null) {
                Util.fail("sObject::AddChild can't add null object.");
                return;
            }

            if (childList == null) {
                childList = new DepthComparator();
            }

            int isNewParent = 0;
            if (node.parent != this) {
                if (node.parent != null) {
                    node.parent.detachChild(node);
                }
                isNewParent = 1;
            } else {
                node.parent.detachChild(node);
            }
            childList.add(node);

            node.parent = this;
            childrenDirty = true;
            childrenCacheDirty = true;
            if (isNewParent != 0) {
                node.dirty = true;
                node.onAdded();
            }
        }

        public float getWidth() {
            return width;
        }

        public float getBlueTint() {
            return blue;
        }

        /**
         * y counterpart of setPercentX, using contentHeight or height.
         */
        public final void setPercentY(float value) {
            if (this.parent == null) {
                Util.fail("[sObject::PercentY] parent = null");
            }
            if (value < 0) {
                value = 0;
            }
            if (yFromParentPos) {
                yFromParentPos = false;
            }
            if (yPercent != true) {
                yPercent = true;
            }
            if (yAnchorMode != 0) {
                yAnchorMode = 0;
                yAnchorTarget = null;
            }

            this.percentY = value;
            this.dirty = true;

            if (this.parent != null) {
                if (this.parent.type == 0) {
                    this.y = (this.parent.contentHeight * this.percentY / 100.0f);
                } else {
                    this.y = (this.parent.height * this.percentY / 100.0f);
                }
            }

            if ((this.parent != null) && (this.parent.yRelativeIndex != -1)) {
                this.parent.childrenCacheDirty = true;
            }
        }

        /**
         * A non-null parent goes through addChild, which also detaches from the old parent; null
         * detaches from the current parent. Nothing happens when the parent is unchanged.
         */
        public final void setParent(DisplayObject parent) {
            if (this.parent != parent) {
                if (parent != null) {
                    parent.addChild(this);
                } else {
                    if (this.parent != null) {
                        this.parent.detachChild(this);
                    }
                    this.parent = null;
                }
            }
        }

        public float getGreenTint() {
            return green;
        }

        public void onDraw() {
        }

        /**
         * Stores the content height as an int, never below the height: 150.7 with height 200 gives
         * 200.
         */
        public void setContentHeight(float height2) {
            this.contentHeight = (int) height2;

            if (this.contentHeight < height) {
                this.contentHeight = (int) height;
            }

            dirty = true;
        }

        /**
         * Clears ownerHolder, so the notify* callbacks go to obj.
         */
        public final void setRootObject(DisplayObject obj) {
            this.ownerHolder = null;
            this.rootObject = obj;
        }

        public void onInit() {
        }

        public float getAlpha() {
            return alpha;
        }

        /**
         * Stores the content width as an int, never below the width.
         */
        public void setContentWidth(float width2) {
            this.contentWidth = (int) width2;

            if (this.contentWidth < width) {
                this.contentWidth = (int) width;
            }

            dirty = true;
        }

        /**
         * Routes the object to rootObject.onChildAttach, or to this object's own onChildAttach;
         * nothing happens while ownerHolder is set.
         */
        public void notifyChildHit(DisplayObject obj) {
            if (ownerHolder == null) {
                if (rootObject != null) {
                    rootObject.onChildAttach(obj);
                } else {
                    onChildAttach(obj);
                }
            }
        }

        /**
         * The drag target is dropped first. Children that are already paused are skipped, and
         * release itself leaves an object paused.
         */
        @Override
        public final void release() {
            // Focus is dropped first, so the scene no longer points at this object; bit 4 of
            // dragAxes also clears the pressed-child marks.
            if (GameState.currentScene.focusTarget == this) {
                GameState.currentScene.detachChild(null);
                if (dragEnabled && (dragAxes & 4) != 0) {
                    clearPressed();
                }
            }
            touchEnabled = false;
            dragEnabled = false;
            pressedChild = null;
            xAnchorTarget = null;
            yAnchorTarget = null;
            onClear();
            onRelease();
            // Children are released before the list is cleared; the walk uses the list's own
            // iterator, and children that are already paused are skipped.
            if (childList != null) {
                NodeIterator3 iterator = childList.iterator();
                while (iterator.hasNext()) {
                    DisplayObject child = iterator.next();
                    if (!child.paused) {
                        child.release();
                    }
                }
                childList.clear();
                childList = null;
            }
            if (richText != null) {
                richText.release();
                richText = null;
            }
            relativeTo = null;
            // Tweens are handed back to the pool only while it holds at most 10 free entries;
            // otherwise they are just dropped. The fields are cleared in both cases.
            if (NodePool.shared.freeCount <= 10) {
                NodePool.shared.release(xMoveTween);
                NodePool.shared.release(yMoveTween);
                NodePool.shared.release(scaleXTween);
                NodePool.shared.release(scaleYTween);
                NodePool.shared.release(widthTween);
                NodePool.shared.release(heightTween);
                NodePool.shared.release(angleTween);
                NodePool.shared.release(redTween);
                NodePool.shared.release(greenTween);
                NodePool.shared.release(blueTween);
                NodePool.shared.release(alphaTween);
                NodePool.shared.release(curveTween);
                NodePool.shared.release(positionTween);
                NodePool.shared.release(offsetTween);
                NodePool.shared.release(scaleTween);
                NodePool.shared.release(sizeTween);
                NodePool.shared.release(colorTween);
                NodePool.shared.release(timerTween);
                NodePool.shared.release(shakeTween);
            }
            xMoveTween = null;
            yMoveTween = null;
            scaleXTween = null;
            scaleYTween = null;
            widthTween = null;
            heightTween = null;
            angleTween = null;
            redTween = null;
            greenTween = null;
            blueTween = null;
            alphaTween = null;
            curveTween = null;
            positionTween = null;
            offsetTween = null;
            scaleTween = null;
            sizeTween = null;
            colorTween = null;
            timerTween = null;
            shakeTween = null;
            // Detaches from the parent, then pauses, which makes update and the draw loops skip
            // the object.
            setParent(null);
            paused = true;
            if (orderedList != null) {
                orderedList.clear();
                orderedList = null;
            }
        }

        /**
         * Base objects take no progress values; Util.fail reports the call.
         */
        public void onProgress(float value) {
            Util.fail("[sObject::Progress] pls convert object to progressbar or slider");
        }

        /**
         * True when candidate is this object or any object on its parent chain, so
         * a.isAncestorOf(a) is true.
         */
        public final boolean isAncestorOf(DisplayObject candidate) {

            for (DisplayObject obj = this; obj != null; obj = obj.parent) {
                if (candidate == obj) {
                    return true;
                }
            }

            return false;
        }

        public void onFocusLost() {
        }

        /**
         * y form of relationToParent.
         */
        public final int relationYInParent(DisplayObject parent) {
            return relationToParent(parent, true);
        }

        /**
         * Routes the object to rootObject.onAttach, or to this object's own onAttach; nothing
         * happens while ownerHolder is set.
         */
        public void notifyChildLeave(DisplayObject obj) {
            if (ownerHolder == null) {
                if (rootObject != null) {
                    rootObject.onAttach(obj);
                } else {
                    onAttach(obj);
                }
            }
        }

        public int onResume() {
            return 0;
        }

        /**
         * Base objects count as touchable. render and update's touch branch consult this, so a
         * subclass can opt out.
         */
        public boolean isTouchable() {
            return true;
        }

        /**
         * Numeric sort key: a DepthComparator with a tag mode orders children by it (forms set it,
         * e.g. rank * 1000 + level); 0 until set.
         */
        int tag = 0;

        /**
         * Set to have update() release this object on its next unpaused frame instead of at once;
         * false until set.
         */
        boolean releasePending = false;

        /**
         * Orders this object's children by their tag from the next sort on (mode 0 ascending,
         * 1 descending), as setSortKeyX does for the z order.
         */
        public final void sortChildren(int mode) {
            if (childList == null) {
                childList = new DepthComparator();
            }
            childList.tagSort = mode;
            childrenCacheDirty = true;
        }

        /**
         * Sets the tag this object sorts by among its siblings and has the parent re-sort.
         */
        public final void setZOrder(float z) {
            // The value is truncated to int: 2.9 gives 2.
            this.tag = (int) z;
            if (parent != null) {
                parent.childrenCacheDirty = true;
            }
        }

        /**
         * Lets a drag scroll this object's content (the touch handler checks scrollEnabled).
         */
        public final void enableScroll() {
            this.scrollEnabled = true;
        }

        /**
         * Per-frame hook of scenes, forms and units (bars easing to a target, polling a load,
         * timed recovery); does nothing here.
         */
        public void onPostUpdate() {
        }

        /**
         * Sets blockTouch: true consumes the frame's touch on this object, so the objects
         * beneath it no longer see it.
         */
        public final void setSwallowTouches(boolean swallow) {
            this.blockTouch = swallow;
        }

        /**
         * Sets width and height in one call (the forms size their item layers this way).
         */
        public final void setContentSize(int width, int height) {
            setWidth(width);
            setHeight(height);
        }

        /**
         * setPivot for the x axis alone: the pivot at percentX percent of the width.
         */
        public final void setPivotX(float percentX) {
            pivotPercentX = percentX;
            pivotMode = 11; //CUSTOM
            dirty = true;
            dynamicPivot = false;
        }

        /**
         * setPivot for the y axis alone: the pivot at percentY percent of the height.
         */
        public final void setPivotY(float percentY) {
            pivotPercentY = percentY;
            pivotMode = 11; //CUSTOM
            dirty = true;
            dynamicPivot = false;
        }

        /**
         * setPivot with fractions of the size instead of percentages: 0.5, 0.5 is the centre.
         */
        public final void setAnchor(float fractionX, float fractionY) {
            setPivot(fractionX * 100.0F, fractionY * 100.0F);
        }
    }
