/*
 * Adds a clear button to an EditText. A text watcher puts the clear icon in the end
 * compound-drawable slot while the field has text and removes it when the field is empty. A touch
 * listener reads the drawable at index 2 of getCompoundDrawables and clears the text when a touch
 * lands inside that icon.
 */
package com.syrovio.tree.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.syrovio.tree.R;

/**
 * Description:输入框帮助类
 */
public class InputUtils {
    /**
     * 输入框添加清除文本功能
     * @param context
     * @param et
     */
    public static void addClearFunction(Context context,EditText et){
        if(et == null){
            return;
        }
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable text) {
                if(TextUtils.isEmpty(text.toString())){
                    et.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null);
                }else{
                    et.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,context.getDrawable(R.mipmap.ic_clear),null);
                    // The 10 dp gap is converted to pixels for the current screen density.
                    et.setCompoundDrawablePadding(DensityUtils.dip2px(context,10));
                }
            }
        });

        et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                Drawable drawable = et.getCompoundDrawables()[2];
                if(drawable == null){
                    return false;
                }
                // A touch counts as a hit when its x lies between the icon's left edge and the
                // inner edge of the right padding. For example, a 300 px field with a 48 px icon
                // and 20 px padding accepts 232 < x < 280.
                if(event.getX() > et.getWidth()- drawable.getIntrinsicWidth() - et.getPaddingRight()
                        && event.getX() < et.getWidth() - et.getPaddingRight()){
                    et.setText("");
                }
                // Returning false lets the EditText still handle the touch, so focus and cursor
                // placement happen as usual.
                return false;
            }
        });
    }
}
