/*
 * Repeats the parameter checks on a projection: signTest maps a fresh counter's state to its sign,
 * so every recorded value is -1, 0 or 1 and samples list signs rather than counts.
 */
package com.evvivel.test

import com.evvivel.core.parameter.Projection
import com.evvivel.test.base.TestRun
import com.evvivel.test.base.duration
import com.evvivel.test.projection.ProjectionTestRunBuilder
import com.evvivel.test.projection.projectionTest
import kotlin.math.sign
import kotlin.test.Test
import kotlin.test.assertFailsWith
import kotlin.time.Duration.Companion.hours
import kotlinx.coroutines.flow.map

/**
 * A projectionTest of the sign of a new counter.
 */
fun signTest(block: ProjectionTestRunBuilder<CounterIntent, Int>.() -> Unit): TestRun<CounterIntent> {
    val holder = counter()
    return projectionTest(holder, Projection(holder.flow.map { it.sign }), block)
}

class ProjectionTest {

    @Test
    fun orderwiseChecksEachValueInOrder() {
        // Counts 0, -1, 0, 1 give the same signs.
        signTest { orderwise { sample(0, -1, 0, 1) } }.run(Decrement, Increment, Increment)
        // Each run ends at 0, so the second run on the same holder sees 0, 1, 0 again.
        signTest { orderwise { sample(0, 1, 0) } }.apply { run(Increment, Decrement); run(Increment, Decrement) }
        assertFailsWith<AssertionError> {
            // Decrement gives sign -1 where 1 is expected.
            signTest { orderwise { sample(0, 1, 0) } }.run(Decrement, Increment)
        }
    }

    @Test
    fun occurrenceChecksEachValueIsInSample() {
        // The signs 0, 1, 0, 1 are all in the sample.
        signTest { occurrence { sample(1, 0) } }.run(Increment, Decrement, Increment)
        assertFailsWith<AssertionError> {
            // The sign 1 after Increment is not in the sample.
            signTest { occurrence { sample(0) } }.run(Increment)
        }
    }

    @Test
    fun durationOutOfRangeFails() {
        assertFailsWith<AssertionError> {
            // The signs 0, 1, 1 match, so only the hour-long minimum fails.
            signTest { orderwise { sample(0, 1, 1); metrics { duration<Increment>(min = 1.hours) } } }.run(Increment, Increment)
        }
    }

    @Test
    fun parentIsTheEventProcessedBefore() {
        signTest {
            orderwise {
                sample(0, 1, 0, 1)
                metrics {
                    parent(Decrement::class, Increment::class)
                    parent(Increment::class, CounterIntent::class)
                }
            }
        }.run(Increment, Decrement, Increment)
        assertFailsWith<AssertionError> {
            // The signs 0, -1, -1 are in the sample, so only the parent rule fails: the second
            // Decrement follows a Decrement.
            signTest { occurrence { sample(0, -1); metrics { parent(Decrement::class, Increment::class) } } }.run(Decrement, Decrement)
        }
        assertFailsWith<AssertionError> {
            signTest { occurrence { metrics { parent(Increment::class, Increment::class) } } }
        }
    }
}
