package bk

import java.io.Serializable

/**
 * Base class for function objects with a fixed number of parameters.
 */
abstract class n_2<out R>(override val arity: Int) : h_2<R>, Serializable {
    /**
     * arity is fixed at construction.
     */
    override fun toString(): String = c0_2.i(this)
}
