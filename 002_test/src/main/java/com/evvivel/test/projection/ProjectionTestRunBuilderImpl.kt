/*
 * Turns a projection test's setup into a runnable test: orderwise or occurrence hands the caller's
 * block to a fresh strategy builder and builds the strategy at once, and build wraps that strategy
 * in a TestRun. Each run call executes the strategy inside runTest, so the same strategy object
 * serves every run.
 */
package com.evvivel.test.projection

import com.evvivel.core.event.Message
import com.evvivel.core.parameter.ParameterHolder
import com.evvivel.core.parameter.Projection
import com.evvivel.test.base.SampleStrategy
import com.evvivel.test.base.StrategyBuilder
import com.evvivel.test.base.TestRun
import kotlinx.coroutines.test.advanceUntilIdle
import kotlinx.coroutines.test.runTest

/**
 * Реализация [ProjectionTestRunBuilder].
 */
internal class ProjectionTestRunBuilderImpl<I : Message.Intent, S>(
    private val parameterHolder: ParameterHolder<I, *>,
    private val projection: Projection<S>,
) : ProjectionTestRunBuilder<I, S> {

    /**
     * The last orderwise or occurrence call wins.
     */
    lateinit var strategy: SampleStrategy<I, S>

    override fun orderwise(block: StrategyBuilder.Orderwise<I, S>.() -> Unit) {
        // Sample and metrics set in the block are taken into the strategy here, when orderwise
        // returns.
        strategy = ProjectionOrderwiseStrategyBuilder(parameterHolder, projection).apply(block).build()
    }

    override fun occurrence(block: StrategyBuilder.Occurrence<I, S>.() -> Unit) {
        strategy = ProjectionOccurrenceStrategyBuilder(parameterHolder, projection).apply(block).build()
    }

    override fun build(): TestRun<I> {
        // Read once here, so later orderwise or occurrence calls don't affect this run; throws if
        // neither was called.
        val strategy = strategy
        return object : TestRun<I> {
            override fun run(vararg event: I) = runTest {
                strategy.run(*event)
                // Runs whatever is still queued on the test scheduler before runTest returns.
                advanceUntilIdle()
            }
        }
    }
}
