package com.jalmeno.zqzr.ui;

import net.http.HttpConnectionUtil.HttpConnectionCallback;

/**
 * Writes an HTTP result into the holder's response. A null result sets status to -1; otherwise the
 * text is stored and status becomes 5.
 */
final class ResponseCallback implements HttpConnectionCallback{
	@Override
	public final void execute(String result)
	{
		if(result == null)
			this.holder.response.status = -1;
		else
		{
			this.holder.response.text = result;
			this.holder.response.status = 5;
		}
	}
	final ResponseHolder holder;

	ResponseCallback(ResponseHolder holder)
	{
		this.holder = holder;
	}
}
