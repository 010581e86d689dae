/*
 * Builds the payment method dialog: a ListView from tz_dialog_paytype, filled by PayTypeAdapter
 * with the given payment types and selector. The context, listener and list stay in package fields
 * so PayTypeItemClickListener can read the tapped item and report it.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tz.sdk.Adapter.PayTypeAdapter;
import com.tz.sdk.listener.PayTypeListener;

import java.util.ArrayList;

/**
 * 建造者模式,选择支付方式对话框
 */
public final class PayTypeDialogBuilder {
    Context context;
    PayTypeListener payTypeListener;
    /**
     * The constructor argument replaces this list, and item positions must match what the adapter
     * shows, because the click listener reads items by position.
     */
    ArrayList payTypes = new ArrayList();
    private String selector;

    public PayTypeDialogBuilder(Context context2, String selector2, ArrayList payTypes2, PayTypeListener payTypeListener2) {
        this.context = context2;
        this.selector = selector2;
        this.payTypes = payTypes2;
        this.payTypeListener = payTypeListener2;
    }

    public final PayTypeDialog create() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int styleId = ResourceIds.styleId(context, "tz_style_Dialog");
        PayTypeDialog payTypeDialog = new PayTypeDialog(context, styleId);
        payTypeDialog.setCancelable(true);
        // The back key and touches outside both close the dialog without a choice, and the
        // listener gets no callback then.
        payTypeDialog.setCanceledOnTouchOutside(true);
        View dialogView = inflater.inflate(ResourceIds.layoutId(context, "tz_dialog_paytype"), null);
        payTypeDialog.addContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ListView listView = (ListView) dialogView.findViewById(ResourceIds.resId(context, "tz_listView"));
        PayTypeAdapter adapter = new PayTypeAdapter(context, selector, payTypes);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new PayTypeItemClickListener(this, payTypeDialog));
        return payTypeDialog;
    }
}
