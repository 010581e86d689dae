/*
 * Turns download callbacks, which arrive on the download thread, into handler messages: 3 for
 * failure, and 2 for success with the total length as obj, which UpdateHandler casts to Long.
 */
package com.ralberen.game.lib.util;

import android.os.Message;

import com.ralberen.game.lib.down.DownloadFileCallback;

final class DownloadCallbackAdapter implements DownloadFileCallback {
	final UpdateManager manager;
	DownloadCallbackAdapter(UpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public final void downloadError(Exception e, String msg) {
		manager.handler.sendEmptyMessage(3);  //下载失败
	}

	@Override
	public final void downloadSuccess(Object obj) {
		Message message = new Message();  //消息对象
		message.what = 2;  //消息识别码：下载成功
		message.obj = obj;
		manager.handler.sendMessage(message);  //向消息队列发送消息
	}
}
