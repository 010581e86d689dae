/*
 * Resolves layout, style and view ids by resource name in the context's own package, without
 * generated R constants. Android's getIdentifier returns 0 for a name that does not exist.
 */
package com.ralberen.game.lib.util;

import android.content.Context;

/**
 * 资源文件解析
 */
public final class	ResourceUtils	{
	/**
	 * 按名称获取layout资源的id
	 */
	public	static	int	getLayoutId(Context	ctx,	String	fileName){	
		return	ctx.getResources().getIdentifier(fileName,	"layout",	ctx.getPackageName());
	}
	
	/**
	 * 按名称获取style资源的id
	 */
	public	static	int	getStyleId(Context	ctx,	String	fileName){	
		return	ctx.getResources().getIdentifier(fileName,	"style",	ctx.getPackageName());
	}
	
	/**
	 * 按名称获取控件的id
	 */
	public	static	int	getIdId(Context	ctx,	String	fileName)	{	
		return	ctx.getResources().getIdentifier(fileName,	"id",	ctx.getPackageName());
	}
}
