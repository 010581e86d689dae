/*
 * Holds the state of one in-app update. configure() sets the prompt text, button mode and package
 * URL, and createInitDialog() builds the prompt. The download button then calls prepare() and
 * starts the progress dialog, the download thread and the progress timer. The package-private
 * fields are shared with this package's listener, runnable, timer task and handler classes, which
 * read and replace them from the UI, timer and download threads. The handler is created with the
 * object, so construction must happen on a thread with a Looper.
 */
package com.ralberen.game.lib.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralberen.game.lib.down.DownloadFileCallback;
import com.ralberen.game.lib.down.FileDownloader;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 升级管理类
 * 
 */
public final class UpdateManager {

	private String title,message;   //对话框标题，正文
	private boolean showDoubleButton; //显示几个按钮

	String fileName;  //保存名称
	String savePath; //保存路径

	/**
	 * Same codes that UpdateHandler, ProgressTimerTask and DownloadCallbackAdapter use as
	 * literals.
	 */
	private final int progressMsg = 1;
	private final int successMsg = 2;
	private final int failureMsg = 3;
	TimerTask timerTask;
	Timer timer;
	FileDownloader downloader;   //下载器

	Context context;
	/**
	 * Empty until configure() runs; prepare() derives fileName from it.
	 */
	String apkUrl ="";     //更新的版本
	
	DownloadFileCallback callback = new DownloadCallbackAdapter(this);   //回调对象

	Handler handler = new UpdateHandler(this);   //消息处理器


	/**
	 * Returns this so the call can be chained with createInitDialog().
	 */
	public final UpdateManager configure(boolean showDoubleButton, String title, String message, String apkUrl) {
		this.showDoubleButton = showDoubleButton;
		this.title = title;
		this.message = message; 
		this.apkUrl = apkUrl;
		return this;
	}
	
	ProgressBar progressBar;  //进度条组件
	ProgressDialog2 progressDialog; //更新进度条的对话框对象
	TextView progressText; //进度百分比显示的文本
	String totalSizeText,downloadedSizeText;
	
	public UpdateManager(Context context){
		this.context = context;
	}
	
	protected final void prepare(){
		// Fixed download folder under external storage; FileDownloader creates it when missing.
		savePath= Environment.getExternalStorageDirectory()+"/Update";
		// Example: "a/b/game.apk" gives "game.apk"; with no slash, lastIndexOf gives -1, so the
		// whole string is used.
		fileName = apkUrl.substring(apkUrl.lastIndexOf("/")+1);  //获取路径中字符串最后一斜线之后的字符串
		// A new Timer and task each time, because a cancelled Timer or an already scheduled
		// TimerTask cannot be scheduled again.
		timer = new Timer();
		timerTask = new ProgressTimerTask(this);
	}

 	/**
	 * 创建提示框
	 */
	public final InitDialog createInitDialog(){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		 
		InitDialog dialog = new InitDialog(context,ResourceUtils.getStyleId(context, "fuse19_style_Dialog"));
		dialog.setCancelable(false); //按后退键无效
		dialog.setCanceledOnTouchOutside(false);  //点出外部无效
		View view = inflater.inflate(ResourceUtils.getLayoutId(context, "fuse19_init_dialog"), null);//解析文件，生成布局视图
		dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));//全屏宽度，自适应高

		// find the button on dialog
		View cancel_button = view.findViewById(ResourceUtils.getIdId(context, "fuse19_btn_cancel"));    //按钮
		// Every button gets a listener; which ones are visible is decided by showDoubleButton
		// below.
		cancel_button.setOnClickListener(new CancelExitListener(this, dialog));
		View download_button = view.findViewById(ResourceUtils.getIdId(context, "fuse19_btn_ok"));
		download_button.setOnClickListener(new DownloadClickListener(this,dialog));
		View exit_button = view.findViewById(ResourceUtils.getIdId(context, "fuse19_btn_oneok"));
		exit_button.setOnClickListener(new OneOkExitListener(this,dialog));

		TextView txtTitle = (TextView) view.findViewById(ResourceUtils.getIdId(context, "fuse19_title"));
		txtTitle.setText(title);
		TextView txtMassage=(TextView)  view.findViewById(ResourceUtils.getIdId(context, "fuse19_msg"));
		txtMassage.setText(message);
		// True shows the fuse19_double_btn group and removes the single-button group from layout
		// with GONE; false does the reverse.
		if (showDoubleButton) {
			view.findViewById(ResourceUtils.getIdId(context, "fuse19_double_btn")).setVisibility(View.VISIBLE);
			view.findViewById(ResourceUtils.getIdId(context, "fuse19_single_btn")).setVisibility(View.GONE);
		} else {
			view.findViewById(ResourceUtils.getIdId(context, "fuse19_single_btn")).setVisibility(View.VISIBLE);
			view.findViewById(ResourceUtils.getIdId(context, "fuse19_double_btn")).setVisibility(View.GONE);
		}
		//生成Dialog 并设置相应属性
		return dialog;
	}
}
