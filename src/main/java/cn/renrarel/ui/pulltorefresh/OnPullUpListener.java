package cn.renrarel.ui.pulltorefresh;

/** Called when a pull past the refresh distance is let go: the refresh starts. */
public interface OnPullUpListener {
	void onPullUp();
}
