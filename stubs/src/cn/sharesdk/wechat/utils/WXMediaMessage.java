// Stand-in for ShareSDK's WeChat message holder, as its handler activity receives it.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    public IMediaObject mediaObject;

    public interface IMediaObject {
    }
}
