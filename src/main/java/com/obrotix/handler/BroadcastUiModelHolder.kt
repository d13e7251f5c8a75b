package com.obrotix.handler

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Holds the latest raw UI model string that hosts collect and decode.
 */
object BroadcastUiModelHolder : BroadcastUiModelBehavior<String> {
    /**
     * Starts empty; hosts skip blank strings, so nothing is decoded until a model is first
     * published.
     */
    private val mutableUiState = MutableStateFlow("")

    override val uiState: StateFlow<String> = mutableUiState

    override fun updateUiState(state: String) {
        // StateFlow drops a value equal to the current one, so republishing the same string
        // reaches no collector.
        mutableUiState.value = state
    }
}
