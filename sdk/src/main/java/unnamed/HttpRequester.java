/*
 * Sends one form-encoded POST to the platform server and returns the response body as a string, or
 * null on failure. In debug mode eight named map entries go in plain to SdkConfig.debugUrl;
 * otherwise the map is passed to AccountValidator.encryptParams and its result sent as a single
 * "data" field to the address from the "tz.server" system property. The call blocks on the
 * network, so it must run off the Android main thread, as RequestTask does.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Http的post请求类
 *
 */
final public class HttpRequester {

	public static String post(Map map){

		List nameValuePairs;
		// Each of the eight keys must be in the map; a missing one makes toString throw a
		// NullPointerException, which is not among the exceptions caught below.
		if(SdkConfig.debugMode==1){
			 nameValuePairs = new ArrayList();
			 nameValuePairs.add(new BasicNameValuePair("debug", map.get("debug").toString()));
			 nameValuePairs.add(new BasicNameValuePair("userid", map.get("userid").toString()));
			 nameValuePairs.add(new BasicNameValuePair("roleid", map.get("roleid").toString()));
			 nameValuePairs.add(new BasicNameValuePair("amount", map.get("amount").toString()));
			 nameValuePairs.add(new BasicNameValuePair("ext", map.get("ext").toString()));
			 nameValuePairs.add(new BasicNameValuePair("cporderid", map.get("cporderid").toString()));
			 nameValuePairs.add(new BasicNameValuePair("orderid", map.get("orderid").toString()));
			 nameValuePairs.add(new BasicNameValuePair("gameid", map.get("gameid").toString()));
		}else{
			 nameValuePairs = new ArrayList();
			 nameValuePairs.add(new BasicNameValuePair("data",AccountValidator.encryptParams(map)));
		}

		 AccountValidator.encryptParams(map);
		 
		 HttpPost request;
		 if(SdkConfig.debugMode==1){
			 String debugUrl = SdkConfig.debugUrl;
			 request = new HttpPost(debugUrl); 
		 }else{
			 // The "tz.server" system property, when set, replaces the built-in default address.
			 request = new HttpPost(System.getProperty("tz.server", "http://sdk.platform.example"));
		 }
		 
		try {
			request.setEntity(new UrlEncodedFormEntity(nameValuePairs,HTTP.UTF_8));
			HttpClient httpClient = new DefaultHttpClient();
			// Connect and read timeouts are both 10,000 ms, so a stalled server ends in an
			// IOException and a null result after about ten seconds.
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,10000);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,10000);
			HttpResponse responsee = httpClient.execute(request);
			responsee.getStatusLine().getStatusCode();
			// Only 404 counts as failure; any other status, including 500, returns its body.
			if (responsee.getStatusLine().getStatusCode() == 404) {
				return null;
			}
			String retSrc = EntityUtils.toString(responsee.getEntity());
			return retSrc;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached after any of the caught exceptions, which are only printed.
		return null;
	}

}
