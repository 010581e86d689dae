/*
 * Handles three message codes on the handler's thread. Code 1 refreshes the progress views from
 * the downloader. Code 2 finishes the update by opening the package installer for the saved file
 * and closing the activity. Code 3 stops polling and shows a failure toast. It reads, cancels and
 * clears timer, dialog and view fields shared on the UpdateManager. Because the default Handler
 * constructor binds to the current thread's Looper, the handler must be created on a thread that
 * has one.
 */
package com.ralberen.game.lib.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;
import java.text.DecimalFormat;

final class UpdateHandler extends Handler {
	final UpdateManager manager;
	UpdateHandler(UpdateManager manager) {
		this.manager = manager;
	}
	public final void handleMessage(Message msg) {	//更新界面
		if(msg.what==1){  //更新进度条
			long totalSize = manager.downloader.getContentLength(); //总的文件长度
			long loadSize =manager.downloader.getDownloadedBytes();	//获得已下载的文件大小 
			// Nothing is shown until some bytes have arrived.
			if(loadSize>0){
				DecimalFormat df = new DecimalFormat("0.00");
				// Example: 5,242,880 of 10,485,760 bytes sets the bar to 50 and the text to
				// 5.00MB/10.00MB.
				manager.progressBar.setProgress((int)(loadSize*100.0F/totalSize));
				manager.totalSizeText = df.format(totalSize/1024f/1024f)+"MB";   //总的文件大小
				manager.downloadedSizeText = df.format(loadSize/1024f/1024f)+"MB";  //已下载文件大小
				manager.progressText.setText(manager.downloadedSizeText+"/"+manager.totalSizeText);  //更新进度文本
			}
		}else if(msg.what==2){   //下载成功后执行这里
			manager.progressBar.setProgress(100);  //更新进度条
			try{  //捕获异常
				DecimalFormat df = new DecimalFormat("0.00");  //格式化
				// Expects the autoboxed Long that DownloadCallbackAdapter passes; a failed cast is
				// caught below, so the install step still runs.
				long bTotal = (Long) msg.obj;  //obj为下载的文件总长度
				String sTotal = df.format(bTotal/1024f/1024f)+"MB";  //转化正文，总文件长
				manager.progressText.setText(sTotal+"/"+sTotal);  //更新进度文本
			}catch(Exception e){
				e.printStackTrace();
			}
			File apkfile = new File(manager.savePath+"/"+manager.fileName);//下载的保存路径
			// The installer is launched only when the file is present at the same path that
			// prepare() gave the downloader.
			if(apkfile.exists()){    //如果成功下载文件
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);    //在新任务中启动activity
				intent.setDataAndType(Uri.fromFile(apkfile),"application/vnd.android.package-archive");//固定格式 
				manager.context.startActivity(intent);
			}

			// Cancelling the Timer stops further progress messages; nulling both fields makes a
			// later success or failure message skip this block.
			if (manager.timer != null && manager.timerTask != null) {
				manager.timer.cancel();  //取消计时器
				manager.timerTask.cancel();  //取消计划任务
				manager.timer = null;   
				manager.timerTask = null;

			}
			if(manager.progressDialog!=null){
				manager.progressDialog.dismiss();  //下载完成后消除对话框
				manager.progressDialog=null;
			}
			((Activity)manager.context).finish();   //结束当前活动
		}else if(msg.what == 3){  //更新失败的处理
			// Unlike the success path, this leaves the progress dialog shown.
			if (manager.timer != null && manager.timerTask != null) {
				manager.timer.cancel();
				manager.timerTask.cancel();
				manager.timer = null;
				manager.timerTask = null;

			}
			Toast.makeText(manager.context, "下载失败", Toast.LENGTH_SHORT).show();  //告诉用户下载失败
		}
	}
}
