package cn.allelio.sdk.db;

import android.provider.BaseColumns;

/**
 * columns.
 *
 */
public class AppInfos$Cols implements BaseColumns{
    // appinfo
    public static final String DOWNURL = "downurl";
    /**
     * These names must match the push table's columns. AppPushInfos writes and reads values by
     * these names, and getColumnIndex gives -1 for any mismatch.
     */
    public static final String LOGO = "logo";
    public static final String NAME = "name";
    public static final String PACKAGE = "package";
    public static final String VERSION = "version";
    public static final String DESC = "desc";
    public static final String APPID = "appid";
    public static final String LOCALPATH = "localpath";
    public static final String TYPE = "type"; // 连接 网页，游戏，APP, APK, 系统推广
    public static final String BANNER = "banner"; //横幅大小图
    public static final String PUSHTIME = "pushtime";
    public static final String POSITION = "position";
}
