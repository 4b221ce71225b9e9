// Stand-in for XBanner's BaseBannerInfo (com.github.xiaohaibin:XBanner, served only by JitPack, not by Maven Central).
package com.stx.xhb.androidx.entity;

/** One page of a banner. */
public interface BaseBannerInfo {
    String getXBannerTitle();
}
