/*
 * Hosts the app's five bottom-tab pages: a ViewPager of fragments driven by a bottom navigation
 * bar, where the last three tabs open the login screen for guests. Fragments report back through
 * the two listener interfaces, one setting a badge count and the other switching tabs. If a user
 * is already logged in when the screen is built, the device gets a push tag from the user's group
 * and an alias from the customer id. Back must be pressed twice within two seconds to leave the
 * app.
 */
package com.syrovio.tree;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.ArraySet;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.jpush.android.api.JPushInterface;

import com.aries.ui.view.title.TitleBarView;
import com.syrovio.tree.activity.LoginActivity;
import com.syrovio.tree.adapter.ViewPagerAdapter;
import com.syrovio.tree.constant.Constants;
import com.syrovio.tree.fragment.AppointmentFragment;
import com.syrovio.tree.fragment.FirstFragment;
import com.syrovio.tree.fragment.LastFragment;
import com.syrovio.tree.fragment.ScheduleFragment;
import com.syrovio.tree.fragment.SecondTabFragment;
import com.syrovio.tree.impl.FragmentListener;
import com.syrovio.tree.impl.LastFragmentListener;
import com.syrovio.tree.user.UserGlobal;

import java.util.ArrayList;
import java.util.Set;

import me.majiajie.pagerbottomtabstrip.NavigationController;
import me.majiajie.pagerbottomtabstrip.PageNavigationView;
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;
import me.majiajie.pagerbottomtabstrip.item.NormalItemView;
import me.majiajie.pagerbottomtabstrip.listener.SimpleTabItemSelectedListener;

import tech.com.commoncore.base.BaseTitleActivity;
import tech.com.commoncore.manager.AppManager;

public class MainActivity extends BaseTitleActivity implements FragmentListener, LastFragmentListener {
    /**
     * Page order must match the tab order built in initView: tab index i shows fragments.get(i).
     */
    ArrayList<Fragment> fragments;
    NavigationController navigationController;

    @Override
    public int getContentLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void setTitleBar(TitleBarView titleBar) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        PageNavigationView tab = findViewById(R.id.tab);
        fragments = new ArrayList<>();
        fragments.add(new FirstFragment());
        fragments.add(new SecondTabFragment());
        fragments.add(new AppointmentFragment());
        fragments.add(new ScheduleFragment());
        fragments.add(new LastFragment());
        // Tabs run from index 0 to 4 as home, sign-up, booking, timetable and mine; indexes 2, 3
        // and 4 are the ones the login gate below checks.
        navigationController = tab.custom()
                .addItem(newItem(R.mipmap.nav_home_normal, R.mipmap.nav_home_selected, "首頁"))
                .addItem(newItem(R.mipmap.nav_classification_normal, R.mipmap.nav_classification_selected, "報名"))
                .addItem(newItem(R.mipmap.book_nor, R.mipmap.book_sel, "預約"))
                .addItem(newItem(R.mipmap.news_tab_n, R.mipmap.news_tab_y, "時間表"))
                .addItem(newItem(R.mipmap.nav_mine_normal, R.mipmap.nav_mine_selected, "我的"))
                .build();
        ViewPager viewPager = findViewById(R.id.viewPager);
        // The page count is taken from the navigation bar's item count, five here, which matches
        // the five fragments added above.
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), navigationController.getItemCount(), fragments));
        // With five pages, a limit of 5 keeps every other page retained, so switching tabs does
        // not rebuild them.
        viewPager.setOffscreenPageLimit(5);
        navigationController.setupWithViewPager(viewPager);
        // pos starts at 0, so this badge on tab 1 appears only if a positive count was already
        // stored.
        if (pos > 0) {
            navigationController.setMessageNumber(1, pos);
        }


        navigationController.addSimpleTabItemSelectedListener(new SimpleTabItemSelectedListener() {
            @Override
            public void onSelected(int i, int old) {
                // 預約、時間表和我的需要先登錄
                if ((i == 2 || i == 3 || i == 4) && !UserGlobal.getUserImp().isLogin()) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivityForResult(intent, Constants.LOGOUT_CONSTANT);
                }
            }
        });

        // Tags and alias are set only here, once each time the activity builds its view and only
        // for a logged-in user; sequence number 1 is passed to both calls.
        if (UserGlobal.getUserImp().isLogin()) {
            Set<String> set = new ArraySet<>();
            set.add(UserGlobal.getUserImp().getCurrentUser().getCustomer_group_id());
            JPushInterface.setTags(this, 1, set);
            JPushInterface.setAlias(this, 1, UserGlobal.getUserImp().getCurrentUser().getCustomer_id());
        }
    }

    /**
     * Builds one bottom tab with normal and checked icons; its label is gray and turns the primary
     * colour when selected.
     */
    private BaseTabItem newItem(int drawable, int checkedDrawable, String text) {
        NormalItemView normalItemView = new NormalItemView(this);
        normalItemView.initialize(drawable, checkedDrawable, text);
        normalItemView.setTextDefaultColor(Color.GRAY);
        normalItemView.setTextCheckedColor(getResources().getColor(R.color.colorPrimary));
        return normalItemView;
    }

    /**
     * Last badge count reported by a fragment; read in initView and written in onFragment.
     */
    int pos = 0;

    @Override
    public void onFragment(Object obj) {
        // The string form of obj must be an integer; for example "3" shows badge 3 on tab 2, while
        // any other text throws NumberFormatException.
        pos = Integer.parseInt(obj.toString());
        navigationController.setMessageNumber(2, pos);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for the login request, including a cancelled login, sends the user back to
        // home tab 0, because resultCode is not checked.
        if (requestCode == Constants.LOGOUT_CONSTANT) {
            navigationController.setSelect(0);

        }
    }

    @Override
    public void onLastFragment(Object obj) {
        // obj must be an Integer tab index from 0 to 4; any other type throws ClassCastException.
        navigationController.setSelect((Integer) obj);
    }

    /**
     * 记录上次点击BACK键的时间
     */
    private long mTimeFlag = 0;
    /**
     * 两次点BACK键间隔时间
     */
    private final long TIME_DISTANCE = 2000;


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Example: a back press at 10000 ms stores 10000 and shows the toast. A second press at
        // 11500 is 1500 ms later, under 2000, so the app exits; a press at 12500 would only store
        // the time and toast again. Returning false without calling super consumes every back
        // press, so this activity never finishes through the normal back path.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (System.currentTimeMillis() - mTimeFlag < TIME_DISTANCE) {
                    AppManager.getAppManager().AppExit();
                } else {
                    mTimeFlag = System.currentTimeMillis();
                    Toast.makeText(mContext, "再次點擊退出程序", Toast.LENGTH_SHORT).show();
                }
                return false;
            } else {
                return super.dispatchKeyEvent(event);
            }
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

}
