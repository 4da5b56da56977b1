package com.evvivel.test.base

import com.evvivel.core.event.Message
import kotlin.reflect.KClass
import kotlin.time.Duration

/**
 *
 * Metrics execution
 *
 */
public interface Metrics {

    /**
     * Check execution [duration] for event [clazz]
     */
    public fun check(clazz: KClass<out Message>, duration: Duration)

    /**
     * Check that event [clazz] ran under a call of event [parent]
     */
    public fun check(clazz: KClass<out Message>, parent: KClass<out Message>)
}

public inline fun <reified E: Message> Metrics.check(duration: Duration) {
    check(E::class, duration)
}

/**
 * Reified type lets callers write duration<SomeIntent>() without passing a KClass.
 */
public inline fun <reified I: Message.Intent> MetricsBuilder<in I>.duration(
    min: Duration = Duration.ZERO,
    max: Duration = Duration.INFINITE
) {
    duration(I::class, min, max)
}
