package cn.allelio.sdk.db;

import android.provider.BaseColumns;

/**
 * columns.
 *
 */
public class AppManagerInfos$Cols implements BaseColumns{
    /**
     * Every lookup, update and delete in AppManagerInfos filters on this column.
     */
    public static final String APPID = "appid";
    /**
     * Holds one of the STATUS_* codes from AppManagerInfos$Item.
     */
    public static final String STATUS = "status";
    public static final String VERSION = "version";
    public static final String DOWNTIME = "downtime";
    public static final String PACKAGE = "package";
    public static final String DOWNURL = "downurl";
    public static final String NAME = "name";
    public static final String LOGO = "logo";
    public static final String LOCALPATH = "localpath";
    public static final String SOURCE = "source";
    public static final String PROGRESS = "progress";
}
