/*
 * Holds one app's data parsed from server JSON, plus client-side download fields, and, for list
 * responses, a nested list of further AppBeans.
 */
package com.pelsaro.allelio.net.http.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * App信息
 */
public class AppBean implements Serializable {

    // ~ Static fields/initializers =======================================================================================
    private static final long serialVersionUID = -1054783990307094036L;

    // ~ Fields ===========================================================================================================
    public int id;

    public String name;
    public String packageName;
    public String version;
    public int type;
    public String iconUrl;

    public String shortDesc;//展示的描述
    public String desc; //完整描述

    public int downs;
    public long bytes;
    public ArrayList<Pic> pics;

    public String url;
    public String md5;
    public int vsionCode;
    public int score; //分数
    public int scoreState;

    /**
     * Starts at -1 and is never set by AppBeanBuilder, so parsing leaves it and the other download
     * fields at their defaults.
     */
    public int downloadStatus = -1;//下载状态
    public long downloadId;
    public float downloadProgress = 0.00f;

    /**
     * Raw list; HttpJsonUtil.toAppBean fills it with AppBean elements and leaves it null when the
     * response has no items array.
     */
    public ArrayList appList;//应用列表

    public boolean dirty=false;
    public int adType=-1;

    public AppBean() {
    }

    // ~ Inner Classes ===================================================================================================
    /**
     * App截屏
     */
    public static class Pic {

        public String url;
    }
}
