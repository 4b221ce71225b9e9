package cn.allelio.sdk.service;

import cn.allelio.sdk.db.ThreadSence;
import cn.allelio.sdk.db.ThreadSence$Item;
import cn.allelio.sdk.util.MyLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one byte range with an HTTP Range request and writes it at that range's offset in the
 * shared file.
 */
class MultiThreadDownload$DownloadThread extends Thread {
    final MultiThreadDownload download;
    private ThreadSence$Item item;
    private File localFile;
    private Long startPos;
    private Long endPos;
    private int threadNo;
    private URL url;

    public MultiThreadDownload$DownloadThread(MultiThreadDownload download, URL url, File localFile, ThreadSence$Item item) {
        this.download = download;
        this.item = item;
        this.threadNo = item.threadNo;
        this.url = url;
        this.localFile = localFile;
        this.startPos = item.startPos;
        this.endPos = item.endPos;
    }

    /**
     * Stores the cumulative length for this range, keyed by appid and thread number, not just the
     * new bytes.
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
            // Skips bytes already saved for this range. For example, startPos 1000 with downLen
            // 300 requests from 1300.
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
                    // Saves progress every 30 reads, at most 30 KB with this buffer. This limits
                    // database writes while bounding what a crash loses.
                    if (i == 30) {
                        updateScene(curDownloadLen);
                        this.download.updateDownloadSize(curDownloadLen);
                        curDownloadLen = 0;
                        i = 0;
                    }
                }
                // Records the remainder read since the last save.
                if (i > 0) {
                    updateScene(curDownloadLen);
                    this.download.updateDownloadSize(curDownloadLen);
                }
                // Each paused thread sends its own stop, so status 2 can be reported more than
                // once.
                if (this.download.isPause) {
                    this.download.stopDownload(2);
                }
            } else {
                // A response other than 206 ends this thread without a stop or reconnect.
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

        // The first I/O failure schedules a single reconnect. A failure after the reconnect has
        // begun stops with status 2.
        if (failed) {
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
