/*
 * Drives a scene. `onInit` sets scene 30 and builds a shared default font if none exists.
 * `onStart` picks the flagged element from the event list, and `onUpdate` resets the shared
 * drawing state each frame. `onUpdate` also moves ready resources of `Localizer.table` from
 * `mountedNodes` into the path-keyed red-black tree `mountedIndex`, mounting or binding at most 3
 * others per call.
 */
package com.jalmeno.zqzr.ui;

final class GameScene2 extends GameRenderer {
  int lastX;
  int lastY;

  @Override
  public final int onInit() {
    // Through the override below, this also sets `scrollX` to 30.
    setScene(30);
    RenderState3 state = RenderState2.state;
    if (state.font == null) {
      ImageSurface font = new ImageSurface();
      font.frameCount = 96;
      font.frameWidthSetting = 9;
      font.frameHeightSetting = 13;
      font.flagsSetting = 2;
      font.source = Localizer.table.loadImage("default_font.png");
      // Frames are built only if the image already reports a nonzero ready count at this point.
      if (font.source.getReadyCount() != 0){
        font.buildFrames();
      }
      state.font = font;
    }
    RenderState2.state.fontSize = 32;
    return renderer.init();
  }

  @Override
  public final int setScene(int target) {
    super.setScene(target);
    scrollX = target;
    return 0;
  }

  @Override
  public final int onStart() {
    renderer.clearSelection();
    frameCount = 0;
    dirty = false;
    //遍历元素链表,统计并选中标记为1的元素
    EventItemList head = EventRing.eventList;
    // `iter.left` holds the list and `iter.right` the current node; the walk follows `left` links
    // from the sentinel until it returns to `m_head`.
    Node iter = new Node();
    iter.left = head;
    iter.right = head.m_head.left;
    while (true) {
      //跳过已脱离链表的节点
      while (iter.right.left.right != iter.right) {
        iter.right = iter.right.left;
      }
      if (iter.right == iter.left.m_head) {
        break;
      }
      UiElement target = iter.right.payload;
      iter.right = iter.right.left;
      // Counts flagged elements and stops at the first flagged one that is not already selected.
      // An already selected match lets the scan go on.
      if (target.shadowColor == 1){
        frameCount++;
        if (target != currentItem){
          renderer.moveTo(lastX, lastY);
          currentItem = target;
          renderer.select(target);
          break;
        }
      }
    }
    // With no flagged element left, the current selection is released.
    if (frameCount == 0 && currentItem != null) {
      renderer.releaseSelection();
      renderer.select(null);
      currentItem = null;
    }
    return 0;
  }

  UiElement currentItem;

