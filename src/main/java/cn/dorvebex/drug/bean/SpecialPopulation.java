/*
 * Grading flags for special patient groups, read with org.json optInt so a missing or non-numeric
 * entry gives 0, and a null object leaves all flags at 0. The URL fields are not read from the
 * JSON; they stay null unless set by other code. toString prints every field for logging.
 */
package cn.dorvebex.drug.bean;

import org.json.JSONObject;

public class SpecialPopulation {
    public int pregnancyFlag = 0;//妊娠分级
    public int breastfeedingFlag;//哺乳期分级
    public int liverFunctionFlag;//肝功能分级
    public int kidneyFunctionFlag;//肾功分级
    public int childFlag;//儿童用药分级
    public int elderlyFlag;//老年用药分级
    public String pregnancyUrl;//妊娠
    public String breastfeedingUrl;//哺乳期
    public String liverFunctionUrl;//肝功能
    public String kidneyFunctionUrl;//肾功能
    public String childUrl;//儿童
    public String elderlygUrl;//老年

    public SpecialPopulation(JSONObject jsonObject) {
        if (jsonObject != null) {
            // The explicit 0 default equals what the one-argument optInt calls below fall back to.
            pregnancyFlag = jsonObject.optInt("pregnancyFlag", 0);
            breastfeedingFlag = jsonObject.optInt("breastfeedingFlag");
            liverFunctionFlag = jsonObject.optInt("liverFunctionFlag");
            kidneyFunctionFlag = jsonObject.optInt("kidneyFunctionFlag");
            childFlag = jsonObject.optInt("childFlag");
            elderlyFlag = jsonObject.optInt("elderlyFlag");
        }
    }

    /**
     * Null URL fields print as the text null inside the quotes.
     */
    @Override
    public String toString() {
        return "SpecialPopulation{" +
                "pregnancyFlag=" + pregnancyFlag +
                ", breastfeedingFlag=" + breastfeedingFlag +
                ", liverFunctionFlag=" + liverFunctionFlag +
                ", kidneyFunctionFlag=" + kidneyFunctionFlag +
                ", childFlag=" + childFlag +
                ", elderlyFlag=" + elderlyFlag +
                ", pregnancyUrl='" + pregnancyUrl + '\'' +
                ", breastfeedingUrl='" + breastfeedingUrl + '\'' +
                ", liverFunctionUrl='" + liverFunctionUrl + '\'' +
                ", kidneyFunctionUrl='" + kidneyFunctionUrl + '\'' +
                ", childUrl='" + childUrl + '\'' +
                ", elderlygUrl='" + elderlygUrl + '\'' +
                '}';
    }
}
