/*
 * Click handler that dismisses the given registration dialog; the builder that created it is held
 * as owner.
 */
package unnamed;

import android.view.View;

final class DismissClickListener2 implements View.OnClickListener
{
	DismissClickListener2(RegisterDialogBuilder ownerDialogBuilder,
			RegisterDialog paramDialog)
	{
		this.owner = ownerDialogBuilder;

		this.dialog = paramDialog;
	}

	public final void onClick(View v)
	{
		dialog.dismiss();
	}

	final RegisterDialogBuilder owner;
	private final RegisterDialog dialog;
}
