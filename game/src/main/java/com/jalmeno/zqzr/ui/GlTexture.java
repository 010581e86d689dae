/*
 * Holds one texture's pixels, sizes and GL handle. A null path gives a blank bitmap that is loaded
 * at once; a path starts a `TextureLoader`, which calls `reload` off-thread and then sets
 * `loadState` to 1. `reload` reads either an XDT file (56-byte header plus raw or zlib data in a
 * direct buffer) or a bitmap, which `setBitmap` measures. GL ids freed by `releaseGlId` are queued
 * in `textureIds` and deleted together by `deleteAllTextures`.
 */
package com.jalmeno.zqzr.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLES11;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Vector;
import java.util.zip.InflaterInputStream;

//纹理加载对象
final class GlTexture {
  //对象自身资源
  ByteBuffer pixelBuffer; //纹理像素缓存
  Bitmap bitmap; //纹理数据内存缓存
  int glId; //openGl索引
  //纹理尺寸
  int width; //显示宽度
  int height; //显示高度
  int potWidth; //纹理宽度(2的幂)
  int potHeight; //纹理高度(2的幂)
  float invPotWidth; //归一化宽度
  float invPotHeight; //归一化高度
  /**
   * Stays -1 (a bitmap) unless an XDT header supplies the pixel format code.
   */
  int pixelFormat;
  //载入状态(0未载入,1已载入)
  int loadState;
  //纹理资源信息
  String path; //纹理文件外存路径
  int imageSize; // the compressed image's size in bytes
  int dataFlag; //数据压缩标志(0未压缩,非0为zlib压缩)
  int dataSize; //解压后数据大小
  int rowBytes;
  boolean loadedFromBinary;
  boolean is4444;
  boolean isBlank;
  boolean hasAlpha;
  boolean compressed;
  //物理纹理
  int glScope; //创建时的GL上下文标识
  int refCount;
  boolean unused;

  // 待删除的openGl句柄队列

  static Vector textureIds = new Vector();

  //构造函数

