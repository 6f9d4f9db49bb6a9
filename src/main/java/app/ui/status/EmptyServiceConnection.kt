package app.ui.status

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder

/**
 * Ignores both callbacks; a subclass overrides the one it needs.
 */
open class EmptyServiceConnection : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
    }

    override fun onServiceDisconnected(name: ComponentName?) {
    }
}
