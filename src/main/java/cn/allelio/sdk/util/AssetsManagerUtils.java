/*
 * Lazily created singleton that decodes bitmaps from the app's assets. It uses the Context passed
 * on the first getInstance call and ignores contexts passed later.
 */
package cn.allelio.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class AssetsManagerUtils
{
	private static AssetsManagerUtils instance = null;
	private static Context mContext;

	public static AssetsManagerUtils getInstance(Context context)
	{
		if (instance == null)
		{
			synchronized (AssetsManagerUtils.class)
			{
				instance = new AssetsManagerUtils();
				mContext = context;
			}

		}

		return instance;
	}

	private AssetsManagerUtils()
	{
	}

	public Bitmap getBitmapInAssets(String localPath)
	{
		Bitmap bitmap = null;
		try
		{
			InputStream is = mContext.getAssets().open(localPath);
			try
			{
				// Returns null when the asset cannot be opened or decodeStream cannot decode it.
				// An opened stream is closed even if decoding throws.
				bitmap = BitmapFactory.decodeStream(is);
			}
			finally
			{
				is.close();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return bitmap;
	}
}
