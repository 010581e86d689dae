/*
 * Runs the frame loop on `glView`: each run moves the target time on by one interval, resets
 * renderer input, requests a render and reposts itself. `pause` ends the loop at the next run.
 */
package com.jalmeno.zqzr.ui;

import android.os.SystemClock;

final class FrameTicker implements Runnable {

  public FrameTicker(int framesPerSecond){
    // Kept as a double, e.g. 30 fps gives 33.33 ms, so fractions build up without drift.
    this.frameIntervalMs = 1000.0 / framesPerSecond;
    nextFrameTime = SystemClock.uptimeMillis() + frameIntervalMs;
    dmeGame.glView.postDelayed(this, (long)frameIntervalMs);
  }

  // 下一帧时间(毫秒)
  private double nextFrameTime;

  // 帧间隔时间(毫秒)
  private double frameIntervalMs;

  private boolean paused = false;

  public final void pause() {
    paused = true;
  }

  @Override
  public final void run() {
    if (paused) return;
    int skipped = 0;
    // When a frame is late, the loop keeps adding intervals (calling `resetInput` each time). On
    // the seventh skip it resyncs from the current time.
    while (true) {
      nextFrameTime += frameIntervalMs;
      dmeGame.renderer.resetInput();
      //若已停止,取消后续任务
      if (paused) {
        return;
      }
      if ((long) nextFrameTime <= android.os.SystemClock.uptimeMillis()) {
        //下一帧时间已过,继续补帧
        if (++skipped == 7) {
          //连续补帧过多时,下一帧时间直接从当前时间重新计算
          nextFrameTime = SystemClock.uptimeMillis() + frameIntervalMs;
          break;
        }
      } else {
        break;
      }
    }
    //请求绘制
    dmeGame.glView.requestRender();
    if (paused) {
      return;
    }
    // A late target gives a zero delay, never a negative one.
    long delay = (long) nextFrameTime - android.os.SystemClock.uptimeMillis();
    if (delay <= 0) {
      delay = 0;
    }
    //继续发送延时回调,实现循环
    dmeGame.glView.postDelayed(this, delay);
  }
}
