/*
 * Downloads one HTTP resource into saveDir/fileName by splitting its byte range into segmentCount
 * pieces. Each piece is handed, with its own RandomAccessFile on the same target file, to a
 * DownloadThread on a fixed thread pool. download() blocks the calling thread on a CountDownLatch
 * sized to the segment count, then reports success or error through the DownloadFileCallback.
 * contentLength and downloadedBytes are read by a progress poller on another thread, and the
 * cancelled flag decides whether success is reported after the wait.
 */
package com.ralberen.game.lib.down;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 多线程分割下载文件
 */

public final class FileDownloader {
	private final String TAG = "DownloadFileUtils";
	
	String saveDir;	//保存文件的路径
	
	URL url;	
	private String fileUrl;	//下载的文件url
	String fileName;	//保存的文件名
	
	private HttpURLConnection connection;
	private RandomAccessFile outputFile;
	File[] tempFiles;  //临时文件
	private ExecutorService executor;
	private long segmentSize;  //分割大小
	private long contentLength = 0;	//文件长度
	int segmentCount;	//线程数
	private final int threadCount = 5;
	
	public final long getContentLength() {
		return contentLength;
	}
	final private int bufferSize =102400;  //缓冲区
	/**
	 * Volatile, so a poller on another thread, such as the progress handler, sees each write
	 * without locking.
	 */
	volatile long downloadedBytes; //已下载的长度
	public final long getDownloadedBytes() {
		return this.downloadedBytes;
	}
	/**
	 * Read by download() only after the latch wait; when true at that point, no success is
	 * reported.
	 */
	volatile boolean cancelled = false;   //停止下载的标志
	DownloadFileCallback callback;  //下载时候回调接口
	/**
	 * 构造函数初始化
	 */
	public FileDownloader(String url, String saveDir,String fileName,DownloadFileCallback callback) {
		this.fileUrl = url;
		this.saveDir = saveDir;
		this.fileName = fileName;
		this.segmentCount = 3;
		this.callback = callback;
		// Sized from segmentCount, so segmentCount must be set before this line.
		tempFiles = new File[segmentCount];
	}
	public final boolean download() {
		try {
			url = new URL(fileUrl);		
			connection = (HttpURLConnection) url.openConnection();   //使用URLConnection的openConnection方法连接到网络
			connection.setRequestMethod("GET");	//访问方式


			// Any status other than 200, including 206, returns false without calling the
			// callback.
			if(connection.getResponseCode ()==200)  //正常连接成功
			{
				// HttpURLConnection gives -1 when the length is unknown; the int is widened to
				// long.
				contentLength=connection.getContentLength(); //文件大小	
                //从本地文件中获取文件的长度
                File currentFile = new File(saveDir + "/" + fileName);
                //比较本地文件的大小和服务器的文件大小
                if (contentLength == currentFile.length()) {
                    // A missing local file has length 0, so a zero content length also takes this
                    // early success path.
                    callback.downloadSuccess(contentLength);
                    return true;
                }
                
				//计算每个线程下载的数据量
				segmentSize = contentLength / segmentCount + 1;

				final File file = new File(saveDir,fileName);
				// Parent directories must exist before RandomAccessFile opens the target, or
				// opening it throws.
				if(!file.getParentFile().exists())
				{
					file.getParentFile().mkdirs();
				}
				// Five threads for three segments, so every segment task can start at once.
				executor = Executors.newFixedThreadPool(threadCount);      //建立线程池
				CountDownLatch latch = new CountDownLatch(segmentCount);
				for (int i = 0; i < segmentCount; i++) {
					// 分配每个线程下载文件的位置
					long minPosition = i * segmentSize;
					// Example: contentLength 1000 gives segmentSize 1000/3+1 = 334, so the ranges
					// are 0–333, 334–667 and 668–1001; the +1 stops truncating division from
					// leaving the tail uncovered.
					long maxPosition = (i + 1) * segmentSize - 1;
					// Each segment gets its own handle on the same file so threads seek and write
					// independently; the field keeps only the last one. Mode "rwd" writes content
					// synchronously to the device.
					outputFile = new RandomAccessFile(file, "rwd");   //RandomAccessFile是Java输入/输出流体系中功能最丰富的文件内容访问类，它提供诸如文件读取,写入功能,且文件内容访问类可以直接跳转到任意地方进行读写
					if (i == 0) {
						// Truncates once, before the first task is submitted, so old content is
						// cleared without wiping bytes written by other segments.
						outputFile.setLength(0);
					}
					executor.execute(new DownloadThread(this, i + 1, minPosition, maxPosition, outputFile, latch));   //下载操作由DownloadThread完成，线程池安排操作
				}

				// Blocks until the latch has been counted down segmentCount times; an interruption
				// goes to the catch below.
				latch.await();
				/* Delete temp files */
				for (int i = 0; i < segmentCount; i++) {
					if (tempFiles[i] != null && tempFiles[i].exists()) {
						tempFiles[i].delete();
					}
				}
				executor.shutdown(); //关闭线程池
				if (cancelled) return false;  //有线程下载失败，已报错
				callback.downloadSuccess(contentLength);
			}
			else
			{
				return false;
			}		   
		} catch (Exception e) {
			// Any exception (bad URL, I/O, interruption) is reported with an empty message and
			// ends with false.
			callback.downloadError(e, "");
			e.printStackTrace();
			return false;
		} finally {
			// Runs on every exit path; shutting down an already shut-down pool has no further
			// effect.
			if (executor != null) {
				executor.shutdown();
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		// Reached only after a 200 response whose segments finished without the cancelled flag
		// set.
		return true;
	}
}
