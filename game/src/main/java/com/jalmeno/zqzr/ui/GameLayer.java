/*
 * Root display node for a scene. Each update turns raw touch state into one-frame flags on
 * GameState.currentScene and lets children update. It then resolves a finished drag on the focused
 * node as a fling scroll or a grid-cell move, and applies focus changes. A press is held in
 * DisplayState.secondary and the moving point in tertiary; a move of 20 or more sets dirty, so the
 * release reports a drop. Releases are checked against overlay for a repeat within 300 ms and 20
 * units. layoutChildren draws either a centred tint overlay or the transformed, clipped children.
 */
package com.jalmeno.zqzr.ui;

/**
 * 场景根节点：处理触摸输入、拖放与焦点切换，并负责绘制子节点。
 */
final class GameLayer extends DisplayObject {
    /**
     * Vertical shift added to originY when drawing; clampToBounds sets it to lift a node above
     * bottomLimit and resets it to 0 for a null node.
     */
    int clampOffset = 0;

    int bottomLimit = 0;

    /**
     * Node holding focus; changed through detachChild, which notifies the old and the new node.
     */
    DisplayObject focusTarget = null;

    /**
     * Gates drop handling in update; detachChild clears it when focus goes to null or to this.
     */
    boolean hasFocus = false;

    DisplayObject lastTarget = null;

    /**
     * Elapsed milliseconds taken at the start of each update; every press and release time in that
     * frame uses it.
     */
    int frameTime = 0;

    boolean isDragging = false;

    ContainerNode shapeNode = null;

    int touchX = 0;

    int touchY = 0;

    int touchTime = 0;

    /**
     * Clip rectangle applied after the translate and scale in layoutChildren.
     */
    FloatRect viewport = new FloatRect().reset();

    int scrollX2 = 0;

    int scrollY2 = 0;

    int scrollMinX = 0;

    int scrollMinY = 0;

    boolean isPressed = false;

    boolean isMoved = false;

    /**
     * Set while a drag past the threshold is held, with dropDestX/Y at the press point and dropX/Y
     * at the current point.
     */
    boolean ignoreTouch = false;

    int dropX = 0;

    int dropY = 0;

    int dropDestX = 0;

    int dropDestY = 0;

    boolean isDropPending = false;

    int startX = 0;

    int startY = 0;

    int endX = 0;

    int endY = 0;

    /**
     * Set on every release that follows a press, with focusX/Y at the release point; update then
     * drops focus if any node holds it.
     */
    boolean shouldSetFocus = false;

    boolean shouldClearFocus = false;

    int focusX = 0;

    int focusY = 0;

    /**
     * Set when a release lands within 300 ms and 20 units of the previous one, with snapX/Y at
     * that point.
     */
    boolean hasFocusChange = false;

    int snapX = 0;

    int snapY = 0;

    /**
     * Set on release after a drag: dropStart is the press point, dropTarget the release point and
     * dropDuration the milliseconds between them.
     */
    boolean isDropped = false;

    int dropStartX = 0;

    int dropStartY = 0;

    int dropTargetX = 0;

    int dropTargetY = 0;

    int dropDuration = 0;

    /**
     * When set, layoutChildren only clears to tintR/G/B and draws overlayAnimation centred,
     * skipping the children.
     */
    boolean useTint = false;

    float tintR = 1.0f;

    float tintG = 1.0f;

    float tintB = 1.0f;

    ImageSurface overlayAnimation = null;

    /** Display set-up (SceneManager.onInit): design and screen size, fit mode, resolution level. */
    int designWidth = 0;

    int designHeight = 0;

    int screenWidth = 0;

    int screenHeight = 0;

    int fitMode = 0;

    int autoResLevel = 0;

    int resLevel = 0;

    int lowResFlag = 0;

    int stdResFlag = 0;

    int highResFlag = 0;

    boolean defaultFontFound = false;

    /** Clear colour, 0-255 each. */
    int bgRed = 0;

    int bgGreen = 0;

    int bgBlue = 0;

    /** Where the fitted scene starts on the screen; layoutChildren translates by it. */
    int originX = 0;

