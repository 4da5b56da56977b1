// Stand-in for the core library (com.evvivel.core), which can't be had: only what evvivel-test calls.
package com.evvivel.core.metadata

import com.evvivel.core.event.Message
import kotlin.time.Duration
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid

/**
 * What processing [event] took, under the call [currentId] whose parent is [parentId].
 */
@OptIn(ExperimentalUuidApi::class)
class PostExecMetadata(
    val event: Message,
    val duration: Duration,
    val currentId: Uuid?,
    val parentId: Uuid?,
)
