/*
 * Countdown that turns a TextView into a disabled seconds counter while it runs and restores a
 * clickable retry label when it finishes.
 */
package com.syrovio.tree.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.syrovio.tree.R;

public class CountDownTimerUtils extends CountDownTimer {
    private TextView mTextView;
    Context context;

    /**
     * Both timings go straight to CountDownTimer; the activity is kept only to read the finish
     * string.
     */
    public CountDownTimerUtils(Activity activity, TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
        context = activity;
    }

    @Override
    public void onTick(long l) {
        mTextView.setClickable(false);
        // Remaining milliseconds are floored to whole seconds, e.g. 59400 gives "59s"; clicks stay
        // disabled on every tick.
        mTextView.setText((l / 1000) + "s");
        final SpannableString spanString = new SpannableString(mTextView.getText().toString());
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FFFFFF"));
        // Colours the first two characters white, meaning both digits of "59s" or the digit and
        // "s" of "5s". The text never has fewer than two characters, since it bottoms out at "0s".
        spanString.setSpan(span, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTextView.setText(spanString);
    }

    @Override
    public void onFinish() {
        // Only here does the view become clickable again.
        mTextView.setText(context.getResources().getString(R.string.forget_code_again));
        mTextView.setClickable(true);
    }
}
