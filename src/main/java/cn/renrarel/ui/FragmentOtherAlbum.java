/*
 * Shows one image from a URL inside a fragment. onCreateView uses a cached bitmap when there is
 * one and otherwise asks an AvatarLoader, whose callback reports to AlbumHandler. A success
 * message re-reads the bitmap from the cache by URL. A failure shows a toast through the
 * application context, or keeps the text in pendingToast until onAttach supplies a context.
 */
package cn.renrarel.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import cn.renrarel.AppConfig2;
import cn.renrarel.R;

import p.Logger;
import o.AvatarLoader;
import o.BitmapUtil;

@SuppressLint("HandlerLeak")
public class FragmentOtherAlbum extends Fragment {

	private Context appContext;

	private String imageUrl;
	private int imageType;
	private String pendingToast;
	private Handler handler;

	private ImageView imageView;

	/**
	 * url and type go into the argument bundle so that onCreate can read them back from
	 * getArguments.
	 */
	public static FragmentOtherAlbum newInstance(String imageUrl, int imageType,
			int height) {
		FragmentOtherAlbum f = new FragmentOtherAlbum();

		Bundle args = new Bundle();
		args.putString("url", imageUrl);
		args.putInt("type", imageType);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		Logger.i("FragmentOtherAlbum", "onAttach");
		if (null != activity) {
			appContext = activity.getApplicationContext();
		}
		if (null != appContext && !TextUtils.isEmpty(pendingToast)) {
			Toast.makeText(appContext, pendingToast, Toast.LENGTH_LONG).show();
			pendingToast = "";
		}
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the URL is null and the type 0.
		imageUrl = getArguments() != null ? getArguments().getString("url")
				: null;
		imageType = getArguments() != null ? getArguments().getInt("type")
				: 0;
	}
	/**
	 * Must stay declared above loader: field initializers run in order, and loader is built with
	 * this listener's value at that moment. Success becomes message 2 with bilIndex in arg1, and
	 * failure becomes message 1.
	 */
	private AvatarLoader.LoadCallback loadListener = new AvatarLoader.LoadCallback() {
		@Override
		public void onLoadFinished(int bilIndex, boolean ok) {
			if (ok) {
				Message msg = handler.obtainMessage(2, bilIndex, 1);
				handler.sendMessage(msg);
			} else {
				handler.sendEmptyMessage(1);
			}
		}
	};

	private AvatarLoader loader = new AvatarLoader(
			AppConfig2.getInstance().getImageCache(), loadListener);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The handler is created before the load request goes out, so the loader callback has a
		// handler to send to.
		handler = new AlbumHandler();		
		View v = inflater.inflate(R.layout.item_otheralbum, container, false);
		this.imageView = (ImageView) v
				.findViewById(R.id.imageView_item_otherAlbum);
		Bitmap bm = BitmapUtil.getCached(imageUrl);
		if (bm != null) {
			imageView.setImageBitmap(bm);
		} else {
			AvatarLoader.LoadRequest request = new AvatarLoader.LoadRequest();
			request.url = imageUrl;
			request.type = imageType;
			loader.load(request);
		}
		return v;
	}

	private class AlbumHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (null != appContext) {
					Toast.makeText(appContext, "加载失败", Toast.LENGTH_LONG).show();
				} else {
					pendingToast = "加载失败";
				}
				
				break;

			case 2:
				// The bitmap is fetched again from the cache by imageUrl rather than taken from
				// the message; a null result clears the view.
				Bitmap bm = BitmapUtil.getCached(imageUrl);
				imageView.setImageBitmap(bm);
				break;
			}
		}
	}

}
