// Replacement for Banner 1.4 (not served by any registry), written for this project from the app's calls: a looping, auto-playing image pager with dots.
package com.youth.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private final ViewPager mPager;
    private final LinearLayout mDots;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<ImageView> mViews = new ArrayList<>();
    private List<?> mImages = new ArrayList<>();
    private ImageLoader mLoader;
    private OnBannerListener mListener;
    private int mStyle = 1;
    private int mDelay = 2000;
    private boolean mAutoPlay = true;
    private boolean mStarted;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            int n = mViews.size();
            if (n > 1) {
                int next = (mPager.getCurrentItem() + 1) % n;
                // Past the last page this jumps back to page 0 without a slide, while Banner 1.4
                // pads the pager with copies of the edge pages so that its loop keeps sliding
                // forward.
                mPager.setCurrentItem(next, next != 0);
            }
            mHandler.postDelayed(this, mDelay);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        mPager.setId(View.generateViewId());
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mDots = new LinearLayout(context);
        int pad = dp(8);
        mDots.setPadding(pad, pad, pad, pad);
        addView(mDots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(position);
            }
        });
    }

    public Banner setImages(List<?> images) {
        mImages = images;
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        mLoader = imageLoader;
        return this;
    }

    /** 0 hides the indicator; any other style shows the dots. */
    public Banner setBannerStyle(int bannerStyle) {
        // Only zero or non-zero matters in this stub, so the number and title indicator styles of
        // Banner 1.4 show plain dots here.
        mStyle = bannerStyle;
        return this;
    }

    public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            mPager.setPageTransformer(true, transformer.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public Banner isAutoPlay(boolean isAutoPlay) {
        mAutoPlay = isAutoPlay;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        mDelay = delayTime;
        return this;
    }

    /** 5 left, 6 centre, 7 right. */
    public Banner setIndicatorGravity(int type) {
        int h = type == 5 ? Gravity.LEFT : type == 7 ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
        ((LayoutParams) mDots.getLayoutParams()).gravity = Gravity.BOTTOM | h;
        mDots.requestLayout();
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        mListener = listener;
        return this;
    }

    public Banner start() {
        mViews.clear();
        mDots.removeAllViews();
        for (int i = 0; i < mImages.size(); i++) {
            final int position = i;
            ImageView iv = mLoader.createImageView(getContext());
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.OnBannerClick(position);
                    }
                }
            });
            mLoader.displayImage(getContext(), mImages.get(i), iv);
            mViews.add(iv);
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = dp(3);
            lp.rightMargin = dp(3);
            mDots.addView(dot, lp);
        }
        mPager.setAdapter(new Pages(new ArrayList<>(mViews)));
        mDots.setVisibility(mStyle != 0 && mViews.size() > 1 ? VISIBLE : GONE);
        showDot(0);
        mStarted = true;
        restartPlay();
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }

    /**
     * Playback stops only on detach and restarts only on attach or start(). Touching the pager
     * does not pause it here, unlike Banner 1.4, which stops on touch down and resumes on release.
     */
    private void restartPlay() {
        mHandler.removeCallbacks(mTick);
        if (mStarted && mAutoPlay && isAttachedToWindow() && mViews.size() > 1) {
            mHandler.postDelayed(mTick, mDelay);
        }
    }

    private void showDot(int position) {
        for (int i = 0; i < mDots.getChildCount(); i++) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == position ? 0xffffffff : 0x88ffffff);
            mDots.getChildAt(i).setBackground(d);
        }
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    private static class Pages extends PagerAdapter {
        private final List<ImageView> mPages;

        Pages(List<ImageView> pages) {
            mPages = pages;
        }

        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = mPages.get(position);
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
