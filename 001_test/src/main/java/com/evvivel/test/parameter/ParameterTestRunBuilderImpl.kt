/*
 * Builds a TestRun from one sampling strategy chosen through either builder DSL over the parameter
 * holder. orderwise or occurrence must run before build, or reading the lateinit strategy throws;
 * the last call wins.
 */
package com.evvivel.test.parameter

import com.evvivel.core.event.Message
import com.evvivel.core.parameter.ParameterHolder
import com.evvivel.test.base.SampleStrategy
import com.evvivel.test.base.StrategyBuilder
import com.evvivel.test.base.TestRun
import kotlinx.coroutines.test.advanceUntilIdle
import kotlinx.coroutines.test.runTest

class ParameterTestRunBuilderImpl<I : Message.Intent, S>(
    private val parameterHolder: ParameterHolder<I, S>,
) : ParameterTestRunBuilder<I, S> {

    lateinit var strategy: SampleStrategy<I, S>

    override fun orderwise(block: StrategyBuilder.Orderwise<I, S>.() -> Unit) {
        strategy = ParameterOrderwiseStrategyBuilderImpl(parameterHolder).apply(block).build()
    }

    override fun occurrence(block: StrategyBuilder.Occurrence<I, S>.() -> Unit) {
        strategy = ParameterOccurrenceStrategyBuilderImpl(parameterHolder).apply(block).build()
    }

    override fun build(): TestRun<I> {
        // The local copy fixes the strategy at build time, so later orderwise or occurrence calls
        // do not change a run already built.
        val strategy = strategy
        return object : TestRun<I> {
            override fun run(vararg event: I) = runTest {
                strategy.run(*event)
                // Runs coroutines that the strategy left pending before runTest completes.
                advanceUntilIdle()
            }
        }
    }
}
