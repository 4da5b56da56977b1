package com.evvivel.test.base

import com.evvivel.core.event.Message

/**
 *
 * Input sequence strategy
 *
 */
public sealed interface SampleStrategy<I: Message, T> {
    /**
     * The data set; Occurrence runs every ordering of it.
     */
    public val sample: Iterable<T>

    /**
     * Suspending, so it must be called from a coroutine.
     */
    public suspend fun run(vararg input: I)

    /**
     * Input sequence strategy
     *
     * Test only with given input chain
     */
    public interface Orderwise<I: Message, T>: SampleStrategy<I, T>

    /**
     * Input sequence strategy
     *
     * Run test with each possible permutation of the set
     * Note: the number of items is n!
     */
    public interface Occurrence<I: Message, T>: SampleStrategy<I, T>
}
