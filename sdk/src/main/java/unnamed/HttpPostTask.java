/*
 * Posts the form parameters as UTF-8 to the URL the RequestType gives, on a background thread, and
 * reports back on the UI thread. doInBackground returns the body text only on status 200; any
 * other status or any exception gives null. onPostExecute turns null into onMiYuGameFailure and
 * passes text to onMiYuGameSucess.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.ralberen.game.lib.callback.MiYuGameCallback;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 向游戏SDK服务器发送表单POST，应答交给回调；请求失败时回调onMiYuGameFailure
 */
public final class HttpPostTask extends AsyncTask {
	private final RequestType type;
	private final List<BasicNameValuePair> params;
	private final MiYuGameCallback callback;

	public HttpPostTask(Context context, RequestType type, List<BasicNameValuePair> params, MiYuGameCallback callback) {
		this.type = type;
		this.params = params;
		this.callback = callback;
	}

	@Override
	protected final Object doInBackground(Object... args) {
		try {
			HttpPost request = new HttpPost(type.getUrl());
			request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpClient httpClient = new DefaultHttpClient();
			// The connect wait and the read wait are each capped at 10000 ms, so a stalled server
			// ends in failure after about ten seconds per phase.
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);
			HttpResponse response = httpClient.execute(request);
			if (response.getStatusLine().getStatusCode() != 200) {
				return null;
			}
			return EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
		} catch (Exception e) {
			// The error is logged together with the request type; the caller only sees the failure
			// callback.
			Logger.logError(type + ": " + e);
			return null;
		}
	}

	@Override
	protected final void onPostExecute(Object result) {
		if (result == null) {
			callback.onMiYuGameFailure();
		} else {
			callback.onMiYuGameSucess((String) result);
		}
	}
}
