/*
 * Builds the orderwise check for a projection. The default builder is seeded with projection
 * metrics. build() passes the parameter holder, the projection and the inherited sample and
 * metrics to ProjectionOrderwiseStrategy.
 */
package com.evvivel.test.projection

import com.evvivel.core.event.Message
import com.evvivel.core.parameter.ParameterHolder
import com.evvivel.core.parameter.Projection
import com.evvivel.test.base.DefaultStrategyBuilder
import com.evvivel.test.base.SampleStrategy
import com.evvivel.test.base.StrategyBuilder

internal class ProjectionOrderwiseStrategyBuilder<E : Message.Intent, S>(
    private val parameter: ParameterHolder<E, *>,
    private val projection: Projection<S>
) : DefaultStrategyBuilder<E, S>(ProjectionMetricsBuilderImpl<E, S>()),
    StrategyBuilder.Orderwise<E, S> {

    override fun build(): SampleStrategy<E, S> = ProjectionOrderwiseStrategy(
        parameter = parameter,
        projection = projection,
        sample = sample,
        metrics = metrics
    )
}
