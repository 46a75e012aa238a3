// Stand-in for ShareSDK's share/sign-in platform (plain: no such service here, so every action reports an error to its listener).
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
    private static final int ACTION_USER_INFO = 8;
    private static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public PlatformActionListener getPlatformActionListener() {
        return listener;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disabled) {
    }

    /** Sign-in through this platform: fails, as no platform app or server is here. */
    public void showUser(String account) {
        // Unlike ShareSDK, which signs in or shares through the platform, showUser and share here
        // only post onError to the listener on the main looper, carrying an
        // UnsupportedOperationException that names the platform; with no listener set they do
        // nothing at all.
        reportError(listener, ACTION_USER_INFO);
    }

    /** Share through this platform: fails, so callers take their own fallback. */
    public void share(ShareParams params) {
        reportError(listener, ACTION_SHARE);
    }

    private void reportError(final PlatformActionListener target, final int action) {
        if (target == null) {
            return;
        }
        final Throwable error = new UnsupportedOperationException(name + " is not available on this device");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onError(Platform.this, action, error);
            }
        });
    }

    public static class ShareParams {
        private final HashMap<String, Object> values = new HashMap<>();

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setText(String text) {
            values.put("text", text);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public void setImageUrl(String imageUrl) {
            values.put("imageUrl", imageUrl);
        }

        public void setFilePath(String filePath) {
            values.put("filePath", filePath);
        }

        public void setShareType(int shareType) {
            values.put("shareType", shareType);
        }

        public void setWxMiniProgramType(int type) {
            values.put("wxMiniProgramType", type);
        }

        public void setWxPath(String path) {
            values.put("wxPath", path);
        }

        public void setWxUserName(String userName) {
            values.put("wxUserName", userName);
        }
    }
}
