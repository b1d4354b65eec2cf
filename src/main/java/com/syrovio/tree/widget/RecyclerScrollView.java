/*
 * A ScrollView that takes a gesture away from its children once the finger has moved vertically
 * farther than the system touch slop since ACTION_DOWN.
 */
package com.syrovio.tree.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

// 垂直移動超過touch slop時攔截touch event的ScrollView
public class RecyclerScrollView extends ScrollView {
    private int downRawY;
    private int slop;

    public RecyclerScrollView(Context context){
        super(context);
        setSlop(context);
    }

    public RecyclerScrollView(Context context, AttributeSet attrs){
        super(context, attrs);
        setSlop(context);
    }

    public RecyclerScrollView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        setSlop(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_MOVE:
                // Raw screen Y is used, so scrolling the content does not change the measured
                // distance. E.g. with slop 16, a down at 500 and a move to 520 gives 20, which is
                // intercepted.
                int distance = (int)ev.getRawY() - downRawY;
                if (Math.abs(distance) > slop) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                downRawY = (int) ev.getRawY();
                break;
        }
        // Other actions, and moves within the slop, fall through to ScrollView's own interception
        // logic.
        return super.onInterceptTouchEvent(ev);
    }

    private void setSlop(Context context){
        ViewConfiguration vc = ViewConfiguration.get(context);
        // The slop is scaled for screen density, so the threshold is the same physical distance on
        // every device.
        slop = vc.getScaledTouchSlop();
    }
}
