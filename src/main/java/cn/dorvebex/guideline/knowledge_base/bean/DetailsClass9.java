/*
 * Parses a class-9 info entry whose "info" array is read in one of three shapes chosen by the
 * entry's name: the first literal gives Diagnostic groups of name/summary/content leaves, the
 * second gives Risk groups whose RiskInfo items hold two numbered name/content slots, and the
 * third gives a flat list of content strings. Only the list matching the name is created; the
 * other two stay null, and all three stay null for an unrecognised name or a missing array.
 */
package cn.dorvebex.guideline.knowledge_base.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * desc   : class 9
 */

public class DetailsClass9
{
    public String summary;
    public String name;
    public ArrayList<Diagnostic> diagnostics;
    public ArrayList<Risk> risks;
    public ArrayList<Complication> complications;

    public DetailsClass9(JSONObject jsonObject)
    {
        if (null != jsonObject)
        {
            name = jsonObject.optString("name");
            summary = jsonObject.optString("summary");
            JSONArray jsonArray = jsonObject.optJSONArray("info");
            if (null != jsonArray)
            {
                // Exact string comparison; the order of the tests does not matter because the
                // three literals differ, and an empty name from a missing key matches none of
                // them.
                if (name.equals("诊断标准"))
                {
                    diagnostics = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        // optJSONObject yields null for a non-object element, which still adds a
                        // Diagnostic with null fields, so each list has one entry per array
                        // element.
                        Diagnostic diagnostic = new Diagnostic(jsonArray.optJSONObject(i));
                        diagnostics.add(diagnostic);
                    }
                }
                else if (name.equals("风险评估和危险分层"))
                {
                    risks = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        Risk risk = new Risk(jsonArray.optJSONObject(i));
                        risks.add(risk);
                    }
                }
                else if (name.equals("并发症诊断"))
                {
                    complications = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        Complication complication = new Complication(jsonArray.optJSONObject(i));
                        complications.add(complication);
                    }
                }
            }
        }
    }

    /**
     * A named group of DiagnosticInfo leaves taken from its own "info" array; the list stays null
     * when that array is missing.
     */
    public class Diagnostic
    {
        public String name;
        public ArrayList<DiagnosticInfo> diagnosticInfos;

        public Diagnostic(JSONObject jsonObject)
        {
            if (null != jsonObject)
            {
                name = jsonObject.optString("name");
                JSONArray jsonArray = jsonObject.optJSONArray("info");
                if (null != jsonArray)
                {
                    diagnosticInfos = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        DiagnosticInfo diagnosticInfo = new DiagnosticInfo(jsonArray.optJSONObject(i));
                        diagnosticInfos.add(diagnosticInfo);
                    }
                }
            }
        }
    }

    /**
     * Leaf carrying a name, a summary and a content string, each empty when its key is absent.
     */
    public class DiagnosticInfo
    {
        public String name;
        public String summary;
        public String content;

        public DiagnosticInfo(JSONObject jsonObject)
        {
            if (null != jsonObject)
            {
                name = jsonObject.optString("name");
                summary = jsonObject.optString("summary");
                content = jsonObject.optString("content");
            }
        }
    }

    /**
     * Wrapper with no text of its own, holding the RiskInfo list read from its "info" array.
     */
    public class Risk
    {
        public ArrayList<RiskInfo> riskInfos;

        public Risk(JSONObject jsonObject)
        {
            if (null != jsonObject)
            {
                JSONArray jsonArray = jsonObject.optJSONArray("info");
                if (null != jsonArray)
                {
                    riskInfos = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        RiskInfo riskInfo = new RiskInfo(jsonArray.optJSONObject(i));
                        riskInfos.add(riskInfo);
                    }
                }
            }
        }
    }

    /**
     * One risk item: a name, an "index" kept as a string, and up to two RiskInfoBean slots read
     * from an "info" object rather than an array.
     */
    public class RiskInfo
    {
        public String name;
        public String index;
        public RiskInfoBean riskInfoBean1;
        public RiskInfoBean riskInfoBean2;

        public RiskInfo(JSONObject jsonObject)
        {
            if (null != jsonObject)
            {
                name = jsonObject.optString("name");
                index = jsonObject.optString("index");
                JSONObject object = jsonObject.optJSONObject("info");
                if (null != object)
                {
                    // Each slot is set only when its key exists, so riskInfoBean1 can be null
                    // while riskInfoBean2 is filled; keys other than "1" and "2" are dropped.
                    if (object.has("1"))
                    {
                        riskInfoBean1 = new RiskInfoBean(object.optJSONObject("1"));
                    }
                    if (object.has("2"))
                    {
                        riskInfoBean2 = new RiskInfoBean(object.optJSONObject("2"));
                    }
                }
            }
        }
    }

    public class RiskInfoBean
    {
        public String name;
        public String content;

        public RiskInfoBean(JSONObject jsonObject)
        {
            if (null != jsonObject)
            {
                name = jsonObject.optString("name");
                content = jsonObject.optString("content");
            }
        }
    }

    /**
     * Complication elements carry only a content string; any other key in the JSON is not read.
     */
    public class Complication
    {
        public String content;

        public Complication(JSONObject jsonObject)
        {
            if (null != jsonObject)
            {
                content = jsonObject.optString("content");
            }
        }
    }
}
