/*
 * The single no-op interceptor: it overrides only toString, so every hook does nothing.
 */
package app.atomic

internal class DefaultInterceptor private constructor() : Interceptor() {

    override fun toString(): String {
        return "DefaultInterceptor"
    }

    companion object {
        val instance: DefaultInterceptor = DefaultInterceptor()
    }

}
