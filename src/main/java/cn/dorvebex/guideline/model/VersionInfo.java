package cn.dorvebex.guideline.model;

import org.json.JSONObject;

/**
 * The newest released version and where to download it, from the version check's data object.
 */
public class VersionInfo {

    // 最新版本号
    private final String new_version;
    // 下载地址
    private final String url;

    public VersionInfo(JSONObject data) {
        new_version = data.optString("new_version");
        url = data.optString("url");
    }

    public String getNew_version() {
        return new_version;
    }

    public String getUrl() {
        return url;
    }
}
