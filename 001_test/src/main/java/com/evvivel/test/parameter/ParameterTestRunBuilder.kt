/*
 * Builder contract for test runs over a parameter holder's state.
 */
package com.evvivel.test.parameter

import com.evvivel.core.event.Message
import com.evvivel.test.base.TestRunBuilder

public interface ParameterTestRunBuilder<I : Message.Intent, S>: TestRunBuilder<I, S>
