package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

/** Stand-in (see cn.sharesdk.framework.ShareSDK). */
public class QZone extends Platform {
    public static final String NAME = "QZone";

    @Override
    public String getName() {
        return NAME;
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
