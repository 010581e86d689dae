/*
 * Downloads url to path on its own thread, then sets result.status to -1 if the returned code is
 * negative, otherwise 1.
 */
package com.jalmeno.zqzr.ui;

final class TextFetchThread extends Thread {
  final NativeBuffer result;
  final String url;
  final String path;
  final NativeBuffer buffer;

  TextFetchThread(NativeBuffer result, String url, String path, NativeBuffer buffer) {
    super();
    this.result = result;
    this.url = url;
    this.path = path;
    this.buffer = buffer;
  }

  @Override
  public final void run(){
    int code = FileUtil.downloadFile(this.url, this.path, this.buffer);
    if(code < 0) {
      this.result.status = -1;
    } else {
      this.result.status = 1;
    }
  }
}
