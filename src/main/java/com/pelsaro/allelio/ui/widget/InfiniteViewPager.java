package com.pelsaro.allelio.ui.widget;

/**
 * Pager positions that run past the list wrap round it.
 */
public class InfiniteViewPager {

	public static int getRealPosition(int position, int count) {
		return count <= 0 ? 0 : ((position % count) + count) % count;
	}
}
