package com.evvivel.test.base

import com.evvivel.core.event.Message
import kotlin.reflect.KClass
import kotlin.time.Duration

public interface MetricsBuilder<I: Message> {

    /**
     * Defaults leave the range open, from zero up to infinite.
     */
    public fun duration(
        event: KClass<out I>,
        min: Duration = Duration.ZERO,
        max: Duration = Duration.INFINITE
    )

    /**
     * [event] must run under a call of [parent], or of a subclass of it; an event can't be its own parent.
     */
    public fun parent(event: KClass<out I>, parent: KClass<out I>)

    public fun build(): Metrics
}
