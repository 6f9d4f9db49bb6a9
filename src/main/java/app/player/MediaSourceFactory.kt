/*
 * Builds ExoPlayer progressive media sources that read through a disk cache, and hands out a
 * shared renderers factory and track selector. Each createMediaSource call builds a new data
 * source chain: a cache layer over DefaultDataSourceFactory, which in turn wraps an HTTP factory.
 * All of these chains share one lazily created SimpleCache. The cache, track selector and
 * renderers factory are created on first use and reused for the life of the single instance from
 * getOrCreate. That instance holds only the application context.
 */
package app.player

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.RenderersFactory
import com.google.android.exoplayer2.database.DatabaseProvider
import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.android.exoplayer2.util.Util
import java.io.File

class MediaSourceFactory private constructor(
    private val appContext: Context,
) {
    private var simpleCache: SimpleCache? = null
    private var trackSelector: DefaultTrackSelector? = null
    private var renderersFactory: RenderersFactory? = null

    /**
     * The cache layer is outermost, so reads are served from the cache first. Misses fall through
     * to DefaultDataSourceFactory, which sends http(s) URIs to the HTTP factory and opens file,
     * asset and content URIs itself.
     */
    private fun buildDataSourceFactory(): DataSource.Factory {
        val httpFactory = DefaultDataSourceFactory(
            appContext,
            buildHttpDataSourceFactory(),
        )
        val cache = getCache()
        return createCacheDataSourceFactory(httpFactory, cache)
    }

    private fun buildHttpDataSourceFactory(): HttpDataSource.Factory {
        // The user agent string is built from the app's package name.
        return DefaultHttpDataSourceFactory(Util.getUserAgent(appContext, appContext.packageName))
    }

    private fun createCacheDataSourceFactory(
        upstream: DataSource.Factory,
        cache: Cache,
    ): CacheDataSourceFactory {
        return CacheDataSourceFactory(cache, upstream)
    }

    /**
     * Synchronized so that two threads cannot each build a SimpleCache on the same folder, because
     * SimpleCache rejects a second instance on a folder already in use.
     */
    @Synchronized
    private fun getCache(): Cache {
        if (simpleCache == null) {
            val cacheDir = File(getCacheDir(), "cache")
            // The evictor removes least recently used content once the total passes 100 * 1024 *
            // 1024 = 104,857,600 bytes. The cache index is kept in the database from
            // ExoDatabaseProvider.
            simpleCache = SimpleCache(
                cacheDir,
                LeastRecentlyUsedCacheEvictor(100 * 1024 * 1024L),
                createDatabaseProvider(),
            )
        }
        return simpleCache!!
    }

    private fun createDatabaseProvider(): DatabaseProvider {
        return ExoDatabaseProvider(appContext)
    }

    private fun getCacheDir(): File? {
        // Prefers app-specific external storage. getExternalFilesDir returns null when that
        // storage is unavailable, and the internal files directory is used instead.
        return if (appContext.getExternalFilesDir(null) != null) appContext.getExternalFilesDir(null) else appContext.getFilesDir()
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: MediaSourceFactory? = null

        /**
         * Stores the application context so the static field never holds an Activity. The context
         * passed to later calls is ignored.
         */
        fun getOrCreate(context: Context): MediaSourceFactory {
            if (instance == null) {
                instance = MediaSourceFactory(context.applicationContext)
            }
            return instance!!
        }
    }

    fun getRenderersFactory(): RenderersFactory {
        if (renderersFactory == null) {
            // With extension renderers off only the built-in decoders are used. The
            // factory is created once and reused.
            renderersFactory = DefaultRenderersFactory(appContext).setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF)
        }
        return renderersFactory!!
    }

    fun getTrackSelector(): TrackSelector {
        if (trackSelector == null) {
            // The adaptive factory lets video selections switch among the tracks of a group during
            // playback.
            trackSelector = DefaultTrackSelector(AdaptiveTrackSelection.Factory())
        }
        return trackSelector!!
    }

    fun createMediaSource(uri: Uri): MediaSource {
        return ProgressiveMediaSource.Factory(buildDataSourceFactory()).createMediaSource(uri)
    }

    /**
     * Same as createMediaSource, with the string parsed into a Uri first. Each call builds a fresh
     * data source chain over the shared cache.
     */
    fun createMediaSourceFromUrl(url: String): MediaSource {
        return ProgressiveMediaSource.Factory(buildDataSourceFactory()).createMediaSource(Uri.parse(url))
    }
}
