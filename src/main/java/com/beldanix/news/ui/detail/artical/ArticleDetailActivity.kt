/*
 * Shows one article: the list item passed as detail_key goes to DetailsViewModel, and the activity
 * renders what its LiveData emits. Each emitted detail fills the header, binds the collect, like
 * and share buttons through BaseDetailActivity, and loads the article HTML into the WebView.
 * onPageLoaded then swaps the progress view for the content. A notFound event shows a load error
 * whose retry restores the progress view and asks the view model for the detail again by key.
 */
package com.beldanix.news.ui.detail.artical

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import androidx.core.widget.AutoSizeableTextView
import app.ui.obtainViewModel
import app.viewmodel.DetailsViewModel
import com.beldanix.news.R
import com.beldanix.news.source.entity.ListItemEntity
import com.beldanix.news.ui.detail.BaseDetailActivity
import com.beldanix.news.ui.widget.LoadingView
import com.beldanix.news.ui.widget.LollipopFixedWebView
import com.beldanix.news.ui.widget.day.FZMiddleSkinTextView
import com.beldanix.news.ui.widget.day.SYSkinTextView
import skin.support.widget.SkinCompatImageView
import skin.support.widget.SkinCompatLinearLayout
import skin.support.widget.SkinCompatRelativeLayout

class ArticleDetailActivity : BaseDetailActivity() {

    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Overrides the base lookup; found views are cached, while a null result returns early and is
     * looked up again next time.
     */
    override fun findCachedView(id: Int): View? {
        return viewCache.getOrPut(id) {
            findViewById(id) ?: return null
        }
    }

    /**
     * Created on first use without locking, so it must first be touched on the main thread.
     */
    val viewModel: DetailsViewModel by lazy(LazyThreadSafetyMode.NONE) {
        obtainViewModel(this, DetailsViewModel::class.java)
    }

    override fun getImageUrls(): List<String>? {
        return viewModel.getDetailImages()
    }

    /**
     * Runs after the base handling, revealing the content and hiding the spinner.
     */
    override fun onPageLoaded() {
        super.onPageLoaded()
        (findCachedView(R.id.detail_content) as LinearLayout).visibility = View.VISIBLE
        (findCachedView(R.id.progress) as LoadingView).visibility = View.GONE
    }

    @SuppressLint("RestrictedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the extra the activity finishes before any layout is set.
        val detailItem = intent.getParcelableExtra<ListItemEntity?>("detail_key") ?: return finish()
        setContentView(R.layout.activity_artical_detail)
        configureWebView(findCachedView(R.id.detail_webView) as LollipopFixedWebView)
        viewModel.detailLiveData.observe(this, { detail ->
            val layoutCollection = findCachedView(R.id.layout_detail_collection) as SkinCompatRelativeLayout
            val layoutLike = findCachedView(R.id.layout_detail_like) as SkinCompatRelativeLayout
            val layoutShare = findCachedView(R.id.layout_detail_share) as SkinCompatRelativeLayout
            bindClickListeners(layoutCollection, layoutLike, layoutShare, detail.mapListItem(), viewModel)
            bindDetail(detail)

            (findCachedView(R.id.detail_header_time) as FZMiddleSkinTextView).text = detail.timeLong
            (findCachedView(R.id.detail_header_title) as SYSkinTextView).text = detail.title
            // Auto-size from 3 to 20 dip in 1 dip steps applies only when the view implements
            // AutoSizeableTextView; this restricted call is why onCreate suppresses RestrictedApi.
            if (findCachedView(R.id.detail_header_source) as FZMiddleSkinTextView is AutoSizeableTextView)
                (findCachedView(R.id.detail_header_source) as FZMiddleSkinTextView)
                        .setAutoSizeTextTypeUniformWithConfiguration(3, 20, 1, TypedValue.COMPLEX_UNIT_DIP)
            (findCachedView(R.id.detail_header_source) as FZMiddleSkinTextView).text = detail.sourceString
            (findCachedView(R.id.layout_foot) as SkinCompatLinearLayout).visibility = View.VISIBLE
            (findCachedView(R.id.detail_webView) as LollipopFixedWebView)
                    .loadDataWithBaseURL(null, detail.content, "text/html", "UTF-8", null)
        })
        viewModel.notFound.observe(this, {
            //数据错误，重加载吧
            showLoadError {
                (findCachedView(R.id.detail_content) as LinearLayout).visibility = View.INVISIBLE
                (findCachedView(R.id.progress) as LoadingView).visibility = View.VISIBLE
                // Content is set INVISIBLE, keeping its space, while progress shows; onPageLoaded
                // reverses both once the reloaded page finishes.
                viewModel.loadCachedDetailById(detailItem.key)
            }
        })
        // The callback marks the like and collection icons selected from isLike and isCollection.
        viewModel.filterDetailEntity(detailItem) {
            (findCachedView(R.id.detail_like) as SkinCompatImageView).isSelected = isLike
            (findCachedView(R.id.detail_collection) as SkinCompatImageView).isSelected = isCollection
        }
    }


}
