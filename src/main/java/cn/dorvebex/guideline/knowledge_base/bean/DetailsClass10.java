/*
 * Parses a class-10 info entry: a name plus an "info" array whose elements each carry a name and
 * up to two numbered sub-objects under the keys "1" and "2". The outer constructor walks the array
 * and builds one ClassBeanList10 per element, and each of those reads its own "info" object and
 * builds ClassBean10 holders for the keys that are present.
 */
package cn.dorvebex.guideline.knowledge_base.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc   : 类别10
 */

public class DetailsClass10
{
    public ArrayList<ClassBeanList10> classBeanList10;
    public String name;

    public DetailsClass10(JSONObject jsonObject) throws JSONException
    {
        if (null != jsonObject)
        {
            name = jsonObject.optString("name");
            JSONArray jsonArray = jsonObject.optJSONArray("info");
            if (null != jsonArray)
            {
                classBeanList10 = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    // getJSONObject throws JSONException if an element is not an object, so one
                    // bad element aborts the whole parse; it also means ClassBeanList10, which has
                    // no null check, never receives null from here.
                    ClassBeanList10 classBeanList101 = new ClassBeanList10(jsonArray.getJSONObject(i));
                    classBeanList10.add(classBeanList101);
                }
            }
        }
    }

    public class ClassBeanList10
    {
        public String name;
        public ClassBean10 classBean101;
        public ClassBean10 classBean102;

        public ClassBeanList10(JSONObject jsonObject)
        {
            name = jsonObject.optString("name");
            JSONObject object1 = jsonObject.optJSONObject("info");
            if (null != object1)
            {
                // A key present with a non-object value still creates a ClassBean10, whose fields
                // then stay null.
                if (object1.has("1"))
                {
                    classBean101 = new ClassBean10(object1.optJSONObject("1"));
                }
                if (object1.has("2"))
                {
                    classBean102 = new ClassBean10(object1.optJSONObject("2"));
                }
            }
        }
    }

    public class ClassBean10
    {
        public String name;
        public String content;

        public ClassBean10(JSONObject jsonObject)
        {
            if (null != jsonObject)
            {
                name = jsonObject.optString("name");
                content = jsonObject.optString("content");
            }
        }
    }
}
