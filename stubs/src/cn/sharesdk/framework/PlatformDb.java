// Stand-in for ShareSDK's per-platform account store (plain: nobody signs in here, so it holds no user).
package cn.sharesdk.framework;

public class PlatformDb {
    public String getUserId() {
        return "";
    }
}
