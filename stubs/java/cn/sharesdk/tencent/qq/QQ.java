package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

/** Stand-in (see cn.sharesdk.framework.ShareSDK). */
public class QQ extends Platform {
    public static final String NAME = "QQ";

    @Override
    public String getName() {
        return NAME;
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
