/*
 * Runs posted tasks one after another on a single background thread started at construction,
 * catching and logging any exception a task throws so the thread keeps taking tasks.
 */
package audio

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message

class PlayerThread : HandlerThread("TTsAudioPlayer") {

    /**
     * Built on the first post, after start in init, so the looper already exists.
     */
    private val handlerLazy = lazy {
        LooperHandler(looper)
    }

    init {
        start()
    }


    private class LooperHandler(looper: Looper) : Handler(looper) {
        override fun dispatchMessage(msg: Message) {
            super.dispatchMessage(msg)
        }
    }

    private fun getHandler(): Handler {
        return handlerLazy.value
    }

    /**
     * quit drops queued tasks; a task already running continues until it returns.
     */
    fun shutdown() {
        quit()
    }


    fun postTask(what: Int = 0, executor: () -> Unit) {
        getHandler().post {
            runSafely {
                executor()
            }
        }
    }

    //执行逻辑块
    private inline fun runSafely(executor: () -> Unit) {
        try {
            executor()
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
    }
}
