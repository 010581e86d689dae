/*
 * Downloads one byte range of a file for FileDownloader. It reads the downloader's url, adds each
 * chunk to the shared downloadedBytes counter, and stops early once the cancelled flag is set.
 * Each part closes its own RandomAccessFile. It counts down the latch whether it succeeds or
 * fails.
 */
package com.ralberen.game.lib.down;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.concurrent.CountDownLatch;

/**
 * 下载文件的一段：按Range请求start到end的字节，写入文件的对应位置
 */
final class DownloadThread implements Runnable {
	private final FileDownloader downloader;
	private final int partNo;
	private final long start;
	private final long end;
	private final RandomAccessFile file;
	private final CountDownLatch latch;

	DownloadThread(FileDownloader downloader, int partNo, long start, long end, RandomAccessFile file, CountDownLatch latch) {
		this.downloader = downloader;
		this.partNo = partNo;
		this.start = start;
		this.end = end;
		this.file = file;
		this.latch = latch;
	}

	public final void run() {
		HttpURLConnection connection = null;
		InputStream in = null;
		try {
			connection = (HttpURLConnection) downloader.url.openConnection();
			connection.setRequestMethod("GET");
			// The range end is inclusive, so bytes=0-99 asks for 100 bytes.
			connection.setRequestProperty("Range", "bytes=" + start + "-" + end);
			// A 200 reply means the server ignored Range and would send the whole file, so any
			// code other than 206 fails this part.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				throw new java.io.IOException("Range not supported, response code " + connection.getResponseCode());
			}
			in = connection.getInputStream();
			file.seek(start);
			byte[] buffer = new byte[8192];
			int len;
			while (!downloader.cancelled && (len = in.read(buffer)) != -1) {
				file.write(buffer, 0, len);
				// Synchronized on the downloader because parts on other threads add to the same
				// counter.
				synchronized (downloader) {
					downloader.downloadedBytes += len;
				}
			}
		} catch (Exception e) {
			// Setting cancelled makes the other parts leave their read loops at their next check.
			downloader.cancelled = true;
			downloader.callback.downloadError(e, "part " + partNo);
		} finally {
			try {
				if (in != null) in.close();
			} catch (Exception ignored) {
			}
			try {
				file.close();
			} catch (Exception ignored) {
			}
			if (connection != null) connection.disconnect();
			// Counting down in finally releases the latch on failure too, so a waiter is not left
			// blocked.
			latch.countDown();
		}
	}
}
