package cn.renrarel.util;

import android.view.View;

/** A file to fetch: its address, its kind (type/mode, as DateUtil.getVideoPath takes it) and the view waiting for it. */
public class DownloadTask {
	public String url;
	public int type;
	public int mode;
	public View view;
}
