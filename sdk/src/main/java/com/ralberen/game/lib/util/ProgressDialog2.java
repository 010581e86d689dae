/*
 * Plain Dialog subclass for the download progress dialog, created with a theme resource id.
 */
package com.ralberen.game.lib.util;

import android.app.Dialog;
import android.content.Context;

public final class ProgressDialog2 extends Dialog {
	
	/**
	 * 带参数的初始化
	 */
	public ProgressDialog2(Context context,int themeResId){
		super(context,themeResId);
	}
}
