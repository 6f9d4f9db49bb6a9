/*
 * Keeps one shared Player for the app, created on the first prepare and fed whichever url or uri
 * was set last. init must run with the Application first, because it creates the connectivity
 * receiver, the singleton and the activity tracker. Stopping the last started activity saves state
 * and releases the player. Restarting that same activity prepares the kept view again, and
 * starting any other activity resets everything.
 */
package app.player

import video.PlayerProvider
import video.PlaybackView
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import app.ui.Toaster
import java.lang.ref.WeakReference

class PlayerManager private constructor(private val context: Context) : Player {
    fun resetIfAttached() {
        // With no view the comparison is null == true, which is false, so reset runs only for an
        // attached, mostly hidden view.
        if (view?.isMostlyHidden() == true) {
            reset()
        }
    }

    fun resumePlayback() {
        // Only suspendPlayback sets savedState, and prepare and reset clear it, so this
        // re-prepares only after a suspension.
        if (savedState != null) {
            view?.let { prepare(it) }
        }
    }

    /**
     * The player's saveState must return a non-null PlaybackConfig, because the cast throws
     * otherwise.
     */
    fun suspendPlayback() {
        player?.run {
            savedState = this.saveState() as PlaybackConfig
            this.release()
            view?.clearViews()
        }
    }

    override val playerState: Any?
        get() = player?.playerState

    override fun setUrl(url: String) {
        // url and uri exclude each other, so prepare hands the player at most one source.
        this.url = url
        uri = null
    }

    override fun setUri(uri: Uri) {
        this.uri = uri
        url = null
    }

    fun prepare(playerView: PlaybackView) {
        uri?.run {
            getOrCreatePlayer().setUri(this)
        }
        url?.run {
            getOrCreatePlayer().setUrl(this)
        }
        // Needs init to have set mobileDataReceiver, or the !! throws. The view is held weakly.
        mobileDataReceiver!!.setPlayerRef(WeakReference(playerView))
        // Saved state is applied only when it carries a track index, and only after the source is
        // set.
        this.savedState?.run {
            if (this.hasTrackIndex()) getOrCreatePlayer().restoreState(this)
        }
        getOrCreatePlayer().assuredAttach()
        this.view = playerView;
        playerView.attachPlayer(getOrCreatePlayer())
        getOrCreatePlayer().attachView(playerView)
        savedState = null
    }

    override fun setVolume(volume: Float) {
        player?.setVolume(volume)
    }

    override fun reset() {
        player?.reset()
        // Dropping the player makes the next prepare create a new one, whereas release keeps the
        // same one.
        player = null
        view?.clearViews()
        view = null
        savedState = null
    }

    override fun release() {
        player?.release();
        view?.clearViews()
    }

    private var player: Player? = null
    private var view: PlaybackView? = null;
    private fun getOrCreatePlayer(): Player {
        player = player ?: PlayerProvider.instance().create(context)
        return player!!
    }

    private var url: String? = null
    private var uri: Uri? = null
    private var savedState: PlaybackConfig? = null

    class ActivityTracker : Application.ActivityLifecycleCallbacks {
        private var lastActivity = WeakReference<Activity>(null)
        override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
        }

        override fun onActivityStarted(activity: Activity?) {
            // The receiver is registered on every start and unregistered on stop, so each activity
            // holds it only while started.
            activity?.registerReceiver(mobileDataReceiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
            if (lastActivity.get() == null) {
                lastActivity = WeakReference(activity!!)
                return;
            }
            // For example, if A stops and then starts again, playback resumes; if B starts after A
            // instead, playback is reset.
            if (lastActivity.get() === activity) {
                instance().resumePlayback()
            } else {
                instance().reset()
            }
            lastActivity = WeakReference(activity!!)
        }

        override fun onActivityResumed(activity: Activity?) {
        }

        override fun onActivityPaused(activity: Activity?) {
        }

        override fun onActivityStopped(activity: Activity?) {
            activity?.unregisterReceiver(mobileDataReceiver);
            // Only the last started activity shows the toast and suspends playback; stopping any
            // other activity only unregisters the receiver.
            if (lastActivity.get() === activity) {
                Toaster.create(activity?.applicationContext, "应用切换至后台运行", Toast.LENGTH_SHORT).show();
                instance().suspendPlayback()
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
        }

        override fun onActivityDestroyed(activity: Activity?) {
        }
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private lateinit var INSTANCE: PlayerManager
        @SuppressLint("StaticFieldLeak")
        var mobileDataReceiver: MobileDataReceiver? = null
        /**
         * INSTANCE is lateinit, so calling this before init throws.
         */
        fun instance(): PlayerManager {
            return INSTANCE
        }

        fun init(context: Application) {
            // The receiver is created before the tracker registers it and before prepare
            // dereferences it with !!.
            mobileDataReceiver = MobileDataReceiver(context)
            INSTANCE = PlayerManager(context.applicationContext)
            context.registerActivityLifecycleCallbacks(ActivityTracker())
        }
    }
}
