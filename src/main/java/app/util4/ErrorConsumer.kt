package app.util4

/**
 * Only prints the stack trace. A null throwable is ignored.
 */
class ErrorConsumer : si.f_2<Throwable> {
    override fun accept(t: Throwable?) {
        t?.printStackTrace()
    }

}
