/*
 * Runs one SDK server request as an AsyncTask. The constructor merges the caller's parameters with
 * device and app details from OrientationUtil; onPreExecute may show a LoadingDialog,
 * doInBackground posts the map through HttpRequester, and onPostExecute decrypts the reply outside
 * debug mode, dismisses the dialog and hands the text to the listener. The params map is the state
 * these steps share.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.tz.sdk.listener.NetResultListener;

import java.util.HashMap;
import java.util.Map;

/***
 * 网络请求封装类
 */
public final class RequestTask extends AsyncTask {
	private LoadingDialog progressDialog;
	/**
	 * Filled with putAll, so later puts or removes on the caller's map do not change this request.
	 */
	private Map params = new HashMap();
	private Context context;
	private NetResultListener listener;

	public RequestTask(Context context, Map params,NetResultListener listener) {
		this.context = context;
		this.listener = listener;
		this.params.putAll(params);
		
		Logger.logInfo("deviceid = "+OrientationUtil.getDeviceId(context));
		Logger.logInfo("gameid = "+OrientationUtil.getGameId(context));
		Logger.logInfo("channelid = "+OrientationUtil.getChannelId(context));
		Logger.logInfo("aid = "+OrientationUtil.getAid(context));
		Logger.logInfo("pid = "+OrientationUtil.getPid(context));
		
		// These puts replace any caller entry with the same key, so a caller cannot override
		// device fields such as "imei".
		this.params.put("deviceid", OrientationUtil.getDeviceId(context));
		this.params.put("packageid", OrientationUtil.getPackageId(context));
		this.params.put("gameid", OrientationUtil.getGameId(context));
		this.params.put("channelid", OrientationUtil.getChannelId(context));
		this.params.put("aid", OrientationUtil.getAid(context));
		this.params.put("pid", OrientationUtil.getPid(context));
		this.params.put("imei", OrientationUtil.getImei(context));
		this.params.put("imsi", OrientationUtil.getImsi(context));
		this.params.put("mac", OrientationUtil.getMac(context));
	
		this.params.put("ptype", OrientationUtil.getPhoneType());
		this.params.put("nettype", OrientationUtil.getNetType(context));
		// pnumber is the one device field the caller may supply; it is looked up only when
		// missing.
		if(this.params.get("pnumber") == null) {
			this.params.put("pnumber", OrientationUtil.getPhoneNumber(context));
		}
		this.params.put("pwidth", OrientationUtil.getScreenWidth(context));
		this.params.put("pheight", OrientationUtil.getScreenHeight(context));
		
		this.params.put("ip", OrientationUtil.getIp());
	}
	
	@Override
	protected final Object doInBackground(Object... paramArrayOfParams) {
		String result = HttpRequester.post(params);
		Logger.logInfo("result"+params.get("protocol")+"=" + result);
		return result;
	}

	@Override
	protected final void onPostExecute(Object result) {
		String rest = (String) result;
		// Debug mode sends and receives plain text, so the reply is passed through unchanged.
		if(SdkConfig.debugMode!=1){
			rest = AccountValidator.decryptResult(context, rest);
		}
		String showLoading = (String) params.get("isshowLoading");
		// The dialog exists only if onPreExecute saw "isshowLoading" equal to "true"; the same
		// check here pairs the dismiss with that show.
		if (showLoading != null && showLoading.equals("true")&& progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
			Logger.logInfo(params.get("protocol")+"解密后的"+rest);
		// Called on the main thread; listener must be non-null, and in debug mode rest is null
		// when the request failed.
		listener.getResult(rest);

	}

	@Override
	protected final void onPreExecute() {
		// "isshowLoading" and "msg" must be strings when present; other types make the casts
		// throw.
		String showLoading = (String) params.get("isshowLoading");
		if (showLoading != null && showLoading.equals("true")) {
			String msg = (String) params.get("msg");
			// An AsyncTask runs once, so the dialog is created at most once per task.
			if (progressDialog == null) {
				progressDialog = new LoadingDialog(context);
			}
			progressDialog.setMessage(msg);
			progressDialog.show();
		}
		super.onPreExecute();
	}
}
