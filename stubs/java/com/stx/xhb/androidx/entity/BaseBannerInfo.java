// Stand-in for com.stx.xhb.androidx.entity.BaseBannerInfo of XBanner (com.github.xiaohaibin:XBanner, not served by Maven Central).
package com.stx.xhb.androidx.entity;

/** One banner item: its picture and its title. */
public interface BaseBannerInfo {
    Object getXBannerUrl();

    String getXBannerTitle();
}
