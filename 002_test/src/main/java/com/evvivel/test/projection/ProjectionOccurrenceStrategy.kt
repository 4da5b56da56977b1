/*
 * Runs a sequence of intents through a parameter, captures projection values along the way, and
 * then asserts on values and metrics. A background collector gathers post-execution metadata while
 * the inputs are processed one by one. Each input runs in a CallMetadata context chained to the
 * previous call's id. Afterwards every captured value must appear in sample, and each metadata
 * record is checked for duration and, where its parent record was collected, for parent class.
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
import kotlin.test.assertContains
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Стратегия проверки Проекции.
 */
class ProjectionOccurrenceStrategy<E : Message.Intent, S>(
    private val parameter: ParameterHolder<E, *>,
    private val projection: Projection<S>,
    override val sample: Iterable<S>,
    private val metrics: Metrics,
) : SampleStrategy.Occurrence<E, S> {

    private val params: MutableList<S> = mutableListOf()

    @OptIn(ExperimentalUuidApi::class)
    override suspend fun run(input: Array<out E>) {
        // Запускаем отработку запросов
        var postMetadata = emptyList<PostExecMetadata>()
        var parentId: Uuid? = null
        // Clearing the list keeps values from an earlier run out of this run's assertions.
        params.clear()

        // Collects records for exactly input.size events, and subscribes before any input is
        // processed.
        val collector = CoroutineScope(currentCoroutineContext()).launch(Dispatchers.Default, CoroutineStart.UNDISPATCHED) {
            // take(input.size) ends collection after one record per input; if fewer arrive, join
            // below keeps waiting.
            postMetadata = parameter.postMetadata.take(input.size).toList()
        }

        // The projection is sampled once before any input, so an input of two intents yields three
        // captured values.
        projection.flow.test {
            params.add(awaitItem())
            cancelAndIgnoreRemainingEvents()
        }

        input.forEach {
            // The first intent runs with a null parentId, and each later one gets the previous
            // call's id.
            withContext(CallMetadata(parentId)) {
                parameter.process(it)
                projection.flow.test {
                    params.add(awaitItem())
                    cancelAndIgnoreRemainingEvents()
                }
                parentId = coroutineContext[CallMetadata.callMetadataKey]?.currentId
            }
        }
        // Waiting here makes sure all metadata is collected before the checks read it.
        collector.join()

        // Проверяем, что параметр соответствует ожиданиям.
        val expected = sample.toList()
        // Only membership is asserted; neither order nor repeats are checked.
        params.forEach { assertContains(expected, it) }
        postMetadata.forEach { meta ->
            metrics.check(meta.event::class, meta.duration)
            // The parent record is found by matching currentId to this record's parentId. A record
            // without a match gets only its duration checked.
            postMetadata
                .firstOrNull { it.currentId == meta.parentId }
                ?.let { metrics.check(meta.event::class, it.event::class) }
        }
    }
}
