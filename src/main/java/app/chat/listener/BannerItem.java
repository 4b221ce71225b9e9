package app.chat.listener;

import com.stx.xhb.androidx.entity.BaseBannerInfo;

/**
 * One page of the VIP benefit banner: two benefits, each a text with its icon. getXBannerTitle
 * always returns null, so the banner shows no title.
 */
public class BannerItem implements BaseBannerInfo {

    public String firstText = "";
    public int firstIcon = 0;
    public String secondText = "";
    public int secondIcon = 0;
    public String imgUrl = "";
    public int id = 0;

    @Override
    public String getXBannerTitle() {
        return null;
    }
}
