package com.evvivel.test.parameter

import com.evvivel.core.event.Message
import com.evvivel.test.base.StrategyBuilder

/**
 * Orderwise strategy builder for a ParameterHolder's state.
 */
interface ParameterOrderwiseStrategyBuilder<I : Message.Intent, S> : StrategyBuilder.Orderwise<I, S>
