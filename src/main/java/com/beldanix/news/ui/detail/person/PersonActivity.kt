/*
 * Shows a person's detail page as HTML in a web view. onCreate reads the list item extra and
 * closes the activity if it is absent. It then configures the web view, observes the view model's
 * detail LiveData, and asks the view model to load the detail by the item's key. Each non-null
 * emission is rendered by showContent, and onPageLoaded hides the progress view.
 */
package com.beldanix.news.ui.detail.person

import android.os.Bundle
import android.view.View
import com.beldanix.news.R
import com.beldanix.news.source.entity.DetailEntity
import com.beldanix.news.source.entity.ListItemEntity
import com.beldanix.news.ui.detail.BaseDetailActivity
import com.beldanix.news.ui.widget.LoadingView
import com.beldanix.news.ui.widget.LollipopFixedWebView
import app.viewmodel.DetailsViewModel

class PersonActivity : BaseDetailActivity() {

    val viewModel: DetailsViewModel by lazy(LazyThreadSafetyMode.NONE) { obtainViewModel(DetailsViewModel::class.java) }

    override fun onPageLoaded() {
        super.onPageLoaded()
        (findCachedView(R.id.progress) as LoadingView).visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val listItemEntity = intent.getParcelableExtra<ListItemEntity>("detail_key")
        // Without the extra there is no key to load, so the activity closes before any layout is
        // inflated.
        if (listItemEntity == null) {
            finish()
            return
        }

        setContentView(R.layout.activity_person)
        configureWebView(findCachedView(R.id.detail_webView) as LollipopFixedWebView)
        // Null emissions are skipped, so the web view keeps whatever it last showed.
        viewModel.detailLiveData.observe(this) { detailEntity ->
            showContent(detailEntity ?: return@observe)
        }

        // The result of this load reaches the screen only through the observer registered above.
        viewModel.loadPersonDetailById(listItemEntity.key)
    }

    /**
     * The HTML is loaded with null base and history URLs.
     */
    private fun showContent(detailEntity: DetailEntity) {
        (findCachedView(R.id.detail_webView) as LollipopFixedWebView?)!!.loadDataWithBaseURL(
            null,
            detailEntity.content,
            "text/html",
            "UTF-8",
            null
        )
    }

    /**
     * Only views that were found are cached, so a missing id is looked up again on every call.
     */
    private val viewCache = mutableMapOf<Int, View?>()
    override fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            view?.also {
                viewCache.put(id, it)
            }
        }
        return view
    }
}
