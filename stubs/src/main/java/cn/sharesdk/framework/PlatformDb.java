// Stand-in for ShareSDK's PlatformDb, a platform's stored account: there are no accounts.
package cn.sharesdk.framework;

public class PlatformDb {

    PlatformDb() {
    }

    /** The signed-in user's id; null, as no one is signed in. */
    public String getUserId() {
        return null;
    }
}
