/*
 * Feeds intent events one at a time through a parameter holder and checks that the projection's
 * values, starting with its value before any event, equal the expected sample in order. A
 * background collector gathers one post-execution record per event. After all events, each
 * record's duration is checked against the metrics, and so is each event's link to its parent
 * event.
 */
package com.evvivel.test.projection

import app.cash.turbine.test
import com.evvivel.core.event.Message
import com.evvivel.core.metadata.CallMetadata
import com.evvivel.core.metadata.PostExecMetadata
import com.evvivel.core.parameter.ParameterHolder
import com.evvivel.core.parameter.Projection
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
internal class ProjectionOrderwiseStrategy<E : Message.Intent, S>(
    val parameter: ParameterHolder<E, *>,
    val projection: Projection<S>,
    override val sample: Iterable<S>,
    private val metrics: Metrics
) : SampleStrategy.Orderwise<E, S> {

    /**
     * Holds the initial value plus one value per event, so the sample must have input.size + 1
     * entries. Clearing it on each run keeps reruns from adding to it.
     */
    val params = mutableListOf<S>()

    override suspend fun run(input: Array<out E>) {
        var postMetadata = emptyList<PostExecMetadata>()
        var parentId: Uuid? = null
        params.clear()

        // Subscribes before the first event is processed, then collects one post-execution record
        // per input event in the background.
        val collector = CoroutineScope(currentCoroutineContext()).launch(Dispatchers.Default, CoroutineStart.UNDISPATCHED) {
            postMetadata = parameter.postMetadata
                .take(input.size)
                .toList()
        }

        // Records the projection's current value before any event is processed.
        projection.flow.test {
            params.add(awaitItem())
            cancelAndIgnoreRemainingEvents()
        }

        input.forEach { event ->
            withContext(CallMetadata(parentId)) {
                parameter.process(event)

                projection.flow.test {
                    params.add(awaitItem())
                    cancelAndIgnoreRemainingEvents()
                }

                // The current id in this context's CallMetadata becomes the parent id of the next
                // event.
                parentId = coroutineContext[CallMetadata.callMetadataKey]?.currentId
            }
        }
        // Waits until input.size records have arrived, so run stays suspended if fewer are
        // emitted. With empty input, take(0) ends at once.
        collector.join()

        assertEquals(sample.toList(), params)

        postMetadata.forEach { post ->
            metrics.check(post.event::class, post.duration)
            // Records whose parentId matches no collected record, such as the first event's null
            // parent, skip the parent check.
            postMetadata.firstOrNull { it.currentId == post.parentId }?.let {
                metrics.check(post.event::class, it.event::class)
            }
        }
    }
}
