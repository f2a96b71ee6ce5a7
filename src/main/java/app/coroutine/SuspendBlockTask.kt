package app.coroutine

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun whenReady(provider: SkillObserver, action: List<Any?>) {
    // The action runs on Dispatchers.Default, and whenReady suspends until it returns.
    withContext(Dispatchers.Default) {
        SkillChangeLambda(provider, action, null).invoke(this, null)
    }
}
