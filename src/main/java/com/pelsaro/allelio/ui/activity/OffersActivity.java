/*
 * Hosts a RecommendFragment, an AppFragment and a GameFragment as pages of a ViewPager under a
 * styled tab strip. onCreate inflates the layout from assets, colours and pads the tab strip, and
 * attaches OffersPagerAdapter. The adapter takes its page count and tab titles from OFFERS_TITLES,
 * and getItem picks the fragment by position.
 */
package com.pelsaro.allelio.ui.activity;

import com.pelsaro.allelio.R;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.pelsaro.allelio.ui.fragment.AppDownloadFragment;
import com.pelsaro.allelio.ui.fragment.AppFragment;
import com.pelsaro.allelio.ui.fragment.GameFragment;
import com.pelsaro.allelio.ui.fragment.RecommendFragment;
import com.pelsaro.allelio.util.AssetsUtils;

/**
 * 推荐列表界面
 * 
 * @see com.pelsaro.allelio.ui.fragment.RecommendFragment
 * @see com.pelsaro.allelio.ui.fragment.AppFragment
 * @see com.pelsaro.allelio.ui.fragment.GameFragment
 */
public class OffersActivity extends FragmentActivity {

    /**
     * The order must match getItem: index 0 titles the RecommendFragment, 1 the AppFragment and 2
     * the GameFragment, and the array length sets the page count.
     */
    static final String[] OFFERS_TITLES = new String[] { "今日推荐", "应用推荐", "游戏推荐" };

    private PagerTabStrip offersPagerTab;
    private ViewPager offersViewPager;
    private OffersPagerAdapter offersPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            View root = AssetsUtils.extractView(this, "assets/allelio_activity_offers.xml");
            if (root == null) {
                throw new IllegalStateException("root view can't be null");
            }
            setContentView(root);
        } catch (Exception e) {
            throw new IllegalStateException("failed to inflate root view");
        }

        offersPagerTab = (PagerTabStrip) findViewById(R.id.opt);
        offersPagerTab.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        // Adds 20 pixels above and below the tab labels.
        offersPagerTab.setPadding(0, 20, 0, 20);
        // Uses the same colour as the progress wheel bar in ProgressFragment.
        offersPagerTab.setTabIndicatorColor(Color.parseColor("#FF33CC99"));

        offersViewPager = (ViewPager) findViewById(R.id.ovp);
        // With three pages and a limit of 2, every page is within reach of any other. All three
        // fragments therefore stay created and each starts its loader in onActivityCreated up
        // front, rather than when first swiped to.
        offersViewPager.setOffscreenPageLimit(2);

        offersPagerAdapter = new OffersPagerAdapter(this, getSupportFragmentManager());
        offersViewPager.setAdapter(offersPagerAdapter);
    }

    /**
     * FragmentStatePagerAdapter would destroy fragments beyond the offscreen limit and restore
     * them from saved state; with the limit set above, none falls outside it.
     */
    class OffersPagerAdapter extends FragmentStatePagerAdapter {
        final OffersActivity activity;

        public OffersPagerAdapter(OffersActivity activity, FragmentManager fm) {
            super(fm);
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return OffersActivity.OFFERS_TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            AppDownloadFragment fragment = null;
            if (position == 0) {
                fragment = RecommendFragment.newInstance();
            } else if (position == 1) {
                fragment = AppFragment.newInstance();
            } else if (position == 2) {
                fragment = GameFragment.newInstance();
            }
            // Any position other than 0, 1 or 2 yields null; getCount keeps the pager from asking
            // for one.
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return OffersActivity.OFFERS_TITLES[position];
        }
    }
}
