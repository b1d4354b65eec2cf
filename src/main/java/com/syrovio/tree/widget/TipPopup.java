package com.syrovio.tree.widget;

import android.content.Context;

import com.lxj.xpopup.core.BottomPopupView;
import com.syrovio.tree.R;

/**
 * Bottom sheet explaining the timetable calendar: coloured days have booked lessons, and tapping
 * a day lists that day's lessons.
 */
public class TipPopup extends BottomPopupView {

    public TipPopup(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_tip_popup;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.tv_close).setOnClickListener(v -> dismiss());
    }
}
