package com.jalmeno.zqzr.ui;

final class ByteFetchThread extends Thread {
  final NativeBuffer result;
  final String url;
  final NativeBuffer target;

  ByteFetchThread(NativeBuffer result, String url, NativeBuffer target) {
    super();
    this.result = result;
    this.url = url;
    this.target = target;
  }

  @Override
  public final void run(){
    byte[] bytes = FileUtil.readBytesWithProgress(this.url, this.target);
    // Status becomes -1 when reading fails or result already holds a buffer. It becomes 1 only
    // after the copy, which goes into a buffer of its own that result then takes whole.
    if(bytes == null || this.result.buffer != null) {
      this.result.status = -1;
    } else {
      NativeBuffer filled = new NativeBuffer();
      filled.allocate(bytes.length);
      System.arraycopy(bytes, 0, filled.buffer.array(), 0, bytes.length);
      this.result.buffer = filled.buffer;
      this.result.capacity = filled.capacity;
      this.result.status = 1;
    }
  }
}
