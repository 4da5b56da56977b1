@file:JvmName("MetricsKt")

package com.evvivel.test.base

import com.evvivel.core.event.Message
import kotlin.time.Duration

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
