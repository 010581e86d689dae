/*
 * Supplies list rows for a choice among entries held as StringQuad objects. Each row shows the
 * entry's third string as its label and picks an icon from the first string. It shows a check
 * image when the second string equals the selected id given at construction. The adapter keeps the
 * caller's list and reads it on every call, so row count and positions follow that list.
 */
package com.tz.sdk.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import unnamed.StringQuad;
import unnamed.ResourceIds;

public final class PayTypeAdapter extends BaseAdapter {
    private Context context;
    /**
     * Refers to the check image of whichever row was built last, because getView reassigns it on
     * each call.
     */
    private ImageView checkView;
    private List items;
    private String selectedId;

    public PayTypeAdapter(Context context, String selectedId, List items) {
        this.context = context;
        this.selectedId = selectedId;
        this.items = items;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, and each resource id is looked up by its name at
        // run time.
        View view = LayoutInflater.from(context).inflate(ResourceIds.layoutId(context, "tz_item_paytype"), null);
        TextView tv = (TextView) view.findViewById(ResourceIds.resId(context, "tz_tv_name_item"));
        checkView = (ImageView) view.findViewById(ResourceIds.resId(context, "tz_iv_check_item"));
        ImageView ivIcon = (ImageView) view.findViewById(ResourceIds.resId(context, "tz_iv_icon_item"));
        tv.setText(((StringQuad) items.get(position)).getThird());
        StringQuad current = ((StringQuad) items.get(position));
        // Codes "1" to "4" each set an icon, with "2" and "4" sharing one drawable. Any other code
        // leaves the icon without a background set here.
        if (current.getFirst().equals("1")) {
            ivIcon.setBackgroundResource(ResourceIds.drawableId(context, "tz_img_zfb"));
        } else if (current.getFirst().equals("2")) {
            ivIcon.setBackgroundResource(ResourceIds.drawableId(context, "tz_img_yl"));
        } else if (current.getFirst().equals("3")) {
            ivIcon.setBackgroundResource(ResourceIds.drawableId(context, "tz_img_wx"));
        } else if (current.getFirst().equals("4")) {
            ivIcon.setBackgroundResource(ResourceIds.drawableId(context, "tz_img_yl"));
        }
        // selectedId must not be null because equals is called on it. Only the row whose second
        // string matches gets the check image.
        if (selectedId.equals(((StringQuad) items.get(position)).getSecond())) {
            checkView.setImageResource(ResourceIds.drawableId(context, "tz_img_pay_check"));
        }
        return view;
    }
}
