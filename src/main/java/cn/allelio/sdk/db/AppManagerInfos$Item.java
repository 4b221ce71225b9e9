package cn.allelio.sdk.db;

/**
 * Item.
 *
 */
public final class AppManagerInfos$Item {
    public static final int STATUS_NEED_DOWNLOAD = 1;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_CANDIDATE = 3;
    /**
     * The codes run from 1 to 6 in this order. Inserting a new code would shift every later value
     * already stored in the status column.
     */
    public static final int STATUS_RE_DOWNLOAD = STATUS_CANDIDATE + 1;
    public static final int STATUS_NEED_INSTALL = STATUS_RE_DOWNLOAD + 1;
    public static final int STATUS_INSTALLED = STATUS_NEED_INSTALL + 1;

    public int appid;
    public String pkgName;
    public int source;
    public int version;
    public String downurl;
    public int progress;
    public int status;
    public String desc;
    public long downTime;
    public long filebytesize;
    public long downLen;
    public String name;
    public String logo;
    public String localPath;

}
