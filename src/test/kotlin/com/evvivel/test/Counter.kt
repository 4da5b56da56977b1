/*
 * A counter fixture: a ParameterHolder starting at 0 that Increment raises by one and Decrement
 * lowers by one.
 */
package com.evvivel.test

import com.evvivel.core.event.Message
import com.evvivel.core.parameter.ParameterHolder

sealed interface CounterIntent : Message.Intent
object Increment : CounterIntent
object Decrement : CounterIntent

fun counter() = ParameterHolder<CounterIntent, Int>(0) { count, intent ->
    when (intent) {
        Increment -> count + 1
        Decrement -> count - 1
    }
}
