/*
 * Holds version-update data: two integer flags plus title, description, download URL, image and
 * package-size strings. It can be filled through setters after the no-argument constructor, or in
 * one step from a JSONObject whose snake_case keys map onto the fields. toString prints every
 * field.
 */
package cn.dorvebex.guideline.model;

import org.json.JSONObject;

public class UpdateVersionInfo {

    /**
     * Read from is_pop; stored and returned unchanged, so callers decide what its values mean.
     */
    private int isPop;
    /**
     * Read from version_status; it stays 0 when the key is absent or not numeric, because optInt
     * falls back to 0.
     */
    private int versionStatus;
    // 新版本标题
    private String title;
    // 新版本内容描述
    private String description;
    // 下载地址
    private String url;
    // 图片
    private String image;
    // 安装包大小
    private String packageSize;

    public UpdateVersionInfo() {
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public int getIsPop() {
        return isPop;
    }

    public String getPackageSize() {
        return packageSize;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public int getVersionStatus() {
        return versionStatus;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIsPop(int isPop) {
        this.isPop = isPop;
    }

    public void setPackageSize(String packageSize) {
        this.packageSize = packageSize;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersionStatus(int versionStatus) {
        this.versionStatus = versionStatus;
    }

    @Override
    public String toString() {
        return "UpdateVersionInfo{" +
                "isPop=" + isPop +
                ", versionStatus=" + versionStatus +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", url='" + url + '\'' +
                ", image='" + image + '\'' +
                ", packageSize='" + packageSize + '\'' +
                '}';
    }

    /**
     * A null object leaves every field at its default: 0 for the ints and null for the strings.
     * Missing keys are handled differently: optInt gives 0 and optString gives an empty string. A
     * parsed object therefore never holds null strings.
     */
    public UpdateVersionInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            isPop = jsonObject.optInt("is_pop");
            versionStatus = jsonObject.optInt("version_status");
            title = jsonObject.optString("title");
            image = jsonObject.optString("image");
            description = jsonObject.optString("description");
            url = jsonObject.optString("url");
            packageSize = jsonObject.optString("package_size");
        }
    }
}
