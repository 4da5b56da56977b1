package com.evvivel.test

import com.evvivel.core.parameter.Projection
import com.evvivel.test.base.TestRun
import com.evvivel.test.projection.ProjectionTestRunBuilder
import com.evvivel.test.projection.projectionTest
import kotlin.math.sign
import kotlin.test.Test
import kotlin.test.assertFailsWith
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
        signTest { orderwise { sample(0, -1, 0, 1) } }.run(Decrement, Increment, Increment)
        assertFailsWith<AssertionError> {
            signTest { orderwise { sample(0, 1, 0) } }.run(Decrement, Increment)
        }
    }

    @Test
    fun occurrenceChecksEachValueIsInSample() {
        signTest { occurrence { sample(1, 0) } }.run(Increment, Decrement, Increment)
        assertFailsWith<AssertionError> {
            signTest { occurrence { sample(0) } }.run(Increment)
        }
    }
}
