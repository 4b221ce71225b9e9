/*
 * Downloads one file over HTTP with several threads, each writing its own byte range into a
 * preallocated local file and saving its progress through ThreadSence so a later run can resume.
 * download() starts a DownloadStarter thread, which either resumes the saved ranges or asks the
 * server for the size and splits the file into new ranges. Each range is fetched by a
 * DownloadThread with a Range request, and every thread adds its byte counts to the shared
 * fileDownloadedSize. ProgressUpdater posts a status message to the handler each second while the
 * download runs. The shared flags isPause, hasReconnected and isReconnectBegin coordinate pausing,
 * a single delayed reconnect through Reconnector, and stopDownload, which sends the final status.
 */
package cn.allelio.sdk.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import cn.allelio.sdk.Const;
import cn.allelio.sdk.db.AppManagerInfos;
import cn.allelio.sdk.db.ThreadSence;
import cn.allelio.sdk.ds.NotificationMsg;
import cn.allelio.sdk.util.MyLog;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class MultiThreadDownload {
	private static final String TAG = "MultiThreadDownload";

	
	int appid;
	private String urlStr;
	private int threadCount;
	/**
	 * Total bytes written by all threads. Threads add to it through updateDownloadSize,
	 * initMultiThreadDownload resets it, and the progress and stop messages report it.
	 */
	long fileDownloadedSize;
	private String dirStr;
	private String filename;
	private File localFile;
	/**
	 * Starts as the size given in DownItem. getDownFileSize overwrites it for a new download, and
	 * createFile uses it as the local file length.
	 */
	long fileSize;
	

	private MultiThreadDownload.DownItem downItem = null;

	Context context;
	Handler handler;
	

	/**
	 * Starts true and only download() clears it. Every DownloadThread checks it before each read,
	 * so setting it makes all threads leave their loops.
	 */
	boolean isPause = true;
	/**
	 * Set once by reconnect and never cleared by this code, so at most one reconnect is ever
	 * scheduled for an instance.
	 */
	boolean hasReconnected = false;
	/**
	 * Set by Reconnector just before restarting, so a failure after that point stops the download
	 * instead of reconnecting again.
	 */
	boolean isReconnectBegin = false;

	
	/**
	 * The handler removes these posted runnables by identity, so the same objects must be kept for
	 * the object's whole life.
	 */
	private Runnable downRunnable = new MultiThreadDownload.DownloadStarter(this);
	Runnable updateRunnable = new MultiThreadDownload.ProgressUpdater(this);
	private Runnable reConnectRunnable = new MultiThreadDownload.Reconnector(this);

	public MultiThreadDownload(Context context, Handler handler, MultiThreadDownload.DownItem downItem,
			int threadCount) {
		super();
		initMultiThreadDownload(context, handler, downItem, threadCount);
	}

	private void addScene(ThreadSence.Item is) {
		ThreadSence.addThreadSence(context, is);
	}

	/**
	 * Called by the constructor and again by Reconnector to reload state from storage. Downloaded
	 * size goes back to 0 because startBreakpointDownLoad rebuilds it from the saved downLen
	 * values.
	 */
	final void initMultiThreadDownload(Context context, Handler handler, MultiThreadDownload.DownItem downItem,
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

	/**
	 * Setting the length to fileSize lets each thread seek to its own offset and write there. Any
	 * IOException, including a failed open, makes the result false.
	 */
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
			try {
				randOut.setLength(fileSize);
			} finally {
				randOut.close();
			}
		} catch (IOException e) {
			isok = false;
		}

		return isok;
	}

	/**
	 * isPause must be cleared before the starter thread runs, or the read loops would exit at
	 * once. The first progress report comes after one second.
	 */
	public void download()  {
		isPause = false;
		new Thread(downRunnable).start();
		handler.postDelayed(updateRunnable, 1000);
	}

	/**
	 * Needs a 200 response with a positive Content-Length. An unknown length comes back as -1,
	 * which fails the check but still overwrites fileSize.
	 */
	public boolean getDownFileSize(){
		boolean isOk = false;
		HttpURLConnection conn = null;
		
		try {
			URL url = new URL(urlStr);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(20 * 1000);
			conn.setReadTimeout(20 * 1000);
			conn.connect();

			if (conn.getResponseCode() == 200) {
				fileSize = conn.getContentLength();
				if (fileSize > 0) {
					isOk = true;
				}
			}else{
				isOk = false;
			}
			
		} catch (IOException e) {
			isOk = false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		return isOk;
	}
	/**
	 * Resuming needs both a known size and at least one saved range. Otherwise a new download is
	 * started.
	 */
	protected boolean isBreakpointDownLoad() {
		MyLog.d(TAG, "isBreakpointDownLoad fileSize = " + fileSize + " downItem.threadItems size = " + (downItem.threadItems == null ? 0 : downItem.threadItems.size()));
		return (fileSize > 0 && downItem.threadItems != null && downItem.threadItems.size() != 0);

	}

	public void pause() {
		isPause = true;
		
	}
	
	/**
	 * Synchronized so that when several threads fail at once, only the first schedules
	 * Reconnector. Pausing first makes the remaining threads stop before the restart 20 seconds
	 * later.
	 */
	public synchronized void reconnect() {
		handler.removeCallbacks(updateRunnable);
		if (!hasReconnected) {
			hasReconnected = true;
			isPause = true;
			handler.postDelayed(reConnectRunnable, 20 * 1000);
		}
	}

	/**
	 * Pauses the threads and cancels pending callbacks without sending any status message, unlike
	 * stopDownload.
	 */
	public void safeExit() {
		isPause = true;
		handler.removeCallbacks(updateRunnable);
		handler.removeCallbacks(reConnectRunnable);
	}

	protected void startBreakpointDownLoad() {
		boolean isok = createFile();
		URL url = null;
		try {
			url = new URL(urlStr);
		} catch (MalformedURLException e) {
			stopDownload(4);
			isok = false;
			return;

		}

		if (isok) {
			// The number of threads becomes the number of saved ranges, whatever count was passed
			// in.
			threadCount = downItem.threadItems.size();
			
			// Progress continues from the saved total. For example, ranges with downLen 300 and
			// 500 start fileDownloadedSize at 800.
			for (int i = 0; i < downItem.threadItems.size(); i++) {
				fileDownloadedSize += ((ThreadSence.Item) downItem.threadItems.get(i)).downLen;	
			}
			
			for (int i = 0; i < downItem.threadItems.size(); i++) {
				ThreadSence.Item is = (ThreadSence.Item) downItem.threadItems.get(i);
				new MultiThreadDownload.DownloadThread(this, url, localFile, is).start();
			}
			
		} else {
			// Status 4 is the code used whenever setup fails.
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

			List<ThreadSence.Item> threadItem = new ArrayList<ThreadSence.Item>(1);
			for (int i = 0; i < threadCount; i++) {
				long startPos = i * block;
				long endPos = (i * block + block) >= fileSize ? fileSize
						: (i * block + block - 1);

				ThreadSence.Item item = new ThreadSence.Item();
				item.appid = appid;
				item.startPos = startPos;
				item.endPos = endPos;
				item.downLen = 0;
				item.threadNo = i + 1;

				// Each range is stored with downLen 0 before any thread starts, so an interrupted
				// download can be resumed.
				addScene(item);
				threadItem.add(item);

			}
			
			// If the URL is malformed, no thread starts for that range and nothing is reported.
			for (int i = 0; i < threadItem.size(); i++) {
				try {
					new MultiThreadDownload.DownloadThread(this, new URL(urlStr), localFile,
							threadItem.get(i)).start();
				} catch (MalformedURLException e) {

				}

			}
		} else {
			stopDownload(4);
		}
	}

	/**
	 * Cancels any pending reconnect and progress update, and drops queued messages with what 1,
	 * the code ProgressUpdater sends while running. Then it sends the given status with the
	 * current counts.
	 */
	public synchronized void stopDownload(int status)  {
		isPause = true;
		
		handler.removeCallbacks(reConnectRunnable);
		handler.removeCallbacks(updateRunnable);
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

	
	/**
	 * Synchronized because every DownloadThread adds to the same counter.
	 */
	public synchronized void updateDownloadSize(long curDownloadlen) {
		fileDownloadedSize += curDownloadlen;

	}

    /**
     * Input for one download. filesize sizes the local file and is the total when resuming.
     */
    public static class DownItem {
        public int appid;
        public long filesize;
        public String url;
        public String fileName;
        public String localDir;
        public int tag;
        /**
         * Saved ThreadSence.Item ranges. Null or empty means a new download is started.
         */
        public List threadItems;
    }

    /**
     * Runs on its own thread because both paths do network or file work.
     */
    static class DownloadStarter implements Runnable {
        final MultiThreadDownload download;

        DownloadStarter(MultiThreadDownload download) {
            this.download = download;
        }
    
        public void run() {
            if (this.download.isBreakpointDownLoad()) {
                this.download.startBreakpointDownLoad();
            } else {
                this.download.startNewDownLoad();
            }
        }
    }

    /**
     * Fetches one stored range, updating both the saved record and the shared total.
     */
    static class DownloadThread extends Thread {
        final MultiThreadDownload download;
        private ThreadSence.Item item;
        private File localFile;
        private Long startPos;
        private Long endPos;
        private int threadNo;
        private URL url;

        public DownloadThread(MultiThreadDownload download, URL url, File localFile, ThreadSence.Item item) {
            this.download = download;
            this.item = item;
            this.threadNo = item.threadNo;
            this.url = url;
            this.localFile = localFile;
            this.startPos = item.startPos;
            this.endPos = item.endPos;
        }

        /**
         * item.downLen holds the running total for this range, and it is saved under appid and
         * threadNo so a later resume can skip those bytes.
         */
        private void updateScene(long downloadedSize) {
            this.item.downLen += downloadedSize;
            ThreadSence.updateThreadSenceDownLen(this.download.context, this.download.appid, this.threadNo, this.item.downLen);
        }

        public void getStartDownload() {
            HttpURLConnection conn = null;
            RandomAccessFile randOut = null;
            InputStream inStream = null;
            boolean failed = false;

            try {
                conn = (HttpURLConnection) this.url.openConnection();
                conn.setConnectTimeout(20000);
                conn.setReadTimeout(20000);
                // Skips bytes already saved for this range. A range of 334–667 with downLen 100
                // requests bytes=434-667 and writes from offset 434.
                this.startPos = this.startPos + this.item.downLen;
                // request only the part of the file this thread still has to fetch
                conn.setRequestProperty("Range", "bytes=" + this.startPos + "-" + this.endPos);
                conn.connect();
                // only a partial-content response can be written at the offset
                if (conn.getResponseCode() == 206) {
                    inStream = conn.getInputStream();
                    byte[] buffer = new byte[1024];
                    randOut = new RandomAccessFile(this.localFile, "rw");
                    randOut.seek(this.startPos);
                    long curDownloadLen = 0;
                    int i = 0;
                    while (!this.download.isPause) {
                        int hasread = inStream.read(buffer);
                        if (hasread == -1) {
                            break;
                        }
                        randOut.write(buffer, 0, hasread);
                        curDownloadLen += (long) hasread;
                        i++;
                        // Saves progress every 30 reads, so at most 30 KB go unsaved between
                        // database writes.
                        if (i == 30) {
                            updateScene(curDownloadLen);
                            this.download.updateDownloadSize(curDownloadLen);
                            curDownloadLen = 0;
                            i = 0;
                        }
                    }
                    // Flushes the last partial batch after the loop ends, whether at end of stream
                    // or on pause.
                    if (i > 0) {
                        updateScene(curDownloadLen);
                        this.download.updateDownloadSize(curDownloadLen);
                    }
                    // Each paused thread sends its own stop unless a reconnect is pending, so status 2
                    // can be reported more than once.
                    if (this.download.isPause
                            && !(this.download.hasReconnected && !this.download.isReconnectBegin)) {
                        this.download.stopDownload(2);
                    }
                } else {
                    // Any response other than 206 is only logged. The thread ends without stopping
                    // the download or reconnecting.
                    MyLog.e("MultiThreadDownload", "conn.getResponseCode() = " + conn.getResponseCode());
                }
            } catch (IOException e) {
                MyLog.e("MultiThreadDownload", "error msg" + e.getMessage());
                failed = true;
            } finally {
                if (randOut != null) {
                    try {
                        randOut.close();
                    } catch (IOException e) {
                    }
                }
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException e) {
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }

            // The first I/O failure of a running download schedules a single reconnect. A failure
            // after the reconnect has begun stops with status 2. A paused download stays paused:
            // the progress updater reports its pause.
            if (failed && !this.download.isPause) {
                if (this.download.hasReconnected && this.download.isReconnectBegin) {
                    this.download.stopDownload(2);
                } else {
                    this.download.reconnect();
                }
            }
        }

        public void run() {
            getStartDownload();
        }
    }

    /**
     * Works out the percentage from the shared counters. For example, 500 of 2000 bytes gives 25%.
     * Status 1 is sent while running and when complete, and 3 when paused.
     */
    static class ProgressUpdater implements Runnable {

        final MultiThreadDownload download;

        ProgressUpdater(MultiThreadDownload download) {
            this.download = download;
        }

        public void run() {
        
            Message message = new Message();
            int status = 1;
            float percent = (((float) this.download.fileDownloadedSize) + 0.0f) / ((float) this.download.fileSize) * 100.0f;
            if (percent >= 100.0f) {
                status = 1;
            } else if (this.download.isPause) {
                status = 3;
            }
        
            message.what = status;
        
            NotificationMsg msg = new NotificationMsg();
            msg.appid = this.download.appid;
            msg.downLen = this.download.fileDownloadedSize;
            msg.fileSize = this.download.fileSize;
        
            message.obj = msg;
        
            this.download.handler.sendMessage(message);
            // Reschedules itself each second until the download is paused or reaches 100%.
            if (this.download.isPause || percent >= 100.0f) {
                this.download.handler.removeCallbacks(this.download.updateRunnable);
            } else {
                this.download.handler.postDelayed(this.download.updateRunnable, 1000);
            }
        }
    }

    static class Reconnector implements Runnable {
        final MultiThreadDownload download;

        Reconnector(MultiThreadDownload download) {
            this.download = download;
        }

        /**
         * Rebuilds the DownItem from stored app info and saved ranges, then restarts in place.
         * With saved ranges, the count of 1 is replaced by the number of ranges. Without them, a
         * new download starts with one thread.
         */
        public void run() {
            AppManagerInfos.Item item = AppManagerInfos.getAppInfoByAppid(this.download.context, this.download.appid);

            MultiThreadDownload.DownItem downItem = new MultiThreadDownload.DownItem();
            downItem.appid = item.appid;
            downItem.filesize = item.filebytesize;
            downItem.url = item.downurl;
            downItem.localDir = Const.DOWNLOAD_PATH;
            downItem.fileName = item.localPath;
            downItem.threadItems = ThreadSence.getThreadSences(this.download.context, item.appid);
        
            this.download.initMultiThreadDownload(this.download.context, this.download.handler, downItem, 1);
        
            // Must be set before download(), so that a failure during this attempt stops with
            // status 2 instead of trying to reconnect again.
            this.download.isReconnectBegin = true;
        
            this.download.download();
        }
    }
}
