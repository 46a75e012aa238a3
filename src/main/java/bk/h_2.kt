package bk

interface h_2<out R> : nj.c_2<R> {
    /**
     * The number of the function's parameters.
     */
    val arity: Int
}
