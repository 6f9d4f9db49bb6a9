package app.ui.status

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder

/**
 * Ignores both callbacks, so a bind made with it never sees the service binder.
 */
class EmptyServiceConnection : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
    }

    override fun onServiceDisconnected(name: ComponentName?) {
    }
}
