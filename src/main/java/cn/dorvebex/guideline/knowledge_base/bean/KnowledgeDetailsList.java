/*
 * One chapter of an entry's details: a chapter title and a list of KnowledgeDetailsListBean items
 * built from the "list" array, each of which parses its own class-specific content.
 */
package cn.dorvebex.guideline.knowledge_base.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KnowledgeDetailsList
{
    public String chapter;
    public ArrayList<KnowledgeDetailsListBean> knowledgeDetailsListBeans;

    public KnowledgeDetailsList(JSONObject jsonObject) throws JSONException
    {
        if (null != jsonObject)
        {
            chapter = jsonObject.optString("chapter");
            JSONArray jsonArray = jsonObject.optJSONArray("list");
            // A missing "list" leaves the items null; an empty array gives an empty list.
            if (null != jsonArray)
            {
                knowledgeDetailsListBeans = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    KnowledgeDetailsListBean knowledgeDetailsListBean = new KnowledgeDetailsListBean(jsonArray.getJSONObject(i));
                    knowledgeDetailsListBeans.add(knowledgeDetailsListBean);
                }
            }
        }
    }
}
