/*
 * A display layer that can act as a clipped scrolling container, a text box, or the host of a
 * sprite-sheet resource whose timelines animate other display objects. The create overloads set
 * the layer's type tag, scroll flags, clipping and size, and then call onInit. For animation,
 * playUi loads and mounts a sheet, and playAnimation picks a timeline by name. buildFrameTable
 * then maps each action's index to its target object in a red-black tree, and each onPreUpdate
 * eases keyframe values onto those targets. playUi must run before playAnimation, and onClear
 * releases the sheet so the layer can load again.
 */
package com.jalmeno.zqzr.ui;

/**
 * Layer type, size and colour come from DisplayObject, and the fields below hold the sprite-sheet
 * animation state. That state is filled by playUi and playAnimation, read by onPreUpdate and
 * emptied by onClear.
 */
class SpriteLayer extends DisplayObject {

    /**
     * Set by playUi and released and nulled by onClear. While it is non-null, a second playUi
     * fails and returns null.
     */
    UiLoader resourceUi;
    /**
     * Set only by the text overload of create. setText forwards to it and does nothing while it is
     * null.
     */
    TextLabel textNode;
    /**
     * Red-black tree keyed by action index that maps to the display object each action drives.
     * buildFrameTable builds it and onPreUpdate looks targets up in it.
     */
    IntSubtractOrderTree frameTable;
    /**
     * The timeline chosen by playAnimation. While it is null, onPreUpdate does nothing.
     */
    LayoutSlot currentAnimation;
    /**
     * Set true by a successful playAnimation and required by onPreUpdate. Nothing in these files
     * sets it back to false.
     */
    boolean playing;
    /**
     * -1 means the animation has not started yet. The first onPreUpdate that finds targets
     * replaces it with the scene's frameTime, so elapsed time is measured from that frame.
     */
    int startTime;
    /**
     * When true, onBeforeDraw first fills the whole render area with the colour held in colorRed,
     * colorGreen, colorBlue and colorAlpha.
     */
    boolean debugDraw;
    float colorRed;
    float colorGreen;
    float colorBlue;
    float colorAlpha;

    public SpriteLayer() {
        resourceUi = null;
        textNode = null;
        frameTable = null;
        currentAnimation = null;
        playing = false;
        startTime = -1;
        debugDraw = false;
        colorRed = 0.0f;
        colorGreen = 0.0f;
        colorBlue = 0.0f;
        colorAlpha = 0.0f;
    }

