package com.evvivel.test.base

import com.evvivel.core.event.Message

/**
 *
 * The shared part of a [StrategyBuilder]: the sample, and metrics configured on [metricsBuilder]
 *
 */
public abstract class DefaultStrategyBuilder<I: Message, T>(
    private val metricsBuilder: MetricsBuilder<I>
) : StrategyBuilder<I, T> {

    /**
     * Sample strategy input data; empty until [sample] is called.
     */
    protected var sample: Iterable<T> = emptyList()
        private set

    /**
     * Built once; it reads the builder's rules, so [metrics] calls made later still apply.
     */
    protected val metrics: Metrics = metricsBuilder.build()

    override fun sample(sample: Iterable<T>) {
        this.sample = sample
    }

    override fun sample(vararg sample: T) {
        this.sample = sample.asList()
    }

    override fun metrics(block: MetricsBuilder<I>.() -> Unit) {
        metricsBuilder.block()
    }
}
