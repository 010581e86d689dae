/*
 * Click handler that dismisses the registration dialog it was given; it also keeps the builder
 * that created it as owner.
 */
package unnamed;

import android.view.View;

final class CancelClickListener implements View.OnClickListener
{
	CancelClickListener(
			final RegisterDialogBuilder ownerDialogBuilder,
			final RegisterDialog dialog)
	{
		owner = ownerDialogBuilder;

		this.dialog = dialog;
	}

	public final void onClick(final View v)
	{
		this.dialog.dismiss();
	}

	final RegisterDialogBuilder owner;

	private final RegisterDialog dialog;
}
