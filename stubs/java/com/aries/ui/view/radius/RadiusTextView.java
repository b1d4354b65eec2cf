// Replacement for UIWidget's RadiusTextView (not served by any registry), written for this project from the app's calls:
// a TextView whose plain colour background is drawn with rounded corners (radius = half the shorter side).
package com.aries.ui.view.radius;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class RadiusTextView extends TextView {
    private GradientDrawable rounded;

    public RadiusTextView(Context context) {
        this(context, null);
    }

    public RadiusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() instanceof ColorDrawable) {
            rounded = new GradientDrawable();
            rounded.setColor(((ColorDrawable) getBackground()).getColor());
            rounded.setCornerRadius(4 * getResources().getDisplayMetrics().density);
            setBackground(rounded);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (rounded != null && w > 0 && h > 0) {
            rounded.setCornerRadius(Math.min(w, h) / 2f);
        }
    }
}
