/*
 * Shows each string of the wheel's list as a row inflated from item_list, keeping the row's
 * TextView in a holder stored as the view tag so recycled rows are not looked up again.
 */
package com.syrovio.tree.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrovio.tree.R;
import com.wx.wheelview.adapter.BaseWheelAdapter;

public class MyWheelAdapter extends BaseWheelAdapter<String> {
    private Context mContext;

    public MyWheelAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    protected View bindView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        View v = null;
        // Only a fresh row is inflated and searched for item_name; a recycled row gets its holder
        // back from the tag it was given here.
        if (convertView == null) {
            vh = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.item_list, null);
            vh.textView = v.findViewById(R.id.item_name);
            v.setTag(vh);
        } else {
            v = convertView;
            vh = (ViewHolder) v.getTag();
        }

        // mList is the list held by BaseWheelAdapter; the string at this position is shown as it
        // is.
        vh.textView.setText(mList.get(position));

        return v;
    }

    static class ViewHolder {
        TextView textView;
    }

}
