/*
 * Holds one attachment parsed from a JSON object. The opt getters give 0 or an empty string for
 * missing keys. isPhoto is set only when the file name contains a dot that is not its first
 * character and AppInitializer.getFileType maps the extension after it to "photo".
 */
package community.model;

import java.io.Serializable;

import app.util2.AppInitializer;

import org.json.JSONObject;

public class AttachmentInfo implements Serializable
{
    public long id;
    public String fileName;
    public String fileType;
    public String previewUrl;
    public String downloadUrl;
    public boolean isPhoto = false;

    public AttachmentInfo(JSONObject jsonObject)
    {
        if(jsonObject != null)
        {
            this.id = jsonObject.optLong("id");
            this.fileName = jsonObject.optString("fn");
            this.fileType = jsonObject.optString("ft");
            this.previewUrl = jsonObject.optString("preview_url");
            this.downloadUrl = jsonObject.optString("download_url");

            // lastIndexOf > 0 skips names without a dot and names whose only dot is first, like
            // ".png"; for "scan.JPG" the text after the last dot, "JPG", is checked.
            if(this.fileName.lastIndexOf(".") > 0)
            {
                if("photo".equals(AppInitializer.getFileType(this.fileName.substring(this.fileName.lastIndexOf(".") + 1)))) {
                    isPhoto = true;
                }
            }
        }
    }
}