    // 说明：根据动画数据，为每个动作找到对应的目标显示对象，并建立帧表索引（红黑树）
    private void buildFrameTable(LayoutSlot timeline) {
        // Walks the timeline's action list through its left links, from head.left until the
        // sentinel head comes round again. Each action whose index resolves through findByIndex to
        // an object is inserted into frameTable, and actions with no matching object are skipped.
        ActionNodeList actionList;
        LayerHolder actionIter;
        WidgetBinding action;
        DisplayObject target;

        // 如果帧表不存在，则创建新的帧表
        // 如果已存在，清空帧表内容（防止重复构建）
        if (frameTable == null) {
            frameTable = new IntSubtractOrderTree();
        } else {
            // Dropping the root discards every mapping from an earlier timeline, so a replayed or
            // changed animation never drives stale targets.
            frameTable.root = null;
        }

        // 检查时间轴中是否有动作容器
        if (timeline.container != null) {

            // 获取动作容器
            actionList = timeline.container;

            // 初始化动作迭代器
            actionIter = new LayerHolder();
            actionIter.list = actionList;
            // The list is circular with a sentinel head. Traversal follows left links, and
            // reaching head again ends the walk.
            actionIter.node = actionList.head.left;

            // 遍历所有动作
            nextAction:
            while (true) {

                // 跳过反向链接不一致的节点
                if (actionIter.node.left.right != actionIter.node) {
                    actionIter.node = actionIter.node.left;
                    continue;
                }

                // 回到表头，遍历结束
                if (actionIter.node == actionIter.list.head) {
                    // This return ends the whole method, which is the only way out of the labelled
                    // loop.
                    return;
                }

                // 获取当前动作
                action = actionIter.node.payload;

                // 定位下一个动作
                actionIter.node = actionIter.node.left;

                // 根据动作的绑定索引，找到对应的显示对象
                target = findByIndex(action.index);

                // 如果找到目标对象，则建立帧索引映射
                if (target != null) {
                    // The key is the action's index, the same key onPreUpdate uses to find the
                    // target. The descent uses only the sign of cmp: positive goes right, zero
                    // means the key is already present, and negative goes left.
                    IntSubtractOrderTree tree = frameTable;
                    int key = action.index;
                    DisplayObjectTreeNode node = tree.root;
                    int cmp = 0;
                    DisplayObjectTreeNode parentNode = null;

                    // 查找插入位置；键已存在时直接替换目标
                    while (node != null) {
                        cmp = tree.compare(key, node.count);
                        if (cmp > 0) {
                            DisplayObjectTreeNode right = node.right;
                            parentNode = node;
                            node = right;
                            continue;
                        }
                        if (cmp >= 0) {
                            // A duplicate index overwrites the stored target instead of adding a
                            // node, so each index appears once. The iterator was already advanced,
                            // so continuing nextAction moves on to the following action.
                            node.payload = target;
                            continue nextAction;
                        }
                        DisplayObjectTreeNode left = node.left;
                        parentNode = node;
                        node = left;
                    }

                    // A new node starts red (-1). The last value of cmp, taken against parentNode,
                    // decides which side of the parent it hangs on.
                    DisplayObjectTreeNode inserted = new DisplayObjectTreeNode();
                    inserted.count = key;
                    inserted.payload = target;
                    inserted.color = -1;
                    inserted.parent = parentNode;
                    if (parentNode != null) {
                        if (cmp > 0) {
                            parentNode.right = inserted;
                        } else {
                            parentNode.left = inserted;
                        }

                        // 插入后的红黑树平衡调整（-1 为红，1 为黑）
                        while (inserted.parent != null && inserted.parent.color == -1 && inserted.parent.parent != null) {
                            // The parent is a left child, so the uncle is the grandparent's right
                            // child.
                            if (inserted.parent == inserted.parent.parent.left) {
                                DisplayObjectTreeNode uncle = inserted.parent.parent.right;
                                // A red uncle means recolouring: parent and uncle turn black and
                                // the grandparent turns red. Fixing then resumes two levels up at
                                // the grandparent.
                                if (uncle != null && uncle.color == -1) {
                                    inserted.parent.color = 1;
                                    uncle.color = 1;
                                    uncle.parent.color = -1;
                                    inserted = uncle.parent;
                                    continue;
                                }
                                // An inner-side child is first rotated into the outer position.
                                // The parent is then blackened and the grandparent rotated right,
                                // which ends the loop because the new parent is black.
                                if (inserted == inserted.parent.right) {
                                    inserted = inserted.parent;
                                    tree.rotateLeft(inserted);
                                }
                                inserted.parent.color = 1;
                                inserted.parent.parent.color = -1;
                                tree.rotateRight(inserted.parent.parent);
                                continue;
                            }
                            // Mirror case: the parent is a right child, so the uncle is on the
                            // left, and the rotations are reversed.
                            DisplayObjectTreeNode uncle = inserted.parent.parent.left;
                            if (uncle != null && uncle.color == -1) {
                                inserted.parent.color = 1;
                                uncle.color = 1;
                                uncle.parent.color = -1;
                                inserted = uncle.parent;
                                continue;
                            }
                            if (inserted == inserted.parent.left) {
                                inserted = inserted.parent;
                                tree.rotateRight(inserted);
                            }
                            inserted.parent.color = 1;
                            inserted.parent.parent.color = -1;
                            tree.rotateLeft(inserted.parent.parent);
                        }
                        // After fix-up the root is forced black, whichever case ran.
                        tree.root.color = 1;
                        continue;
                    }
                    // Only reached when the tree was empty, so the new node becomes the root.
                    tree.root = inserted;
                }
            }
        }
    }

    // 【主题/布局】带参数初始化舞台布局层，设置锚点和裁剪
    public final SpriteLayer create(DisplayObject parent, int width, int height, int flags, int layoutType) {
        // Type 21 is set before setWidth and setHeight. Because it is not 0, contentWidth and
        // contentHeight can only grow to the layer size there.
        this.type = 21;
        this.scrollFlags = flags;
        this.layoutType = layoutType;
        // A null parent attaches the layer to the current scene.
        if (parent == null) {
            this.setParent(GameState.currentScene);
        } else {
            this.setParent(parent);
        }
        this.setWidth((float) width);
        this.setHeight((float) height);
        // Clipping turns on when any of the three lowest flag bits is set. For example, flags 2 or
        // 5 clip and flags 8 does not.
        if ((flags & 1) == 0 && (flags & 2) == 0 && (flags & 4) == 0) {
            this.hasClip = false;
        } else {
            this.hasClip = true;
        }
        // A layer that scrolls on any axis (bits 1, 2, 4) takes a drag on its content.
        this.scrollEnabled = this.hasClip;
        // onInit runs last, after the size, flags and clip state are in place.
        onInit();
        return this;
    }

