/*
 * Parses a class-3 info entry as a two-level tree: the outer "info" array yields ClassList3
 * groups, and each group's own "info" array yields ClassListBean3 name/content leaves. Each level
 * creates its list only when its array exists, so a missing array leaves the list null while an
 * empty one gives an empty list.
 */
package cn.dorvebex.guideline.knowledge_base.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc   : 知识库 class 3
 */

public class DetailsClass3
{
    public String name;
    public ArrayList<ClassList3> classList3s;

    public DetailsClass3(JSONObject jsonObject) throws JSONException
    {
        if (null != jsonObject)
        {
            name = jsonObject.optString("name");
            JSONArray jsonArray = jsonObject.optJSONArray("info");
            if (null != jsonArray)
            {
                classList3s = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    ClassList3 classList3 = new ClassList3(jsonArray.getJSONObject(i));
                    classList3s.add(classList3);
                }
            }
        }
    }

    /**
     * A group with a name, an open flag that defaults to false, and its leaf list; as a non-static
     * inner class it is bound to the DetailsClass3 instance that creates it.
     */
    public class ClassList3
    {
        public String name;
        public boolean open;
        public ArrayList<ClassListBean3> classList3s;

        public ClassList3(JSONObject jsonObject) throws JSONException
        {
            if (null != jsonObject)
            {
                name = jsonObject.optString("name");
                open = jsonObject.optBoolean("open");
                JSONArray jsonArray = jsonObject.optJSONArray("info");
                if (null != jsonArray)
                {
                    classList3s = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        // getJSONObject throws on a non-object element, and the exception
                        // propagates out through the outer constructor.
                        ClassListBean3 classListBean3 = new ClassListBean3(jsonArray.getJSONObject(i));
                        classList3s.add(classListBean3);
                    }
                }
            }
        }
    }

    public class ClassListBean3
    {
        public String name;
        public String content;

        public ClassListBean3(JSONObject jsonObject)
        {
            if (null != jsonObject)
            {
                name = jsonObject.optString("name");
                content = jsonObject.optString("content");
            }
        }
    }
}
