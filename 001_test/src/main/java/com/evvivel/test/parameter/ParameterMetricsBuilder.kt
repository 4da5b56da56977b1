/*
 * Narrows the generic metrics builder to intent messages, with an extra type parameter S.
 */
package com.evvivel.test.parameter

import com.evvivel.core.event.Message
import com.evvivel.test.base.MetricsBuilder

public interface ParameterMetricsBuilder<I : Message.Intent, S>: MetricsBuilder<I>
