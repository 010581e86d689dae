/*
 * Handles a click on the download button. It replaces the prompt with a progress dialog and
 * publishes that dialog's bar and text on the manager. It then starts the blocking download on its
 * own thread and a progress timer that fires every 500 ms.
 */
package com.ralberen.game.lib.util;

import android.view.View;

final class DownloadClickListener implements View.OnClickListener{
	private final InitDialog dialog;
	private DownloadDialogBuilder builder;
	final UpdateManager manager;

	DownloadClickListener(UpdateManager manager, InitDialog dialog) {
		this.manager = manager;
		this.dialog=dialog;
	}

	public final void onClick(View v) {
		dialog.dismiss();	//提示框消失
		builder = new DownloadDialogBuilder(manager.context);
		manager.progressDialog = builder.createDialog();
		manager.progressBar = builder.progressBar;
		manager.progressText = builder.progressText;
		manager.progressDialog.show();  //显示对话框
		manager.prepare();  //下载线程使用保存路径和文件名，须先准备好
		new Thread(new DownloadRunnable(this)).start();
		manager.timer.schedule(manager.timerTask, 500, 500);  //第一次500ms,重复间隔500ms
	}
}
