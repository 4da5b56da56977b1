/*
 * Applies the configuration block to a builder over the given holder, then builds the run; the
 * block must choose a strategy.
 */
package com.evvivel.test.parameter

import com.evvivel.core.event.Message
import com.evvivel.core.parameter.ParameterHolder
import com.evvivel.test.base.TestRun

fun <I : Message.Intent, S> parameterTest(
    parameterHolder: ParameterHolder<I, S>,
    block: ParameterTestRunBuilder<I, S>.() -> Unit,
): TestRun<I> = ParameterTestRunBuilderImpl(parameterHolder).apply(block).build()
