package com.evvivel.test.base

import com.evvivel.core.event.Message

/**
 *
 * Test case configurator
 * Configure [TestRun] with default data
 *
 */
public interface TestRunBuilder<E: Message, T> {

    /**
     * Initialize [StrategyBuilder.Orderwise] strategy
     */
    public fun orderwise(block: StrategyBuilder.Orderwise<E, T>.() -> Unit)

    /**
     * Initialize [StrategyBuilder.Occurrence] strategy
     */
    public fun occurrence(block: StrategyBuilder.Occurrence<E, T>.() -> Unit)

    /**
     * Build [TestRun] instance
     */
    public fun build(): TestRun<E>

}
