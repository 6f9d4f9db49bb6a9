/*
 * Holds the interceptor that every atomic wrapper calls, starting as DefaultInterceptor.instance.
 */
package app.atomic

import java.util.concurrent.locks.ReentrantLock

object InterceptorHolder {
    private val lock: ReentrantLock = ReentrantLock()

    var interceptor: Interceptor = DefaultInterceptor.instance
        private set

}