    int originY = 0;

    /**
     * SpriteLayer under parent, sized to the current scene's width and height (its design size)
     * truncated to int.
     */
    public static SpriteLayer createFullscreenNode(ContainerNode parent) {
        float screenW = GameState.currentScene.getWidth();
        int x = (int) screenW;
        float screenH = GameState.currentScene.getHeight();
        int y = (int) screenH;
        SpriteLayer g = new SpriteLayer().resetAndShow();
        g.create(parent, x, y);
        return g;
    }

    /**
     * Like createFullscreenNode, but offsetX, offsetY and scale are passed through to create.
     */
    public static SpriteLayer createSizedNode(ContainerNode parent, int offsetX, int offsetY, int scale) {
        float screenW = GameState.currentScene.getWidth();
        int x = (int) screenW;
        float screenH = GameState.currentScene.getHeight();
        int y = (int) screenH;
        SpriteLayer g = new SpriteLayer().resetAndShow();
        g.create(parent, x, y, offsetX, offsetY, scale);
        return g;
    }

    /**
     * A null node resets clampOffset to 0, and zero offsets on both axes leave it as it is.
     * Otherwise, if the node's bottom passes the current scene's bottomLimit minus offsetY, it
     * becomes the negative lift that leaves a 20-unit gap. E.g. bottomLimit 640, offsetY 300, top
     * 300, height 60: 360 > 340, so clampOffset = 640-300-60-20-300 = -40. A node that fits keeps
     * the old value.
     */
    public final void clampToBounds(int offsetX, int offsetY, UiElement node) {
        if (node == null) {
            this.clampOffset = 0;
        } else if (offsetX != 0 || offsetY != 0) {
            float top = node.top;
            float height = node.height;
            float offset = offsetY;
            if (top + height > GameState.currentScene.bottomLimit - offset) {
                this.clampOffset = (int) (GameState.currentScene.bottomLimit - offset - height - 20.0f - top);
            }
        }
    }

