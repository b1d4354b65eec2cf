// Replacement for Android-PickerView (not served by any registry), written for this project from the app's calls:
// a bottom dialog with cancel/title/submit and one NumberPicker wheel over the (live) item list.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

public class OptionsPickerView {
    private final OptionsPickerBuilder b;
    private List<?> items;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        b = builder;
    }

    /** The list is kept by reference and read when show() runs. */
    public void setPicker(List<?> items) {
        this.items = items;
    }

    private static String label(Object o) {
        if (o instanceof IPickerViewData) {
            return ((IPickerViewData) o).getPickerViewText();
        }
        try {
            return String.valueOf(o.getClass().getMethod("getPickerViewText").invoke(o));
        } catch (Exception e) {
            return String.valueOf(o);
        }
    }

    public void show() {
        Context ctx = b.context;
        final int n = items == null ? 0 : items.size();
        float dp = ctx.getResources().getDisplayMetrics().density;
        final Dialog dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(b.bgColor);
        LinearLayout bar = new LinearLayout(ctx);
        bar.setBackgroundColor(b.titleBgColor);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * dp)));
        final NumberPicker wheel = new NumberPicker(ctx);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        if (n > 0) {
            String[] labels = new String[n];
            for (int i = 0; i < n; i++) {
                labels[i] = label(items.get(i));
            }
            wheel.setMinValue(0);
            wheel.setMaxValue(n - 1);
            wheel.setDisplayedValues(labels);
            wheel.setWrapSelectorWheel(false);
            wheel.setValue(Math.min(Math.max(b.option1, 0), n - 1));
        }
        // NumberPicker has text colour and size setters only from API 29, so on older devices this
        // stub ignores textColorCenter and contentTextSize, whereas the library's own wheel always
        // draws with them.
        if (Build.VERSION.SDK_INT >= 29) {
            wheel.setTextColor(b.textColorCenter);
            wheel.setTextSize(b.contentTextSize * ctx.getResources().getDisplayMetrics().scaledDensity);
        }
        if (b.changeListener != null) {
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    b.changeListener.onOptionsSelectChanged(newVal, 0, 0);
                }
            });
        }
        root.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView cancel = text(bar, b.cancelText, b.cancelColor, 0);
        text(bar, b.titleText, b.titleColor, 1);
        TextView submit = text(bar, b.submitText, b.submitColor, 0);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (n > 0 && b.listener != null) {
                    b.listener.onOptionsSelect(wheel.getValue(), 0, 0, v);
                }
            }
        });
        dialog.setContentView(root);
        Window w = dialog.getWindow();
        w.setBackgroundDrawable(new ColorDrawable(0));
        w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        w.setGravity(Gravity.BOTTOM);
        w.setWindowAnimations(android.R.style.Animation_InputMethod);
        if (b.outSideColor == 0) {
            w.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            w.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // Only the alpha byte of outSideColor is used, as the dim amount, and its RGB part is
            // dropped: the default 0x60000000 gives 0x60 / 255, about 0.38. The library instead
            // paints the whole colour behind the picker.
            w.setDimAmount((b.outSideColor >>> 24) / 255f);
        }
        dialog.show();
    }

    private static TextView text(LinearLayout bar, String s, int color, int weight) {
        TextView t = new TextView(bar.getContext());
        t.setText(s);
        t.setTextColor(color);
        t.setTextSize(16);
        t.setGravity(Gravity.CENTER);
        int pad = (int) (16 * bar.getResources().getDisplayMetrics().density);
        t.setPadding(pad, 0, pad, 0);
        bar.addView(t, new LinearLayout.LayoutParams(weight == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : 0,
                ViewGroup.LayoutParams.MATCH_PARENT, weight));
        return t;
    }
}
