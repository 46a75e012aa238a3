/*
 * Parses a class-4 info entry whose "info" is an object rather than an array, holding at most two
 * name/content pairs under the keys "1" and "2", each stored in a ClassBean41.
 */
package cn.dorvebex.guideline.knowledge_base.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc   : 知识库 class 4
 */

public class DetailsClass4
{
    public String name;
    public ClassBean41 classBean41;
    public ClassBean41 classBean42;

    public DetailsClass4(JSONObject jsonObject) throws JSONException
    {
        if (null != jsonObject)
        {
            name = jsonObject.optString("name");
            JSONObject jsonObject1 = jsonObject.optJSONObject("info");
            if (null != jsonObject1)
            {
                // Each slot is filled only if its key exists; other keys are ignored, and a
                // present key with a non-object value still yields a ClassBean41 whose fields stay
                // null.
                if (jsonObject1.has("1"))
                {
                    classBean41 = new ClassBean41(jsonObject1.optJSONObject("1"));
                }
                if (jsonObject1.has("2"))
                {
                    classBean42 = new ClassBean41(jsonObject1.optJSONObject("2"));
                }
            }
        }
    }

    public class ClassBean41
    {
        public String name;
        public String content;

        public ClassBean41(JSONObject jsonObject)
        {
            if (null != jsonObject)
            {
                name = jsonObject.optString("name");
                content = jsonObject.optString("content");
            }
        }
    }
}
