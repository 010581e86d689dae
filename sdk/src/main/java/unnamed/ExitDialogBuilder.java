/*
 * Builds the exit confirmation dialog from the tz_dialog_exit layout and wires its two buttons.
 * The context and ExitGame callback stay in package-visible fields, and each button listener reads
 * them back through its owner reference. The cancel button only closes the dialog, while the
 * confirm button runs the exit callback and stops FxService first.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tz.sdk.listener.ExitGame;

/**
 * 建造者模式,建造退出确认对话框
 */
public final class ExitDialogBuilder {
    Context context;
    ExitGame exitGame;

    public ExitDialogBuilder(Context context, ExitGame exitGame) {
        this.context = context;
        this.exitGame = exitGame;
    }

    public final ExitDialog create() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int exitResId = ResourceIds.styleId(context, "tz_style_Dialog");
        ExitDialog exitDialog = new ExitDialog(context, exitResId);
        // Unlike the login dialog, this one may be closed with the back key.
        exitDialog.setCancelable(true);
        View dialogView = inflater.inflate(ResourceIds.layoutId(context, "tz_dialog_exit"), null);
        exitDialog.addContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View noBtn = dialogView.findViewById(ResourceIds.resId(context, "tz_btn_cancel"));
        noBtn.setOnClickListener(new ExitCancelListener(this, exitDialog));
        View yesBtn = dialogView.findViewById(ResourceIds.resId(context, "tz_btn_ok"));
        yesBtn.setOnClickListener(new ExitConfirmListener(this, exitDialog));
        return exitDialog;
    }
}
