/*
 * Shows a swipeable set of images, one ImageFragment per URL, starting at a chosen index, with a
 * menu item that locks the pager. onCreate inflates the screen from an assets XML layout and reads
 * the URL list and start position from the launching intent's extras. It then hands the list to
 * ImagePagerAdapter, which builds each page's fragment on demand. The lock item's title is
 * refreshed in onPrepareOptionsMenu from the pager's isLocked state, and selecting the item calls
 * toggleLock. Without extras the pager is never looked up, so neither menu handler touches it.
 */
package com.pelsaro.allelio.ui.activity;

import com.pelsaro.allelio.R;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.pelsaro.allelio.ui.fragment.ImageFragment;
import com.pelsaro.allelio.ui.widget.HackyViewPager;
import com.pelsaro.allelio.ui.widget.InfiniteViewPager;
import com.pelsaro.allelio.util.AssetsUtils;

import java.util.ArrayList;

/**
 * 查看图片界面
 * 
 * @see com.pelsaro.allelio.ui.fragment.ImageFragment
 */
public class AppDetailImageActivity extends FragmentActivity {
    private static final int MENU_LOCK_ID = Menu.FIRST;

    private HackyViewPager imageViewPager;
    private ImagePagerAdapter imagePagerAdapter;
    private int imagePosition;
    private ArrayList imageUrls;

    /**
     * True only after onCreate found the pager, which happens only when the intent carried extras;
     * the menu handlers use it to skip the pager otherwise.
     */
    private boolean isViewPagerActive() {
        return (imageViewPager != null && imageViewPager instanceof HackyViewPager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            View root = AssetsUtils.extractView(this, "assets/allelio_activity_app_detail_image.xml");
            if (root == null) {
                throw new IllegalStateException("root view can't be null");
            }
            setContentView(root);
        } catch (Exception e) {
            throw new IllegalStateException("failed to inflate root view");
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            imageUrls = extras.getStringArrayList("app_detail_image_urls");
            // A missing position falls back to the first image, index 0.
            imagePosition = extras.getInt("app_detail_image_position", 0);

            imageViewPager = (HackyViewPager) findViewById(R.id.abup);
            imagePagerAdapter = new ImagePagerAdapter(this, getSupportFragmentManager(), imageUrls);
            imageViewPager.setAdapter(imagePagerAdapter);
            imageViewPager.setCurrentItem(imagePosition);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_LOCK_ID, 0, "锁定");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case MENU_LOCK_ID:
            if (isViewPagerActive()) {
                imageViewPager.toggleLock();
            }
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem lockItem = menu.findItem(MENU_LOCK_ID);
        // With no pager, the item is labelled as unlocked.
        boolean lock = isViewPagerActive() ? imageViewPager.isLocked() : false;
        String title = lock ? "解除锁定" : "锁定";
        if (lockItem != null) {
            lockItem.setTitle(title);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * FragmentPagerAdapter calls getItem only for a position whose fragment does not yet exist in
     * the FragmentManager, so each position's ImageFragment is built once and then reused.
     */
    class ImagePagerAdapter extends FragmentPagerAdapter {
        final AppDetailImageActivity activity;

        private ArrayList imageUrls;

        public ImagePagerAdapter(AppDetailImageActivity activity, FragmentManager fm, ArrayList ius) {
            super(fm);
            this.activity = activity;
            this.imageUrls = ius;
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public Fragment getItem(int position) {
            // The pager position is passed through InfiniteViewPager.getRealPosition, together
            // with the list size, before it indexes the URL list.
            int listPosition = InfiniteViewPager.getRealPosition(position, getCount());
            String url = (String) imageUrls.get(listPosition);
            return ImageFragment.newInstance(url);
        }
    }
}
