package com.evvivel.test.base

import com.evvivel.core.event.Message

/**
 *
 * Strategy builder
 *
 */
public sealed interface StrategyBuilder<I: Message, T> {

    /**
     * Build sample strategy
     */
    public fun build(): SampleStrategy<I, T>

    /**
     * Sample strategy input data
     */
    public fun sample(sample: Iterable<T>)

    /**
     * Sample strategy input data
     */
    public fun sample(vararg sample: T)

    /**
     * Initialize metrics configurator
     */
    public fun metrics(block: MetricsBuilder<I>.() -> Unit)

    /**
     * Input sequence strategy
     *
     * Test only with given input chain
     */
    public interface Orderwise<I: Message, T>: StrategyBuilder<I, T>

    /**
     * Input sequence strategy
     *
     * Run test with each possible permutation of the set
     * Note: the number of items is n!
     */
    public interface Occurrence<I: Message, T>: StrategyBuilder<I, T>
}
