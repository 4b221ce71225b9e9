package cn.renrarel.ui.pulltorefresh;

/** Called once while the list is being pulled down past the refresh distance. */
public interface OnPullDownListener {
	void onPullDown();
}
