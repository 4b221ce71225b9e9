package cn.allelio.sdk.service;

import java.util.List;

public class MultiThreadDownload$DownItem {
    public int appid;
    public long filesize;
    public String url;
    public String fileName;
    public String localDir;
    public int tag;
    /**
     * Saved ThreadSence$Item ranges. Null or empty means a new download is started.
     */
    public List threadItems;
}
