/*
 * Hosts a two-page tab screen in which a segmented tab bar and a ViewPager are kept in step
 * through each other's listeners, and each page is a child fragment created in initView. The cart
 * and message icons open their screens for a logged-in user and the login screen otherwise.
 * getData posts the current user's customer id and token to the cart endpoint and shows the
 * returned item count on a badge. It runs once at the end of initView and again whenever onEvent
 * receives a ChangeCartEvent. onAttach refuses any host activity that does not implement
 * LastFragmentListener.
 */
package com.syrovio.tree.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.aries.ui.view.radius.RadiusTextView;
import com.aries.ui.view.title.TitleBarView;
import com.syrovio.tree.R;
import com.syrovio.tree.activity.LoginActivity;
import com.syrovio.tree.activity.MessageActivity;
import com.syrovio.tree.activity.ShoppingCartActivity;
import com.syrovio.tree.api.RequestParamsUtils;
import com.syrovio.tree.entity.CartBean;
import com.syrovio.tree.event.ChangeCartEvent;
import com.syrovio.tree.impl.LastFragmentListener;
import com.syrovio.tree.user.UserGlobal;
import com.syrovio.tree.utils.UIDialogUtils;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.vise.xsnow.event.IEvent;
import com.vise.xsnow.event.Subscribe;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;

import java.util.ArrayList;
import java.util.Map;

import tech.com.commoncore.base.BaseTitleFragment;

public class SecondTabFragment extends BaseTitleFragment {

    /**
     * Host activity cast in onAttach; it is non-null once this fragment is attached, because
     * onAttach throws instead of leaving it unset.
     */
    LastFragmentListener lastFragmentListener;

    private SegmentTabLayout tl3;
    private ViewPager vp2;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Title i labels page i in both the tab bar and the adapter's getPageTitle, so this array must
     * be at least as long as mFragments or getPageTitle goes out of bounds.
     */
    private String[] mTitles_3 = {"課程", "比賽"};
    private ImageView imgCart,imgNews;
    /**
     * Cart count badge, hidden when the server reports zero items.
     */
    private RadiusTextView num;

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        // The custom title layout is inflated without a parent and becomes the title bar's centre
        // view on the primary-colour background.
        View v = View.inflate(mContext, R.layout.layout_fragment_tab_title, null);
        titleBar.addCenterAction(titleBar.new ViewAction(v)).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tl3 = mContentView.findViewById(R.id.tl_3);
        vp2 = mContentView.findViewById(R.id.vp_2);
        imgCart = mContentView.findViewById(R.id.img_cart);
        num = mContentView.findViewById(R.id.num);
        imgNews = mContentView.findViewById(R.id.img_news);

        // The order of these adds fixes page order: position 0 is SecondFragment and position 1 is
        // MatchListFragment, matching the two titles.
        mFragments.add(SecondFragment.newInstance("0"));
        mFragments.add(MatchListFragment.newInstance("3"));

        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than the activity's.
        vp2.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        tl3.setTabData(mTitles_3);
        // A tab tap moves the pager, and the page listener below moves the tab on a swipe, so
        // either control keeps the other in sync.
        tl3.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                vp2.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        vp2.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tl3.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tl3.setCurrentTab(0);

        imgCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked at click time, so a login made after this screen opened takes
                // effect without rebuilding it.
                if (!UserGlobal.getUserImp().isLogin()) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, ShoppingCartActivity.class);
                    startActivity(intent);
                }
            }
        });

        imgNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!UserGlobal.getUserImp().isLogin()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    startActivity(new Intent(mContext, MessageActivity.class));
                }
            }
        });

        // Initial badge load; getData skips the request entirely for a logged-out user.
        getData();
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_second_tab;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host makes attaching fail with IllegalArgumentException, so this fragment can
        // only live inside activities implementing LastFragmentListener.
        if (context instanceof LastFragmentListener) {
            lastFragmentListener = (LastFragmentListener) context;
        } else {
            throw new IllegalArgumentException("Activity must implements LastFragmentListener");
        }
    }


    /**
     * Returns the same fragment instances stored in mFragments rather than creating new ones, and
     * reports its size as the page count.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles_3[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

    private void getData() {
        // With no logged-in user there is no customer id or token to send, so the badge keeps
        // whatever it last showed.
        if (!UserGlobal.getUserImp().isLogin()) {
            return;
        }
        showLoading();

        // Shared request parameters from RequestParamsUtils, to which the customer id and token
        // are added for this call.
        Map<String, String> param = RequestParamsUtils.getCommonParams("@!getCart$#!");
        ViseHttp.POST("/api/V1/cart/getCart.php")
                .addParams(param)
                .addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().getCustomer_id())
                .addParam("token", UserGlobal.getUserImp().getCurrentUser().getToken())
                .request(new ACallback<CartBean>() {
                    @Override
                    public void onSuccess(CartBean data) {
                        // Only status 1 updates the badge; any other status leaves it unchanged
                        // but still hides the loading indicator.
                        if (data.getStatus() == 1) {
                            // A count of 3 shows a visible badge reading "3"; a count of 0 sets
                            // INVISIBLE, which keeps the badge's layout space, and its text
                            // becomes "0".
                            if (data.getData().getNumber() > 0) {
                                num.setVisibility(View.VISIBLE);
                            } else {
                                num.setVisibility(View.INVISIBLE);
                            }
                            num.setText(data.getData().getNumber() + "");
                        }
                        hideLoading();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        // A failure hides loading first, then shows the generic failure dialog,
                        // and leaves the badge as it was.
                        hideLoading();
                        UIDialogUtils.showUIDialog(mContext, mContext.getString(R.string.comment_resp_fail));
                    }

                });
    }

    /**
     * Event-bus handler; only ChangeCartEvent triggers a refetch of the count, and all other event
     * types are ignored.
     */
    @Subscribe
    public void onEvent(IEvent event) {
        if (event instanceof ChangeCartEvent) {
                getData();
        }
    }
}
