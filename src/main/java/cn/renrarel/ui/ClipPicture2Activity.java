/*
 * Loads the picture named by the "iamge_uri" extra and shows it in a ClipImageLayout for cropping.
 * file: URIs are opened with FileInputStream, and other schemes go through the ContentResolver.
 * The right button writes the cropped bitmap to temp_avatar.jpg under the AppConfig2 storage path.
 * If the image cannot be opened or decoded, the activity closes without setting a result, so the
 * caller sees RESULT_CANCELED.
 */
package cn.renrarel.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.renrarel.AppConfig2;
import cn.renrarel.R;
import cn.renrarel.ui.widget.ClipImageLayout;
import p.AppHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

@SuppressLint("FloatMath")
public class ClipPicture2Activity extends Activity implements View.OnClickListener
{

	private ClipImageLayout clipLayout;
	private Bitmap bitmap;
	private ContentResolver resolver;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_clippic);
		new AppHelper();
		Button button = (Button) findViewById(R.id.btn_right);
		button.setText("使用");
		button.setOnClickListener(this);
		findViewById(R.id.btn_left).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("裁剪头像");
		// The extra key is spelled "iamge_uri", and callers must use that exact key.
		Uri imageUri = (Uri) getIntent().getParcelableExtra("iamge_uri");
		resolver = getContentResolver();
		// The field is null on a new instance, so the image is loaded here.
		if (bitmap == null)
		{
			getFilePath(imageUri);
			bitmap = loadBitmap(imageUri);
		}
		if (bitmap == null)
		{
			finish();
			return;
		}
		clipLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
		clipLayout.setClipPadding(0);
		clipLayout.setBitmap(bitmap);
	}

	private String getFilePath(Uri uri)
	{
		try
		{
			if (uri.getScheme().equals(ContentResolver.SCHEME_FILE))
				return uri.getPath();
			else
				return queryFilePath(uri);
		} catch (FileNotFoundException e)
		{
			return null;
		}
	}

	/**
	 * Returns column 1 of the first row of a query with no projection; the cursor is closed in
	 * finally whether or not reading succeeds.
	 */
	private String queryFilePath(Uri uri) throws FileNotFoundException
	{
		Cursor cursor = resolver.query(uri, null, null, null, null);
		try
		{
			cursor.moveToFirst();
			String filePath = cursor.getString(1);
			return filePath;
		} finally
		{
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * Returns null when the stream cannot be opened or cannot be decoded; any other IOException is
	 * logged and also gives null. The stream is closed here in every case.
	 */
	public Bitmap loadBitmap(Uri uri)
	{
		Bitmap bitmap = null;
		InputStream inputStream = null;
		try
		{
			inputStream = openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(inputStream);
		} catch (IOException e)
		{
			e.printStackTrace();
		} finally
		{
			if (inputStream != null)
			{
				try
				{
					inputStream.close();
				} catch (IOException e)
				{
				}
			}
		}
		return bitmap;
	}

	/**
	 * A FileNotFoundException becomes a null stream instead of an exception; other IOExceptions
	 * reach loadBitmap.
	 */
	private InputStream openInputStream(Uri uri) throws IOException
	{
		try
		{
			if (uri.getScheme().equals(ContentResolver.SCHEME_FILE))
				return new FileInputStream(uri.getPath());
			else
				return resolver.openInputStream(uri);
		} catch (FileNotFoundException e)
		{
			return null;
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_left://取消
			finish();
			break;
		case R.id.btn_right://使用
			// The clipped image is saved as a JPEG at quality 100. On success the caller gets only
			// RESULT_OK and reads the file back from storage.
			Bitmap bitmap=clipLayout.clip();
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byte[] bytes = baos.toByteArray();
			FileOutputStream outputStream = null;
			boolean saved = false;
			try
			{
					// The storage path is joined to the file name without a separator, so it must
					// already end with one; an existing file is overwritten.
					outputStream = new FileOutputStream(new File(AppConfig2.getInstance().getStoragePath() + "temp_avatar.jpg"));
					outputStream.write(bytes);
					outputStream.flush();
					// Closing inside try means saved is set only after a successful close; the
					// second close in finally then has no effect.
					outputStream.close();
					saved = true;
			}catch(FileNotFoundException e)
			{
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				if(outputStream!=null){
					try {
						outputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			setResult(saved ? RESULT_OK : RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}
}
