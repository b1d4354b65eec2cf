// Replacement for PagerBottomTabStrip (not served by any registry), written for this project from the app's calls: icon over title with a count badge.
package me.majiajie.pagerbottomtabstrip.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NormalItemView extends BaseTabItem {
    private final ImageView mIcon;
    private final TextView mTitle;
    private final TextView mBadge;
    private int mDefaultDrawable;
    private int mCheckedDrawable;
    private int mDefaultColor = 0x56000000;
    private int mCheckedColor = 0xff009688;
    private boolean mChecked;

    public NormalItemView(Context context) {
        super(context);
        float dp = getResources().getDisplayMetrics().density;
        setClickable(true);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        mIcon = new ImageView(context);
        box.addView(mIcon, new LinearLayout.LayoutParams((int) (24 * dp), (int) (24 * dp)));
        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        box.addView(mTitle, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mBadge = new TextView(context);
        mBadge.setTextColor(Color.WHITE);
        mBadge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        mBadge.setGravity(Gravity.CENTER);
        mBadge.setMinWidth((int) (16 * dp));
        mBadge.setPadding((int) (4 * dp), 0, (int) (4 * dp), 0);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xfff44336);
        bg.setCornerRadius(8 * dp);
        mBadge.setBackground(bg);
        mBadge.setVisibility(View.GONE);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (16 * dp), Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        lp.leftMargin = (int) (20 * dp);
        lp.topMargin = (int) (2 * dp);
        addView(mBadge, lp);
    }

    public void initialize(int drawableRes, int checkedDrawableRes, String title) {
        mDefaultDrawable = drawableRes;
        mCheckedDrawable = checkedDrawableRes;
        mTitle.setText(title);
        refresh();
    }

    public void setTextDefaultColor(int color) {
        mDefaultColor = color;
        refresh();
    }

    public void setTextCheckedColor(int color) {
        mCheckedColor = color;
        refresh();
    }

    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
        refresh();
    }

    @Override
    public void setMessageNumber(int number) {
        mBadge.setVisibility(number > 0 ? View.VISIBLE : View.GONE);
        mBadge.setText(number > 99 ? "99+" : String.valueOf(number));
    }

    private void refresh() {
        int res = mChecked ? mCheckedDrawable : mDefaultDrawable;
        if (res != 0) {
            mIcon.setImageResource(res);
        }
        mTitle.setTextColor(mChecked ? mCheckedColor : mDefaultColor);
    }
}
