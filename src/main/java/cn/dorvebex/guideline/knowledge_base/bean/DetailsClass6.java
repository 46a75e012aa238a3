/*
 * Copies the "name", "content" and "info" strings of one class-6 info entry; here "info" is read
 * as plain text, not as the array or object other classes expect.
 */
package cn.dorvebex.guideline.knowledge_base.bean;

import org.json.JSONObject;

/**
 * desc   : class 6
 */

public class DetailsClass6
{
    public String name;
    public String content;
    public String info;

    public DetailsClass6(JSONObject jsonObject)
    {
        if (null != jsonObject)
        {
            content = jsonObject.optString("content");
            name =jsonObject.optString("name");
            info = jsonObject.optString("info");
        }
    }
}
