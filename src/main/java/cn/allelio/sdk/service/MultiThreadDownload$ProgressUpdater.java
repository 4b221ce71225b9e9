package cn.allelio.sdk.service;

import android.os.Message;

import cn.allelio.sdk.ds.NotificationMsg;

class MultiThreadDownload$ProgressUpdater implements Runnable {

    final MultiThreadDownload download;

    MultiThreadDownload$ProgressUpdater(MultiThreadDownload download) {
        this.download = download;
    }

    /**
     * Reposted every second while running. It reports status 1 while running or finished and 3
     * once paused, then stops rescheduling after a pause or completion.
     */
    public void run() {
        
        Message message = new Message();
        int status = 1;
        // For example, 512 of 2048 bytes gives 25.0.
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
        if (this.download.isPause || percent >= 100.0f) {
            this.download.handler.removeCallbacks(this.download.updateRunnable);
        } else {
            this.download.handler.postDelayed(this.download.updateRunnable, 1000);
        }
    }
}
