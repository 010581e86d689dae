/*
 * Builds the non-cancelable progress dialog from the fuse19_down_dialog layout. Its resources are
 * resolved by name at run time. Its progress bar, text and container are exposed as public fields,
 * which stay null until createDialog() runs, so callers must read them only after that call;
 * DownloadClickListener copies them onto the UpdateManager.
 */
package com.ralberen.game.lib.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class DownloadDialogBuilder {
	private Context context;
	public LinearLayout layout; //弹出框LinearLayout
	public ProgressBar progressBar;
	public TextView progressText;
	public DownloadDialogBuilder(Context context){
		this.context=context;
	}
	public final ProgressDialog2 createDialog(){
		LayoutInflater inflater = (LayoutInflater)context.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		// Styles, layouts and views are looked up by name through getIdentifier, which yields 0
		// for a name absent from the app package.
		ProgressDialog2 dialog = new ProgressDialog2(context,ResourceUtils.getStyleId(context, "fuse19_style_Dialog"));
		dialog.setCancelable(false); //按后退键无效
		dialog.setCanceledOnTouchOutside(false);
		View downloadDialogView = inflater.inflate(ResourceUtils.getLayoutId(context, "fuse19_down_dialog"), null);
		dialog.addContentView(downloadDialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));	//添加弹出框
		/* 给按钮添加事件 */
		View exit_button = downloadDialogView.findViewById(ResourceUtils.getIdId(context, "fuse19_btn_oneok"));
		// The dialog's button ends the whole process through ProgressExitListener; back and
		// outside touches are disabled above.
		exit_button.setOnClickListener(new ProgressExitListener(this,dialog));
		layout = (LinearLayout) downloadDialogView.findViewById(
				ResourceUtils.getIdId(context, "lv_update_progress"));
		progressBar = (ProgressBar) downloadDialogView.findViewById(
				ResourceUtils.getIdId(context, "update_progress"));
		progressText=(TextView) downloadDialogView.findViewById(
				ResourceUtils.getIdId(context, "update_progress_text"));
		return dialog;
	}
}
