package com.pelsaro.allelio.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Keeps the downloads that DownloadManager enqueues and fetches them, two at a time, into their
 * destination files. While the service runs, a running download with its notification shown gets
 * one that follows its progress.
 */
public class DownloadService extends Service {

	private static final List<Download> DOWNLOADS = new ArrayList<Download>();
	private static final AtomicLong NEXT_ID = new AtomicLong(1);
	private static final ExecutorService WORKERS = Executors.newFixedThreadPool(2);
	private static DownloadService sRunning;

	static final class Download {
		final long id;
		final String owner;
		final DownloadManager.Request request;
		int status = DownloadManager.STATUS_PENDING;
		long total = -1;
		long done;

		Download(long id, String owner, DownloadManager.Request request) {
			this.id = id;
			this.owner = owner;
			this.request = request;
		}
	}

	static List<Download> downloads() {
		synchronized (DOWNLOADS) {
			return new ArrayList<Download>(DOWNLOADS);
		}
	}

	static long enqueue(String owner, DownloadManager.Request request) {
		final Download d = new Download(NEXT_ID.getAndIncrement(), owner, request);
		synchronized (DOWNLOADS) {
			DOWNLOADS.add(d);
		}
		WORKERS.execute(new Runnable() {
			@Override
			public void run() {
				fetch(d);
			}
		});
		return d.id;
	}

	static void fetch(Download d) {
		synchronized (d) {
			d.status = DownloadManager.STATUS_RUNNING;
		}
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(d.request.uri.toString()).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) throw new java.io.IOException("HTTP " + conn.getResponseCode());
			synchronized (d) {
				d.total = conn.getContentLength();
			}
			in = conn.getInputStream();
			out = new FileOutputStream(d.request.destination);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
				synchronized (d) {
					d.done += n;
				}
				notifyProgress(d);
			}
			out.close();
			in.close();
			synchronized (d) {
				d.status = DownloadManager.STATUS_SUCCESSFUL;
			}
		} catch (Exception e) {
			synchronized (d) {
				d.status = DownloadManager.STATUS_FAILED;
			}
		} finally {
			closeQuietly(out);
			closeQuietly(in);
			if (conn != null) conn.disconnect();
		}
		notifyProgress(d);
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c == null) return;
		try {
			c.close();
		} catch (java.io.IOException ignored) {
		}
	}

	private static void notifyProgress(Download d) {
		DownloadService service = sRunning;
		if (service == null || !d.request.showRunningNotification) return;
		NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder b;
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel("allelio_download", "下载", NotificationManager.IMPORTANCE_LOW));
			b = new Notification.Builder(service, "allelio_download");
		} else {
			b = new Notification.Builder(service);
		}
		int percent = d.total > 0 ? (int) (d.done * 100 / d.total) : 0;
		b.setSmallIcon(d.status == DownloadManager.STATUS_SUCCESSFUL ? android.R.drawable.stat_sys_download_done
				: android.R.drawable.stat_sys_download)
				.setContentTitle(d.request.title)
				.setProgress(100, percent, d.total <= 0 && d.status == DownloadManager.STATUS_RUNNING)
				.setOngoing(d.status == DownloadManager.STATUS_RUNNING);
		nm.notify((int) d.id, b.build());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sRunning = this;
	}

	@Override
	public void onDestroy() {
		sRunning = null;
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
