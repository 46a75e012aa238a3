/*
 * Ordinal order ranks WARNING lowest and HIDDEN highest when Issue instances are compared.
 */
package inspection

enum class Severity {
    WARNING,
    ERROR,
    HIDDEN
}
