/*
 * Builds one knowledge-list row from a JSON object, with an optional position in the list.
 */
package cn.dorvebex.guideline.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 诊疗知识库的一行：科室（branch_name）、字母分组（initials）或疾病词条（wiki_id、wiki_name、jump_path）
 */
public class KnowledgeBranchBean implements Serializable {
    public int wiki_id;
    public String wiki_name;
    public String initials;
    public String jump_path;
    public String branchName;
    /**
     * 1-based place of a department in the branch list; 0 for letter groups and diseases.
     */
    public int index;

    /**
     * Every key is read with an opt getter, so a missing wiki_id becomes 0 and missing strings
     * become empty, which lets one class carry all three kinds of row.
     */
    public KnowledgeBranchBean(JSONObject json) {
        this.wiki_id = json.optInt("wiki_id");
        this.wiki_name = json.optString("wiki_name");
        this.initials = json.optString("initials");
        this.jump_path = json.optString("jump_path");
        this.branchName = json.optString("branch_name");
    }

    public KnowledgeBranchBean(JSONObject json, int index) {
        this(json);
        this.index = index;
    }
}
