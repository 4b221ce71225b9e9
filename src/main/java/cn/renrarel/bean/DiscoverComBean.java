/*
 * Holds one comment: its id, the moment it belongs to, its author with display data, the reply
 * target and the text, all read through getters.
 */
package cn.renrarel.bean;

import java.util.Date;

/**
 * One comment on a moment (GET dyn/{dynaId}/com). tp is the uid of the comment it
 * answers, empty for none.
 */
public class DiscoverComBean {
    private int comId;
    private int dynaId;
    private int comOwner;
    private String nick;
    private String avatar;
    /**
     * Because this is a string rather than an int, "no reply" is an empty value, not 0. For
     * example, "" marks a top-level comment and "42" a reply to uid 42, so test for empty or null
     * before parsing it as a uid.
     */
    private String tp;
    private String content;
    private Date pubTime;

    public int getComId() {
        return comId;
    }

    public int getDynaId() {
        return dynaId;
    }

    public int getComOwner() {
        return comOwner;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTp() {
        return tp;
    }

    public String getContent() {
        return content;
    }

    public Date getPubTime() {
        return pubTime;
    }

    @Override
    public String toString() {
        return "DiscoverComBean{" +
                "comId=" + comId +
                ", dynaId=" + dynaId +
                ", comOwner=" + comOwner +
                ", nick=" + nick +
                ", avatar=" + avatar +
                ", tp=" + tp +
                ", content=" + content +
                ", pubTime=" + pubTime +
                "}";
    }
}
