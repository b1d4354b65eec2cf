// Replacement for the XPopup library (not served by any registry), written for this project from the app's calls:
// a centred titled list; tapping a row reports it to the listener, then closes.
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lxj.xpopup.interfaces.OnSelectListener;

public class CenterListPopupView extends BasePopupView {
    private final CharSequence title;
    private final String[] data;
    private final OnSelectListener listener;

    public CenterListPopupView(Context context, CharSequence title, String[] data, OnSelectListener listener) {
        super(context);
        this.title = title;
        this.data = data == null ? new String[0] : data;
        this.listener = listener;
    }

    @Override
    protected void onCreate() {
        float dp = getResources().getDisplayMetrics().density;
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFFFFFFFF);
        bg.setCornerRadius(10 * dp);
        setBackground(bg);
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * dp);
        if (!TextUtils.isEmpty(title)) {
            TextView t = row(title, pad);
            t.getPaint().setFakeBoldText(true);
            t.setGravity(Gravity.CENTER);
            list.addView(t);
        }
        // Rows are plain TextViews in a ScrollView built in code, with no check mark on a chosen
        // row; the library's version uses a RecyclerView from its own layout and can mark the
        // checked item.
        for (int i = 0; i < data.length; i++) {
            final int position = i;
            TextView item = row(data[i], pad);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSelect(position, data[position]);
                    }
                    dismiss();
                }
            });
            list.addView(item);
        }
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(list);
        addView(scroll);
    }

    private TextView row(CharSequence text, int pad) {
        TextView t = new TextView(getContext());
        t.setText(text);
        t.setTextSize(16);
        t.setTextColor(0xFF333333);
        t.setPadding(pad, pad, pad, pad);
        return t;
    }
}
