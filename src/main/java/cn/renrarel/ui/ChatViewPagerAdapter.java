/*
 * Backs a ViewPager with a fixed list of prebuilt views, one page per view. Each page's key object
 * is the view itself, so paging only adds these views to the pager and removes them again, and
 * never creates new ones.
 */
package cn.renrarel.ui;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import java.util.List;

/**
 * 会话的翻页效果适配器
 */

public class ChatViewPagerAdapter extends PagerAdapter {
	/**put views**/
	private List<View> views;

	
	public ChatViewPagerAdapter(List<View> views) {
		super();
		this.views = views;
	}

	/**
	 * A null list gives zero pages instead of failing.
	 */
	@Override
	public int getCount() {
		  if (views != null)
	        {
	            return views.size();
	        }
	        return 0;
	}
	
    /**
     * The identity check works because instantiateItem returns the page view itself as its key.
     */
    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(View container, int position, Object object)
    {
        if (views.size() > 0)
        {
            int pos = (views.size() > position) ? position : 0;
            ViewPager viewPager = ((ViewPager) container);
            viewPager.removeView(views.get(pos));
        }
    }

    @Override
    public Object instantiateItem(View container, int position)
    {
        ViewPager viewPager = ((ViewPager) container);
        // Inserts the view at child index 0 of the pager and returns that same view as the key for
        // this position.
        viewPager.addView(views.get(position), 0);
        return views.get(position);
    }
}
