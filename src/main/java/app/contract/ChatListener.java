package app.contract;

import cn.renrarel.bean.BadgeNoticeBean;

/** The chat presenter's view: told of new badge counts. */
public interface ChatListener {
    void onBadgeChanged(BadgeNoticeBean badgeData);
}
