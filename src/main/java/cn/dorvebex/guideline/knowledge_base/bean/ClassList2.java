/*
 * Holds one entry of a class-2 item's list, copying five fields from a JSON object; a null object
 * leaves every field at its Java default.
 */
package cn.dorvebex.guideline.knowledge_base.bean;

import org.json.JSONObject;

/**
 * desc   : 类别2的 bean
 */

public class ClassList2
{

    public String name;
    public String content;
    public String isCommon;
    public String riskDegree;
    public boolean open;

    public ClassList2(JSONObject jsonObject)
    {
        if (null != jsonObject)
        {
            name = jsonObject.optString("name");
            content = jsonObject.optString("content");
            isCommon = jsonObject.optString("iscommon");
            riskDegree = jsonObject.optString("risk_degree");
            // optBoolean yields false when "open" is missing or not a boolean.
            open = jsonObject.optBoolean("open");
        }
    }
}