  @Override
  public final int onUpdate() {
    int elapsed = getElapsedMillis();
    //重置画布状态
    RenderState3 state = RenderState2.state;
    // Canvas state is reset only when the canvas (sprite batch) is initialized. RenderState2.canvas
    // is cleared at the end either way.
    if (state.canvas.initialized != 0){
      RenderState2.canvas = state.canvas;
      state.elapsed = elapsed;
      state.viewX = 0;
      state.viewY = 0;
      state.viewWidth = 0;
      state.viewHeight = 0;
      // Identity transform first, so that the offset translation after it is applied exactly once.
      RenderState2.setTransform(1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f);
      RenderState2.setColorRgb(255.0f, 255.0f, 255.0f);
      RenderState2.setAlpha(1.0f);
      RenderState2.setBlendMode(0);
      RenderState2.translate(RenderState2.offsetX, RenderState2.offsetY);
      RenderState2.setClipRect(0.0f, 0.0f, RenderState2.getWidth(), RenderState2.getHeight());
    }
    renderer.flushInput();
    //已就绪的资源节点写入索引树,其余节点每次最多挂载或绑定3个
    ResourceManager target = Localizer.table;
    // `limit` drops only on `mount` or `bind`. Once it reaches 0 the loop stops, even before nodes
    // that are already ready.
    if (!target.mountedNodes.isEmpty()){
      int limit = 3;
      ResourceIterator iterator = target.mountedNodes.iterator();
      while(iterator.hasNext()) {
        ResourceNode item = iterator.next();
        if (limit <= 0) {
          break;
        }
        //添加已完成项
        if (item.getMountState() > 0 && (item.isReady() == 1)){
          target.mountedNodes.remove(item);
          StrKeyTree tree = target.mountedIndex;
          //迭代查找匹配项
          StringTreeNode x = tree.root;
          String sKey = item.path;
          StringTreeNode y = null;
          int r = 0;
          // Binary search by `tree.compare`: `y` ends as the last visited node and `r` as the last
          // comparison, whose sign picks the new child's side.
          while (x != null) {
            r = tree.compare(sKey, x.key);
            if (r > 0) {
              y = x;
              x = x.right;
            } else if (r < 0) {
              y = x;
              x = x.left;
            } else {
              break;
            }
          }
          //匹配替换或不匹配创建
          if (x != null) {
            // An existing key just gets the new resource, without rebalancing.
            x.value = item;
          } else {
            //创建匹配树节点
            StringTreeNode replacer = new StringTreeNode();
            replacer.key = sKey;
            replacer.value = item;
            // A new node is inserted red (-1), as red-black insertion needs.
            replacer.color = -1;
            //插入匹配树节点
            replacer.parent = y;
            if (y != null) {
              if ((r > 0)) {
                y.right = replacer;
              } else {
                y.left = replacer;
              }
              //红黑树插入修复(-1为红,1为黑)
              while (replacer.parent != null && (replacer.parent.color == -1) && replacer.parent.parent != null) {
                //判断父节点位置(左或右)
                if (replacer.parent == replacer.parent.parent.left) {
                  //叔节点
                  StringTreeNode uncle = replacer.parent.parent.right;
                  if (uncle != null && uncle.color == -1) {
                    //叔节点为红时变色后继续检查祖父节点
                    replacer.parent.color = 1;
                    uncle.color = 1;
                    // `uncle.parent` is the grandparent; after recoloring, the check moves up to
                    // it.
                    uncle.parent.color = -1;
                    replacer = uncle.parent;
                  } else {
                    //叔节点不存在或为黑时旋转
                    if (replacer == replacer.parent.right) {
                      replacer = replacer.parent;
                      tree.rotateLeft(replacer);
                    }
                    replacer.parent.color = 1;
                    replacer.parent.parent.color = -1;
                    tree.rotateRight(replacer.parent.parent);
                  }
                } else {
                  //叔节点
                  StringTreeNode uncle = replacer.parent.parent.left;
                  if (uncle != null && uncle.color == -1) {
                    //叔节点为红时变色后继续检查祖父节点
                    replacer.parent.color = 1;
                    uncle.color = 1;
                    uncle.parent.color = -1;
                    replacer = uncle.parent;
                  } else {
                    //叔节点不存在或为黑时旋转
                    if (replacer == replacer.parent.left) {
                      replacer = replacer.parent;
                      tree.rotateRight(replacer);
                    }
                    replacer.parent.color = 1;
                    replacer.parent.parent.color = -1;
                    tree.rotateLeft(replacer.parent.parent);
                  }
                }
              }
              //设置根节点颜色为黑
              tree.root.color = 1;
            } else {
              //插入根位置
              tree.root = replacer;
            }
          }
        } else {
          //更新挂载资源节点
          if ((item.getMountState() <= 0)){
            //发起挂载
            item.mount();
            limit--;
          } else {
            if (item.getReadyCount() == 1) {
              item.bind();
              limit--;
            }
          }
        }
      }
    }
    RenderState2.canvas = null;
    return 0;
  }

  /**
   * Handler that `onStart` uses for selection and that `onInit` initializes.
   */
  SceneHandler renderer = null;
  int scrollX = 0;
  int frameCount = 0;

  boolean dirty = false;

}
