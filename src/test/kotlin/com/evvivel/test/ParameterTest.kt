/*
 * Exercises parameterTest on a counter: orderwise runs compare each state in turn, occurrence runs
 * check that each state is in the sample, and metrics runs check durations and parent events. Each
 * case drives a fresh counter unless one TestRun is run twice.
 */
package com.evvivel.test

import com.evvivel.test.base.check
import com.evvivel.test.base.duration
import com.evvivel.test.parameter.ParameterMetricsBuilderImpl
import com.evvivel.test.parameter.parameterTest
import kotlin.test.Test
import kotlin.test.assertFails
import kotlin.test.assertFailsWith
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.seconds

class ParameterTest {

    @Test
    fun orderwiseChecksEachStateInOrder() {
        // Three events give four states, starting 0 and then 1, 2, 1, so the sample lists four
        // values.
        parameterTest(counter()) { orderwise { sample(0, 1, 2, 1) } }.run(Increment, Increment, Decrement)
        // A second run of the same TestRun is checked on its own states alone.
        parameterTest(counter()) { orderwise { sample(0, 1, 0) } }.apply { run(Increment, Decrement); run(Increment, Decrement) }
        assertFailsWith<AssertionError> {
            // The states are 0, 1, 2, 1, so the expected third value 1 doesn't match.
            parameterTest(counter()) { orderwise { sample(0, 1, 1, 2) } }.run(Increment, Increment, Decrement)
        }
    }

    @Test
    fun occurrenceChecksEachStateIsInSample() {
        // The states 0, -1, 0, -1 are each in the sample; repeats and order don't matter.
        parameterTest(counter()) { occurrence { sample(listOf(-1, 0)) } }.run(Decrement, Increment, Decrement)
        assertFailsWith<AssertionError> {
            // The state 2 is not in the sample.
            parameterTest(counter()) { occurrence { sample(0, 1) } }.run(Increment, Increment)
        }
    }

    @Test
    fun buildFailsWithoutStrategy() {
        // An empty block chooses no strategy, so building fails.
        assertFails { parameterTest(counter()) { } }
    }

    @Test
    fun durationOutOfRangeFails() {
        assertFailsWith<AssertionError> {
            parameterTest(counter()) {
                // Incrementing takes far less than an hour, so the minimum isn't met.
                orderwise { sample(0, 1, 2); metrics { duration<Increment>(min = 1.hours) } }
            }.run(Increment, Increment)
        }
    }

    @Test
    fun durationRangeIncludesBothEnds() {
        val metrics = ParameterMetricsBuilderImpl<CounterIntent, Int>().apply { duration<Increment>(1.seconds, 2.seconds) }.build()
        metrics.check<Increment>(1.seconds)
        metrics.check<Increment>(2.seconds)
        // Decrement has no rule, so any duration passes.
        metrics.check<Decrement>(1.hours)
        assertFailsWith<AssertionError> { metrics.check<Increment>(3.seconds) }
    }

    @Test
    fun parentIsTheEventProcessedBefore() {
        parameterTest(counter()) {
            occurrence {
                sample(0, 1)
                metrics {
                    // The Decrement follows the first Increment.
                    parent(Decrement::class, Increment::class)
                    // The last Increment follows a Decrement, which is a CounterIntent; the first
                    // Increment has no parent record, so only its duration is checked.
                    parent(Increment::class, CounterIntent::class)
                }
            }
        }.run(Increment, Decrement, Increment)
        assertFailsWith<AssertionError> {
            parameterTest(counter()) {
                // The second Decrement follows a Decrement, not an Increment.
                orderwise { sample(0, -1, -2); metrics { parent(Decrement::class, Increment::class) } }
            }.run(Decrement, Decrement)
        }
        assertFailsWith<AssertionError> {
            // The failure comes while building, before any event is run.
            parameterTest(counter()) { orderwise { metrics { parent(Increment::class, Increment::class) } } }
        }
    }
}
