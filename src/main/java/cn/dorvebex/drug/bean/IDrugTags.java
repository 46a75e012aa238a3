/*
 * Tag flag constants: most tags have values 0 and 1 and OTC has 0 to 4, so equal numbers mean
 * different things per tag.
 */
package cn.dorvebex.drug.bean;

public interface IDrugTags {
    int TAG_EXTERNAL_USER_1 = 1;
    int TAG_OTC_0 = 0; int TAG_OTC_1 = 1; int TAG_OTC_2 = 2; int TAG_OTC_3 = 3; int TAG_OTC_4 = 4;
    int TAG_ESSENTIAL_0 = 0; int TAG_ESSENTIAL_1 = 1;
    int TAG_TOPIC_0 = 0; int TAG_TOPIC_1 = 1;   //是否为专题展示：是/否
    int TAG_FANG_0 = 0; int TAG_FANG_1 = 1;
    int TAG_MA_0 = 0; int TAG_MA_1 = 1;
    int TAG_YUN_0 = 0; int TAG_YUN_1 = 1;
    int TAG_JING_0 = 0; int TAG_JING_1 = 1;
    int TAG_DU_0 = 0; int TAG_DU_1 = 1;
}
