/*
 * Finishes the ReceivePwdActivity it holds when the attached close button is clicked, with no
 * other work.
 */
package com.tz.sdk.view;

import android.view.View;

/**
 * 关闭按钮事件
 */
final class ReceivePwdCloseListener implements View.OnClickListener{
	
	final ReceivePwdActivity activity;
	
	ReceivePwdCloseListener(ReceivePwdActivity activity){
		this.activity=activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
