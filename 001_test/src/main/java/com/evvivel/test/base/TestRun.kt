package com.evvivel.test.base

import com.evvivel.core.event.Message

/**
 *
 * Test case configuration
 *
 */
public interface TestRun<E: Message> {

    /**
     * Run scenario with set of [event]
     */
    public fun run(vararg event: E)

}
