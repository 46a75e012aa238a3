/*
 * Subclasses report deferral through isDeferredByDefault, which is false unless they override it.
 */
package inspection

abstract class BaseIssue : Issue() {
    override val isDeferred: Boolean
        get() = isDeferredByDefault

    open val isDeferredByDefault: Boolean
        get() = false
}
