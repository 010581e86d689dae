/*
 * Shows an auto-login dialog for the account saved on the device and sends the login request as
 * soon as the dialog is built. createDialog reads the stored account, fills the dialog and starts
 * a RequestTask whose result goes to LoginResultHandler. LoginHandler counts down on
 * countdownHandler and then finishes the login through loginListener, which it calls directly, so
 * loginListener must be set before the dialog is created.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tz.sdk.listener.LoginListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class AutoLogin {

	public LoginListener loginListener;
	/**
	 * Number of one-second waits left; LoginHandler lowers it once per message and re-posts, so
	 * the start value 2 gives two waits before the login finishes.
	 */
	public int countdown;
	public Handler countdownHandler;
	Context context;
	AutoLoginDialog dialog;
	ProgressBar progressBar;
	String resultJson;
	Button cancelButton;
	private TextView messageView;
	private String userName;
	private String password;

	public AutoLogin(Context context) {
		countdown = 2;
		countdownHandler = new LoginHandler(this);
		this.context = context;
	}

	/**
	 * A JSON error or a non-numeric id is caught and the partly filled bean is still returned;
	 * with "id" missing, optString gives "" and parseInt throws, so loginname, sessionid and
	 * systemname are set but id, phone and ext keep their defaults.
	 */
	static UserBean parseLoginResult(String responseResult) {
		UserBean bean = new UserBean();
		try {
			JSONObject json = new JSONObject(responseResult);
			bean.setLoginName(json.optString("loginname"));
			bean.setSessionId(json.optString("sessionid"));
			bean.setSystemName(json.optString("systemname"));
			bean.setId(Integer.parseInt(json.optString("id")));
			bean.setPhone(json.optString("pnumber"));
			bean.setExt(json.optString("ext"));
		} catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
		}
		return bean;
	}

	public final AutoLoginDialog createDialog() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService("layout_inflater");
		dialog = new AutoLoginDialog(context, ResourceIds.styleId(context,
				"tz_style_Dialog"));
		dialog.setCancelable(false);
		View view = inflater.inflate(ResourceIds.layoutId(context,
				"tz_dialog_autologin"), null);
		progressBar = (ProgressBar) view.findViewById(ResourceIds.resId(
				context, "tz_pb_loading"));
		messageView = (TextView) view.findViewById(ResourceIds.resId(context,
				"tz_tv_loading_message"));
		cancelButton = (Button) view.findViewById(ResourceIds.resId(context,
				"tz_btn_change"));
		progressBar.setVisibility(ProgressBar.VISIBLE);
		cancelButton.setOnClickListener(new CancelListener(this));
		String storedData = DataStore.getStoredData(context);
		// The split limit of 2 keeps commas inside the password: "user1,p,w" gives name "user1"
		// and password "p,w", and with no comma the password is empty.
		if (storedData != null && !TextUtils.isEmpty(storedData)) {
			String split[] = storedData.split(",", 2);
			userName = split[0];
			messageView.setText((new StringBuilder()).append(userName)
					.append("").toString());
			password = split.length > 1 ? split[1] : "";
		}
		Window window = dialog.getWindow();
		window.getAttributes();
		// 48 is Gravity.TOP, which places the dialog at the top of the screen.
		window.setGravity(48);
		dialog.setContentView(view);
		// If nothing was stored, loginname and password are sent as null.
		Map map = new HashMap();
		map.put("protocol", Integer.valueOf(10003));
		map.put("loginname", userName);
		map.put("password", password);
		map.put("isshowLoading", "false");
		map.put("msg", "");
		RequestTask requestTask = new RequestTask(context, map,
				new LoginResultHandler(this));
		requestTask.execute(new Void[0]);
		return dialog;
	}
}
