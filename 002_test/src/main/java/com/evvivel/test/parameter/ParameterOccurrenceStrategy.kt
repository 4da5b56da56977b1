/*
 * Runs a holder over input events and checks every state it passes through, plus the per-event
 * timing and parent records the holder emits. A background collector subscribes before the first
 * event. Events are then processed one by one under chained call metadata. The collector is joined
 * before any checks run. States are checked against the sample, and records are checked through
 * metrics.
 */
package com.evvivel.test.parameter

import com.evvivel.core.event.Message
import com.evvivel.core.metadata.CallMetadata
import com.evvivel.core.metadata.PostExecMetadata
import com.evvivel.core.parameter.ParameterHolder
import com.evvivel.test.base.Metrics
import com.evvivel.test.base.SampleStrategy
import kotlin.test.assertContains
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList

@OptIn(ExperimentalUuidApi::class)
class ParameterOccurrenceStrategy<I : Message.Intent, S>(
    private val parameter: ParameterHolder<I, S>,
    private val metrics: Metrics,
    override val sample: Iterable<S>,
) : SampleStrategy.Occurrence<I, S> {

    override suspend fun run(input: Array<out I>) {
        var postMetadata = emptyList<PostExecMetadata>()
        var parentId: Uuid? = null
        val params = ArrayList<S>()

        // Subscribes before the first event is processed, then collects in the background.
        val collector = CoroutineScope(currentCoroutineContext()).launch(Dispatchers.Default, CoroutineStart.UNDISPATCHED) {
            postMetadata = parameter.postMetadata.take(input.size).toList()
        }

        // The state before any event is recorded too.
        params.add(parameter.flow.value)

        // Events are processed in order; each runs under a fresh CallMetadata whose parent is the
        // previous event's call, or null for the first.
        input.forEach { event ->
            withContext(CallMetadata(parentId)) {
                parameter.process(event)

                params.add(parameter.flow.value)

                // The current call becomes the parent of the next event.
                parentId = coroutineContext[CallMetadata.callMetadataKey]?.currentId
            }
        }
        collector.join()

        val expected = sample.toList()
        // With three events, four states are checked; an empty sample fails on the initial state.
        params.forEach { assertContains(expected, it) }

        postMetadata.forEach { post ->
            metrics.check(post.event::class, post.duration)

            // Parents are matched only among this run's metadata; a first event has none.
            val parent = postMetadata.find { it.currentId == post.parentId }
            if (parent != null) {
                metrics.check(post.event::class, parent.event::class)
            }
        }
    }
}
