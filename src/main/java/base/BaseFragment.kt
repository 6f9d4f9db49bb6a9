/*
 * Each fragment instance owns one Job. Coroutines launched from it run on the main dispatcher and
 * are cancelled in onDestroy, not when the view is destroyed, so they can outlive the fragment's
 * view.
 */
package base

import androidx.fragment.app.Fragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

/**
 * Base of the tab fragments: a coroutine scope on the main thread, cancelled when the fragment is
 * destroyed, and a hook to drop cached views.
 */
open class BaseFragment : Fragment(), CoroutineScope {

    private val job = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onDestroy() {
        super.onDestroy()
        // The job is created once per instance, so anything launched after this point starts
        // already cancelled.
        cancel()
    }

    /**
     * Empty by default; subclasses that cache views override it.
     */
    open fun clearViewCache() {
    }
}
