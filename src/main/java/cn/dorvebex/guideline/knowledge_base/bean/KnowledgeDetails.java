/*
 * Root of a knowledge entry's detail data: it copies the entry id, names and collected flag, then
 * turns each element of the "details" array into a KnowledgeDetailsList chapter, which in turn
 * parses its items and their class-specific content.
 */
package cn.dorvebex.guideline.knowledge_base.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc   : 条目详情 bean
 */

public class KnowledgeDetails
{
    public String wikiId;
    public String wikiName;
    public String wikiNameEn;
    public boolean isCollect;
    public ArrayList<KnowledgeDetailsList> knowledgeDetailsLists;

    public KnowledgeDetails(JSONObject jsonObject) throws JSONException
    {
        if (null != jsonObject)
        {
            wikiId = jsonObject.optString("wiki_id");
            wikiName = jsonObject.optString("wiki_name");
            wikiNameEn = jsonObject.optString("wiki_name_en");
            // optBoolean gives false when "is_collect" is missing or not a boolean.
            isCollect = jsonObject.optBoolean("is_collect");
            JSONArray jsonArray = jsonObject.optJSONArray("details");
            if (null != jsonArray)
            {
                knowledgeDetailsLists = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    // A non-object element throws JSONException from getJSONObject, so the
                    // constructor either builds every chapter or fails.
                    KnowledgeDetailsList knowledgeDetailsList = new KnowledgeDetailsList(jsonArray.getJSONObject(i));
                    knowledgeDetailsLists.add(knowledgeDetailsList);
                }
            }
        }
    }
}
