/*
 * Copies the "content", "en" and "cn" strings of one class-1 info entry; missing keys become empty
 * strings, and a null object leaves all three fields null.
 */
package cn.dorvebex.guideline.knowledge_base.bean;

import org.json.JSONObject;

/**
 * desc   : 知识库 class 1
 */

public class DetailsClass1
{
    public String enName;
    public String cnName;
    public String content;

    public DetailsClass1(JSONObject jsonObject)
    {
        if (null != jsonObject)
        {
            content = jsonObject.optString("content");
            enName = jsonObject.optString("en");
            cnName = jsonObject.optString("cn");
        }
    }
}
