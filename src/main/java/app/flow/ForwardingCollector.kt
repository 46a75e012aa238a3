package app.flow

import kotlinx.coroutines.flow.FlowCollector

// Calls the action with each value, then emits the same value to the wrapped collector.
class ForwardingCollector<T>(
    private val collector: FlowCollector<T>,
    private val action: suspend (value: T) -> Unit
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // The action runs first; if it throws, the value never reaches downstream.
        action(value)
        collector.emit(value)
    }
}
