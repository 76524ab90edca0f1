// Stand-in for ShareSDK's OnekeyShare: collects what to share; show() answers onCancel on the
// main thread, as there are no accounts to share with.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
    /** The action code of a share, reported to the callback. */
    private static final int ACTION_SHARE = 9;

    private final HashMap<String, Object> params = new HashMap<>();
    private String platform;
    private PlatformActionListener callback;

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setImagePath(String imagePath) {
        params.put("imagePath", imagePath);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        params.put("siteUrl", siteUrl);
    }

    public void setSilent(boolean silent) {
        params.put("silent", silent);
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    /** The NAME of the platform to share to. */
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * No share panel opens here, unlike `OnekeyShare`, which shows its platform list or shares
     * straight to a set platform. With no callback, nothing happens at all.
     */
    public void show(Context context) {
        PlatformActionListener target = callback;
        if (target != null) {
            Platform chosen = ShareSDK.getPlatform(context, platform);
            new Handler(Looper.getMainLooper()).post(() -> target.onCancel(chosen, ACTION_SHARE));
        }
    }
}
