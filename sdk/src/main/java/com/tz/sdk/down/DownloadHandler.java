/*
 * Applies download events to the service's notification on the thread this handler was created on.
 * Message 1 redraws the percentage, message 2 shows completion and turns the notification into an
 * install shortcut, and message 3 removes the notification; messages 2 and 3 both stop the timer
 * and then the service.
 */
package com.tz.sdk.down;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.text.DecimalFormat;

import unnamed.AccountValidator;
import unnamed.ResourceIds;

final class DownloadHandler extends Handler {
    final DownloadFileService service;

    DownloadHandler(DownloadFileService service) {
        super();
        this.service = service;
    }

    @Override
    public final void handleMessage(Message msg) {
        // 1: 进度刷新, 2: 下载完成, 3: 下载出错
        if (msg.what == 1) {
            long totalSize = service.downloader.getTotalSize();
            long downloadedSize = service.downloader.getDownloadedSize();
            // Nothing is drawn until some bytes arrive; e.g. 512 of 2048 bytes gives 25.0, shown
            // as 已下载25.00% with the bar at 25.
            if (downloadedSize > 0) {
                float progress = ((float) downloadedSize * 100) / (float) totalSize;
                DecimalFormat format = new DecimalFormat("0.00");
                String percent = format.format(progress);

                service.remoteViews.setTextViewText(ResourceIds.resId(service, "tz_tv_down"), "已下载" + percent + "%");
                service.remoteViews.setProgressBar(ResourceIds.resId(service, "tz_pb_down"), 100, (int) progress, false);
                // The view is reassigned and re-posted under id 1 so the same notification is
                // updated in place rather than a new one added.
                service.notification.contentView = service.remoteViews;
                service.notificationManager.notify(1, service.notification);
            }
        } else if (msg.what == 2) {
            service.remoteViews.setTextViewText(ResourceIds.resId(service, "tz_tv_down"), "下载完成");
            service.remoteViews.setProgressBar(ResourceIds.resId(service, "tz_pb_down"), 100, 100, false);
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Points at the completed file so tapping the notification opens the package installer
            // on it.
            installIntent.setDataAndType(Uri.fromFile(new File(service.saveDir + "/" + service.fileName)), "application/vnd.android.package-archive");
            PendingIntent installPendingIntent = PendingIntent.getActivity(service, 0, installIntent, 0);
            service.remoteViews.setOnClickPendingIntent(ResourceIds.resId(service, "tz_ll_root"), installPendingIntent);
            service.notification.contentView = service.remoteViews;
            service.notificationManager.notify(1, service.notification);
            // Cancelling the Timer ends its thread; the fields are nulled so a later message finds
            // nothing to cancel.
            if (service.timer != null && service.progressTask != null) {
                service.timer.cancel();
                service.progressTask.cancel();
                service.timer = null;
                service.progressTask = null;
            }
            AccountValidator.showMessage(service.getApplicationContext(), service.fileInfo.getGameName() + "已下载完成,请查看通知栏");
            // Stopping the service ends this round; the next start recreates the service and its
            // timer in onCreate.
            service.stopService(new Intent(service.getApplicationContext(), DownloadFileService.class));
        } else if (msg.what == 3) {
            if (service.timer != null && service.progressTask != null) {
                service.timer.cancel();
                service.progressTask.cancel();
                service.timer = null;
                service.progressTask = null;
            }
            service.notificationManager.cancel(1);
            service.stopService(new Intent(service.getApplicationContext(), DownloadFileService.class));
        }
    }
}
