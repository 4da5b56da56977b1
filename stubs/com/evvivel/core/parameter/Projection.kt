// Stand-in for the core library (com.evvivel.core), which can't be had: only what evvivel-test calls.
package com.evvivel.core.parameter

import kotlinx.coroutines.flow.Flow

/**
 * A value derived from a holder's state, for example `Projection(holder.flow.map { it.size })`.
 */
class Projection<S>(val flow: Flow<S>)
