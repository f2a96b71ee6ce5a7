package app.coroutine

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun whenReady(observer: SkillObserver, changedIds: List<Any?>) {
    // The change block runs on Dispatchers.Default, and whenReady suspends until it returns.
    withContext(Dispatchers.Default) {
        SkillChangeLambda(observer, changedIds, null).invoke(this, null)
    }
}
