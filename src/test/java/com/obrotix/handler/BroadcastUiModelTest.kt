package com.obrotix.handler

import kotlinx.coroutines.*
import kotlinx.coroutines.channels.Channel
import kotlinx.serialization.Serializable
import org.junit.Assert.assertEquals
import org.junit.Test

@Serializable
data class Model(val name: String)

/** Built in runBlocking's single thread, so [received] is set before collection starts. */
class Host(scope: CoroutineScope) : BroadcastUiModelHost<Model>(scope, Model.serializer()) {
    val received = Channel<Model>(Channel.UNLIMITED)

    override fun updateState(model: Model) {
        received.trySend(model)
    }

    suspend fun next() = withTimeout(5000) { received.receive() }
}

class BroadcastUiModelTest {
    @Test
    fun holderKeepsLatestModel() {
        BroadcastUiModelHolder.updateUiState("a")
        BroadcastUiModelHolder.updateUiState("b")
        assertEquals("b", BroadcastUiModelHolder.uiState.value)
    }

    @Test
    fun lateHostGetsLatestThenLaterModels() = runBlocking {
        BroadcastUiModelHolder.updateUiState("""{"name":"a","extra":1}""")
        val host = Host(this)
        assertEquals(Model("a"), host.next())
        BroadcastUiModelHolder.updateUiState("""{"name":"b"}""")
        assertEquals(Model("b"), host.next())
        coroutineContext.cancelChildren()
    }

    @Test
    fun badModelsAreSkipped() = runBlocking {
        BroadcastUiModelHolder.updateUiState("")
        val host = Host(this)
        yield() // the collector takes each string before the next publish
        BroadcastUiModelHolder.updateUiState("{")
        yield()
        BroadcastUiModelHolder.updateUiState("""{"name":"c"}""")
        assertEquals(Model("c"), host.next())
        coroutineContext.cancelChildren()
    }
}
