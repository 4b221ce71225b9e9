/*
 * Defines the column names of an app-info table and InfoItem, the in-memory row for a pushed or
 * recommended app. AppPushInfos writes InfoItem fields under these column names and reads them
 * back. AppManagerInfos.getItems copies download status onto InfoItem objects by matching appid.
 * The appid column name here is the same string as in AppManagerInfos.Cols, which the push table's
 * join depends on.
 */
package cn.allelio.sdk.db;

import android.provider.BaseColumns;
import cn.allelio.sdk.Settings.Product;
import cn.allelio.sdk.Settings;

/**
 *
 * AppInfos.java
 *
 */
public class AppInfos {

    /**
     * columns.
     *
     */
    public static class Cols implements BaseColumns{
        // appinfo
        public static final String DOWNURL = "downurl";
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

    /**
     * Item.
     *
     */
    public static final class InfoItem {
        /**
         * TYPE_PAGE and TYPE_BANNER share the value 2, so a stored type of 2 compares equal to
         * both constants.
         */
        public static final int TYPE_PAGE = 2; //网页推荐
        public static final int TYPE_APK = 1; //APK推荐
        public static final int TYPE_BANNER = 2; // 静态Banner.
        public static final int TYPE_RECOMMEND = 3; //系统推荐

        public static final int TYPE_APP = 4;

        public static final int TYPE_GAME = 5;

        public static final int TYPE_PUSH = 9;

        public String pkgName;
        public int version;
        public String downurl;
        public String name;
        public int type;
        public int appid;
        public String logo;
        public String banner;
        public String desc;
        public String localPath;
        public int status;
        public int position;
    
        /**
         * Each construction of an InfoItem, including through the no-argument constructor, calls
         * Settings.getInstance().getProductMeta() once to fill this field.
         */
        Settings.Product product = Settings.getInstance().getProductMeta();

        public InfoItem() {

        }

        /**
         * Copies six fields by name; version, type, status, position, banner and desc keep their
         * defaults (0 or null), since AppDetailInfo.version is a String and is not carried over. A
         * null info throws NullPointerException on the first read.
         */
        public InfoItem(AppDetailInfo info) {
            this.appid = info.aiId;
            this.downurl = info.url;
            this.logo = info.iconUrl;
            this.name = info.name;
            this.pkgName = info.pkgName;
            this.localPath = info.localPath;
       }

        /**
         * Method toString.
         */
        @Override
        public final String toString() {
            // Leaves desc and position out of the printed text.
            return "InfoItem [appid=" + appid + ", pkgName=" + pkgName + ", version="
                    + version + ", downurl=" + downurl + ", name=" + name + ", type="
                    + type + ", logo=" + logo + ", banner=" + banner + ", localPath="
                    + localPath + ", status=" + status + "]";
        }
    }
}
