/*
 * Supplies an empty callback for the read-guide task that does nothing.
 */
package cn.dorvebex.guideline.activity

/** # 阅读VIP指南 空操作 */
internal object ReadVipNoOpAction : () -> Unit {
    override fun invoke() {}
}
