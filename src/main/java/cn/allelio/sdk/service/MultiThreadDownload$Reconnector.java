package cn.allelio.sdk.service;

import cn.allelio.sdk.Const;
import cn.allelio.sdk.db.AppManagerInfos;
import cn.allelio.sdk.db.AppManagerInfos$Item;
import cn.allelio.sdk.db.ThreadSence;

class MultiThreadDownload$Reconnector implements Runnable {
    final MultiThreadDownload download;

    MultiThreadDownload$Reconnector(MultiThreadDownload download) {
        this.download = download;
    }

    /**
     * Rebuilds the download from the stored app record and its saved ranges, so it takes the
     * resume path when ranges exist. isReconnectBegin makes a later failure stop the download
     * instead of retrying again.
     */
    public void run() {
        AppManagerInfos$Item item = AppManagerInfos.getAppInfoByAppid(this.download.context, this.download.appid);

        MultiThreadDownload$DownItem downItem = new MultiThreadDownload$DownItem();
        downItem.appid = item.appid;
        downItem.filesize = item.filebytesize;
        downItem.url = item.downurl;
        downItem.localDir = Const.DOWNLOAD_PATH;
        downItem.fileName = item.localPath;
        downItem.threadItems = ThreadSence.getThreadSences(this.download.context, item.appid);
        
        this.download.initMultiThreadDownload(this.download.context, this.download.handler, downItem, 1);
        
        this.download.isReconnectBegin = true;
        
        this.download.download();
    }
}
