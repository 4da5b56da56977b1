/*
 * Records a duration range and an expected parent for each event class, then returns a Metrics
 * checker that asserts observed runs against them. The checker reads the same two maps, so rules
 * added after build still apply. Events without a rule pass unchecked.
 */
package com.evvivel.test.parameter

import com.evvivel.core.event.Message
import com.evvivel.test.base.Metrics
import kotlin.reflect.KClass
import kotlin.test.assertNotEquals
import kotlin.test.assertTrue
import kotlin.time.Duration

public class ParameterMetricsBuilderImpl<I : Message.Intent, S> : ParameterMetricsBuilder<I, S> {

    private val durations = mutableMapOf<KClass<out Message>, ClosedRange<Duration>>()
    private val parents = mutableMapOf<KClass<out Message>, KClass<out Message>>()

    override fun duration(event: KClass<out I>, min: Duration, max: Duration) {
        // A repeat call for the same event replaces its earlier range; if min exceeds max, the
        // range is empty and every check fails.
        durations[event] = min..max
    }

    override fun parent(event: KClass<out I>, parent: KClass<out I>) {
        // Throws AssertionError while the test is being configured, before the map changes.
        assertNotEquals(event, parent, message = "Event ${event.simpleName} can`t be own parent! Check test definitions!")
        parents[event] = parent
    }

    override fun build(): Metrics {
        return object : Metrics {

            override fun check(clazz: KClass<out Message>, duration: Duration) {
                // Both bounds are inclusive, so a range of ZERO..5s accepts exactly 5s.
                durations[clazz]?.let { range ->
                    assertTrue(
                        actual = range.contains(duration),
                        message = "Duration on execution ${clazz.simpleName} out of range $range. Actual duration is $duration"
                    )
                }
            }

            override fun check(clazz: KClass<out Message>, parent: KClass<out Message>) {
                // Events without a declared parent are not checked; a subclass of it passes too.
                parents[clazz]?.let { expected ->
                    assertTrue(
                        actual = expected.java.isAssignableFrom(parent.java),
                        message = "Parent event for ${clazz.simpleName} must be ${expected.simpleName}"
                    )
                }
            }
        }
    }
}
