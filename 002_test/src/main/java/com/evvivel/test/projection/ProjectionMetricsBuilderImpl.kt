/*
 * Records per-message-class expectations as a test declares them: a duration range and an expected
 * parent class. build() then returns a Metrics object that checks observed executions against
 * those expectations. duration and parent write into two maps keyed by message class, and a later
 * call for the same class overwrites the earlier one. The returned object reads the maps live, so
 * expectations added after build still apply.
 */
package com.evvivel.test.projection

import com.evvivel.core.event.Message
import com.evvivel.test.base.Metrics
import kotlin.reflect.KClass
import kotlin.test.assertNotEquals
import kotlin.test.assertTrue
import kotlin.time.Duration

/**
 * Реализация [ProjectionMetricsBuilder].
 */
@PublishedApi
internal class ProjectionMetricsBuilderImpl<I : Message.Intent, T> : ProjectionMetricsBuilder<I, T> {

    /**
     * The range is closed, so both bounds pass: with min 10ms and max 20ms, an actual 20ms
     * duration is accepted.
     */
    private val durations: MutableMap<KClass<out Message>, ClosedRange<Duration>> = mutableMapOf()
    private val parents: MutableMap<KClass<out Message>, KClass<out Message>> = mutableMapOf()

    /**
     * Оценить время на выполнение [event]по условию, что
     *  [min] <= [Duration] <= [max].
     */
    override fun duration(event: KClass<out I>, min: Duration, max: Duration) {
        durations[event] = min..max
    }

    /**
     * Оценить порядок вызова [event] при условии, что
     *  [parent] вызывает [event] косвенно или напрямую.
     *  Если значение не передано, корректность порядка не будет проверяться.
     */
    override fun parent(event: KClass<out I>, parent: KClass<out I>) {
        // A class declared as its own parent fails here, when the test is defined, before any run.
        assertNotEquals(event, parent, message = "Event ${event.simpleName} can`t be own parent! Check test definitions!")
        parents[event] = parent
    }

    /**
     * Метод генерации метрик.
     */
    override fun build(): Metrics {
        return object : Metrics {
            override fun check(
                clazz: KClass<out Message>,
                duration: Duration,
            ) {
                // A class with no recorded range is not checked at all.
                val range = durations[clazz]
                if (range != null) {
                    assertTrue(
                        range.contains(duration),
                        message = "Duration on execution ${clazz.simpleName} out of range $range. Actual duration is $duration",
                    )
                }
            }

            override fun check(
                clazz: KClass<out Message>,
                parent: KClass<out Message>,
            ) {
                val expectedParent = parents[clazz]
                if (expectedParent != null) {
                    assertTrue(
                        expectedParent.java.isAssignableFrom(parent.java),
                        message = "Parent event for ${clazz.simpleName} must be ${expectedParent.simpleName}",
                    )
                }
            }
        }
    }
}
