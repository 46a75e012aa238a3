/*
 * Declares the group codes that list items report through groupType, letting mixed content share
 * one list. Each constant is a distinct integer from 0 to 14, so any new group needs a fresh
 * value.
 */
package cn.dorvebex.guideline.model

interface IMultiType {
    companion object {
        const val TYPE_PARENT = 0
        const val TYPE_GUIDE = 1
        const val TYPE_NEWS = 2
        const val TYPE_DRUG_FAQ = 3
        const val TYPE_DRUG = 4
        const val TYPE_CLINICAL = 5
        const val TYPE_GUIDELINE_SEARCH_ALL = 6
        const val TYPE_CLASSICAL = 7
        const val TYPE_AD = 8
        const val TYPE_DRUG_NOTICE = 9
        const val TYPE_UNSCRAMBLE = 10
        const val TYPE_HOME_UPDATE_NUM = 11
        const val TYPE_WIKI = 12
        const val TYPE_EMR = 13
        const val TYPE_DAILY_QA = 14
    }

    fun groupType(): Int
}
