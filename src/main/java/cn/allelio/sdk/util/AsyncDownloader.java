/*
 * Downloads URLs into one destination folder on background threads and reports each item's outcome
 * through the callback. download and batchDownload add DownloadItems to the shared mSrcUrlQueue
 * and start DownloadThread workers. Each worker polls items until the queue is empty. For each
 * item it takes the text after the URL's last slash as the file name, skips files that already
 * exist, and otherwise calls downloadFile. The queue is guarded by locking the queue itself, and
 * curAliveThreadCount by locking the downloader. complete() runs on worker threads, once for every
 * item polled.
 */
package cn.allelio.sdk.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

public final class AsyncDownloader {
	private static final String TAG = "AsyncDownloader";
	/**
	 * Milliseconds (30000), applied to both the connect and the read timeout.
	 */
	private static final int TIMEOUT = 30 * 1000;
	/**
	 * Only download() checks this cap; when three workers are alive, new items wait in the queue
	 * for a running worker to poll them.
	 */
	private static final int MAX_DOWN_THREAD_COUNT = 3;

	ICompleteCallback mCallback;
	Queue mSrcUrlQueue;
	String mDstPath;
	/**
	 * Incremented before a worker starts and decremented by the worker as it exits, always while
	 * holding the lock on this downloader.
	 */
	int curAliveThreadCount = 0;
	/**
	 * The batchDownload worker, kept so that a new one starts only when none exists or the
	 * previous one has ended.
	 */
	private DownloadThread mThread = null;

	public AsyncDownloader(String dst, ICompleteCallback cb) {
		mSrcUrlQueue = new LinkedList();
		mCallback = cb;
		MyLog.v(TAG, " AsyncDownloader  dstPath:" + dst);
		// A null or empty dst leaves mDstPath null, which makes batchDownload return false.
		if (!TextUtils.isEmpty(dst)) {
			// The trailing slash lets workers append a bare file name, so "/sdcard/img" becomes
			// "/sdcard/img/".
			if (!(dst.endsWith("/")))
				dst += "/";
			mDstPath = dst;
			File file = new File(mDstPath);
			// A failure here is only logged; each later download then fails when its output file
			// cannot be opened.
			if (!file.exists() && !file.mkdirs()) {
				MyLog.v(TAG, "Fail to create dst folder:" + mDstPath);
			}
		}
	}

	public final boolean download(DownloadItem i) {
		if (null == i) {
			MyLog.v(TAG, "Fail to start download due to download item is invalid");
			return false;
		}
		synchronized (mSrcUrlQueue) {
			mSrcUrlQueue.offer(i);
		}
		if (mSrcUrlQueue.size() > 0) {
			synchronized (this) {
				if (curAliveThreadCount < MAX_DOWN_THREAD_COUNT) {
					curAliveThreadCount++;
					new DownloadThread(this).start();
				}
			}
		}
		return true;
	}

	public final boolean batchDownload(ArrayList list) {
		MyLog.v(TAG, "batchDownload ..........mDstPath=" + mDstPath);
		if ((null == list) || (0 == list.size()) || TextUtils.isEmpty(mDstPath)) {
			MyLog.v(TAG, "Fail to start batchDownload due to list is invalid");
			return false;
		}
		synchronized (mSrcUrlQueue) {
			for (int i = 0; i < list.size(); i++) {
				mSrcUrlQueue.offer((DownloadItem) list.get(i));
			}
		}
		if (mSrcUrlQueue.size() > 0) {
			// This path starts at most one worker per call and ignores MAX_DOWN_THREAD_COUNT;
			// while mThread is alive, it picks up the newly queued items.
			if (mThread == null) {
				mThread = new DownloadThread(this);
				synchronized (this) {
					curAliveThreadCount++;
				}
				mThread.start();
			} else if (!mThread.isAlive()) {
				mThread = new DownloadThread(this);
				synchronized (this) {
					curAliveThreadCount++;
				}
				mThread.start();
			}
			return true;
		}
		return false;

	}

