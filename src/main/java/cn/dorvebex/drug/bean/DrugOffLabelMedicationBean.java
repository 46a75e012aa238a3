/*
 * Holds one off-label use entry, reading each field from a JSON wrapper under a key of the same
 * name; a null wrapper leaves every field null.
 */
package cn.dorvebex.drug.bean;

import json.JsonObjectWrapper;

public class DrugOffLabelMedicationBean {
    public String drugUsage;//建议用法
    public String reference;//参考文献
    public String effectiveness;//有效性
    public String strengthOfEvidence;//证据级别
    public String indications;//说明
    public String recommendedLevel;//推荐等级

    public DrugOffLabelMedicationBean(JsonObjectWrapper jsonObject) {
        if (jsonObject != null) {
            // What a missing key yields is decided by JsonObjectWrapper.getString.
            drugUsage = jsonObject.getString("drugUsage");
            reference = jsonObject.getString("reference");
            effectiveness = jsonObject.getString("effectiveness");
            strengthOfEvidence = jsonObject.getString("strengthOfEvidence");
            indications = jsonObject.getString("indications");
            recommendedLevel = jsonObject.getString("recommendedLevel");
        }
    }
}
