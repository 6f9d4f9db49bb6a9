/*
 * In onCreate the screen wires the web view and creates the player. It then reads the list item
 * extra and registers observers for notFound and for the detail, and finally asks
 * filterDetailEntity for the initial icon states. Each detail fills the header, footer, audio,
 * cover and HTML body. Once the page finishes, onPageLoaded reveals the content. The player is
 * released in onStop and restored in onStart. View lookups go through findCachedView and
 * viewCache.
 */
package com.beldanix.news.ui.detail.audio

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.widget.AutoSizeableTextView
import com.beldanix.news.R
import com.beldanix.news.source.entity.ListItemEntity
import com.beldanix.news.ui.detail.BaseDetailActivity
import com.beldanix.news.ui.widget.LoadingView
import com.beldanix.news.ui.widget.LollipopFixedWebView
import com.beldanix.news.ui.widget.day.FZMiddleSkinTextView
import com.beldanix.news.ui.widget.day.SYSkinTextView
import com.beldanix.news.utils.LocalGlideModule
import com.rensarix.hplayer.v3.AudioView
import app.glide.RequestManagers
import skin.support.widget.SkinCompatImageView
import skin.support.widget.SkinCompatRelativeLayout
import app.viewmodel.DetailsViewModel

/**
 * Audio detail screen: an AudioView player and cover image above a WebView body, with like,
 * collection and share in the footer.
 */
class AudioDetailActivity : BaseDetailActivity() {

    /**
     * Turns on the base activity's holiday-style option for this screen.
     */
    override fun isHolidayStyleEnabled(): Boolean = true

    /**
     * Images come from the view model because this screen never calls bindDetail, which is what
     * the base default reads.
     */
    override fun getImageUrls(): List<String>? = viewModel.getDetailImages()

    /**
     * Unsynchronized lazy, so the first read must not race with another thread.
     */
    val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        // Created on first access, which happens on the main thread in onCreate or its callbacks.
        obtainViewModel(DetailsViewModel::class.java)
    }

    @JvmField
    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Swaps the progress view for the content; the retry path in onCreate does the reverse.
     */
    override fun onPageLoaded() {
        super.onPageLoaded()
        (findCachedView(R.id.detail_content) as LinearLayout).visibility = View.VISIBLE
        (findCachedView(R.id.progress) as LoadingView).visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must precede every findCachedView call. Before it, lookups return null, and the
        // non-null casts below would throw.
        setContentView(R.layout.activity_audio_detail)

        // The client is installed before any HTML is loaded into the web view.
        configureWebView(findCachedView(R.id.detail_webView) as LollipopFixedWebView)

        (findCachedView(R.id.audio_player) as AudioView).createPlayer()

        // Without the extra the activity finishes before any observer or entity lookup is
        // registered.
        val listItem = intent.getParcelableExtra<ListItemEntity>("detail_key") ?: run {
            finish()
            return
        }

        // Every notFound emission adds another error overlay, each with a retry that reloads by
        // the same key.
        viewModel.notFound.observe(this) {
            // Retry hides the content, shows the progress view and reloads by key.
            showLoadError {
                (findCachedView(R.id.detail_content) as LinearLayout).visibility = View.INVISIBLE
                (findCachedView(R.id.progress) as LoadingView).visibility = View.VISIBLE
                viewModel.loadCachedDetailById(listItem.key)
            }
        }
        // Runs for every detail the view model emits, so the whole screen is refilled each time.
        viewModel.detailLiveData.observe(this) { detail ->
            (findCachedView(R.id.detail_header_time) as FZMiddleSkinTextView).text =
                detail.timeLong
            (findCachedView(R.id.detail_header_title) as SYSkinTextView).text = detail.title
            bindClickListeners(
                findCachedView(R.id.layout_detail_collection) as SkinCompatRelativeLayout,
                findCachedView(R.id.layout_detail_like) as SkinCompatRelativeLayout,
                findCachedView(R.id.layout_detail_share) as SkinCompatRelativeLayout,
                detail.mapListItem(),
                viewModel
            )
            val detailHeaderSource =
                findCachedView(R.id.detail_header_source) as FZMiddleSkinTextView
            // Auto-sizing applies only if the view implements this interface; otherwise the text
            // keeps its fixed size.
            if (detailHeaderSource is AutoSizeableTextView) {
                // Source text shrinks to fit, between 3 and 20 dp in 1 dp steps.
                detailHeaderSource.setAutoSizeTextTypeUniformWithConfiguration(3, 20, 1, TypedValue.COMPLEX_UNIT_DIP)
            }
            detailHeaderSource.text = detail.sourceString

            // The !! throws if the layout lacks layout_foot. The footer appears only once a detail
            // has arrived.
            findCachedView(R.id.layout_foot)!!.visibility = View.VISIBLE
            // Without an audio URL the player's URL is left unset, but the duration is still set,
            // as "0" when none (or an empty one) is given.
            detail.audio?.let {
                (findCachedView(R.id.audio_player) as AudioView).url = it
            }
            (findCachedView(R.id.audio_player) as AudioView).setDuration(
                detail.audioPlayTime.takeUnless { it.isNullOrEmpty() } ?: "0"
            )
            LocalGlideModule.runIfAlive(this@AudioDetailActivity) {
                    // Fall back to the list thumbnail when no large content image is set
                    val thumbUrl = if (!detail.thumbcontentbig.isNullOrBlank()) detail.thumbcontentbig else detail.thumblist
                    RequestManagers.getRequestManager(this).load(thumbUrl)
                        .into(this.findViewById<View>(R.id.detail_video_cover) as ImageView)
                }
            (findCachedView(R.id.detail_webView) as LollipopFixedWebView).loadDataWithBaseURL(
                null,
                detail.content,
                "text/html",
                "UTF-8",
                null
            )
        }

        // Sets the initial icon states apart from the detail observer. The base class's footer
        // toggles later read and flip these same selected flags.
        viewModel.filterDetailEntity(listItem) {
            (findCachedView(R.id.detail_like) as SkinCompatImageView).isSelected = isLike
            (findCachedView(R.id.detail_collection) as SkinCompatImageView).isSelected =
                isCollection
        }
    }

    /**
     * Restores saved player state each time the screen becomes visible again.
     */
    override fun onStart() {
        super.onStart()
        (findCachedView(R.id.audio_player) as AudioView).restorePlayerIfSaved()
    }

    /**
     * Saves the player state and releases the player while the screen is not visible; onStart
     * restores it.
     */
    override fun onStop() {
        super.onStop()
        (findCachedView(R.id.audio_player) as AudioView).saveStateAndRelease()
    }

    override fun findCachedView(id: Int): View? {
        // Only views that are found get cached; a missing id is searched again on every call.
        return viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
    }
}