    // 【主题/布局】默认初始化舞台布局层
    public final SpriteLayer create(DisplayObject parent, int width, int height) {
        // This overload leaves type, layoutType and hasClip as they were and only resets scrollFlags.
        this.scrollFlags = 0;
        // Same parent fallback as the other overloads. setWidth and setHeight then apply their
        // content rule using whatever type the layer already has.
        if (parent == null) {
            this.setParent(GameState.currentScene);
        } else {
            this.setParent(parent);
        }
        this.setWidth((float) width);
        this.setHeight((float) height);
        onInit();
        return this;
    }

    // 【主题/布局】带尺寸和内部参数初始化舞台布局层
    public final SpriteLayer create(DisplayObject parent, int width, int height, int maxWidth, int maxHeight, int flags) {
        // Type 20 is set before the size calls, so the size can only raise the content size before
        // the explicit maxWidth and maxHeight replace it.
        this.type = 20;
        this.scrollFlags = flags;
        if (parent == null) {
            this.setParent(GameState.currentScene);
        } else {
            this.setParent(parent);
        }
        this.setWidth((float) width);
        this.setHeight((float) height);
        // These run after setWidth/setHeight because those may overwrite contentWidth/contentHeight with the
        // size. Assigning here keeps the caller's values.
        this.contentWidth = maxWidth;
        this.contentHeight = maxHeight;
        // Same rule as the first overload: any of bits 1, 2 or 4 turns clipping and drag scrolling
        // on.
        if ((flags & 1) == 0 && (flags & 2) == 0 && (flags & 4) == 0) {
            this.hasClip = false;
        } else {
            this.hasClip = true;
        }
        // A layer that scrolls on any axis (bits 1, 2, 4) takes a drag on its content.
        this.scrollEnabled = this.hasClip;
        onInit();
        return this;
    }

    // 【主题/布局】带字体和文本内容初始化舞台布局层
    public final SpriteLayer create(DisplayObject parent, int width, int height, ActionTarget font, String text) {
        // The text layer uses type 22 and fixed scroll flags 4. Clipping is set directly below
        // instead of being derived from the flags.
        this.type = 22;
        this.scrollFlags = 4;
        if (parent == null) {
            this.setParent(GameState.currentScene);
        } else {
            this.setParent(parent);
        }
        this.setWidth((float) width);
        this.setHeight((float) height);
        // These run after setWidth and setHeight, whose content rule would otherwise leave the
        // content size equal to the layer size.
        this.setContentWidth(1.0f);
        this.setContentHeight(1.0f);
        this.hasClip = true;
        // The label gets this layer as its parent and the layer width. It is kept in textNode so
        // setText can replace its text later.
        this.textNode = new TextLabel().updateTweens();
        this.textNode.init(this, 0, 0, font, text, width, -1);
        // the text runs from the layer's top-left corner (init centres a label on its place)
        this.textNode.setPivotMode(2);
        this.textNode.textOffset = 2;
        this.markClipDirty();
        onInit();
        return this;
    }

    // 【贴图表达】加载精灵 sheet 资源并指定动画
    public final SpriteLayer playUi(DisplayObject parent, String path, String animName, DisplayObject mount) {
        // One sheet per layer: a layer that already holds a resource reports a failure and returns
        // null instead of itself, so chained callers see the refusal.
        if (this.resourceUi != null) {
            Util.fail("[sLayer::Play] _resourceUI != null");
            return null;
        }
        if (parent == null) {
            this.setParent(GameState.currentScene);
        } else {
            this.setParent(parent);
        }
        this.resourceUi = SpriteSheets.loadSpriteSheet(path);
        // Without a mount object, the layer itself serves as the mount for the named animation.
        if (mount != null) {
            this.resourceUi.initUiObject(this, animName, mount);
        } else {
            this.resourceUi.initUiObject(this, animName, this);
        }
        // A nonzero mount state makes onEnterFrame run at once, before onInit.
        if (this.resourceUi.getMountState() != 0) {
            onEnterFrame();
        }
        onInit();
        return this;
    }

    // 【主题/布局】设置宽度并触发布局更新
    @Override
    public final void setWidth(float width) {
        this.width = width;
        // contentWidth only grows with the width unless type is 0, when it always follows it. With
        // contentWidth = 100, width 150 sets 150, width 80 leaves 100; 150.7 truncates to 150.
        if (this.type == 0 || this.contentWidth < this.width) {
            this.contentWidth = (int) width;
        }
        // An explicit width clears the percentage flag and marks the layer dirty.
        this.widthPercentDirty = false;
        this.dirty = true;
    }

