package com.evvivel.test.parameter

import com.evvivel.core.event.Message
import com.evvivel.test.base.Metrics
import kotlin.reflect.KClass
import kotlin.test.assertTrue
import kotlin.time.Duration

public class ParameterMetricsBuilderImpl<I : Message.Intent, S> : ParameterMetricsBuilder<I, S> {

    /**
     * One range per class; a repeated call replaces the earlier range.
     */
    private val durations = mutableMapOf<KClass<out Message>, ClosedRange<Duration>>()

    override fun duration(event: KClass<out I>, min: Duration, max: Duration) {
        // If min exceeds max the range is empty and every check fails.
        durations[event] = min..max
    }

    override fun build(): Metrics {
        return object : Metrics {

            /**
             * Shares the builder's map, so later duration calls still apply here.
             */
            private val durations = this@ParameterMetricsBuilderImpl.durations

            override fun check(clazz: KClass<out Message>, duration: Duration) {
                // Classes without a configured range are not checked.
                durations[clazz]?.let { range ->
                    assertTrue(
                        actual = range.contains(duration),
                        message = "Duration on execution ${clazz.simpleName} out of range $range. Actual duration is $duration"
                    )
                }
            }
        }
    }
}
