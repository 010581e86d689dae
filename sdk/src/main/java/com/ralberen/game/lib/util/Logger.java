/*
 * Static logging helpers that act only while debugEnabled is true. They tag each message with the
 * caller's source file name and append the caller's stack frame.
 */
package com.ralberen.game.lib.util;

import android.util.Log;

/**
 * 用于日志输出的工具类
 *
 */
public final class	Logger	{
	/**
	 * 是否开启调试模式
	 */
	public	static	boolean	debugEnabled	=	true;
	
	/**
	 * 运行出错时的输出信息
	 */
	public	static	final	void	logError(String	errMsg){
		if(debugEnabled){
			// Index 0 is this method's own frame, so index 1 is the caller; the fallback tag
			// covers a trace too short to contain it.
			StackTraceElement[] elements=	new	Throwable().getStackTrace();
			if(elements	!=	null	&&	elements.length	>	1){
				Log.e(elements[1].getFileName(),	errMsg  + " on " + elements[1].toString()); 
			}	else	{
				Log.e("SamplePlay",	errMsg);
			}
		}
	}
	
	/**
	 * 输出其它信息
	 */
	public	static	final	void	logDebug(String	msg){
		if(debugEnabled){
			StackTraceElement[] elements=	new	Throwable().getStackTrace();
			if(elements	!=	null	&&	elements.length	>	1){
				Log.d(elements[1].getFileName(),	msg + " on " + elements[1].toString()); 
			}	else	{
				Log.d("SamplePlay",	msg);
			}
		}
	}
}
