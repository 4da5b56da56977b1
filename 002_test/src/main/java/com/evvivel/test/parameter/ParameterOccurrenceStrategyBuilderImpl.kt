/*
 * Supplies parameter metrics rules to the shared builder and builds an occurrence strategy for the
 * holder.
 */
package com.evvivel.test.parameter

import com.evvivel.core.event.Message
import com.evvivel.core.parameter.ParameterHolder
import com.evvivel.test.base.DefaultStrategyBuilder
import com.evvivel.test.base.SampleStrategy
import com.evvivel.test.base.StrategyBuilder

class ParameterOccurrenceStrategyBuilderImpl<I : Message.Intent, S>(
    private val parameterHolder: ParameterHolder<I, S>
) : StrategyBuilder.Occurrence<I, S>, DefaultStrategyBuilder<I, S>(
    ParameterMetricsBuilderImpl<I, S>()
) {

    /**
     * The sample is read here, so sample calls made after build don't reach the strategy.
     */
    override fun build(): SampleStrategy<I, S> {
        return ParameterOccurrenceStrategy(parameterHolder, metrics, sample)
    }
}
