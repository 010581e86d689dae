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
    // after the copy.
    if(bytes == null) {
      this.result.status = -1;
    } else if(!this.result.allocate(bytes.length)) {
      this.result.status = -1;
    } else {
      System.arraycopy(bytes, 0, this.result.buffer.array(), 0, bytes.length);
      this.result.status = 1;
    }
  }
}
