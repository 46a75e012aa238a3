package inspection

abstract class Issue : Comparable<Issue> {
    abstract val severity: Severity
    abstract val isDeferred: Boolean

    /**
     * Orders by severity first, so a higher Severity constant always sorts later, whatever the
     * deferred flags.
     */
    override fun compareTo(other: Issue): Int {
        val compare = severity.compareTo(other.severity)
        if (compare != 0) {
            return compare
        }
        // At equal severity, an issue that is not deferred sorts after a deferred one
        if (!isDeferred && other.isDeferred) {
            return 1
        }
        if (isDeferred && !other.isDeferred) {
            return -1
        }
        return compare
    }
}
