/*
 * Runs the scroll that MyGallery.selectItem posts: arg1 is the horizontal delta, and arg2, always
 * 0 from that sender, is the vertical one.
 */
package cn.allelio.sdk.ui.widget;

import android.os.Handler;
import android.os.Message;

class MyGalleryHandler extends Handler {

	final MyGallery gallery;

	MyGalleryHandler(MyGallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			// scroll-by message sent from MyGallery.selectItem
			case 1:
				gallery.scrollBy(msg.arg1, msg.arg2);
				break;
		}
	}

}
