// Stand-in for ShareSDK's Platform (the social networks are hosts not rebuilt): there are no
// accounts, so nothing is authorised and showUser (sign-in) answers onCancel on the main thread.
// Fields are transient: the app turns platforms into JSON with Gson in its log lines.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public abstract class Platform {
    /** The action code of showUser, reported to the listener. */
    public static final int ACTION_USER_INFOR = 8;

    private transient PlatformActionListener listener;
    private final transient PlatformDb db = new PlatformDb();

    /** The platform's NAME constant. */
    public abstract String getName();

    public boolean isValid() {
        return false;
    }

    /**
     * Fixed at false in this stub, whereas ShareSDK answers whether the platform holds a valid
     * stored authorisation.
     */
    public boolean isAuthValid() {
        return false;
    }

    public void removeAccount() {
        removeAccount(false);
    }

    /** There is no stored account to remove. */
    public void removeAccount(boolean removeCookie) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformDb getDb() {
        return db;
    }

    /** Signs in and reads the user: without accounts, the user cancels. */
    public void showUser(String account) {
        PlatformActionListener target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(() -> target.onCancel(this, ACTION_USER_INFOR));
        }
    }

    /** What is shared to a platform (filled in by ShareContentCustomizeCallback). */
    public static class ShareParams {
        private String text;
        private String imagePath;
        private String imageUrl;
        private String url;

        public void setText(String text) {
            this.text = text;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
