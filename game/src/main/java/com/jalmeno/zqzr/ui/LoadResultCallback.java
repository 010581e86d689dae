/*
 * Writes the string delivered through HttpConnectionCallback into the owning FetchThread's result.
 * A null string sets status -1 and leaves text as it was; any other string sets text and then
 * status 5.
 */
package com.jalmeno.zqzr.ui;

import net.http.HttpConnectionUtil.HttpConnectionCallback;

final class LoadResultCallback implements HttpConnectionCallback {
  final FetchThread owner;

  LoadResultCallback(FetchThread paramFetchThread) {
    this.owner = paramFetchThread;
  }

  @Override
  public final void execute(String paramString) {
    if (paramString == null) {
        this.owner.result.status = -1;
    } else {
        this.owner.result.text = paramString;
        this.owner.result.status = 5;
    }
  }
}
