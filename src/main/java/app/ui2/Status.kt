/*
 * Models result states with a private integer code and a message; only Failure has no defaults.
 */
package app.ui2

sealed class Status private constructor(private val code: Int, val message: String) {
    class Done(code:Int = 0, msg: String="") : Status(code, msg)
    class Failure(code: Int, msg: String) : Status(code, msg)
    class Pending(code:Int = 0, msg: String="") : Status(code, msg)
}
