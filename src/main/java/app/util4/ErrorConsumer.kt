/*
 * RxJava error handler that prints a non-null throwable's stack trace and otherwise ignores it.
 */
package app.util4

import io.reactivex.functions.Consumer

class ErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        t?.printStackTrace()
    }

}