    // 【状态/逻辑】设置文本内容
    public final void setText(String text) {
        // Layers not built with the text overload have no label, so setText does nothing for them.
        if (this.textNode != null) {
            this.textNode.setText(text);
        }
    }

    // 【贴图表达】播放指定精灵 sheet 动画（空名称时播放第一个动画）
    public final int playAnimation(String name) {
        // Always returns 0. Failures are reported only through Util.fail, and on failure the
        // playing state and start time stay as they were.
        LayoutSlot animation = null;
        if (this.resourceUi == null) {
            Util.fail("[sLayer::Play] _resourceUI = null");
        } else {
            // An empty name selects the first timeline in the loader's list.
            if (name.compareTo("") == 0) {
                UiLoader loader = this.resourceUi;
                LayoutSlot first;
                if (loader.actionTimelines != null) {
                    ActionTimelineList list = loader.actionTimelines;
                    LayoutSlotLinkNode node = list.head.left;
                    int count = 0;
                    // Counts the timelines by following left links from head.left back to head.
                    // For example, three timelines give count 3, and then head.left's payload
                    // becomes the animation.
                    while (node != list.head) {
                        node = node.left;
                        count++;
                    }
                    if (count <= 0) {
                        first = null;
                    } else {
                        ActionTimelineList firstList = loader.actionTimelines;
                        LayoutSlotLinkNode firstNode = firstList.head.left;
                        if (firstNode != firstList.head) {
                            first = firstNode.payload;
                        } else {
                            Util.fail("index out size(List::Get)");
                            first = null;
                        }
                    }
                } else {
                    first = null;
                }
                this.currentAnimation = first;
            } else {
                // A named lookup scans the timelines in list order, and the first one whose name
                // compares equal wins.
                UiLoader loader = this.resourceUi;
                if (loader.actionTimelines != null) {
                    ActionTimelineList list = loader.actionTimelines;
                    ClipHolder iter = new ClipHolder();
                    iter.list = list;
                    iter.node = list.head.left;
                    while (true) {
                        // Same skip rule as buildFrameTable: a node whose left neighbour does not
                        // link back to it is passed over.
                        if (iter.node.left.right != iter.node) {
                            iter.node = iter.node.left;
                            continue;
                        }
                        if (iter.node == iter.list.head) {
                            break;
                        }
                        LayoutSlot slot = iter.node.payload;
                        iter.node = iter.node.left;
                        if (slot.name.compareTo(name) == 0) {
                            animation = slot;
                            break;
                        }
                    }
                }
                // An unmatched name sets currentAnimation to null, which also stops onPreUpdate
                // for an animation that was already running.
                this.currentAnimation = animation;
            }
            if (this.currentAnimation == null) {
                Util.fail("[sLayer::Play] can't find animation name " + name);
            } else {
                // The target table is rebuilt for the new timeline. startTime goes back to -1 so
                // the next onPreUpdate restarts timing from the current frame.
                buildFrameTable(this.currentAnimation);
                this.startTime = -1;
                this.playing = true;
            }
        }
        return 0;
    }

    // 【贴图表达】加载精灵 sheet 资源但不指定动画
    public final SpriteLayer playUi(DisplayObject parent, String path) {
        // Same guard as the other playUi: a layer holding a resource refuses to load a second one.
        if (this.resourceUi != null) {
            Util.fail("[sLayer::Play] _resourceUI != null");
            return null;
        }
        if (parent == null) {
            this.setParent(GameState.currentScene);
        } else {
            this.setParent(parent);
        }
        this.resourceUi = SpriteSheets.loadSpriteSheet(path);
        // ready2 is set on the loader before its root data paints into this layer.
        this.resourceUi.ready2 = true;
        if (this == null) {
            if (this.resourceUi.rootData != null) {
                this.resourceUi.rootData.paint(this.resourceUi, this, this, this, this.resourceUi.rootData);
            }
        } else if (this.resourceUi.rootData != null) {
            // The root data paints itself with the loader, passing this layer in every object
            // slot.
            this.resourceUi.rootData.paint(this.resourceUi, this, this, this, this.resourceUi.rootData);
        }
        // As in the other playUi, a nonzero mount state triggers onEnterFrame before onInit.
        if (this.resourceUi.getMountState() != 0) {
            onEnterFrame();
        }
        onInit();
        return this;
    }