    /** 每帧处理触摸输入、拖放和焦点切换。 */
    @Override
    public final void update() {
        // Cleared at the start of the frame, unlike the flags reset at the end.
        this.isMoved = false;
        int now = InternalPath.resolver.getElapsedMillis();
        this.frameTime = now;
        DisplayState displayState = MathUtil2.sceneHolder;
        int currentTime = this.frameTime;
        if (displayState.enabled) {
            AccelerometerListener ctx = GameState2.state;
            // The keyStates slot read is historySize when sensorType equals 384, otherwise slot
            // 384.
            int histMax = AccelerometerListener.sensorType;
            int sensorIdx;
            if (384 == histMax) {
                sensorIdx = AccelerometerListener.historySize;
            } else {
                sensorIdx = 384;
            }
            int touchState = ctx.keyStates[sensorIdx];
            // Bits above the low 8 mean the pointer is down: 0x0100 gives 1 and takes the press
            // branch, 0x00FF gives 0 and takes the release branch.
            int tx = touchState >> 8;
            if (tx != 0) {
                // Pointer position in scene space: the raw first touch minus the render offset,
                // truncated to int.
                float touchXf = GameState2.state.touchX[0] - RenderState2.offsetX;
                displayState.primary.x = (int) touchXf;
                float touchYf = GameState2.state.touchY[0] - RenderState2.offsetY;
                displayState.primary.y = (int) touchYf;
                // 触摸按下
                if (!displayState.secondary.valid) {
                    // The first frame of a press records its point and time in secondary; later
                    // held frames record the current point in tertiary.
                    displayState.secondary.setTarget(displayState.primary.x, displayState.primary.y, currentTime);
                    int vx = displayState.secondary.x;
                    int vy = displayState.secondary.y;
                    DisplayState.setViewport(vx, vy);
                } else {
                    // 触摸移动
                    displayState.tertiary.setTarget(displayState.primary.x, displayState.primary.y, currentTime);
                    int vx = displayState.tertiary.x;
                    int vy = displayState.tertiary.y;
                    DisplayState.setViewport(vx, vy);
                    // Drag threshold: a distance of 20 or more between the press point and the
                    // current point sets dirty, e.g. (100,100) to (120,100).
                    if (!displayState.dirty) {
                        int sdx = displayState.secondary.x;
                        int sdy = displayState.secondary.y;
                        int tdx = displayState.tertiary.x;
                        int tdy = displayState.tertiary.y;
                        int dist;
                        dist = MathUtil2.distance(sdx, sdy, tdx, tdy);
                        if (dist >= 20) {
                            displayState.dirty = true;
                        }
                    } else {
                        // From the frame after the threshold is crossed, each held frame reports
                        // the press point and the current point and sets ignoreTouch.
                        int sex = displayState.secondary.x;
                        int sey = displayState.secondary.y;
                        int s2x = displayState.tertiary.x;
                        int s2y = displayState.tertiary.y;
                        GameState.currentScene.ignoreTouch = true;
                        GameState.currentScene.dropDestX = sex;
                        GameState.currentScene.dropDestY = sey;
                        GameState.currentScene.dropX = s2x;
                        GameState.currentScene.dropY = s2y;
                    }
                }
            } else {
                // 触摸释放
                if (displayState.secondary.valid) {
                    int px = displayState.primary.x;
                    int py = displayState.primary.y;
                    // Every release after a press asks update to clear focus at the release point.
                    GameState.currentScene.shouldClearFocus = true;
                    GameState.currentScene.focusX = px;
                    GameState.currentScene.focusY = py;
                    // The first release is stored in overlay; a release 300 ms or more after it
                    // replaces the record, while a sooner one is compared by distance and the
                    // record is then invalidated either way.
                    if (!displayState.overlay.valid) {
                        int px2 = displayState.primary.x;
                        int py2 = displayState.primary.y;
                        displayState.overlay.setTarget(px2, py2, currentTime);
                        int cx = displayState.primary.x;
                        int cy = displayState.primary.y;
                        DisplayState.setCamera(cx, cy);
                    } else {
                        int startFrame = displayState.overlay.index;
                        int elapsedFrames = currentTime - startFrame;
                        if (elapsedFrames >= 300) {
                            int rx = displayState.primary.x;
                            int ry = displayState.primary.y;
                            displayState.overlay.setTarget(rx, ry, currentTime);
                            int cx = displayState.primary.x;
                            int cy = displayState.primary.y;
                            DisplayState.setCamera(cx, cy);
                        } else {
                            int ox = displayState.overlay.x;
                            int oy = displayState.overlay.y;
                            int ax = displayState.primary.x;
                            int ay = displayState.primary.y;
                            int dist;
                            dist = MathUtil2.distance(ox, oy, ax, ay);
                            // Within 20 units of the stored release it raises hasFocusChange; e.g.
                            // releases at 0 and 250 ms on the same spot trigger it, at 0 and 320
                            // ms they do not.
                            if (dist <= 20) {
                                int cx = displayState.primary.x;
                                int cy = displayState.primary.y;
                                DisplayState.setCamera(cx, cy);
                                int posX = displayState.primary.x;
                                int posY = displayState.primary.y;
                                GameState.currentScene.hasFocusChange = true;
                                GameState.currentScene.snapX = posX;
                                GameState.currentScene.snapY = posY;
                            }
                            displayState.overlay.valid = false;
                        }
                    }
                }
                // A drag past the threshold becomes a drop; pressed at 1000 and released at 1180
                // gives dropDuration 180. dirty is cleared so the next press starts below the
                // threshold.
                if (displayState.dirty) {
                    int sex = displayState.secondary.x;
                    int sey = displayState.secondary.y;
                    int s2x = displayState.tertiary.x;
                    int s2y = displayState.tertiary.y;
                    int startFrm = displayState.secondary.index;
                    int elapsedFrm = currentTime - startFrm;
                    GameState.currentScene.isDropped = true;
                    GameState.currentScene.dropStartX = sex;
                    GameState.currentScene.dropStartY = sey;
                    GameState.currentScene.dropTargetX = s2x;
                    GameState.currentScene.dropTargetY = s2y;
                    GameState.currentScene.dropDuration = elapsedFrm;
                    displayState.dirty = false;
                }
                // Both press records are invalidated so the next press starts afresh in secondary.
                displayState.secondary.valid = false;
                displayState.tertiary.valid = false;
            }
        }
        // Children update while this frame's flags are still set; the flags are cleared only at
        // the end.
        super.update();
        // A drop applies only to the focused node and only while hasFocus is set; a node without a
        // parent is reported through Util.fail.
        if (this.isDropped) {
            if (this.focusTarget != null) {
                if (this.hasFocus) {
                    DisplayObject node;
                    node = this.focusTarget;
                    DisplayObject parent = node.parent;
                    if (parent == null) {
                        Util.fail("[sObject::_OnTouchDrop] parent = null");
                    } else {
                        node.dragOffsetX = 0.0f;
                        node.dragOffsetY = 0.0f;
                        if (node.scrollEnabled) {
                            int currentDur = GameState.currentScene.dropDuration;
                            // A release under 500 ms flings: the scroll travelled since
                            // dragOrigin, over four times the hold time, scaled by the parent
                            // size, is added on. E.g. scrollX 300, dragOriginX 100, 100 ms:
                            // 200/400 = 0.5, times parent width 640 = 320, so the target is 620
                            // before clamping.
                            if (currentDur < 500) {
                                float velX = (node.scrollX - node.dragOriginX) / (GameState.currentScene.dropDuration * 4);
                                float velWidth = velX * parent.getWidth();
                                float velY = (node.scrollY - node.dragOriginY) / (GameState.currentScene.dropDuration * 4);
                                float velHeight = velY * parent.getHeight();
                                float startX3 = node.scrollX;
                                float startY3 = node.scrollY;
                                // Flag 1 adds both axes; otherwise flag 2 adds x and flag 4 adds
                                // y, each on its own.
                                if ((node.scrollFlags & 1) != 0) {
                                    startX3 += velWidth;
                                    startY3 += velHeight;
                                } else {
                                    if ((node.scrollFlags & 2) != 0) {
                                        startX3 += velWidth;
                                    }
                                    if ((node.scrollFlags & 4) != 0) {
                                        startY3 += velHeight;
                                    }
                                }
                                // Flag 8 allows overscroll of half the node size at each end:
                                // width 400 with content 1000 keeps the x target within -800..200.
                                if ((node.scrollFlags & 8) != 0) {
                                    if (startX3 > node.getWidth() / 2.0f) {
                                        startX3 = node.getWidth() / 2.0f;
                                    }
                                    if (node.contentWidth + startX3 < node.getWidth() - node.getWidth() / 2.0f) {
                                        startX3 = node.getWidth() - node.contentWidth - node.getWidth() / 2.0f;
                                    }
                                    if (startY3 > node.getHeight() / 2.0f) {
                                        startY3 = node.getHeight() / 2.0f;
                                    }
                                    if (node.contentHeight + startY3 < node.getHeight() - node.getHeight() / 2.0f) {
                                        startY3 = node.getHeight() - node.contentHeight - node.getHeight() / 2.0f;
                                    }
                                } else {
                                    // Without flag 8 the content must cover the node: width 400
                                    // with content 1000 keeps x within -600..0, so 620 becomes 0
                                    // and -700 becomes -600.
                                    if (startX3 > 0.0f) {
                                        startX3 = 0.0f;
                                    }
                                    if (node.contentWidth + startX3 < node.getWidth()) {
                                        startX3 = node.getWidth() - node.contentWidth;
                                    }
                                    if (startY3 > 0.0f) {
                                        startY3 = 0.0f;
                                    }
                                    if (node.contentHeight + startY3 < node.getHeight()) {
                                        startY3 = node.getHeight() - node.contentHeight;
                                    }
                                }
                                float distX = node.scrollX - startX3;
                                float distY = node.scrollY - startY3;
                                // Tween length is 1.5 per unit of distance, so a move of 200 gives
                                // 300.
                                float duration = (float) Math.sqrt(distX * distX + distY * distY) * 1.5f;
                                // With flag 8 the tween is also targeted with event 22 on the
                                // node; a slow release with flag 8 sends event 22 directly
                                // instead.
                                if ((node.scrollFlags & 8) != 0) {
                                    Tween transform3 = node.transOffset((int) startX3, (int) startY3, (int) duration);
                                    transform3.ease = Tween.defaultEase;
                                    transform3.setTargetOf(22, node);
                                } else {
                                    Tween transform4 = node.transOffset((int) startX3, (int) startY3, (int) duration);
                                    transform4.ease = Tween.defaultEase;
                                }
                            } else if ((node.scrollFlags & 8) != 0) {
                                node.onScrollEvent(node, 22);
                            }
                            node.notifyChildEnter(node);
                        }
                        if (node.dragEnabled) {
                            if ((node.dragAxes & 4) != 0) {
                                node.clearPressed();
                            }
                            // A draggable node inside a type-18 cell moves to the first type-18
                            // sibling cell that contains the release point, provided that cell is
                            // another cell, is enabled and canSwapWith accepts the current one.
                            if (node.parent != null && node.parent.type == 18) {
                                boolean ok = false;
                                DisplayObject grandParent = node.parent.parent;
                                if (grandParent != null && grandParent.childList != null) {
                                    LinkedIterator children = grandParent.childList.createHandle().iterator();
                                    // 查找落点所在的格子
                                    DisplayObject cell = null;
                                    while (children.hasNext()) {
                                        DisplayObject candidate = children.next();
                                        if (candidate.type == 18
                                                && candidate.hitTest((float) GameState.currentScene.dropTargetX,
                                                        (float) GameState.currentScene.dropTargetY)) {
                                            cell = candidate;
                                            break;
                                        }
                                    }
                                    if (cell != null && cell != node.parent && cell.enabled) {
                                        GridCell cellObj = (GridCell) Util.castTo(GridCell.class, cell);
                                        GridCell containerCell = (GridCell) Util.castTo(GridCell.class, node.parent);
                                        if (cellObj.canSwapWith(containerCell)) {
                                            GridCell swapCell = (GridCell) Util.castTo(GridCell.class, cell);
                                            swapCell.setContent(node);
                                            ok = true;
                                        }
                                    }
                                }
                                // Otherwise the node tweens back inside its own cell using that
                                // cell's width and height.
                                if (!ok) {
                                    GridCell cell2 = (GridCell) Util.castTo(GridCell.class, node.parent);
                                    node.transPercentX((int) cell2.cellWidth, 100);
                                    GridCell cell3 = (GridCell) Util.castTo(GridCell.class, node.parent);
                                    node.transPercentY((int) cell3.cellHeight);
                                }
                            }
                            DisplayObject.convertToLocalX(GameState.currentScene.dropTargetX, node.parent, false);
                            DisplayObject.convertToLocalY(GameState.currentScene.dropTargetY, node.parent, false);
                            node.notifyChildEnter(node);
                        }
                    }
                    // Focus is released once the drop is handled.
                    this.detachChild(null);
                }
            }
        }
        // A pending focus request with nothing focused gives focus to the current scene; a pending
        // clear drops any focus.
        if (this.shouldSetFocus && this.focusTarget == null) {
            this.detachChild(GameState.currentScene);
        }
        if (this.shouldClearFocus && this.focusTarget != null) {
            this.detachChild(null);
        }
        // Resetting here keeps each flag to the frame it was raised in; coordinates such as dropX
        // stay until overwritten.
        this.isPressed = false;
        this.ignoreTouch = false;
        this.isDropped = false;
        this.isDropPending = false;
        this.shouldSetFocus = false;
        this.shouldClearFocus = false;
        this.hasFocusChange = false;
    }

