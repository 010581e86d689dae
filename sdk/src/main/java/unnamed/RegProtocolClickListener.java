/*
 * Opens the user protocol page in WebViewActivity from the register dialog, passing the page
 * address and title as extras.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.tz.sdk.view.WebViewActivity;

/**
 * 用户协议按钮点击事件监听
 */
final class RegProtocolClickListener implements View.OnClickListener {
    final RegisterDialogBuilder owner;

    RegProtocolClickListener(RegisterDialogBuilder registerDialogBuilder) {
        this.owner = registerDialogBuilder;
    }

    @Override
    public final void onClick(View view) {
        // 跳转到协议界面
        Intent intent = new Intent(owner.context, WebViewActivity.class);
        // These are the same extras as the login dialog's protocol link, but with a different page
        // address.
        intent.putExtra("url", "http://sdk.partner.example/SdkProtocol");
        intent.putExtra("name", "示例游戏用户协议");
        owner.context.startActivity(intent);
    }
}
