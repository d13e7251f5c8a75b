package com.obrotix.handler

import kotlinx.coroutines.*
import kotlinx.coroutines.channels.Channel
import kotlinx.serialization.Serializable
import kotlin.coroutines.*
import org.junit.Assert.assertEquals
import org.junit.Test

@Serializable
data class Model(val name: String)

class Host(scope: CoroutineScope) : BroadcastUiModelHost<Model>(scope, Model.serializer()) {
    val received = Channel<Model>(Channel.UNLIMITED)

    override fun updateState(model: Model) {
        received.trySend(model)
    }

    suspend fun next() = withTimeout(5000) { received.receive() }
}

/** Like Dispatchers.Main.immediate: runs inline, queues yields. */
class Immediate(val queue: CoroutineDispatcher) : CoroutineDispatcher() {
    override fun isDispatchNeeded(context: CoroutineContext) = false

    override fun dispatch(context: CoroutineContext, block: Runnable) = queue.dispatch(context, block)
}

class BroadcastUiModelTest {
    @Test
    fun lateHostGetsLatestThenLaterModels() = runBlocking {
        BroadcastUiModelHolder.updateUiState("""{"name":"a","extra":1}""")
        val host = Host(this + Immediate(coroutineContext[ContinuationInterceptor] as CoroutineDispatcher))
        assertEquals(Model("a"), host.next())
        BroadcastUiModelHolder.updateUiState("""{"name":"b"}""")
        assertEquals(Model("b"), host.next())
        coroutineContext.cancelChildren()
    }

    @Test
    fun badModelsAreSkipped() = runBlocking {
        BroadcastUiModelHolder.updateUiState("{")
        val host = Host(this)
        yield() // the collector takes "{" before the next publish
        BroadcastUiModelHolder.updateUiState("""{"name":"c"}""")
        assertEquals(Model("c"), host.next())
        coroutineContext.cancelChildren()
    }
}
