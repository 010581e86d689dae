/*
 * Plain Dialog subclass for the update prompt, built with a theme resource id.
 */
package com.ralberen.game.lib.util;

import android.app.Dialog;
import android.content.Context;

public final class InitDialog extends Dialog {
	
	/**
	 * 带参数的初始化
	 */
	public InitDialog(Context context,int themeResId){
		super(context,themeResId);
	}
}
