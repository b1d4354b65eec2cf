// Replacement for UIWidget's TitleBarView (not served by any registry), written for this project from the app's calls:
// a 48dp bar with left text/back arrow, centred title or action view, right text/icon and a bottom divider.
package com.aries.ui.view.title;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleBarView extends FrameLayout {
    private final LinearLayout leftLayout, centerLayout, rightLayout;
    private final TextView leftText, titleText, rightText;
    private final View divider;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight(dp(48));
        setBackgroundColor(0xFFFFFFFF);
        centerLayout = box(Gravity.CENTER);
        leftLayout = box(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        rightLayout = box(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        titleText = text(centerLayout, 18);
        titleText.getPaint().setFakeBoldText(true);
        leftText = text(leftLayout, 15);
        rightText = text(rightLayout, 15);
        divider = new View(context);
        divider.setBackgroundColor(0xFFE5E5E5);
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));
        setTextColor(0xFF333333);
        leftText.setCompoundDrawablesWithIntrinsicBounds(new BackArrow(), null, null, null);
        leftText.setCompoundDrawablePadding(dp(4));
        leftText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context c = getContext();
                while (!(c instanceof Activity) && c instanceof ContextWrapper) {
                    c = ((ContextWrapper) c).getBaseContext();
                }
                if (c instanceof Activity) {
                    ((Activity) c).finish();
                }
            }
        });
        refresh();
    }

    private int dp(float v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    private LinearLayout box(int gravity) {
        LinearLayout l = new LinearLayout(getContext());
        l.setGravity(gravity);
        int w = gravity == Gravity.CENTER ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
        addView(l, new LayoutParams(w, LayoutParams.MATCH_PARENT, gravity));
        return l;
    }

    private TextView text(LinearLayout parent, int sp) {
        TextView t = new TextView(getContext());
        t.setTextSize(sp);
        t.setGravity(Gravity.CENTER);
        t.setSingleLine();
        t.setEllipsize(TextUtils.TruncateAt.END);
        t.setPadding(dp(12), 0, dp(12), 0);
        parent.addView(t, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return t;
    }

    /** Hides a text view that has neither text nor icon, so it takes no room or clicks. */
    private void refresh() {
        for (TextView t : new TextView[]{leftText, titleText, rightText}) {
            boolean icon = t.getCompoundDrawables()[0] != null;
            t.setVisibility(icon || !TextUtils.isEmpty(t.getText()) ? VISIBLE : GONE);
        }
    }

    public TitleBarView setTitleMainText(CharSequence text) {
        titleText.setText(text);
        refresh();
        return this;
    }

    public TitleBarView setTitleMainTextColor(int color) {
        titleText.setTextColor(color);
        return this;
    }

    /** Colours the left, title and right texts (and the default back arrow). */
    public TitleBarView setTextColor(int color) {
        leftText.setTextColor(color);
        titleText.setTextColor(color);
        rightText.setTextColor(color);
        leftText.invalidate();
        return this;
    }

    public TitleBarView setLeftText(CharSequence text) {
        leftText.setText(text);
        refresh();
        return this;
    }

    /** 0 removes the icon (including the default back arrow). */
    public TitleBarView setLeftTextDrawable(int drawableRes) {
        Drawable d = drawableRes == 0 ? null : getContext().getDrawable(drawableRes);
        leftText.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
        refresh();
        return this;
    }

    /** Replaces the default back action; null leaves the left side without an action. */
    public TitleBarView setOnLeftTextClickListener(OnClickListener listener) {
        leftText.setOnClickListener(listener);
        return this;
    }

    public TitleBarView setRightText(CharSequence text) {
        rightText.setText(text);
        refresh();
        return this;
    }

    public TitleBarView setRightTextDrawable(int drawableRes) {
        return setRightTextDrawable(drawableRes == 0 ? null : getContext().getDrawable(drawableRes));
    }

    public TitleBarView setRightTextDrawable(Drawable drawable) {
        rightText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        refresh();
        return this;
    }

    public TitleBarView setOnRightTextClickListener(OnClickListener listener) {
        rightText.setOnClickListener(listener);
        return this;
    }

    public TitleBarView setDividerBackgroundResource(int colorRes) {
        divider.setBackgroundResource(colorRes);
        return this;
    }

    /** Puts the action's view in the centre area; a view without layout params fills the bar. */
    public TitleBarView addCenterAction(Action action) {
        View v = action.getView();
        if (v.getLayoutParams() == null) {
            centerLayout.addView(v, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            centerLayout.addView(v);
        }
        return this;
    }

    /** Gravity.RIGHT gives the right-hand action container, Gravity.LEFT the left one, else the centre. */
    public LinearLayout getLinearLayout(int gravity) {
        if (gravity == Gravity.RIGHT || gravity == Gravity.END) {
            return rightLayout;
        }
        return gravity == Gravity.LEFT || gravity == Gravity.START ? leftLayout : centerLayout;
    }

    public abstract static class Action {
        public abstract View getView();
    }

    public class ViewAction extends Action {
        private final View view;

        public ViewAction(View view) {
            this.view = view;
        }

        @Override
        public View getView() {
            return view;
        }
    }

    /** The default "<" icon, drawn in the left text colour. */
    private class BackArrow extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            paint.setColor(leftText.getCurrentTextColor());
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(2));
            Path p = new Path();
            p.moveTo(b.right - dp(2), b.top + dp(2));
            p.lineTo(b.left + dp(2), b.centerY());
            p.lineTo(b.right - dp(2), b.bottom - dp(2));
            canvas.drawPath(p, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return dp(12);
        }

        @Override
        public int getIntrinsicHeight() {
            return dp(20);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter filter) {
            paint.setColorFilter(filter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
