/*
 * Decodes each non-blank string from BroadcastUiModelHolder into T and passes it to updateState,
 * collecting in the given scope from construction onward.
 */
package com.obrotix.handler

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.Json

abstract class BroadcastUiModelHost<T>(
    scope: CoroutineScope,
    deserializer: DeserializationStrategy<T>,
) {
    internal val json = Json {
        // Payload fields that T does not declare are skipped rather than failing decoding.
        ignoreUnknownKeys = true
    }

    abstract fun updateState(model: T)

    init {
        // Stays false only if the coroutine body starts before init returns, which is the case
        // that yield defers.
        var launched = false
        scope.launch {
            if (!launched) yield() // ran inline: let the subclass finish construction
            BroadcastUiModelHolder.uiState.collect { model ->
                if (!model.isBlank()) {
                    try {
                        updateState(json.decodeFromString(deserializer, model))
                    } catch (e: Exception) {
                        println(e)
                    }
                }
            }
        }
        launched = true
    }
}
