/*
 * Dialog type for choosing a payment method, themed by the passed style id.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;

/**
 * 选择充值方式
 */
public final class PayTypeDialog extends Dialog {

    public PayTypeDialog(Context context, int styleId) {
        super(context, styleId);
    }
}
