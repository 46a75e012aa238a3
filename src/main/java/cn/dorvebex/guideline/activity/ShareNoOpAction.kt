/*
 * Supplies an empty callback for the share-guide task that does nothing.
 */
package cn.dorvebex.guideline.activity

/** # 分享指南 空操作 */
internal object ShareNoOpAction : () -> Unit {
    override fun invoke() {}
}
