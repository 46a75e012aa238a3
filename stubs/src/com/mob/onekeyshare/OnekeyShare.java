// Stand-in for ShareSDK's one-key share (plain: no share service here, so show() reports an error to the callback).
package com.mob.onekeyshare;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
    private final HashMap<String, Object> params = new HashMap<>();
    private String platform;
    private PlatformActionListener callback;

    public void disableSSOWhenAuthorize() {
    }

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

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setComment(String comment) {
        params.put("comment", comment);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        params.put("siteUrl", siteUrl);
    }

    /** WeChat mini-program share: the program's id and page path. */
    public void setShareType(String miniProgramId, String path) {
        params.put("wxUserName", miniProgramId);
        params.put("wxPath", path);
    }

    /** WeChat mini-program share with an image. */
    public void setShareTypeImg(String miniProgramId, String path) {
        setShareType(miniProgramId, path);
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    /** Shares to the chosen platform: it fails and the callback hears so; with no known platform nothing happens. */
    public void show(Context context) {
        Platform target = ShareSDK.getPlatform(platform);
        if (target != null) {
            target.setPlatformActionListener(callback);
            target.share(null);
        }
    }
}
