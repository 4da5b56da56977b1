// Stand-in for the core library (com.evvivel.core), which can't be had: only what evvivel-test calls.
package com.evvivel.core.event

/**
 * An event handled by the core.
 */
interface Message {

    /**
     * An event that a [com.evvivel.core.parameter.ParameterHolder] processes.
     */
    interface Intent : Message
}
