/*
 * Dialog subclass that only passes the context and theme resource id through.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;

/**
 * *
 *<br> 类描述 : 自定义样式Dialog
 */
public final class StyledDialog extends Dialog {
    public StyledDialog(Context context, int theme) {
        super(context, theme);
    }
}
