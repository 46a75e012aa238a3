// Stand-in for ShareSDK's one-key share, older package (same as com.mob.onekeyshare.OnekeyShare).
package cn.sharesdk.onekeyshare;

public class OnekeyShare extends com.mob.onekeyshare.OnekeyShare {
}
