/*
 * Immutable value holder pairing an integer id with a question string.
 */
package inject

data class TipItem(
    val id: Int = 0,
    val question: String = ""
)
