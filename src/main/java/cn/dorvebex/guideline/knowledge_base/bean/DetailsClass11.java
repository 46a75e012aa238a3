/*
 * Parses a class-11 info entry into a name and a list of ClassList11 records, each copying
 * "ill_name", "name" and "content" from one element of the "info" array.
 */
package cn.dorvebex.guideline.knowledge_base.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc   : class 11
 */

public class DetailsClass11
{
    public String name;
    public ArrayList<ClassList11> classList11s;

    public DetailsClass11(JSONObject jsonObject) throws JSONException
    {
        // Neither this constructor nor ClassList11 checks for null, so a null object throws
        // NullPointerException; the caller in KnowledgeDetailsListBean passes results of
        // getJSONObject, which are never null.
        name = jsonObject.optString("name");
        JSONArray jsonArray = jsonObject.optJSONArray("info");
        if (null != jsonArray)
        {
            classList11s = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++)
            {
                ClassList11 classList11 = new ClassList11(jsonArray.getJSONObject(i));
                classList11s.add(classList11);
            }
        }
    }

    public class ClassList11
    {
        public String illName;
        public String name;
        public String content;

        public ClassList11(JSONObject jsonObject)
        {
            illName = jsonObject.optString("ill_name");
            name = jsonObject.optString("name");
            content = jsonObject.optString("content");
        }
    }
}
