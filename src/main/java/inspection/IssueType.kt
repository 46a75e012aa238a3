package inspection

object IssueType {
    /**
     * A single shared instance. The anonymous subclass keeps BaseIssue in its generic superclass
     * signature.
     */
    val type: qk.a_2.a_3<BaseIssue> = object : qk.a_2.a_3<BaseIssue>() {}
}
