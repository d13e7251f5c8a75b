/*
 * Pairs a readable StateFlow of T with a setter that replaces its value.
 */
package com.obrotix.handler

import kotlinx.coroutines.flow.StateFlow

interface BroadcastUiModelBehavior<T> {
    val uiState: StateFlow<T>

    fun updateUiState(state: T)
}
