/*
 * Click handler attached to the back icon of the password registration dialog; a click only
 * dismisses that dialog, and the builder is kept as owner.
 */
package unnamed;

import android.view.View;

final class CloseClickListener2 implements View.OnClickListener
{
    CloseClickListener2(
            final RegisterPswDialogBuilder ownerDialogBuilder,
            final StyledDialog dialog)
    {
        owner = ownerDialogBuilder;

        mDialog = dialog;
    }

    public final void onClick(final View v)
    {
        mDialog.dismiss();
    }

    final RegisterPswDialogBuilder owner;

    private final StyledDialog mDialog;
}
