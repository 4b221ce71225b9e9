package cn.allelio.sdk.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.allelio.sdk.db.ThreadSence;
import cn.allelio.sdk.db.ThreadSence$Item;
import cn.allelio.sdk.ds.NotificationMsg;
import cn.allelio.sdk.util.MyLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads one file with several threads, each fetching its own byte range into a file pre-sized
 * to the full length. Each range's progress is saved through ThreadSence so a later run can
 * resume.
 */
public class MultiThreadDownload {
	private static final String TAG = "MultiThreadDownload";

	
	int appid;
	private String urlStr;
	private int threadCount;
	long fileDownloadedSize;
	private String dirStr;
	private String filename;
	private File localFile;
	long fileSize;
	

	private MultiThreadDownload$DownItem downItem = null;

	Context context;
	Handler handler;
	

	/**
	 * Starts true and only download() clears it. Every worker loop and the progress updater stop
	 * once it is set again.
	 */
	boolean isPause = true;
	/**
	 * Nothing shown resets this, so each instance schedules at most one reconnect.
	 */
	boolean hasReconnected = false;
	boolean isReconnectBegin = false;


	
	private Runnable downRunnable = new MultiThreadDownload$DownloadStarter(this);
	Runnable updateRunnable = new MultiThreadDownload$ProgressUpdater(this);
	private Runnable reConnectRunnable = new MultiThreadDownload$Reconnector(this);



	public MultiThreadDownload(Context context, Handler handler, MultiThreadDownload$DownItem downItem,
			int threadCount) {
		super();
		initMultiThreadDownload(context, handler, downItem, threadCount);
	}

	private void addScene(ThreadSence$Item is) {
		ThreadSence.addThreadSence(context, is);
	}

	/**
	 * Also called by the reconnector to reuse this object. It resets fileDownloadedSize to 0, so
	 * the resume path must rebuild it from the saved ranges.
	 */
	final void initMultiThreadDownload(Context context, Handler handler, MultiThreadDownload$DownItem downItem,
			int threadCount) {
		this.handler = handler;
		this.context = context;
		this.downItem = downItem;

		this.appid = downItem.appid;
		this.fileSize = downItem.filesize;
		this.urlStr = downItem.url;
		this.dirStr = downItem.localDir;
		this.filename = downItem.fileName;
		this.threadCount = threadCount;
		this.fileDownloadedSize = 0;
	}

	public boolean createFile() {
		boolean isok = true;
		try {
			File dir = new File(dirStr);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			// 在本地创建文件，并设置长度与服务器端文件一致
			localFile = new File(dir, filename);
			RandomAccessFile randOut = new RandomAccessFile(localFile, "rw");
			// Pre-allocating the full length lets every thread seek to its own offset and write
			// independently.
			randOut.setLength(fileSize);
			randOut.close();
		} catch (IOException e) {
			isok = false;
		}

		return isok;
	}

	public void download()  {
		isPause = false;
		new Thread(downRunnable).start();
		handler.postDelayed(updateRunnable, 1000);
	}

	public boolean getDownFileSize(){
		boolean isOk = false;
		HttpURLConnection conn;
		
		try {
			URL url = new URL(urlStr);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(20 * 1000);
			conn.setReadTimeout(20 * 1000);
			conn.connect();

			if (conn.getResponseCode() == 200) {
				// getContentLength gives -1 when the length is unknown, and the fileSize > 0 check
				// rejects that.
				fileSize = conn.getContentLength();
				if (fileSize > 0) {
					isOk = true;
				}
			}else{
				isOk = false;
			}
			
		} catch (IOException e) {
			isOk = false;
		}

		return isOk;
	}
	protected boolean isBreakpointDownLoad() {
		MyLog.d(TAG, "isBreakpointDownLoad fileSize = " + fileSize + " downItem.threadItems size = " + downItem.threadItems.size());
		// Resumes only when the size is known and saved ranges exist. Otherwise a fresh split is
		// made.
		return (fileSize > 0 && downItem.threadItems != null && downItem.threadItems.size() != 0);

	}

	public void pause() {
		isPause = true;
		
	}
	
	public synchronized void reconnect() {
		handler.removeCallbacks(updateRunnable);
		if (!hasReconnected) {
			hasReconnected = true;
			isPause = true;
			// Pauses the workers and retries after 20 seconds instead of at once.
			handler.postDelayed(reConnectRunnable, 20 * 1000);
		}
	}

	public void safeExit() {
		isPause = true;
		handler.removeCallbacks(updateRunnable);
	}

	protected void startBreakpointDownLoad() {
		boolean isok = createFile();
		URL url = null;
		try {
			url = new URL(urlStr);
		} catch (MalformedURLException e) {
			stopDownload(4);
			isok = false;

		}

		if (isok) {
			// On resume the thread count follows the saved ranges, not the constructor argument.
			threadCount = downItem.threadItems.size();
			
			for (int i = 0; i < downItem.threadItems.size(); i++) {
				// Seeds the total with the bytes already written so the progress starts where it
				// left off.
				fileDownloadedSize += ((ThreadSence$Item) downItem.threadItems.get(i)).downLen;	
			}
			
			for (int i = 0; i < downItem.threadItems.size(); i++) {
				ThreadSence$Item is = (ThreadSence$Item) downItem.threadItems.get(i);
				new MultiThreadDownload$DownloadThread(this, url, localFile, is).start();
			}
			
		} else {
			stopDownload(4);
		}
	}

	protected void startNewDownLoad() {

		boolean isSizeOk = getDownFileSize();
		boolean isok = createFile();

		if (isSizeOk && isok) {

			// 计算每条线程下载的数据长度
			long block = fileSize % threadCount == 0 ? fileSize / threadCount
					: fileSize / threadCount + 1;

			List<ThreadSence$Item> threadItem = new ArrayList<ThreadSence$Item>(1);
			for (int i = 0; i < threadCount; i++) {
				long startPos = i * block;
				long endPos = (i * block + block) >= fileSize ? fileSize
						: (i * block + block - 1);

				ThreadSence$Item item = new ThreadSence$Item();
				item.appid = appid;
				item.startPos = startPos;
				item.endPos = endPos;
				item.downLen = 0;
				item.threadNo = i + 1;

				// Each range is saved before any thread starts, so an interrupted download can
				// resume.
				addScene(item);
				threadItem.add(item);

			}
			
			for (int i = 0; i < threadItem.size(); i++) {
				try {
					new MultiThreadDownload$DownloadThread(this, new URL(urlStr), localFile,
							threadItem.get(i)).start();
				} catch (MalformedURLException e) {

				}

			}
		} else {
			stopDownload(4);
		}
	}

	public synchronized void stopDownload(int status)  {
		isPause = true;
		
		handler.removeCallbacks(reConnectRunnable);
		handler.removeCallbacks(updateRunnable);
		// Drops queued progress messages (what 1) so none arrives after this final status.
		handler.removeMessages(1);
		Message message = new Message();
		message.what = status;

		NotificationMsg msg = new NotificationMsg();
		msg.appid = appid;
		msg.downLen = fileDownloadedSize;
		msg.fileSize = fileSize;
		
		message.obj = msg;
		handler.sendMessage(message);
	}

	
	public void updateDownloadSize(long curDownloadlen) {
		fileDownloadedSize += curDownloadlen;

	}
}
