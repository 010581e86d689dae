/*
 * Opens the user protocol page in WebViewActivity from the login dialog, passing the page address
 * and title as extras.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.tz.sdk.view.WebViewActivity;

/**
 * 用户协议点击事件监听
 */
final class OpenProtocolListener implements View.OnClickListener {
    final LoginDialogBuilder owner;

    OpenProtocolListener(LoginDialogBuilder loginDialogBuilder) {
        this.owner = loginDialogBuilder;
    }

    @Override
    public final void onClick(View view) {
        // Unlike the forgot-password link, this intent has no FLAG_ACTIVITY_NEW_TASK, so the
        // context must be an Activity.
        Intent protocolIntent = new Intent(owner.context, WebViewActivity.class);
        protocolIntent.putExtra("url", "http://sdk.gamesite.example/SdkProtocol");
        protocolIntent.putExtra("name", "示例游戏用户协议");
        owner.context.startActivity(protocolIntent);
    }
}
