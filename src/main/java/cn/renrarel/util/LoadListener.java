package cn.renrarel.util;

/** Told with a row's tag when its picture has been fetched. */
public interface LoadListener {
	void onLoaded(int tag);
}
