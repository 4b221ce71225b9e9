/*
 * Plain mutable holder for one app's detail record; AppInfos.InfoItem's copy constructor reads
 * aiId, url, iconUrl, name, pkgName and localPath from it, and toString prints only some of the
 * fields.
 */
package cn.allelio.sdk.db;

import java.util.ArrayList;

/**
 * AppDetailInfo.java
 *
 */
public class AppDetailInfo {
	public int aiId;
	public String url;
	public String pkgName;
	public String version;
	public String localPath;
	public ArrayList pics;
	public String desc;
    public String bytes;
    public String iconUrl;
    public String name;
    public int type;
    public int status;
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "AppDetailInfo [aiId=" + aiId + ", version=" + version + ", pics=" + pics + ", desc=" + desc
                + ", bytes=" + bytes + ", iconUrl=" + iconUrl + ", name=" + name + "]";
    }

}
