/*
 * Shows a news article detail screen: a header image, title, time and source above an HTML body in
 * a web view. onCreate sets up the status bar and web view, then reads the list item from the
 * intent and finishes if it is missing. It then observes the view model: detail data fills the
 * header, footer actions and web view, while a not-found signal offers a retry that reloads by
 * key. filterDetailEntity sets the like and collection icon states. Views are fetched through
 * findCachedView, which memoizes lookups in viewCache, and onPageLoaded swaps the loading view for
 * the content.
 */
package com.beldanix.news.ui.detail.artical

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import androidx.core.widget.AutoSizeableTextView
import com.beldanix.news.R
import com.beldanix.news.source.entity.ListItemEntity
import com.beldanix.news.ui.detail.BaseDetailActivity
import com.beldanix.news.ui.widget.LoadingView
import com.beldanix.news.ui.widget.LollipopFixedWebView
import com.beldanix.news.ui.widget.day.FZMiddleSkinTextView
import com.beldanix.news.ui.widget.day.SYSkinTextView
import com.beldanix.news.utils.LocalGlideModule
import com.gyf.immersionbar.ImmersionBar
import app.glide.RequestManagers
import skin.support.widget.SkinCompatImageView
import skin.support.widget.SkinCompatLinearLayout
import skin.support.widget.SkinCompatRelativeLayout
import app.viewmodel.DetailsViewModel

class ArticleHeadDetailActivity : BaseDetailActivity() {

    /**
     * Filled only by findCachedView. Nothing here removes entries, so it relies on the content
     * view set in onCreate not being replaced.
     */
    @JvmField
    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun isImmersionDisabled(): Boolean = true

    override fun onPageLoaded() {
        super.onPageLoaded()
        (findCachedView(R.id.detail_content) as SkinCompatLinearLayout).visibility = View.VISIBLE
        (findCachedView(R.id.progress) as LoadingView).visibility = View.GONE
    }

    override  fun applyNightMode(night: Boolean, immersion: Boolean) {
        // isImmersionDisabled is fixed to true in this final class, so this guard never returns
        // early.
        if (!isImmersionDisabled()) return

        with(ImmersionBar.with(this)) {
            fitsSystemWindows(false)
            // Night mode uses light status bar icons on the night action bar colour, and day mode
            // uses dark icons on the day colour. The Flyme font colour is the same in both.
            if (night) {
                statusBarDarkFont(false)
                statusBarColor(R.color.colorActionBar_night)
                flymeOSStatusBarFontColor(R.color.colorTextDark)
            } else {
                statusBarColor(R.color.colorActionBar)
                statusBarDarkFont(true)
                flymeOSStatusBarFontColor(R.color.colorTextDark)
            }
            transparentNavigationBar()
            fullScreen(false)
            // init applies the settings chained above; the earlier calls only configure the
            // builder.
            init()
        }
    }

    override fun getImageUrls(): List<String>? = viewModel.getDetailImages()

    /**
     * NONE skips locking, so the first access must happen on a single thread.
     */
    val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        obtainViewModel(DetailsViewModel::class.java)
    }

    @SuppressLint("RestrictedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_article_head_detail)

        ImmersionBar.with(this).apply {
            fitsSystemWindows(false)
            statusBarDarkFont(true)
            init()
        }

        configureWebView(findCachedView(R.id.detail_webView) as LollipopFixedWebView)

        // Without this extra, return leaves onCreate before any observer or favourite lookup is
        // registered.
        val listItem = intent.getParcelableExtra<ListItemEntity>("detail_key") ?: run {
            finish()
            return
        }

        viewModel.notFound.observe(this) {
            // Retry hides the content, shows the progress view and reloads by key; onPageLoaded
            // later restores both views.
            showLoadError {
                (findCachedView(R.id.detail_content) as SkinCompatLinearLayout?)?.visibility =
                    View.INVISIBLE
                (findCachedView(R.id.progress) as LoadingView?)?.visibility = View.VISIBLE
                viewModel.loadCachedDetailById(listItem.key)
            }
        }

        // Every emission rebinds the whole screen, including the click listeners.
        viewModel.detailLiveData.observe(this) { detail ->
            bindDetail(detail)

            bindClickListeners(
                findCachedView(R.id.layout_detail_collection) as SkinCompatRelativeLayout,
                findCachedView(R.id.layout_detail_like) as SkinCompatRelativeLayout,
                findCachedView(R.id.layout_detail_share) as SkinCompatRelativeLayout,
                detail.mapListItem(),
                viewModel
            )

            // The non-null assertion expects layout_foot to exist in activity_article_head_detail.
            findCachedView(R.id.layout_foot)!!.visibility = View.VISIBLE

            val detailHeaderTime =
                findCachedView(R.id.detail_header_time) as FZMiddleSkinTextView
            detailHeaderTime.text = detail.timeLong

            val detailHeaderTitle =
                findCachedView(R.id.detail_header_title) as SYSkinTextView
            detailHeaderTitle.text = detail.title
            val detailHeaderSource =
                findCachedView(R.id.detail_header_source) as FZMiddleSkinTextView
            // Uniform auto-size scales between 3 and 20 dp in 1 dp steps, so a long source string
            // shrinks to fit its bounds.
            if (detailHeaderSource is AutoSizeableTextView) {
                detailHeaderSource.setAutoSizeTextTypeUniformWithConfiguration(3, 20, 1, TypedValue.COMPLEX_UNIT_DIP)
            }
            detailHeaderSource.text = detail.sourceString
            LocalGlideModule.runIfAlive(this@ArticleHeadDetailActivity) {
                    // Fall back to the list thumbnail when no large content image is set
                    val thumbUrl = if (!detail.thumbcontentbig.isNullOrBlank()) detail.thumbcontentbig else detail.thumblist
                    RequestManagers.getRequestManager(this)
                        .load(thumbUrl)
                        .into(this.findViewById<View>(R.id.detail_header_image) as ImageView)
                }
            (findCachedView(R.id.detail_webView) as LollipopFixedWebView).loadDataWithBaseURL(
                null,
                detail.content,
                "text/html",
                "UTF-8",
                null
            )
        }

        // isLike and isCollection come from the block's receiver and set the selected state of the
        // like and collection icons.
        viewModel.filterDetailEntity(listItem) {
            (findCachedView(R.id.detail_like) as SkinCompatImageView).isSelected = isLike
            (findCachedView(R.id.detail_collection) as SkinCompatImageView).isSelected =
                isCollection
        }
    }

    override fun findCachedView(id: Int): View? {
        // The first call for R.id.progress misses the cache, calls findViewById and stores the
        // view, so later calls return the stored view. A null result is not stored, so an id
        // missing from the layout is looked up again on each call.
        return viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
    }
}
