/*
 * Runs `reload` off the calling thread, then marks the texture loaded.
 */
package com.jalmeno.zqzr.ui;

//纹理加载线程
final class TextureLoader extends Thread {
  final GlTexture texture;

  TextureLoader(GlTexture owningTexture){
    texture = owningTexture;
  }

  @Override
  public final void run(){
    texture.reload();
    // Not reached if `reload` throws, so the state stays 0.
    texture.loadState = 1;
  }
}
