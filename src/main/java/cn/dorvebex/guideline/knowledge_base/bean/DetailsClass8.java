/*
 * Parses a class-8 info entry: a name plus an "info" array whose elements each hold up to three
 * numbered name/content slots. The outer constructor builds one ClassList8 per element, and each
 * ClassList8 reads its "info" object and fills ClassBean8 holders for whichever of the keys "1",
 * "2" and "3" are present.
 */
package cn.dorvebex.guideline.knowledge_base.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc   : 类别 8
 */

public class DetailsClass8
{
    public String name;
    public ArrayList<ClassList8> classList8s;
    public DetailsClass8(JSONObject jsonObject) throws JSONException
    {
        if (null != jsonObject)
        {
            name = jsonObject.optString("name");
            JSONArray jsonArray = jsonObject.optJSONArray("info");
            if (null != jsonArray)
            {
                classList8s = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    // getJSONObject throws JSONException for a non-object element, which ends the
                    // whole parse instead of skipping that element.
                    ClassList8 classList8 = new ClassList8(jsonArray.getJSONObject(i));
                    classList8s.add(classList8);
                }
            }
        }
    }

    public class ClassList8
    {
        public String name;
        public ClassBean8 classBean81;
        public ClassBean8 classBean82;
        public ClassBean8 classBean83;

        public ClassList8(JSONObject jsonObject)
        {
            if (null != jsonObject)
            {
                name = jsonObject.optString("name");
                JSONObject jsonObject1 = jsonObject.optJSONObject("info");
                if (null != jsonObject1)
                {
                    // The three keys are checked independently, so slots can be filled with gaps,
                    // such as "1" and "3" present leaving classBean82 null; keys beyond "3" are
                    // ignored.
                    if (jsonObject1.has("1"))
                    {
                        classBean81 = new ClassBean8(jsonObject1.optJSONObject("1"));
                    }
                    if (jsonObject1.has("2"))
                    {
                        classBean82 = new ClassBean8(jsonObject1.optJSONObject("2"));
                    }
                    if (jsonObject1.has("3"))
                    {
                        classBean83 = new ClassBean8(jsonObject1.optJSONObject("3"));
                    }
                }
            }
        }
    }

    /**
     * Name/content pair for one numbered slot.
     */
    public class ClassBean8
    {
        public String name;
        public String content;
        public ClassBean8(JSONObject jsonObject)
        {
            if (null != jsonObject)
            {
                name = jsonObject.optString("name");
                content = jsonObject.optString("content");
            }
        }
    }
}
