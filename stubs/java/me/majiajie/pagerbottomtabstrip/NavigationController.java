// Replacement for PagerBottomTabStrip (not served by any registry), written for this project from the app's calls: selection, badges and pager sync of the tabs.
package me.majiajie.pagerbottomtabstrip;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;
import me.majiajie.pagerbottomtabstrip.listener.SimpleTabItemSelectedListener;

public class NavigationController {
    private final List<BaseTabItem> mItems;
    private final List<SimpleTabItemSelectedListener> mListeners = new ArrayList<>();
    private ViewPager mPager;
    private int mSelected = -1;

    NavigationController(List<BaseTabItem> items) {
        mItems = items;
    }

    public int getItemCount() {
        return mItems.size();
    }

    public void setSelect(int index) {
        if (index < 0 || index >= mItems.size() || index == mSelected) {
            return;
        }
        int old = mSelected;
        mSelected = index;
        for (int i = 0; i < mItems.size(); i++) {
            mItems.get(i).setChecked(i == index);
        }
        if (mPager != null && mPager.getCurrentItem() != index) {
            mPager.setCurrentItem(index, false);
        }
        if (old >= 0) {
            for (SimpleTabItemSelectedListener l : new ArrayList<>(mListeners)) {
                l.onSelected(index, old);
            }
        }
    }

    public void setMessageNumber(int index, int number) {
        mItems.get(index).setMessageNumber(number);
    }

    public void addSimpleTabItemSelectedListener(SimpleTabItemSelectedListener listener) {
        mListeners.add(listener);
    }

    public void setupWithViewPager(ViewPager viewPager) {
        mPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setSelect(position);
            }
        });
    }
}
