/*
 * Handles taps on the main screen's bottom navigation by writing the tab index into MainActivity
 * and showing that tab's page. The first two tabs go through the activity's own methods. The
 * discover and me pages are built on first use, added once to the framePage container, and shown
 * in a transaction that first hides the other pages through hideFragments. Choosing a tab again
 * does nothing.
 */
package common;

import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import cn.renrarel.R;
import cn.renrarel.ui.MainActivity;
import cn.renrarel.ui.discover.DiscoverFragment;
import cn.renrarel.ui.me.MeFragment;

/**
 * The main screen's bottom navigation: mode 0 shows the chosen tab, mode 1 (the tab chosen again)
 * keeps it as it is.
 */
public class NaviItemListener implements BottomNavigationView.OnNavigationItemSelectedListener,
        BottomNavigationView.OnNavigationItemReselectedListener {

    public final MainActivity activity;
    public final int mode;

    public NaviItemListener(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // currentTab follows the menu order: club 0, contact 1, discover 2, me 3.
        int id = item.getItemId();
        if (id == R.id.navi_club) {
            activity.currentTab = 0;
            activity.showMatchSign();
        } else if (id == R.id.navi_contact) {
            activity.currentTab = 1;
            activity.showContactFragment();
        } else if (id == R.id.navi_discover) {
            activity.currentTab = 2;
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            // The fragment is created and added only the first time; later taps reuse the instance
            // held on the activity.
            if (activity.discoverFragment == null) {
                activity.discoverFragment = new DiscoverFragment();
                transaction.add(R.id.framePage, activity.discoverFragment);
            }
            // Hide runs before show in the same transaction, so even if hideFragments hides the
            // chosen fragment too, the later show leaves it visible.
            activity.hideFragments(transaction);
            transaction.show(activity.discoverFragment).commit();
        } else if (id == R.id.navi_me) {
            activity.currentTab = 3;
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            if (activity.meFragment == null) {
                activity.meFragment = new MeFragment();
                transaction.add(R.id.framePage, activity.meFragment);
            }
            activity.hideFragments(transaction);
            transaction.show(activity.meFragment).commit();
        } else {
            // An unknown item returns false, which leaves the navigation bar's selection
            // unchanged.
            return false;
        }
        return true;
    }

    /**
     * With a reselection listener set, the view calls this instead of onNavigationItemSelected for
     * the current tab, so its page is not reshown.
     */
    @Override
    public void onNavigationItemReselected(@NonNull MenuItem item) {
    }
}