    /** The display's size is its design size: the scenes lay themselves out in it. */
    @Override
    public final float getWidth() {
        return this.designWidth;
    }

    @Override
    public final float getHeight() {
        return this.designHeight;
    }

    @Override
    public final void layoutChildren(DisplayObject parent) {
        // Tint mode draws only the overlay. Its offset is set to half a frame, so drawing at the
        // render centre minus the offset centres it; e.g. a 200x100 frame on 1280x720 lands at
        // (540,310). Flag bit 0x10000 draws the whole texture; otherwise only the frames[0] region
        // is drawn.
        if (this.useTint) {
            RenderState2.clearColor(this.tintR, this.tintG, this.tintB);
            ImageSurface overlay = this.overlayAnimation;
            if (overlay != null && overlay.isReady() != 0) {
                overlay.setOffset(overlay.getFrameWidth() / 2, overlay.getFrameHeight() / 2);
                overlay = this.overlayAnimation;
                float centerX = RenderState2.getWidth() / 2;
                float centerY2 = RenderState2.getHeight() / 2;
                if (overlay.isReady() != 0) {
                    Point currentFrame = overlay.frames[0];
                    RenderState2.state.applyMatrix();
                    if ((overlay.flagBits & 0x10000) != 0) {
                        RenderState2.state.batch.drawTexture(overlay.texture,
                                centerX - overlay.offsetX, centerY2 - overlay.offsetY);
                    } else {
                        RenderState2.state.batch.drawTextureRegion(overlay.texture,
                                centerX - overlay.offsetX, centerY2 - overlay.offsetY,
                                currentFrame.x, currentFrame.y, overlay.frameWidth, overlay.frameHeight);
                    }
                }
            }
        } else {
            // Normal mode clears to the background colour, then draws children shifted by the
            // scene origin plus clampOffset, scaled, and clipped to viewport.
            GameState.sceneIndex = 0;
            RenderState2.clearColor(bgRed, bgGreen, bgBlue);
            RenderState2.pushMatrix();
            float cameraX = GameState.currentScene.originX;
            float adjustedCameraY = GameState.currentScene.originY + GameState.currentScene.clampOffset;
            RenderState2.translate(cameraX, adjustedCameraY);
            float scaleX = GameState.currentScene.scaleX;
            float scaleY = GameState.currentScene.scaleY;
            RenderState2.scale(scaleX, scaleY);
            float clipLeft = viewport.left;
            float clipTop = viewport.top;
            float clipRight = viewport.right;
            float clipBottom = viewport.bottom;
            RenderState2.setClipRect(clipLeft, clipTop, clipRight, clipBottom);
            if (childList != null) {
                // Children are sorted before drawing, so draw order follows the sort; paused or
                // hidden children are neither laid out nor drawn.
                sortChildren();
                for (DisplayNode entry = childList.firstNode(); entry != null; entry = entry.left.self()) {
                    if (!entry.payload.paused && entry.payload.visible2) {
                        entry.payload.updateLayout();
                        entry.payload.layoutChildren(null);
                    }
                }
            }
            // The matrix pushed above is popped so later drawing is unaffected, and dirty is
            // cleared.
            RenderState2.popMatrix();
            this.dirty = false;
        }
    }

    /**
     * Makes obj the focus target. On a change, the old target gets notifyChildAdded unless it is
     * paused, and the new one gets notifyChildEvent. Passing the current target changes nothing
     * except the hasFocus check, which clears the flag for null or this.
     */
    public final void detachChild(DisplayObject obj) {
        if (this.focusTarget != obj) {
            if (this.focusTarget != null && !this.focusTarget.paused) {
                this.focusTarget.notifyChildAdded(this.focusTarget);
            }
            if (obj != null) {
                obj.notifyChildEvent(obj);
            }
            this.focusTarget = obj;
        }
        if (this.focusTarget == null || this.focusTarget == this) {
            this.hasFocus = false;
        }
    }

    @Override
    public final void onInit() {
        // Creates shapeNode and adds it as a child when the layer initialises.
        ContainerNode shapeNode = new ContainerNode().create();
        this.shapeNode = shapeNode;
        this.addChild(shapeNode);
    }

    /**
     * Immediate mode: a tween started while it is set waits for the next frame instead of taking
     * its first step at once (DisplayObject's trans* methods). Off until set.
     */
    boolean immediate = false;
}
