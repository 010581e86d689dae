/*
 * Downloads one byte range for DownloadWorker. It opens the worker's url with a Range header,
 * writes the bytes at their offset in the file, and adds each chunk to the shared downloadedSize.
 * A failure sets the worker's cancelled flag so the other parts stop. The latch is counted down in
 * every case.
 */
package com.tz.sdk.down;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.concurrent.CountDownLatch;

/**
 * 下载文件的一段: a ranged GET of bytes start..end, written at start.
 */
final class DownloadPartTask implements Runnable {
	private final DownloadWorker worker;
	private final int partNo;
	private final long start, end;
	private final RandomAccessFile file;
	private final CountDownLatch latch;

	DownloadPartTask(DownloadWorker worker, int partNo, long start, long end, RandomAccessFile file, CountDownLatch latch) {
		this.worker = worker;
		this.partNo = partNo;
		this.start = start;
		this.end = end;
		this.file = file;
		this.latch = latch;
	}

	@Override
	public final void run() {
		HttpURLConnection connection = null;
		InputStream in = null;
		try {
			connection = (HttpURLConnection) worker.url.openConnection();
			// No method is set, so HttpURLConnection's default GET is used; the range end is
			// inclusive, so bytes=100-199 is 100 bytes.
			connection.setRequestProperty("Range", "bytes=" + start + "-" + end);
			// Any code but 206 means the range was not honoured, so this part fails before writing
			// anything.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				throw new java.io.IOException("Range not supported, response code " + connection.getResponseCode());
			}
			in = connection.getInputStream();
			// Seeking to start places this part's bytes exactly where its range belongs in the
			// file.
			file.seek(start);
			byte[] buffer = new byte[8192];
			int read;
			while (!worker.cancelled && (read = in.read(buffer)) != -1) {
				file.write(buffer, 0, read);
				// Parts run on separate threads, so the shared counter is updated under the
				// worker's lock.
				synchronized (worker) {
					worker.downloadedSize += read;
				}
			}
		} catch (Exception e) {
			worker.cancelled = true;
			worker.callback.downloadError(e, "part " + partNo);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ignored) {
				}
			}
			try {
				// Each part closes the RandomAccessFile it was given, so parts must not share one.
				file.close();
			} catch (Exception ignored) {
			}
			if (connection != null) {
				connection.disconnect();
			}
			// Counting down in finally releases the latch even when the part fails.
			latch.countDown();
		}
	}
}
