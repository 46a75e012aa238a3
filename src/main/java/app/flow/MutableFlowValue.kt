/*
 * Joins Flow and FlowCollector, and adds a direct setValue for implementers.
 */
package app.flow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

interface MutableFlowValue<T> : Flow<T>, FlowCollector<T> {
    fun setValue(value: T)
}
