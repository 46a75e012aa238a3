/*
 * Contract for requesting guideline rows by offset, branch, page size and pay flag.
 */
package app.guideline.recommend

internal interface GuidelineLoader {
    fun load(start: Int, branchId: Int, limit: Int, payFlg: String)
}
