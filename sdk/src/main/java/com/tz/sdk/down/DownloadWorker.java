/*
 * Downloads one URL into a local file using several ranged part tasks on a thread pool. download()
 * asks the server for the size, returns early when a local file of that length already exists,
 * splits the size into threadCount blocks, hands each block to a DownloadPartTask with its own
 * RandomAccessFile, waits on a latch, then reports success or error through the callback.
 */
package com.tz.sdk.down;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <p>多线程文件下载工具<p>
 */
public final class DownloadWorker {
	String saveDir, fileName;
	private String urlString;
	volatile boolean cancelled = false;
	DownloadFileCallback callback;
	/**
	 * Volatile because DownloadHandler reads it on the main thread while the download runs
	 * elsewhere.
	 */
	volatile long downloadedSize;
	int threadCount;
	File[] partFiles;
	private final String tag = "DownloadFileUtils";
	private final int poolSize = 5;
	private final int bufferSize = 1024 * 100;
	private HttpURLConnection connection;
	private RandomAccessFile randomAccessFile;
	private ExecutorService executor;
	private long totalSize, blockSize;
	URL url;

	public final long getTotalSize() {
		return totalSize;
	}

	public final long getDownloadedSize() {
		return downloadedSize;
	}

	/**
	 * <p>通过构造函数初始化 Utils<p>
	 * @param url            下载连接地址
	 * @param saveDir        下载文件保存目录
	 * @param fileName       文件名称
	 */
	public DownloadWorker( String url, String saveDir, String fileName, DownloadFileCallback callback) {
		urlString = url;
		this.saveDir = saveDir;
		this.fileName = fileName;
		threadCount = 3;
		this.callback = callback;
		this.partFiles = new File[threadCount];
	}

	public final boolean download() {
		try {
			url = new URL(urlString);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			if (connection.getResponseCode() == 200) {
				totalSize = connection.getContentLength();
				// 本地已存在的文件
				File file = new File(saveDir + "/" + fileName);
				// An equal length is taken as already downloaded, so success is reported without
				// fetching anything.
				if (totalSize == file.length()) {
					callback.downloadSuccess(totalSize);
					return true;
				}
				// 设置每条线程的下载字节数
				blockSize = totalSize / threadCount + 1;
				// 创建本地文件
				file = new File(saveDir, fileName);
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				executor = Executors.newFixedThreadPool(poolSize);
				final CountDownLatch latch = new CountDownLatch(threadCount);
				for (int i = 0; i < threadCount; i++) {
					// The +1 keeps the blocks covering everything despite integer division: 10
					// bytes gives blocks of 4, so ranges 0-3, 4-7 and 8-11.
					long startPos = blockSize * i, endPos = blockSize * (i + 1) - 1;// 设置每条线程下载开始点与结束点
					randomAccessFile = new RandomAccessFile(file, "rwd");
					if (i == 0) {
						// Only the first handle truncates the file, before any part task is
						// queued, so leftovers from an earlier attempt are cleared once.
						randomAccessFile.setLength(0);
					}
					executor.execute(new DownloadPartTask(this, i + 1, startPos, endPos, randomAccessFile, latch));
				}
				latch.await();// 阻塞线程，等待任务执行完成。
				// 删除临时创建的文件
				for (int i = 0; i < threadCount; i++) {
					if (partFiles[i] != null && partFiles[i].exists()) {
						partFiles[i].delete();
					}
				}
				executor.shutdown();
				if (cancelled) {
					return false;
				}
				callback.downloadSuccess(null);
				return true;
			} else {
				callback.downloadError(new Exception("HTTP " + connection.getResponseCode()), "");
			}
		} catch (Exception e) {
			// Stops any part tasks still running before the error is reported.
			if (executor != null) {
				executor.shutdownNow();
			}
			callback.downloadError(e, "");
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return false;
	}
}
