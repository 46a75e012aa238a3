/*
 * Parses a class-5 info entry into a name and a list of ClassList5 records, one per element of the
 * "info" array, each copying "ill_name", "name" and "content".
 */
package cn.dorvebex.guideline.knowledge_base.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc   : class 5
 */

public class DetailsClass5
{
    public String name;
    public ArrayList<ClassList5> classList5s;

    public DetailsClass5(JSONObject jsonObject) throws JSONException
    {
        if (null != jsonObject)
        {
            name = jsonObject.optString("name");
            JSONArray jsonArray = jsonObject.optJSONArray("info");
            if (null != jsonArray)
            {
                // The list is created only when "info" is an array, so a missing key leaves
                // classList5s null while an empty array gives an empty list.
                classList5s = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    ClassList5 classList5 = new ClassList5(jsonArray.getJSONObject(i));
                    classList5s.add(classList5);
                }
            }
        }
    }

    public class ClassList5
    {
        public String illName;
        public String name;
        public String content;

        /**
         * A null object would leave all three fields null, but getJSONObject in the outer loop
         * never passes null.
         */
        public ClassList5(JSONObject jsonObject)
        {
            if (null != jsonObject)
            {
                illName = jsonObject.optString("ill_name");
                name = jsonObject.optString("name");
                content =jsonObject.optString("content");
            }
        }
    }
}
