package app.flow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Runs the action on every value before it is passed downstream.
internal fun <T> Flow<T>.transform(
    action: suspend (value: T) -> Unit,
): Flow<T> = object : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        // Each collection wraps its own downstream collector, so separate collections share no
        // state.
        this@transform.collect(ForwardingCollector(collector, action))
    }
}
