/*
 * Download outcome: an error passes the exception and a message, and success passes an untyped
 * result.
 */
package com.ralberen.game.lib.down;

/**
 * 下载结果回调
 */
public interface DownloadFileCallback {

    void downloadError(Exception e, String msg);

    void downloadSuccess(Object obj);

}
