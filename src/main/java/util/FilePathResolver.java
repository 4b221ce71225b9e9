package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/** Pictures of the recorder's files. */
public final class FilePathResolver {

	private FilePathResolver() {
	}

	/** A video's first frame, or null when it cannot be read. */
	public static Bitmap getVideoThumbnail(Context context, String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			return retriever.getFrameAtTime(0);
		} catch (RuntimeException e) {
			return null;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				// nothing held
			}
		}
	}
}
