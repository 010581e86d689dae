/*
 * Cuts a texture into frames the first time its source reports ready. isReady drives this step,
 * and getFrameWidth, getFrameHeight, getTextureId and lock all call it. lock and unlock bracket
 * Canvas2 drawing into the texture, gated on texture.refCount, and release gives back the source
 * or drops the texture.
 */
package com.jalmeno.zqzr.ui;

final class ImageSurface {
  static int instanceCount;
  int frameCount = 0;
  int frameWidthSetting = 0;
  int frameHeightSetting = 0;
  int flagsSetting = 0;
  ResourceNodeImage source = null;
  GlTexture texture = null;
  Point[] frames = new Point[0];
  int frameWidth = 0;
  int frameHeight = 0;
  int flagBits = 0;
  float offsetX = 0.0F;
  float offsetY = 0.0F;

  boolean keepLoaded = false;
  boolean disposed = false;

  /**
   * With no frame size set, the width splits into frameCount equal columns: a 120-wide texture
   * with 4 frames gives 30-wide frames at x 0, 30, 60, 90.
   */
  public final void buildFrames(){
    if(this.source != null) {
      this.texture = this.source.image;
    }
    this.frames = new Point[this.frameCount];
    int index;
    Point[] points;
    Point point;
    if(this.frameWidthSetting == 0 && this.frameHeightSetting == 0) {
      this.frameWidth = this.texture.width / this.frameCount;
      this.frameHeight = this.texture.height;

      for(index = 0; index < this.frameCount; ++index) {
        this.frames[index] = (new Point()).set(this.frameWidth * index, 0);
      }
    } else {
      this.frameWidth = this.frameWidthSetting;
      this.frameHeight = this.frameHeightSetting;
      int y = 0;
      int x = 0;

      // Example: 32-wide frames on a 100-wide texture sit at x 0, 32, 64, then frame 3 wraps to x
      // 0, y frameHeight.
      for(index = 0; index < this.frameCount; ++index) {
        // wrap to the next row when the frame would run past the texture width
        if(this.frameWidth + x > this.texture.width) {
          y += this.frameHeight;
          x = 0;
        }
        this.frames[index] = (new Point()).set(x, y);
        x += this.frameWidth;
      }
    }
    this.flagBits= this.flagsSetting;
    // Flag 2 moves each frame one pixel right and trims two from its width, leaving a one-pixel
    // margin on each side; flag 4 does the same vertically.
    if((this.flagBits & 2) != 0) {
      points = this.frames;

      for(index = 0; index < Util.arrayLength(points); ++index) {
        point = points[index];
        ++point.x;
      }

      this.frameWidth -= 2;
    }

    if((this.flagBits & 4) != 0) {
      points = this.frames;

      for(index = 0; index < Util.arrayLength(points); ++index) {
        point = points[index];
        ++point.y;
      }

      this.frameHeight -= 2;
    }

    // setOffset clears flag 1 after centring the offset.
    if((this.flagBits & 1) != 0) {
      this.setOffset((float)this.frameWidth / 2.0F, (float)this.frameHeight / 2.0F);
    }

    // a single frame covering the whole texture
    if(Util.arrayLength(this.frames) == 1 && this.frames[0].x == 0 && this.frames[0].y == 0 && this.frameWidth == this.texture.width && this.frameHeight == this.texture.height) {
      this.flagBits |= 65536;
    }
  }

  public final void setOffset(float x, float y){
    this.offsetX = x;
    this.offsetY = y;
    this.flagBits &= -2;
  }

  /**
   * Returns 1 at once when keepLoaded is set, and also once the frames are built on a nonzero
   * source ready count. With a texture already present, it returns the source's count, or 0 if the
   * source is gone.
   */
  public final int isReady(){
    if(!this.keepLoaded) {
      if(this.texture != null || this.source == null) {
        return this.source != null?this.source.getReadyCount():0;
      }

      if(this.source.getReadyCount() == 0) {
        return 0;
      }

      this.buildFrames();
    }

    return 1;
  }

  public final int getTextureId() {
    // -1 before ready, otherwise refCount, which lock rejects at 1 and unlock rejects at 0.
    return this.isReady() == 0?-1:this.texture.refCount;
  }

  public final void lock(){
    if(this.getTextureId() == 1) {
      Util.fail("Surface not unlocked Pls UnlcokImage");
      return;
    }

    if(this.isReady() == 0) {
      Util.fail("Surface not loaded");
      return;
    }

    Canvas2.beginCanvas(this.texture);
  }

  public final int getFrameWidth(){
    return this.isReady() == 0?-1:this.frameWidth;
  }

  public final int getFrameHeight(){
    return this.isReady() == 0?-1:this.frameHeight;
  }

  public final void unlock(){
    if(this.getTextureId() == 0) {
      Util.fail("Surface not locked Pls LockImage first!");
      return;
    }

    Canvas2.endCanvas(this.texture);
  }

  /**
   * With a source, only the source is released and dropped, so texture stays set; without one the
   * texture is dropped and disposed is set.
   */
  public final void release(){
    if(this.keepLoaded && this.texture != null) {
      this.texture.release();
    }

    if(this.source != null) {
      this.source.release();
      this.source = null;
    } else {
      this.texture = null;
      this.disposed = true;
    }
  }
}
