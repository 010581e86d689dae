/*
 * Finishes auto-login after the countdown. Each message lowers AutoLogin.countdown and re-posts
 * itself one second later. At zero, if the dialog is still showing, it parses the stored result,
 * saves the user, closes the dialog and reports success.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.tz.sdk.view.BindPhoneFirstActivity;

final class LoginHandler extends Handler {

	final AutoLogin owner;

	LoginHandler(AutoLogin al) {
		owner = al;
	}

	public final void handleMessage(Message msg) {
		if (owner.countdown > 0) {
			owner.countdown--;
			owner.countdownHandler.sendEmptyMessageDelayed(1, 1000L);
		} else if (owner.dialog != null && owner.dialog.isShowing()) {
			owner.progressBar.setVisibility(ProgressBar.GONE);
			owner.cancelButton.setVisibility(Button.GONE);
			UserBean user = AutoLogin.parseLoginResult(owner.resultJson);
			Toast.makeText(
					owner.context,
					"",
					Toast.LENGTH_SHORT).show();
			AppConfig.saveUser(user);
			owner.dialog.dismiss();
			owner.loginListener.onLoginSucess(user);
			// A user with no phone number is sent to the bind-phone screen on every fifth such
			// login: loginTimes 0 and 5 show it and 1 to 4 do not, and the counter is raised
			// afterwards.
			if (TextUtils.isEmpty(user.getPhone())) {
				int times = AccountValidator.getInt(owner.context, "loginTimes");
				Logger.logInfo((new StringBuilder()).append("times = ")
						.append(times).toString());
				if (times % 5 == 0) {
					Logger.logInfo((new StringBuilder()).append("")
							.append(times % 5).toString());
					Intent intent = new Intent(owner.context,
							BindPhoneFirstActivity.class);
					intent.putExtra("isPortriat",
							OrientationUtil.isPortrait(owner.context));
					owner.context.startActivity(intent);
				}
				times++;
				AccountValidator.putInt(owner.context, "loginTimes", times);
			}
		}
	}
}
