package cn.sharesdk.framework;

/**
 * Stand-in (see ShareSDK): one sign-in/share platform. No app of the platform is on this device,
 * so showUser and share report onError on a thread of their own, as the SDK reports.
 */
public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_WEBPAGE = 4;

    private PlatformActionListener listener;
    private final PlatformDb db = new PlatformDb();

    public abstract String getName();

    /**
     * Always false, whereas the SDK's isValid is true once an authorization is held.
     */
    public boolean isValid() {
        return false;
    }

    /**
     * Empty; the SDK's removeAccount clears the stored authorization.
     */
    public void removeAccount() {
    }

    /**
     * The flag is ignored; the SDK uses it to turn off single sign-on through the platform's app.
     */
    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void showUser(String account) {
        fail(ACTION_USER_INFOR);
    }

    public void share(ShareParams params) {
        fail(ACTION_SHARE);
    }

    private void fail(final int action) {
        final PlatformActionListener l = listener;
        if (l == null) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                l.onError(Platform.this, action, new IllegalStateException(getName() + " is not installed"));
            }
        }).start();
    }

    /** The signed-in account; empty, as no sign-in completes. */
    public static class PlatformDb {
        public String getUserId() {
            return "";
        }

        public String getUserName() {
            return "";
        }

        public String getUserGender() {
            return "";
        }
    }

    /** What to share. */
    public static class ShareParams {
        public int shareType;
        public String title;
        public String titleUrl;
        public String text;
        public String imageUrl;
        public String url;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
