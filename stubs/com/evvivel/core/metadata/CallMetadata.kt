// Stand-in for the core library (com.evvivel.core), which can't be had: only what evvivel-test calls.
package com.evvivel.core.metadata

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid

/**
 * The call that code runs under: a new [currentId] of its own, and the [parentId] of the call that
 * started it.
 */
@OptIn(ExperimentalUuidApi::class)
class CallMetadata(val parentId: Uuid?) : AbstractCoroutineContextElement(callMetadataKey) {

    val currentId: Uuid = Uuid.random()

    companion object {
        val callMetadataKey = object : CoroutineContext.Key<CallMetadata> {}
    }
}
