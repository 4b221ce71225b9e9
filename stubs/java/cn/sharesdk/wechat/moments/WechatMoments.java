package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

/** Stand-in (see cn.sharesdk.framework.ShareSDK). */
public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    @Override
    public String getName() {
        return NAME;
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
