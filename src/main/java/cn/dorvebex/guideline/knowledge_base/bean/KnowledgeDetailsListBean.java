/*
 * Parses one detail item and routes its "info" array to exactly one of eleven typed lists
 * according to the item's integer class id. The constructor reads the scalar fields first, because
 * initData switches on classId, then parses the separate "document" array into DocumentBean
 * records. After construction at most one of the detailsClassNs lists is non-null, and readers
 * pick the list that matches classId.
 */
package cn.dorvebex.guideline.knowledge_base.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KnowledgeDetailsListBean
{

    /**
     * Selects which detailsClassNs list is filled; optInt gives 0 when "class" is missing or not
     * numeric, and 0 matches no case.
     */
    public int classId;
    public int detailId;
    public String name;
    public String summary;
    /**
     * Only the list whose number equals classId is created and the rest remain null; for example
     * classId 3 fills only detailsClass3s.
     */
    public ArrayList<DetailsClass1> detailsClass1s;
    public ArrayList<DetailsClass2> detailsClass2s;
    public ArrayList<DetailsClass3> detailsClass3s;

    public ArrayList<DetailsClass4> detailsClass4s;
    public ArrayList<DetailsClass5> detailsClass5s;

    public ArrayList<DetailsClass6> detailsClass6s;
    public ArrayList<DetailsClass7> detailsClass7s;
    public ArrayList<DetailsClass8> detailsClass8s;
    public ArrayList<DetailsClass9> detailsClass9s;
    public ArrayList<DetailsClass10> detailsClass10s;
    public ArrayList<DetailsClass11> detailsClass11s;

    /**
     * Document entries parsed from the "document" array; null when that key is missing.
     */
    public ArrayList<DocumentBean> documents;

    public KnowledgeDetailsListBean(JSONObject jsonObject) throws JSONException
    {
        if (null != jsonObject)
        {
            // Must be assigned before initData runs below, since initData reads this field to pick
            // its branch.
            classId = jsonObject.optInt("class");
            detailId = jsonObject.optInt("detail_id");
            name = jsonObject.optString("name");
            summary = jsonObject.optString("summary");
            JSONArray jsonArray = jsonObject.optJSONArray("info");
            if (null != jsonArray)
            {
                // With a missing "info" array no class list is created at all, whatever the class
                // id.
                initData(jsonArray);
            }
            JSONArray jsonArray1 = jsonObject.optJSONArray("document");
            if (null != jsonArray1)
            {
                documents = new ArrayList<>();
                for (int i = 0; i < jsonArray1.length(); i++)
                {
                    // optJSONObject returns null for a non-object element, and DocumentBean then
                    // keeps order 0 and a null source rather than failing.
                    DocumentBean document = new DocumentBean(jsonArray1.optJSONObject(i));
                    documents.add(document);
                }
            }
        }

    }

    // Parses the "info" entries into the list matching this item's class id
    private void initData(JSONArray jsonArray) throws JSONException
    {
        // Example: an item with "class": 7 and an info array of two objects yields detailsClass7s
        // with two DetailsClass7 entries, each branching further on its own name. A class id
        // outside 1 to 11 matches no case, so nothing is built and no error is raised.
        switch (classId)
        {
            case 1 :
                detailsClass1s = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    // getJSONObject throws JSONException for a non-object element, and the
                    // exception leaves this parse and the enclosing chapter and entry parses too.
                    DetailsClass1 detailsClass1 = new DetailsClass1(jsonArray.getJSONObject(i));
                    detailsClass1s.add(detailsClass1);
                }
                break;
            case 2 :
                detailsClass2s = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    DetailsClass2 detailsClass2 = new DetailsClass2(jsonArray.getJSONObject(i));
                    detailsClass2s.add(detailsClass2);
                }
                break;
            case 3 :
                detailsClass3s = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    DetailsClass3 detailsClass3 = new DetailsClass3(jsonArray.getJSONObject(i));
                    detailsClass3s.add(detailsClass3);
                }
                break;
            case 4 :
                detailsClass4s = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    DetailsClass4 detailsClass4 = new DetailsClass4(jsonArray.getJSONObject(i));
                    detailsClass4s.add(detailsClass4);
                }
                break;
            case 5 :
                detailsClass5s = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    DetailsClass5 detailsClass5 = new DetailsClass5(jsonArray.getJSONObject(i));
                    detailsClass5s.add(detailsClass5);
                }
                break;
            case 6 :
                detailsClass6s = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    DetailsClass6 detailsClass6 = new DetailsClass6(jsonArray.getJSONObject(i));
                    detailsClass6s.add(detailsClass6);
                }
                break;
            case 7 :
                detailsClass7s = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    // The class-7 and class-9 constructors declare no JSONException; they switch
                    // on each element's name to decide which nested list to build.
                    DetailsClass7 detailsClass7 = new DetailsClass7(jsonArray.getJSONObject(i));
                    detailsClass7s.add(detailsClass7);
                }
                break;
            case 8 :
                detailsClass8s = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    DetailsClass8 detailsClass8 = new DetailsClass8(jsonArray.getJSONObject(i));
                    detailsClass8s.add(detailsClass8);
                }
                break;
            case 9 :
                detailsClass9s = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    DetailsClass9 detailsClass9 = new DetailsClass9(jsonArray.getJSONObject(i));
                    detailsClass9s.add(detailsClass9);
                }
                break;
            case 10 :
                detailsClass10s = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    DetailsClass10 detailsClass10 = new DetailsClass10(jsonArray.getJSONObject(i));
                    detailsClass10s.add(detailsClass10);
                }
                break;
            case 11 :
                detailsClass11s = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    DetailsClass11 detailsClass11 = new DetailsClass11(jsonArray.getJSONObject(i));
                    detailsClass11s.add(detailsClass11);
                }
                // Every case ends with break; without it control would fall through and also fill
                // the next class's list from the same array.
                break;
        }
    }

    /**
     * One source reference with its ordering number; order is 0 when "order" is missing, and the
     * list keeps the JSON array's order rather than sorting by this field.
     */
    public class DocumentBean
    {
        public int order;
        public String source;

        /**
         * As a non-static inner class, each DocumentBean is bound to the KnowledgeDetailsListBean
         * whose constructor creates it.
         */
        public DocumentBean(JSONObject jsonObject)
        {
            if (null != jsonObject)
            {
                order = jsonObject.optInt("order");
                source = jsonObject.optString("source");
            }
        }
    }
}
