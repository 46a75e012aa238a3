/*
 * Wraps a Java class. Equality and hash use only jClass, so moduleName never affects comparison.
 */
package bk

class r_2(override val jClass: Class<*>, private val moduleName: String) : d_2 {

    override fun equals(other: Any?): Boolean = other is r_2 && jClass == other.jClass

    override fun hashCode(): Int = jClass.hashCode()

    override fun toString(): String {
        return "$jClass (Kotlin reflection is not available)"
    }
}
