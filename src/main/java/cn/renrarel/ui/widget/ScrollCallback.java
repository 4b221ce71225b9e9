package cn.renrarel.ui.widget;

/** Told when a NavigationHorizontalScrollView scrolled (its new and old left edge). */
public interface ScrollCallback {
	void onScrolled(int left, int oldLeft);
}