    // 【主题/布局】设置高度并触发布局更新
    @Override
    public final void setHeight(float height) {
        this.height = height;
        // contentHeight follows the same rule as contentWidth in setWidth.
        if (this.type == 0 || this.contentHeight < this.height) {
            this.contentHeight = (int) height;
        }
        // An explicit height clears the percentage flag and marks the layer dirty, matching
        // setWidth.
        this.heightPercentDirty = false;
        this.dirty = true;
    }

    // 【主题/布局】获取当前高度
    @Override
    public final float getHeight() {
        float h = this.height;
        return h;
    }

    // 【贴图表达】更新精灵 sheet 动画状态
    @Override
    public final void onPreUpdate() {
        // Each frame, this turns elapsed scene time into a frame index for the current timeline.
        // For every action it looks up the target in frameTable and finds the keyframe pair around
        // that index. It then either eases each property between the two keyframes or copies the
        // single keyframe's values.
        LayoutSlot animation;
        float frameTimeMs;
        int timeOffset;
        int frameIndex;
        ActionNodeList actionList;
        WidgetBindingLinkNode bindNode;
        DisplayObject target;
        DisplayObjectTreeNode mapNode;
        ActionFrameList frames;
        ActionFrameLinkNode frameNode;
        ActionFrame frameFrom;
        ActionFrame frameTo;
        Easing timeSolveVal;

        // Runs only with a loaded sheet, a chosen timeline and playing set. playAnimation
        // establishes all three.
        if (this.resourceUi != null && this.currentAnimation != null && this.playing) {
            animation = this.currentAnimation;
            int time = this.startTime;
            if (animation.container != null && this.frameTable != null) {
                IntSubtractOrderTree tree = this.frameTable;
                // An empty table, where no action found a target, does nothing for the whole frame
                // and leaves startTime at -1.
                if ((tree.root != null ? tree.root.count(0) : 0) != 0) {
                    if (time == -1) {
                        // The first active frame records the scene's frameTime, so the elapsed
                        // time computed below is 0 on that frame.
                        this.startTime = GameState.currentScene.frameTime;
                    }
                    // weight times 1000 gives frameTimeMs, the length of one frame. For example,
                    // weight 0.05 gives 50 ms.
                    frameTimeMs = animation.weight * 1000.0f;
                    if (animation.visible) {
                        // When visible is true, time wraps every frameTimeMs × order. For example,
                        // 50 ms × 10 gives a 500 ms period, so 1230 ms elapsed becomes 230.
                        // Otherwise time keeps growing and frames past the last keyframe hold it.
                        timeOffset = (int) (((float) (GameState.currentScene.frameTime - this.startTime)) % (frameTimeMs * ((float) animation.order)));
                    } else {
                        timeOffset = GameState.currentScene.frameTime - this.startTime;
                    }
                    // The index truncates: 230 / 50 = 4.6 gives frame 4.
                    frameIndex = (int) (((float) timeOffset) / frameTimeMs);
                    actionList = animation.container;

                    // 依次处理每个动作绑定；插值区间与缓动在各动作间沿用
                    bindNode = actionList.head.left != actionList.head ? actionList.head.left : null;
                    timeSolveVal = null;
                    frameFrom = null;
                    frameTo = null;
                    for (; bindNode != null; bindNode = bindNode.left.self()) {

                        // 索引查找：在帧映射表中按 key 定位对应目标节点
                        IntSubtractOrderTree lookup = this.frameTable;
                        // Same descent as the insertion in buildFrameTable. It stops on an equal
                        // key or falls off the tree, leaving mapNode null.
                        int key = bindNode.payload.index;
                        mapNode = lookup.root;
                        while (mapNode != null) {
                            int cmp = lookup.compare(key, mapNode.count);
                            if (cmp > 0) {
                                mapNode = mapNode.right;
                                continue;
                            }
                            if (cmp >= 0) {
                                break;
                            }
                            mapNode = mapNode.left;
                        }
                        if (mapNode != null) {
                            target = mapNode.payload;
                        } else {
                            target = null;
                        }

                        // Actions whose index has no entry in the table are skipped this frame.
                        if (target != null) {

                            // 获取动作的关键帧
                            frames = bindNode.payload.binding;

                            // 遍历关键帧，找到插值区间
                            frameNode = frames.head.left != frames.head ? frames.head.left : null;
                            // With keyframes at 0, 5 and 10, index 7 passes (0,5) and stops at
                            // (5,10), so it interpolates. Index 12 reaches the last keyframe with
                            // frameTo equal to frameFrom and holds it. An index before the first
                            // keyframe also holds that first keyframe.
                            for (; frameNode != null; frameNode = frameNode.left.self()) {

                                // 当前帧
                                frameFrom = frameNode.payload;

                                // 下一帧：如果没有（最后一帧），就复用当前帧形成零长区间
                                frameTo = frameNode.left.self() != null ? frameNode.left.self().payload : frameFrom;

                                // 如果当前时间早于区间开始：直接使用当前帧
                                if (frameIndex < frameFrom.frameIndex) {
                                    frameTo = frameFrom;
                                    break;
                                }

                                // 当前时间处于区间内，或已经走到最后一帧
                                if (frameIndex < frameTo.frameIndex || frameTo == frameFrom) {
                                    break;
                                }
                            }

                            // 区间内插值： 根据帧间缓动（easeType）对各属性进行插值
                            if (frameFrom != frameTo) {

                                // 区间长度与区间起点（毫秒）
                                float duration = (frameTo.frameIndex - frameFrom.frameIndex) * frameTimeMs;
                                float durationBegin = frameFrom.frameIndex * frameTimeMs;

                                // 根据缓动类型，选择缓动方式
                                if (frameFrom.easeType == 0) {
                                    timeSolveVal = Tween.defaultEase;
                                } else if (frameFrom.easeType == 1) {
                                    timeSolveVal = Tween.easeSetElastic.easeIn;
                                } else if (frameFrom.easeType == 2) {
                                    timeSolveVal = Tween.easeSetElastic.easeOut;
                                } else if (frameFrom.easeType == 3) {
                                    timeSolveVal = Tween.easeSetElastic.easeInOut;
                                } else if (frameFrom.easeType == 4) {
                                    timeSolveVal = Tween.easeSetBounce.easeIn;
                                } else if (frameFrom.easeType == 5) {
                                    timeSolveVal = Tween.easeSetBounce.easeOut;
                                } else if (frameFrom.easeType == 6) {
                                    timeSolveVal = Tween.easeSetBounce.easeInOut;
                                } else if (frameFrom.easeType == 7) {
                                    timeSolveVal = Tween.easeSetCircular.easeIn;
                                } else if (frameFrom.easeType == 8) {
                                    timeSolveVal = Tween.easeSetCircular.easeOut;
                                } else if (frameFrom.easeType == 9) {
                                    timeSolveVal = Tween.easeSetCircular.easeInOut;
                                } else if (frameFrom.easeType == 10) {
                                    timeSolveVal = Tween.easeSetQuad.easeIn;
                                } else if (frameFrom.easeType == 11) {
                                    timeSolveVal = Tween.easeSetQuad.easeOut;
                                } else if (frameFrom.easeType == 12) {
                                    timeSolveVal = Tween.easeSetQuad.easeInOut;
                                } else if (frameFrom.easeType == 13) {
                                    timeSolveVal = Tween.easeSetCubic.easeIn;
                                } else if (frameFrom.easeType == 14) {
                                    timeSolveVal = Tween.easeSetCubic.easeOut;
                                } else if (frameFrom.easeType == 15) {
                                    timeSolveVal = Tween.easeSetCubic.easeInOut;
                                } else if (frameFrom.easeType == 16) {
                                    timeSolveVal = Tween.easeSetSine.easeIn;
                                } else if (frameFrom.easeType == 17) {
                                    timeSolveVal = Tween.easeSetSine.easeOut;
                                } else if (frameFrom.easeType == 18) {
                                    timeSolveVal = Tween.easeSetSine.easeInOut;
                                } else if (frameFrom.easeType == 19) {
                                    timeSolveVal = Tween.easeSetExpo.easeIn;
                                } else if (frameFrom.easeType == 20) {
                                    timeSolveVal = Tween.easeSetExpo.easeOut;
                                } else if (frameFrom.easeType == 21) {
                                    timeSolveVal = Tween.easeSetExpo.easeInOut;
                                } else if (frameFrom.easeType == 22) {
                                    timeSolveVal = Tween.easeSetLinear.easeIn;
                                } else if (frameFrom.easeType == 23) {
                                    timeSolveVal = Tween.easeSetLinear.easeOut;
                                } else if (frameFrom.easeType == 24) {
                                    timeSolveVal = Tween.easeSetLinear.easeInOut;
                                } else if (frameFrom.easeType == 25) {
                                    timeSolveVal = Tween.easeSetBack.easeIn;
                                } else if (frameFrom.easeType == 26) {
                                    timeSolveVal = Tween.easeSetBack.easeOut;
                                } else if (frameFrom.easeType == 27) {
                                    timeSolveVal = Tween.easeSetBack.easeInOut;
                                }

                                // 使用缓动函数计算目标的变换
                                // X坐标的缓动计算
                                target.setX(timeSolveVal.ease(
                                    timeOffset - durationBegin,
                                    frameFrom.x,
                                    frameTo.x - frameFrom.x,
                                    duration
                                    ));

                                // Y坐标的缓动计算（考虑对齐偏移）
                                target.setY(animation.computeOffset(
                                    target,
                                    timeSolveVal.ease(timeOffset - durationBegin, frameFrom.y, frameTo.y - frameFrom.y, duration)
                                ));

                                // 角度的缓动计算
                                target.setAngle(timeSolveVal.ease(
                                    timeOffset - durationBegin,
                                    frameFrom.angle,
                                    frameTo.angle - frameFrom.angle,
                                    duration
                                    ));

                                // 透明度的缓动计算（转换为0-1范围）
                                target.setOpacity(timeSolveVal.ease(
                                    timeOffset - durationBegin,
                                    frameFrom.alpha,
                                    frameTo.alpha - frameFrom.alpha,
                                    duration

                                    ) / 255.0f);

                                // 绿色分量的缓动计算（转换为0-1范围）
                                target.setGreenTint(timeSolveVal.ease(
                                    timeOffset - durationBegin,
                                    frameFrom.greenTint,
                                    frameTo.greenTint - frameFrom.greenTint,
                                    duration

                                    ) / 255.0f);

                                // The blue tint is eased the same way and scaled from 0–255 to
                                // 0–1.
                                target.setBlueTint(timeSolveVal.ease(
                                    timeOffset - durationBegin,
                                    frameFrom.blueTint,
                                    frameTo.blueTint - frameFrom.blueTint,
                                    duration

                                    ) / 255.0f);

                                // 透明度因子的缓动计算（转换为0-1范围）
                                target.setOpacityFactor(timeSolveVal.ease(
                                    timeOffset - durationBegin,
                                    frameFrom.opacity,
                                    frameTo.opacity - frameFrom.opacity,
                                    duration

                                    ) / 255.0f);

                                // X缩放的缓动计算
                                target.setScaleX(timeSolveVal.ease(
                                    timeOffset - durationBegin,
                                    frameFrom.scaleX,
                                    frameTo.scaleX - frameFrom.scaleX,
                                    duration

                                ));

                                // Y缩放的缓动计算
                                target.setScaleY(timeSolveVal.ease(
                                    timeOffset - durationBegin,
                                    frameFrom.scaleY,
                                    frameTo.scaleY - frameFrom.scaleY,
                                    duration

                                ));

                                // 如果需要相对坐标变换，进行缩放
                                if (animation.renderContext.ready2) {
                                    // This scales the position just set, so it relies on setX and
                                    // setY having stored x and y. For example, with dataScale 2,
                                    // an eased x of 52 becomes 104.
                                    target.setX(target.x * animation.renderContext.dataScale);
                                    target.setY(target.y * animation.renderContext.dataScale);
                                }

                            } else {
                                // 零长区间，直接使用当前帧的值（无缓动）
                                target.setX(frameFrom.x);
                                // The hold case applies the keyframe's raw values with the same Y
                                // offset and the same 0–255 scaling as the eased case.
                                target.setY(animation.computeOffset(
                                    target,
                                    frameFrom.y)
                                );
                                target.setAngle(frameFrom.angle);
                                target.setOpacity(frameFrom.alpha / 255.0f);
                                target.setGreenTint(frameFrom.greenTint / 255.0f);
                                target.setBlueTint(frameFrom.blueTint / 255.0f);
                                target.setOpacityFactor(frameFrom.opacity / 255.0f);
                                target.setScaleX(frameFrom.scaleX);
                                target.setScaleY(frameFrom.scaleY);

                                // 如果需要相对坐标变换，进行缩放
                                if (animation.renderContext.ready2) {
                                    // The data scale is applied after the held values, just as in
                                    // the eased branch.
                                    target.setX(target.x * animation.renderContext.dataScale);
                                    target.setY(target.y * animation.renderContext.dataScale);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // 【贴图表达】清理精灵 sheet 资源和状态
    @Override
    public final void onClear() {
        // Releasing and clearing the resource lets Load be called again on this layer; the file is
        // unmounted once no layer holds it (loadSpriteSheet retained it for each).
        if (this.resourceUi != null) {
            this.resourceUi.release();
            this.resourceUi = null;
        }
        if (this.frameTable != null) {
            // The table is emptied and dropped, and the next playAnimation builds a new one.
            // playing and startTime are left alone, but onPreUpdate stays idle because resourceUi
            // and currentAnimation are now null.
            this.frameTable.root = null;
            this.frameTable = null;
        }
        this.currentAnimation = null;
        this.textNode = null;
    }

    // 【基础】绘制层背景与贴图
    @Override
    public final void onBeforeDraw() {
        // The debug fill is wrapped in pushes and pops so its matrix and clip do not leak into the
        // layer's own drawing. The batch is flushed before the clip changes, so draws already
        // queued are not issued under the new clip.
        if (this.debugDraw) {
            RenderState2.pushMatrix();
            RenderState2.pushClip();
            RenderState2.state.batch.flush();
            RenderState2.setClipRect(GameState.currentScene.viewport.left, GameState.currentScene.viewport.top, GameState.currentScene.viewport.right, GameState.currentScene.viewport.bottom);
            RenderState2.setColorRgb(this.colorRed, this.colorGreen, this.colorBlue);
            RenderState2.setAlpha(this.colorAlpha);
            // The quad covers the full render size reported by RenderState2, not the layer's own
            // width and height.
            RenderState2.drawQuad(0.0f, 0.0f, RenderState2.getWidth(), RenderState2.getHeight());
            RenderState2.popClip();
            RenderState2.popMatrix();
        }
        // A zero tintAlpha skips the background quad altogether.
        if (this.tintAlpha != 0.0f) {
            // Each channel is the product of three factors. For example, tintRed 1, tintR 0.5 and
            // renderR 0.8 give 0.4.
            RenderState2.setColorRgb(this.tintRed * this.tintR * this.renderR, this.tintGreen * this.tintG * this.renderG, this.tintBlue * this.tintB * this.renderB);
            RenderState2.setAlpha(this.tintAlpha * this.tintA * this.renderA);
            // The quad is drawn in layer-local space, from the origin to the layer's width and
            // height.
            RenderState2.drawQuad(0.0f, 0.0f, this.width, this.height);
        }
        if (this.richText != null) {
            // Without a parent, the rich text is drawn in plain white at full alpha instead of the
            // layer's combined colour.
            if (this.parent == null) {
                this.richText.setWidth(this.width);
                this.richText.setHeight(this.height);
                // When richTextFlag is set, the text layer's own scale factors are used instead of 1.
                if (this.richTextFlag) {
                    this.richText.render(this.width / 2.0f, this.height / 2.0f, 0.0f, this.richText.scaleXFactor, this.richText.scaleYFactor, 1.0f, 1.0f, 1.0f, 1.0f, this.drawOrder, false, 1, null);
                } else {
                    this.richText.render(this.width / 2.0f, this.height / 2.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, this.drawOrder, false, 1, null);
                }
            } else {
                this.richText.setWidth(this.width);
                this.richText.setHeight(this.height);
                if (this.richTextFlag) {
                    // With a parent, the text colour multiplies the layer's red, green, blue and
                    // alpha by the tint and render factors, just as the background quad does.
                    this.richText.render(this.width / 2.0f, this.height / 2.0f, 0.0f, this.richText.scaleXFactor, this.richText.scaleYFactor, this.red * this.tintR * this.renderR, this.green * this.tintG * this.renderG, this.blue * this.tintB * this.renderB, this.alpha * this.tintA * this.renderA, this.drawOrder, false, 1, null);
                } else {
                    this.richText.render(this.width / 2.0f, this.height / 2.0f, 0.0f, 1.0f, 1.0f, this.red * this.tintR * this.renderR, this.green * this.tintG * this.renderG, this.blue * this.tintB * this.renderB, this.alpha * this.tintA * this.renderA, this.drawOrder, false, 1, null);
                }
            }
        }
    }

    // 【主题/布局】获取舞台层宽度
    @Override
    public final float getWidth() {
        float w = this.width;
        return w;
    }

    // 【贴图表达】重置显示状态
    public final SpriteLayer resetAndShow() {
        // The type ends as 0. From then on, setWidth and setHeight make contentWidth and
        // contentHeight follow the size in both directions. The transform is reset and the layer
        // is marked loaded.
        this.type = -1;
        this.type = 0;
        resetTransform();
        this.loaded = true;
        return this;
    }

    // 【动画/时序】从零缩放到原大小的出现动画
    public final void playFlash() {
        // Scale drops to zero and then tweens back to full size over 300 with a wobble ease-out.
        // The returned tween is tagged with sourceId 100.
        setScale(0.0f, 0.0f);
        Tween m = transScale(1.0f, 1.0f, 300);
        m.ease = Tween.easeSetWobble.easeOut;
        m.sourceId = 100;
    }
}