	/**
	 * Streams the response body to dstPath in 1024-byte chunks. Returns true only if end of stream
	 * is reached with no exception.
	 */
	final boolean downloadFile(String urlstr, String dstPath) {
		MyLog.d(TAG, "downloadFile");
		FileOutputStream fos = null;
		InputStream ios = null;
		HttpURLConnection httpConn = null;
		byte[] buffer = new byte[1024];
		int len = 0;

		boolean ret = false;
		try {
			URL url = new URL(urlstr);
			httpConn = (HttpURLConnection) (url.openConnection());
			httpConn.setReadTimeout(TIMEOUT);
			httpConn.setConnectTimeout(TIMEOUT);
			ios = httpConn.getInputStream();
			ios.available();
			fos = new FileOutputStream(dstPath);
			while (true) {
				len = ios.read(buffer);
				// read returns -1 only at end of stream; a zero-length read writes nothing and
				// loops again.
				if (len < 0) break;
				if (0 != len) {
					fos.write(buffer, 0, len);
				}
			}
			ret = true;
		} catch (Exception ex) {
			MyLog.d(TAG, "download exception", ex);
		} finally {
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					MyLog.d(TAG, "fos exception ", e);
				}
				// Removes a partial file so the exists check in DownloadThread will not later
				// report it as done; when fos is null, no file was created.
				if (!ret) {
					new File(dstPath).delete();
				}
			}
			if (ios != null) {
				try {
					ios.close();
				} catch (IOException e) {
					MyLog.d(TAG, "ios close exception", e);
				}
			}
			if (httpConn != null) {
				httpConn.disconnect();
			}
		}
		return ret;
	}

	/**
	 * Emptying the queue makes workers exit after their current file, since each one checks the
	 * queue size before polling.
	 */
	public final void onDestory() {
		if (mSrcUrlQueue != null) {
			mSrcUrlQueue.clear();
			System.gc();
		}
	}

	public static class DownloadItem {

		final static public int TYPE_DOWNLOAD_ITEM_OTHER = 1;
		final static public int TYPE_DOWNLOAD_ITEM_PHOTO_THUMBNAIL = 3;

		/** 下载item的类型 */
		public int type = TYPE_DOWNLOAD_ITEM_OTHER;
		public String url;
		public int tag;

		public int uid;

		public DownloadItem() {

		}

	}

	public interface ICompleteCallback {
		/** 下载项处理完毕通知.
		 * @param tag 下载项的tag
		 * @param success 下载是否成功标志 */
		public void complete(int tag, boolean success);
	}

	static class DownloadThread extends Thread {
		final AsyncDownloader	owner;

		DownloadThread(AsyncDownloader loader) {
			owner = loader;
		}
		@Override
		public void run() {
			MyLog.v(AsyncDownloader.TAG, "download thread run .....");
			String tmpdst, tmpurl;
			boolean tmpRet;
			int tag;
			while (true) {
				DownloadItem item = null;
				// The size check without a lock is only a fast exit; the locked poll returning
				// null covers another worker taking the last item.
				if (owner.mSrcUrlQueue == null || owner.mSrcUrlQueue.size() == 0)
					break;
				synchronized (owner.mSrcUrlQueue) {
					item = (DownloadItem) owner.mSrcUrlQueue.poll();
				}
				if (item == null)
					break;
				tmpurl = item.url;
				tag = item.tag;
				MyLog.v(AsyncDownloader.TAG, "download item tag:" + tag + " url:" + tmpurl);
				if (TextUtils.isEmpty(tmpurl)) {
					owner.mCallback.complete(tag, false);
					MyLog.v(AsyncDownloader.TAG, "ignore: empty url,tag=" + tag + ",next...");
					continue;
				}

				int pos = tmpurl.lastIndexOf("/");
				if (pos == -1) {
					owner.mCallback.complete(tag, false);
					MyLog.v(AsyncDownloader.TAG, "ignore: invalid url,tag=" + tag + ",url="
							+ tmpurl);
					continue;
				}
				tmpdst = owner.mDstPath
						+ tmpurl.substring((pos + 1));
				File file = new File(tmpdst);
				// An existing file counts as success without any network access.
				if (file.exists()) {
					tmpRet = true;
					owner.mCallback.complete(tag, tmpRet);
					MyLog.v(AsyncDownloader.TAG, "skip for exist,url=" + tmpdst);
					continue;
				}
				tmpRet = owner.downloadFile(tmpurl, tmpdst);
				owner.mCallback.complete(tag, tmpRet);

				MyLog.v(AsyncDownloader.TAG, "download " + (tmpRet ? "ok" : "failed") + ",next...");
			}
			MyLog.v(AsyncDownloader.TAG, "download thread end .....");
			// Locks the same object as download()'s synchronized(this), so the count is never
			// changed by two threads at once.
			synchronized (this.owner) {
				this.owner.curAliveThreadCount--;
			}
		}
	}
}
