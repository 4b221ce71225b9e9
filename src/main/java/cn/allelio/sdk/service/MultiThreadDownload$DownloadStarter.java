package cn.allelio.sdk.service;

/**
 * Runs on a worker thread because both paths do file and network I/O.
 */
class MultiThreadDownload$DownloadStarter implements Runnable {
    final MultiThreadDownload download;

    MultiThreadDownload$DownloadStarter(MultiThreadDownload download) {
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
