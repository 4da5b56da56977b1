package com.evvivel.test.projection

import com.evvivel.core.event.Message
import com.evvivel.test.base.MetricsBuilder

/**
 * Метрики для оценки Проекции.
 */
interface ProjectionMetricsBuilder<I : Message.Intent, T> : MetricsBuilder<I>
