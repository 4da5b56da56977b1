/*
 * Drives a ParameterHolder through a sequence of intents and checks each resulting state against
 * an expected sample. run records the holder's flow value before the first event and after each
 * one. Each event runs under a CallMetadata carrying the previous call's id, while a background
 * coroutine collects one post-execution record per input. Once collection finishes, it compares
 * the states to the sample and passes every record's duration and its parent's event type to
 * metrics.
 */
package com.evvivel.test.parameter

import com.evvivel.core.event.Message
import com.evvivel.core.metadata.CallMetadata
import com.evvivel.core.metadata.PostExecMetadata
import com.evvivel.core.parameter.ParameterHolder
import com.evvivel.test.base.Metrics
import com.evvivel.test.base.SampleStrategy
import kotlin.test.assertEquals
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
class ParameterOrderwiseStrategy<I : Message.Intent, S>(
    private val parameter: ParameterHolder<I, S>,
    private val metrics: Metrics,
    override val sample: Iterable<S>,
) : SampleStrategy.Orderwise<I, S> {

    private val params = ArrayList<S>()

    var postMetadata = emptyList<PostExecMetadata>()

    var parentId: Uuid? = null

    override suspend fun run(input: Array<out I>) {
        // A run starts from its own states and with no parent.
        params.clear()
        parentId = null

        // Subscribes before the first event is processed, then collects in the background.
        val collector = CoroutineScope(currentCoroutineContext()).launch(Dispatchers.Default, CoroutineStart.UNDISPATCHED) {
            postMetadata = parameter.postMetadata.take(input.size).toList()
        }

        // Seeding with the starting state gives params input.size + 1 entries, so for three
        // intents the sample must list four states.
        params.add(parameter.flow.value)

        input.forEach { event ->
            withContext(CallMetadata(parentId)) {
                parameter.process(event)

                params.add(parameter.flow.value)

                // The current call becomes the parent of the next event.
                parentId = coroutineContext[CallMetadata.callMetadataKey]?.currentId
            }
        }
        // Waits until input.size records have arrived, so postMetadata is complete before the
        // checks below.
        collector.join()

        assertEquals(
            expected = sample.toList(),
            actual = params
        )

        postMetadata.forEach { post ->
            metrics.check(post.event::class, post.duration)

            // A record whose parentId matches no record from this run gets only the duration
            // check.
            val parent = postMetadata.find { it.currentId == post.parentId }
            if (parent != null) {
                metrics.check(post.event::class, parent.event::class)
            }
        }
    }
}
