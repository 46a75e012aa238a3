/*
 * Rethrows its throwable on every emit, so throwable must be assigned before emitting.
 */
package app.flow

import kotlinx.coroutines.flow.FlowCollector

class ThrowingCollector : FlowCollector<Any?> {
    lateinit var throwable: Throwable

    override suspend fun emit(value: Any?) {
        throw throwable
    }
}
