/*
 * Builds a full-screen popup from the bottom_layout_pop layout over a translucent dark backdrop.
 * It closes when the cancel button is tapped or when a touch is released above the pop_layout
 * panel.
 */
package com.syrovio.tree.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.syrovio.tree.R;

public class BottomPopWin extends PopupWindow {
    private Button btn_cancel;
    private View view;
    private Context mContext;

    public BottomPopWin(Context context, View.OnClickListener itemsOnClick) {
        view = LayoutInflater.from(context).inflate(R.layout.bottom_layout_pop, null);
        btn_cancel = view.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setOutsideTouchable(true);
        // 點擊內容區域上方時關閉
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int top = view.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Only a release (ACTION_UP) above the top edge of pop_layout closes the
                    // window, so a drag that starts on the backdrop and ends on the panel leaves
                    // it open.
                    if (y < top) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch that reaches the root view.
                return true;
            }
        });

        setContentView(view);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // The colour is ARGB: black at alpha 0xb0 (176 of 255), which dims whatever lies behind
        // the popup.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);
        setAnimationStyle(R.style.take_photo_anim);
    }

}
