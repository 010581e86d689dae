/*
 * Fills the login form when an account is picked from the history popup, setting the account and
 * the password UserDao has stored for it.
 */
package unnamed;

import com.tz.sdk.Adapter.AbstractSpinerAdapter;

/**
 * 选中账号弹出事件
 */
final class AccountSelectListener implements AbstractSpinerAdapter.IOnItemSelectListener {
    final LoginDialogBuilder owner;

    AccountSelectListener(LoginDialogBuilder loginDialogBuilder) {
        this.owner = loginDialogBuilder;
    }

    @Override
    public final void onItemClick(int position) {
        // Positions outside the current history list are ignored, since the list is cleared and
        // refilled each time the popup opens.
        if (position >= 0 && position < owner.accountHistory.size()) {
            String account = owner.accountHistory.get(position);
            owner.accountEdit.setText(account);
            UserDao dao = new UserDao(owner.context);
            String encodedPwd = dao.getPwd(account);
            // With no stored password the field is cleared rather than decoding null.
            String pwd = encodedPwd == null ? "" : StringEncoder.decode(encodedPwd);
            owner.passwordEdit.setText(pwd);
        }
    }
}
