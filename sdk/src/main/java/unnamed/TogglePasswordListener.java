/*
 * Flips the builder's password field between plain and masked text and swaps the toggle icon to
 * match.
 */
package unnamed;

import android.text.InputType;
import android.view.View;

final class TogglePasswordListener implements View.OnClickListener
{
    TogglePasswordListener(
            final RegisterPswDialogBuilder ownerDialogBuilder)
    {
        this.owner = ownerDialogBuilder;
    }

    public final void onClick(final View v)
    {
        int inputType = owner.passwordInput.getInputType();
        // Only an input type exactly equal to TYPE_CLASS_TEXT counts as plain. Any other type,
        // including one with extra flags, takes the else branch and switches to plain text.
        if (InputType.TYPE_CLASS_TEXT == inputType)
        {
            owner.passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            owner.passwordToggle.setImageResource(ResourceIds.drawableId(owner.context, "tz_img_psw_visible"));
        }
        else
        {
            owner.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
            owner.passwordToggle.setImageResource(ResourceIds.drawableId(owner.context, "tz_img_psw_invisible"));
        }
    }

    final RegisterPswDialogBuilder owner;
}
