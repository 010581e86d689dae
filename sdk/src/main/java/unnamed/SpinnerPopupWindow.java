/*
 * Popup that shows a selectable list and reports the clicked position. The constructor inflates
 * the layout, sizes the window to its content, makes it focusable, and binds a SpinnerListAdapter
 * whose clicks come back to onItemClick. setData refills that adapter, and setOnItemSelectListener
 * registers the receiver of the position.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.tz.sdk.Adapter.AbstractSpinerAdapter;

import java.util.List;

public final class SpinnerPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    private com.tz.sdk.Adapter.SpinnerListAdapter adapter;

    private ListView listView;

    private Context context;

    /**
     * Optional; it stays null until setOnItemSelectListener is called.
     */
    private AbstractSpinerAdapter.IOnItemSelectListener itemSelectListener;

    public SpinnerPopupWindow(Context context) {

        super(context);

        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(this.context);
    
        View view = inflater.inflate(ResourceIds.layoutId(this.context, "tz_float_window"), null);
        
        this.setContentView(view);
        
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        
        this.setFocusable(true);
        
        // The background is fully transparent, so only the inflated layout is visible.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        
        this.setBackgroundDrawable(dw);
                
        listView = (ListView) view.findViewById(ResourceIds.resId(this.context, "tz_listview"));
        
        adapter = new com.tz.sdk.Adapter.SpinnerListAdapter(this.context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

    }

   /**
    * 设置选项点击时触发的函数
    * @param itemSelectListener
    */
    public void setOnItemSelectListener(
			AbstractSpinerAdapter.IOnItemSelectListener itemSelectListener) {

		this.itemSelectListener = itemSelectListener;

	}
    
    /**
     * 刷新内容列表
     * @param list
     */
    
    @SuppressWarnings("rawtypes")
	public void setData(List list) {

		// A null list is ignored and the current items stay shown.
		if(list == null) {

			return;

		}

		adapter.refreshData(list, 0);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
				
		// The popup is dismissed before the listener is told, and with no listener set a click
		// only closes it.
		this.dismiss();
		
		if (itemSelectListener != null) {
			
			itemSelectListener.onItemClick(position);
			
		}

	}

}
