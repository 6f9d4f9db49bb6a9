/*
 * Application class that stores a static reference to itself and, at startup, sets up SDKs, the
 * player manager, storage directories, skin inflaters, and the default pull-to-refresh header and
 * footer. Dex fixes run earlier, in attachBaseContext. A main-thread handler acts on two message
 * codes: 0 opens a list item through the navigator, and 111 runs the SDK fallback; postEntity and
 * initPushClient are the senders. It also plays a raw sound through one held MediaPlayer and trims
 * Glide's memory cache under memory pressure.
 */
package com.beldanix.news.view

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Message
import android.widget.TextView
import app.config.SdkInitializer
import app.feed.list.RefreshHeader
import app.glide.StorageDirs
import app.player.PlayerManager
import app.skin.FontManager
import androidx.multidex.MultiDex
import com.bumptech.glide.Glide
import com.cantalou.dexoptfix.DexOptFix
import com.beldanix.news.R
import com.beldanix.news.source.entity.ListItemEntity
import com.igexin.sdk.PushManager
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import navigation.ItemNavigator
import skin.support.SkinCompatManager
import skin.support.constraint.app.SkinConstraintViewInflater
import skin.support.design.app.SkinMaterialViewInflater
import com.scwang.smart.refresh.layout.api.RefreshHeader as SmartRefreshHeader

/**
 * 自定义应用程序Application
 */
class ZApplication : Application() {

    companion object {

        /**
         * Assigned in the init block when the application object is constructed, before onCreate;
         * only this class can set it.
         */
        var instance: ZApplication? = null
            private set

        private fun releasePlayer(zApp: ZApplication, finished: MediaPlayer) {
            // This stops and releases the finished player, clearing it if still held. Errors from
            // stop or release are swallowed so completion cleanup cannot crash.
            try {
                finished.stop()
                finished.release()
                if (zApp.player === finished) zApp.player = null
            } catch (_: Exception) {
            }
        }

        private fun createRefreshHeader(context: Context, refreshLayout: RefreshLayout): SmartRefreshHeader {
            return RefreshHeader(context)
        }

        /**
         * A finish duration of 0 removes the pause after loading ends. If child 2 is not a
         * TextView, the cast throws, the exception is swallowed, and the title keeps its default
         * appearance.
         */
        private fun createRefreshFooter(context: Context, layout: RefreshLayout): RefreshFooter {
            val footer = ClassicsFooter(context)
                .setTextSizeTitle(14f)
                .setFinishDuration(0)
            try {
                val titleTv = footer.getChildAt(2) as TextView
                titleTv.setTextAppearance(context, R.style.RefreshFoot)
            } catch (_: Exception) {
            }
            return footer
        }
    }

    init {
        instance = this
    }

    override fun onCreate() {
        super.onCreate()

        SdkInitializer.initAll(this)
        PlayerManager.init(this)
        StorageDirs.init(this)

        // Font, material and constraint inflaters are added in this order, and window-background
        // skinning is turned off.
        SkinCompatManager.withoutActivity(this)
            .addInflater(FontManager())
            .addInflater(SkinMaterialViewInflater())
            .addInflater(SkinConstraintViewInflater())
            .setSkinWindowBackgroundEnable(false)
            .loadSkin()

        // These creators are global: any SmartRefreshLayout created later without its own header
        // or footer uses them.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
            return@setDefaultRefreshHeaderCreator createRefreshHeader(context, layout)
        }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, layout ->
            return@setDefaultRefreshFooterCreator createRefreshFooter(context, layout)
        }

    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // The dex fix runs before MultiDex.install, and both finish before onCreate, because
        // attachBaseContext is called first.
        DexOptFix.fix(this)
        MultiDex.install(this)
    }

    /**
     * Only one player is held at a time; playMusic releases the previous one before creating the
     * next.
     */
    private var player: MediaPlayer? = null

    /**
     * 播放本地Raw音频资源
     */
    fun playMusic() {
        // MediaPlayer.create returns null if the resource cannot be prepared. The safe calls then
        // skip the listener and start. A player still held from an earlier call is released.
        player?.release()
        player = MediaPlayer.create(this, R.raw.music)
        player?.setOnCompletionListener {
            releasePlayer(this@ZApplication, it)
        }
        player?.start()
    }


    /**
     * The no-argument Handler binds to the looper of the thread that builds the application, so
     * messages are handled on that thread.
     */
    @SuppressLint("HandlerLeak")
    private val messageHandler = object : Handler() {
        override fun dispatchMessage(msg: Message) {
            // super runs the normal callback and handleMessage path first; after that, the what
            // codes below are checked.
            super.dispatchMessage(msg)
            // obj must be a ListItemEntity here; postEntity is the sender of code 0.
            if (msg.what == 0) {
                ItemNavigator.navigate(
                    this@ZApplication,
                    msg.obj as ListItemEntity,
                    true
                )
            }
            // Code 111 comes only from initPushClient's delayed send.
            if (msg.what == 111) {
                SdkInitializer.fallback(this@ZApplication)
            }
        }
    }

    /**
     * post实例到主UI线程
     * */
    fun postEntity(itemEntity: ListItemEntity) {
        // obtain sets this handler as the target, and sendMessage queues the message, so
        // navigation runs later even when postEntity is called on the main thread.
        val msg: Message = Message.obtain(messageHandler)
        msg.what = 0
        msg.obj = itemEntity
        messageHandler.sendMessage(msg)
    }

    fun initPushClient() {
        try {
            SdkInitializer.init(this)
            // A null client id schedules the fallback after 10 * 1000 = 10000 ms, and a non-null
            // id schedules nothing. If init or getClientid throws, the fallback runs at once
            // instead.
            PushManager.getInstance().getClientid(this) ?: messageHandler
                .sendEmptyMessageDelayed(111, (10 * 1000).toLong())
        } catch (ex: Exception) {
            SdkInitializer.fallback(this)
        }
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // At the UI-hidden level the whole memory cache is cleared, and every level, this one
        // included, is also passed to trimMemory.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            Glide.get(this).clearMemory()
        }
        Glide.get(this).trimMemory(level)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        Glide.get(this).clearMemory()
    }

}
