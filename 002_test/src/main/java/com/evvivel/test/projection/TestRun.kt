package com.evvivel.test.projection

import com.evvivel.core.event.Message
import com.evvivel.core.parameter.ParameterHolder
import com.evvivel.core.parameter.Projection
import com.evvivel.test.base.TestRun

/**
 * Checks [projection] of [parameterHolder]; block must call orderwise or occurrence, otherwise
 * build throws.
 */
fun <I : Message.Intent, S> projectionTest(
    parameterHolder: ParameterHolder<I, *>,
    projection: Projection<S>,
    block: ProjectionTestRunBuilder<I, S>.() -> Unit,
): TestRun<I> = ProjectionTestRunBuilderImpl(parameterHolder, projection).apply(block).build()