  GlTexture(String texturePath, int initialWidth, int initialHeight, boolean used4444) {
    loadedFromBinary = false;
    is4444 = false;
    unused = false;
    glId = 0;
    pixelFormat = -1;
    glScope = -1;
    dataFlag = 0;
    dataSize = 0;
    rowBytes = 0;
    path = texturePath;
    bitmap = null;
    canvas = null;
    pixelBuffer = null;
    refCount = 0;
    // Records the GL context current at creation, so ids from an older context are never queued
    // for deletion.
    glScope = GameRenderer.contextVersion;
    if (path == null){
      //纹理为空
      width = initialWidth;
      height = initialHeight;
      isBlank = true;
      this.is4444 = used4444;
      if(!is4444) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      } else {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
      }
      hasAlpha = true;
      setBitmap(bitmap);
      loadState = 1; //空纹理立刻设为已载入状态
    } else {
      //创建加载线程
      isBlank = false;
      loadState = 0;
      // `loadState` stays 0 until the loader thread finishes `reload`.
      new TextureLoader(this).start();
    }
  }

  //方法

  final void reload() {
    //(重新)装载纹理
    if (path == null || isBlank){
      return;
    }
    //释放已存在Bitmap
    if (bitmap != null){
      if (!bitmap.isRecycled()){
        bitmap.recycle();
      }
      bitmap = null;
    }
    if (canvas != null){
      canvas = null;
    }
    if (pixelBuffer != null){
      pixelBuffer = null;
    }
    if(path.endsWith("xdt") || path.endsWith("XDT")) {
      try{
        InputStream input = FileUtil.openInputStream(path);
        if (input == null){
          Log.w("[dme]", "Error loading " + path);
          throw new Error("Error loading " + path);
        }
        // Bytes left after the 56-byte header, used as the buffer size for uncompressed data.
        int dataLength = input.available() - 56;
        byte[] buffer = new byte[56];
        input.read(buffer);
        //读取XDT文件头
        ByteBuffer header = ByteBuffer.allocate(56);
        header.order(ByteOrder.nativeOrder());
        // Copied into a native-order buffer so that the header ints can be read by byte offset.
        System.arraycopy(buffer, (0 + 0), header.array(), (0 + 0), 0 + 56);
        // Header byte offsets: 8 width, 12 height, 16 pixel format, 20 and 24 power-of-two sizes, 28
        // compression flag, 32 image size, 36 row bytes.
        pixelFormat = header.getInt(16);
        potWidth = header.getInt(20);
        potHeight = header.getInt(24);
        width = header.getInt(8);
        height = header.getInt(12);
        imageSize = header.getInt(32);
        dataFlag = header.getInt(28);
        rowBytes = header.getInt(36);
        dataSize = header.getInt(32);
        //读取XDT数据
        if(dataFlag == 0) {
          // Streams the data in 4096-byte chunks into a direct buffer, then rewinds it so the
          // upload reads from the start.
          pixelBuffer = ByteBuffer.allocateDirect(dataLength);
          byte[] cache = new byte[4096];
          int count;
          while((count = input.read(cache)) != -1) {
            pixelBuffer.put(cache, 0, count);
          }
          ((Buffer) pixelBuffer).position(0);
        } else {
          InflaterInputStream infStream =
              new InflaterInputStream(input);
          // Compressed data is inflated into a buffer of `dataSize` bytes.
          pixelBuffer = ByteBuffer.allocateDirect(dataSize);
          byte[] cache = new byte[4096];
          int count;
          while((count = infStream.read(cache, 0, 4096)) > 0) {
            pixelBuffer.put(cache, 0, count);
          }
          infStream.close();
          ((Buffer) pixelBuffer).position(0);
        }
        input.close();
      }catch(IOException e) {
        Log.w("[dme]", "Error loading(xdt) " + path);
        throw new Error("Error loading(xdt) " + path);
      }
      // Makes `setBitmap` a no-op for this texture, so the header sizes are kept.
      loadedFromBinary = true;
    } else {
      if(is4444) {
        bitmap = FileUtil.loadBitmap4444(path);
      } else {
        bitmap = FileUtil.loadBitmap(path);
      }
      if (bitmap == null){
        Log.w("[dme]", "Error loading " + path);
        throw new Error("Error loading " + path);
      }
      setBitmap(bitmap);
    }
  }
  
  final void setBitmap(Bitmap bm){
    if(loadedFromBinary) return;
    this.bitmap = bm;
    this.width = bitmap.getWidth();
    this.height = bitmap.getHeight();
    this.hasAlpha = bitmap.hasAlpha();
    // With non-power-of-two support, the texture sizes equal the image sizes.
    if (dmeGame.renderer.supportsNpot){
      potWidth = width;
      potHeight = height;
    }else{
      // For example, 100x60 becomes 128x64, with inverses 0.0078125 and 0.015625.
      potWidth = nextPowerOfTwo(width);
      potHeight = nextPowerOfTwo(height);
    }
    invPotWidth = 1 / (float)potWidth;
    invPotHeight = 1 / (float)potHeight;
  }

  //返回不小于value的最小2的幂(如3返回4)
  static int nextPowerOfTwo(int value){
    int powerOfTwo = 1;
    // Any value of 1 or less returns 1.
    while (powerOfTwo < value){
      powerOfTwo <<= 1;
    }
    return powerOfTwo;
  }

  final int getState(){
    // Returns 1 once a GL id is assigned.
    return (this.glId != 0) ? 1 : 0;
  }

  final void releaseGlId(){
    if (this.glId != 0){
      if (this.pixelBuffer != null) {
        pixelBuffer = null;
      }
      //仅当仍处于创建时的GL上下文时才需删除句柄
      if (this.glScope == GameRenderer.contextVersion) {
        textureIds.add(Integer.valueOf(glId));
      }
      glId = 0;
    }
  }

  final int upload() {
    // Returns 1 whatever the upload does.
    Canvas2.uploadTexture(this);
    return 1;
  }

  static void deleteAllTextures() {
    synchronized (textureIds) {
      int count = textureIds.size();
      if (count == 0){
        return;
      }
      int[] ids = new int[count];
      for (int i = 0; i < count; ++i){
        ids[i] = ((Integer)textureIds.elementAt(i)).intValue();
      }
      // Deletes every queued id in one GL call, then empties the queue.
      GLES11.glDeleteTextures(count, ids, 0);
      textureIds.clear();
    }
  }

  final int release(){
    // Resets load state and reference count, frees the CPU copies, then queues the GL id.
    loadState = 0;
    refCount = 0;
    if (bitmap != null){
      if (!bitmap.isRecycled()){
        bitmap.recycle();
      }
      bitmap = null;
    }
    if (canvas != null){
      canvas = null;
    }
    if (pixelBuffer != null){
      pixelBuffer = null;
    }
    releaseGlId();
    return 0;
  }

  //对象终结方法
  @Override
  protected final void finalize(){
    // A texture collected by the garbage collector still queues its GL id for deletion.
    release();
  }

  //画布
  Canvas canvas;
}
