// Stand-in for the core library (com.evvivel.core), which can't be had: only what evvivel-test calls.
package com.evvivel.core.parameter

import com.evvivel.core.event.Message
import com.evvivel.core.metadata.CallMetadata
import com.evvivel.core.metadata.PostExecMetadata
import kotlin.coroutines.coroutineContext
import kotlin.time.measureTime
import kotlin.uuid.ExperimentalUuidApi
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Holds a state, starting at [initial]; each processed event replaces it with [next] of the state
 * and the event.
 */
class ParameterHolder<I : Message.Intent, S>(
    initial: S,
    private val next: (S, I) -> S,
) {
    private val state = MutableStateFlow(initial)
    private val metadata = MutableSharedFlow<PostExecMetadata>()

    val flow: StateFlow<S> = state

    /**
     * One record per processed event, sent to the collectors subscribed at that time.
     */
    val postMetadata: SharedFlow<PostExecMetadata> = metadata

    @OptIn(ExperimentalUuidApi::class)
    suspend fun process(event: I) {
        val duration = measureTime { state.value = next(state.value, event) }
        val call = coroutineContext[CallMetadata.callMetadataKey]
        metadata.emit(PostExecMetadata(event, duration, call?.currentId, call?.parentId))
    }
}
