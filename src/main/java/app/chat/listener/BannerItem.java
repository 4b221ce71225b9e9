package app.chat.listener;

import banner.BannerInfo;

/**
 * getXBannerTitle always returns null. The text field is never used as the title.
 */
public class BannerItem implements BannerInfo {

    public String text = "";
    public int resId = 0;
    public String imgUrl = "";
    public int id = 0;

    @Override
    public String getXBannerTitle() {
        return null;
    }
}
