/*
 * Opens the account history popup under the account field and reloads its entries from UserDao.
 */
package unnamed;

import android.view.View;

import java.util.Iterator;
import java.util.Map;

/**
 * 点击展开历史账号点击事件
 */
final class ShowAccountsClickListener implements View.OnClickListener {
    final LoginDialogBuilder owner;

    ShowAccountsClickListener(LoginDialogBuilder loginDialogBuilder) {
        this.owner = loginDialogBuilder;
    }

    @Override
    public final void onClick(View view) {
        // The popup takes the account field's width before it is shown, so it lines up under the
        // field.
        owner.accountPopup.setWidth(owner.accountEdit.getWidth());
        owner.accountPopup.showAsDropDown(owner.accountEdit);
        UserDao userDao = new UserDao(owner.context);
        owner.accounts = userDao.getAllUsers();
        userDao.closeDatabase();
        // The list is cleared before reloading so accounts are not repeated; if UserDao returns
        // null, the history stays empty.
        owner.accountHistory.clear();

        if (owner.accounts != null) {
            Iterator iterator = owner.accounts.iterator();
            while (iterator.hasNext()) {
                Map accountMap = (Map) iterator.next();
                String accountName = (String) accountMap.get("account");
                owner.accountHistory.add(accountName);
            }
            owner.accountPopup.setData(owner.accountHistory);
        }
    }
}
