package com.evvivel.test

import com.evvivel.test.parameter.parameterTest
import kotlin.test.Test
import kotlin.test.assertFails
import kotlin.test.assertFailsWith

class ParameterTest {

    @Test
    fun orderwiseChecksEachStateInOrder() {
        parameterTest(counter()) { orderwise { sample(0, 1, 2, 1) } }.run(Increment, Increment, Decrement)
        assertFailsWith<AssertionError> {
            parameterTest(counter()) { orderwise { sample(0, 1, 1, 2) } }.run(Increment, Increment, Decrement)
        }
    }

    @Test
    fun occurrenceChecksEachStateIsInSample() {
        parameterTest(counter()) { occurrence { sample(listOf(-1, 0)) } }.run(Decrement, Increment, Decrement)
        assertFailsWith<AssertionError> {
            parameterTest(counter()) { occurrence { sample(0, 1) } }.run(Increment, Increment)
        }
    }

    @Test
    fun buildFailsWithoutStrategy() {
        assertFails { parameterTest(counter()) { } }
    }
}
