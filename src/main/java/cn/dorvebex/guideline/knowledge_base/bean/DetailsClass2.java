/*
 * Parses a class-2 info entry into a name and a list of ClassList2 records built from the "info"
 * array.
 */
package cn.dorvebex.guideline.knowledge_base.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc   : 类别2
 */

public class DetailsClass2
{
    public String name;
    public ArrayList<ClassList2> classList2s;

    public DetailsClass2(JSONObject jsonObject) throws JSONException
    {
        if (null != jsonObject)
        {
            name = jsonObject.optString("name");
            JSONArray jsonArray = jsonObject.optJSONArray("info");
            // An empty "info" array is treated like a missing one, so classList2s stays null
            // rather than becoming an empty list and readers must null-check it.
            if (null != jsonArray && jsonArray.length() != 0)
            {
                classList2s = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    ClassList2 classList2 = new ClassList2(jsonArray.getJSONObject(i));
                    classList2s.add(classList2);
                }
            }

        }
    }
}
