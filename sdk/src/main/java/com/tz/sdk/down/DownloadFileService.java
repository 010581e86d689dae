/*
 * Runs one game package download in the background and reports it in a status-bar notification.
 * onCreate builds the notification view and a timer; each start intent names the item, whose URL
 * gives the file name, and starts a DownloadRunnable on a new thread. A ProgressTask then asks
 * DownloadHandler every half second to redraw progress, while ServiceCallback posts the finish or
 * error message that stops the service.
 */
package com.tz.sdk.down;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.tz.sdk.view.BoutiqueActivity;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.AccountValidator;
import unnamed.GameBean;
import unnamed.ResourceIds;

public class DownloadFileService extends Service {
	/**
	 * 下载模块
	 */
	DownloadWorker downloader;
	NotificationManager notificationManager;
	Notification notification;
	RemoteViews remoteViews;
	Timer timer;
	TimerTask progressTask;
	String saveDir, fileName;
	GameBean fileInfo;
	private final int msgProgress = 1;
	private final int msgStart = 1;
	private final int msgFinished = 2;
	private final int msgError = 3;
	private final String tag = "DownloadFileService";
	/**
	 * Created while the service is constructed on the main thread, so this handler and the
	 * notification updates it makes run there.
	 */
	Handler handler = new DownloadHandler(this);
	DownloadFileCallback callback = new ServiceCallback(this);

	public DownloadFileService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		saveDir = Environment.getExternalStorageDirectory() + "/aaa";
		notificationManager = (NotificationManager) this.getSystemService(Service.NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.icon = ResourceIds.drawableId(this, "tz_img_icon_down");
		notification.tickerText = "正在下载。。。";
		remoteViews = new RemoteViews(this.getPackageName(), ResourceIds.layoutId(this, "tz_item_down"));
		remoteViews.setImageViewResource(ResourceIds.resId(this, "tz_iconIV"), ResourceIds.drawableId(this, "tz_img_icon_down"));
		Intent intent = new Intent(getApplicationContext(), BoutiqueActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
		remoteViews.setOnClickPendingIntent(ResourceIds.resId(this, "tz_ll_root"), contentIntent);
		timer = new Timer();
		progressTask = new ProgressTask(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		fileInfo = (GameBean) intent.getSerializableExtra("bean");
		try {
			String url = fileInfo.getGameSoftUrl();
			// Takes the text after the last slash as the local name, e.g. a/b/game.apk gives
			// game.apk; a missing bean or URL throws here and the start is abandoned with a
			// message.
			fileName = url.substring(url.lastIndexOf("/") + 1);
		} catch (Exception e) {
			e.printStackTrace();
			AccountValidator.showMessage(this, "下载链接有误");
			return super.onStartCommand(intent, flags, startId);
		}
		remoteViews.setTextViewText(ResourceIds.resId(this, "tz_tv_name_item"), fileInfo.getGameName());
		new Thread(new DownloadRunnable(this)).start();
		// A TimerTask can be scheduled only once, so the earlier task is cancelled and replaced
		// before progress polling starts at 500 ms intervals.
		progressTask.cancel();
		progressTask = new ProgressTask(this);
		timer.schedule(progressTask, 500, 500);
		return super.onStartCommand(intent, flags, startId);
	}

}
