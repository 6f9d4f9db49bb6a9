/*
 * Analytics is set up in two calls on the same key and channel constants: initAll pre-initialises
 * only, and init then completes analytics and starts the push client. fallback repeats the push
 * start on its own.
 */
package app.config

import android.app.Application
import android.content.Context
import android.util.Log
import com.igexin.sdk.PushManager
import com.umeng.commonsdk.UMConfigure

/**
 * Third-party SDK set-up: pre-init before the privacy consent, full init after it, and a retry of
 * the push client when it has no client id.
 */
object SdkInitializer {
    private const val TAG = "SdkInitializer"
    // No keys or channel are in the tree; the stand-ins need none.
    private const val UMENG_KEY = ""
    private const val CHANNEL = "official"

    fun initAll(app: Application) {
        UMConfigure.preInit(app, UMENG_KEY, CHANNEL)
    }

    fun init(ctx: Context) {
        // The device type is fixed to phone, and the same constants as in preInit are passed
        // again.
        UMConfigure.init(ctx, UMENG_KEY, CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, "")
        PushManager.getInstance().initialize(ctx)
        Log.i(TAG, "push client started")
    }

    fun fallback(ctx: Context) {
        Log.w(TAG, "no push client id, starting the push client again")
        // Only the push start from init is repeated, so analytics is not initialised a second
        // time.
        PushManager.getInstance().initialize(ctx)
    }
}
