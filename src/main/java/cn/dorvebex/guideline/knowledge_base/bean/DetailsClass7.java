/*
 * Parses a class-7 info entry whose "info" array is read in one of two shapes chosen by the
 * entry's name. With the first literal, each element becomes a ClassListConsultation holding
 * ClassListConsultationBean levels that in turn hold name/content leaves; with the second, each
 * element becomes a ClassListCheck holding a flat list of name/content leaves. Any other name, or
 * a missing array, leaves both lists null, so callers should test which list is non-null.
 */
package cn.dorvebex.guideline.knowledge_base.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * desc   : 类别7
 */

public class DetailsClass7
{

    public String summary;
    public String name;
    public ArrayList<ClassListConsultation> classListConsultation7s;
    public ArrayList<ClassListCheck> classListCheck7s;

    public DetailsClass7(JSONObject jsonObject)
    {

        if (null != jsonObject)
        {
            summary = jsonObject.optString("summary");
            name = jsonObject.optString("name");
            JSONArray jsonArray = jsonObject.optJSONArray("info");
            if (null != jsonArray)
            {
                // The match is exact on the whole string; name is never null here because
                // optString returns an empty string for a missing key, and that empty string
                // matches neither literal.
                if (name.equals("问诊与症状"))
                {
                    classListConsultation7s = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        // optJSONObject returns null for a non-object element instead of throwing,
                        // so such an element still adds an entry whose fields stay null; the list
                        // length equals the array length.
                        ClassListConsultation classListConsultation = new ClassListConsultation(jsonArray.optJSONObject(i));
                        classListConsultation7s.add(classListConsultation);
                    }
                }
                else if (name.equals("查体与体征"))
                {
                    classListCheck7s = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        ClassListCheck classListCheck = new ClassListCheck(jsonArray.optJSONObject(i));
                        classListCheck7s.add(classListCheck);
                    }
                }
            }

        }
    }

    /**
     * One consultation group: a name, a summary and a list of ClassListConsultationBean built from
     * its own "info" array, which stays null if that array is absent.
     */
    public class ClassListConsultation
    {
        public String name;
        public String summary;
        public ArrayList<ClassListConsultationBean> classListConsultationBeans;

        public ClassListConsultation(JSONObject jsonObject)
        {
            if (null != jsonObject)
            {
                name = jsonObject.optString("name");
                summary = jsonObject.optString("summary");
                JSONArray  jsonArray = jsonObject.optJSONArray("info");
                if (null != jsonArray)
                {
                    classListConsultationBeans = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        ClassListConsultationBean classListConsultationBean = new ClassListConsultationBean(jsonArray.optJSONObject(i));
                        classListConsultationBeans.add(classListConsultationBean);
                    }
                }
            }
        }
    }

    /**
     * Innermost leaf of the consultation branch, holding one name/content pair.
     */
    public class ClassListConsultationBeanInfo
    {
        public String name;
        public String content;

        public ClassListConsultationBeanInfo(JSONObject jsonObject)
        {
            if (null != jsonObject)
            {
                name = jsonObject.optString("name");
                content = jsonObject.optString("content");
            }
        }
    }


    /**
     * A level that carries no text of its own, only the list of leaves read from its "info" array.
     */
    public class ClassListConsultationBean
    {
        public ArrayList<ClassListConsultationBeanInfo> infos;

        public ClassListConsultationBean(JSONObject jsonObject)
        {
            if (null != jsonObject)
            {
                JSONArray jsonArray = jsonObject.optJSONArray("info");
                if (null != jsonArray)
                {
                    infos = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        ClassListConsultationBeanInfo beanInfo = new ClassListConsultationBeanInfo(jsonArray.optJSONObject(i));
                        infos.add(beanInfo);
                    }
                }
            }
        }
    }

    /**
     * One element of the examination branch; it wraps a single list of ClassListCheckInfo leaves
     * read from its "info" array.
     */
    public class ClassListCheck
    {
        public ArrayList<ClassListCheckInfo> classListCheckInfos;

        public ClassListCheck(JSONObject jsonObject)
        {
            if (null != jsonObject)
            {
                JSONArray jsonArray = jsonObject.optJSONArray("info");
                if (null != jsonArray)
                {
                    classListCheckInfos = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        ClassListCheckInfo classListCheckInfo = new ClassListCheckInfo(jsonArray.optJSONObject(i));
                        classListCheckInfos.add(classListCheckInfo);
                    }
                }
            }
        }
    }

    /**
     * Name/content leaf of the examination branch; a null object leaves both fields null.
     */
    public class ClassListCheckInfo
    {
        public String name;
        public String content;

        public ClassListCheckInfo(JSONObject jsonObject)
        {
            if (null != jsonObject)
            {
                name = jsonObject.optString("name");
                content = jsonObject.optString("content");
            }
        }
    }
}
