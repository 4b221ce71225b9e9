package com.pelsaro.allelio.download;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * The SDK's download manager, in the form of the platform's: enqueue a Request, then Query its
 * status, size and local file. DownloadService keeps the downloads and fetches them.
 */
public class DownloadManager {

	public static final int STATUS_PENDING = 1;
	public static final int STATUS_RUNNING = 2;
	public static final int STATUS_PAUSED = 4;
	public static final int STATUS_SUCCESSFUL = 8;
	public static final int STATUS_FAILED = 16;

	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_DESCRIPTION = "description";
	public static final String COLUMN_URI = "uri";
	public static final String COLUMN_STATUS = "status";
	public static final String COLUMN_LOCAL_URI = "local_uri";
	public static final String COLUMN_TOTAL_SIZE_BYTES = "total_size";
	public static final String COLUMN_BYTES_DOWNLOADED_SO_FAR = "bytes_so_far";

	static final String[] COLUMNS = { COLUMN_ID, COLUMN_TITLE, COLUMN_DESCRIPTION, COLUMN_URI, COLUMN_STATUS,
			COLUMN_LOCAL_URI, COLUMN_TOTAL_SIZE_BYTES, COLUMN_BYTES_DOWNLOADED_SO_FAR };

	private final String packageName;
	private boolean accessAllDownloads;

	public DownloadManager(ContentResolver resolver, String packageName) {
		this.packageName = packageName;
	}

	/** With it, a query sees the downloads of every package, not only this one's. */
	public void setAccessAllDownloads(boolean accessAllDownloads) {
		this.accessAllDownloads = accessAllDownloads;
	}

	public long enqueue(Request request) {
		return DownloadService.enqueue(packageName, request);
	}

	public Cursor query(Query query) {
		MatrixCursor cursor = new MatrixCursor(COLUMNS);
		for (DownloadService.Download d : DownloadService.downloads()) {
			if (!accessAllDownloads && !packageName.equals(d.owner)) continue;
			if (query.ids != null && !contains(query.ids, d.id)) continue;
			if (query.onlyVisibleInDownloadsUi && !d.request.visibleInDownloadsUi) continue;
			synchronized (d) {
				cursor.addRow(new Object[] { d.id, d.request.title, d.request.description, d.request.uri.toString(),
						d.status, d.status == STATUS_SUCCESSFUL ? Uri.fromFile(d.request.destination).toString() : null,
						d.total, d.done });
			}
		}
		return cursor;
	}

	private static boolean contains(long[] ids, long id) {
		for (long i : ids) if (i == id) return true;
		return false;
	}

	public static class Request {
		final Uri uri;
		File destination;
		CharSequence title;
		CharSequence description;
		boolean showRunningNotification = true;
		boolean visibleInDownloadsUi = true;

		public Request(Uri uri) {
			this.uri = uri;
		}

		public Request setDestinationInExternalPublicDir(String dirType, String subPath) {
			File dir = Environment.getExternalStoragePublicDirectory(dirType);
			dir.mkdirs();
			destination = new File(dir, subPath);
			return this;
		}

		public Request setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		public Request setDescription(CharSequence description) {
			this.description = description;
			return this;
		}

		public Request setShowRunningNotification(boolean show) {
			showRunningNotification = show;
			return this;
		}
	}

	public static class Query {
		long[] ids;
		boolean onlyVisibleInDownloadsUi;

		public Query setFilterById(long... ids) {
			this.ids = ids;
			return this;
		}

		public Query setOnlyIncludeVisibleInDownloadsUi(boolean value) {
			onlyVisibleInDownloadsUi = value;
			return this;
		}
	}
}
