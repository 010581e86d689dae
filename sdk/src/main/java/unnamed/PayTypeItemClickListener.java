/*
 * Reports the tapped payment type to the listener, saves its second field as tz_pay in the payType
 * preferences, and closes the dialog.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

/**
 * 充值方式点击事件
 */
final class PayTypeItemClickListener implements AdapterView.OnItemClickListener {
    private final PayTypeDialog dialog;
    final PayTypeDialogBuilder owner;

    PayTypeItemClickListener(PayTypeDialogBuilder payTypeDialogBuilder, PayTypeDialog payTypeDialog) {
        this.owner = payTypeDialogBuilder;
        this.dialog = payTypeDialog;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long l) {
        Logger.logInfo("id = " + i);
        // Items must be StringQuad; since the list is raw, any other type fails here with
        // ClassCastException.
        StringQuad quad = (StringQuad) owner.payTypes.get(i);
        owner.payTypeListener.onType(quad);
        SharedPreferences preferences = owner.context.getSharedPreferences("payType", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("tz_pay", quad.getSecond());
        // commit writes synchronously, before the dialog is dismissed.
        edit.commit();
        dialog.dismiss();
    }
}
