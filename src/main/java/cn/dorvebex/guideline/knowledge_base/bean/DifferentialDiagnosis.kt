package cn.dorvebex.guideline.knowledge_base.bean

/**
 * 鉴别诊断
 */
class DifferentialDiagnosis(
    val condition: String,
    val diff_signs_symptoms: String,
    val diff_tests:String
)
