/*
 * Immutable value holder for an id, subtype, secret id and title, each defaulted.
 */
package inject

data class DirectItem(
    val id: Long = 0,
    val subType: Int = 0,
    val secretId: String = "",
    val title: String = ""
)
