// Stand-in for ShareSDK's entry point: hands out the platforms by NAME (2.x and 3.x forms).
// There is nothing to set up, so initSDK and stopSDK do nothing.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;

public final class ShareSDK {

    private ShareSDK() {
    }

    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }

    public static Platform getPlatform(Context context, String name) {
        return getPlatform(name);
    }

    /** The platform of that NAME, or null for an unknown name. */
    public static Platform getPlatform(String name) {
        if (Facebook.NAME.equals(name)) {
            return new Facebook();
        } else if (Twitter.NAME.equals(name)) {
            return new Twitter();
        } else if (SinaWeibo.NAME.equals(name)) {
            return new SinaWeibo();
        } else if (QQ.NAME.equals(name)) {
            return new QQ();
        } else if (Wechat.NAME.equals(name)) {
            return new Wechat();
        }
        return null;
    }
}
