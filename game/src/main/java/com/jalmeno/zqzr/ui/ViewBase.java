/*
 * A sprite-layer view whose final overrides forward to hooks: each post-update calls onOpen, a
 * detached child calls onLoad after the view unloads itself for a "1002" tag, and release calls
 * onClose, then removes this view's tag2 entry from the shared forms store.
 */
package com.jalmeno.zqzr.ui;

class ViewBase extends SpriteLayer {
  StringList handler = null;
  int tag2 = -1;
  DisplayObject target = null;
  boolean ready = false;
  SpriteLayer parentView = null;
  AnimatedNode contentView = null;
  SpriteLayer topView = null;

  public int onLoad(DisplayObject target) {
    return 0;
  }

  public final ViewBase init() {
    super.resetAndShow();
    return this;
  }

  public int onOpen() {
    return 0;
  }

  @Override
  public final void onChildDetach(DisplayObject target) {
    if (target.tagName.compareTo("1002") == 0) unload();
    onLoad(target);
  }

  public int getLevel() {
    return 0;
  }

  @Override
  public final void onPostUpdate() {
    onOpen();
  }

  @Override
  public final void onRelease() {
    onClose();
    InstanceHolder.getInstance().forms.store.remove(this.tag2);
  }

  public int onClose() {
    return 0;
  }
}
