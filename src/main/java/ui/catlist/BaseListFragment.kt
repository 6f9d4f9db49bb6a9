/*
 * Shows one category as a paged list. onCreate takes the CatEntity from the "catid" argument into
 * DetailViewModel. It registers one holder creator per LayoutType in the adapter, which lives as
 * long as the fragment. Each created view gets a new PageListController around the list, refresh
 * layout and loading view, which onDestroyView drops. Every row type binds its data and sends taps
 * to openItem, which marks the item read, restyles the row's title and label, and opens its screen
 * through ItemNavigator.
 */
package ui.catlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.feed.list.LayoutType
import app.feed.list.ListAdapter
import app.feed.list.PageListController
import app.player.PlayerManager
import app.ui.obtainViewModel
import app.ui.singleTap
import app.viewmodel.DetailViewModel
import base.BaseFragment
import com.beldanix.news.R
import com.beldanix.news.service.v3.VideoView
import com.beldanix.news.source.entity.CatEntity
import com.beldanix.news.source.entity.ListItemEntity
import com.beldanix.news.ui.main.home.tabs.list.SpecialRecyclerView
import com.beldanix.news.ui.widget.banner.Banner
import com.beldanix.news.ui.widget.banner.BannerDotLayout
import com.beldanix.news.ui.widget.banner.BannerPageListener
import com.bumptech.glide.Glide
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import navigation.ItemNavigator

/**
 * A category page: the CatEntity under "catid" picks the pages DetailViewModel loads, one row
 * layout per LayoutType, pull to refresh and load more through PageListController.
 */
open class BaseListFragment : BaseFragment() {
    protected lateinit var viewModel: DetailViewModel
    /**
     * Created with the fragment and kept across view recreations, so loaded rows survive going to
     * the back stack and returning.
     */
    protected val adapter = ListAdapter()
    /**
     * Null between onDestroyView and the next onViewCreated; it holds views, so it lives only as
     * long as one view.
     */
    protected var controller: PageListController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = obtainViewModel(DetailViewModel::class.java)
        // A missing "catid" argument or a null value makes this throw, so the fragment cannot
        // start without a category.
        viewModel.currentCat = requireArguments().getParcelable<CatEntity>("catid")!!
        // Runs once per fragment instance, before any view exists, so each layout type is
        // registered once in the long-lived adapter; subclasses can override it to register other
        // rows.
        registerHolderCreators()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_cat_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        controller = PageListController(
            view.findViewById<RecyclerView>(R.id.cat_list),
            view.findViewById<SmartRefreshLayout>(R.id.cat_list_refresh),
            viewModel,
            adapter,
            view.findViewById(R.id.cat_list_loading)
        )
        // The rows outlive the view, so only a page shown for the first time loads page 1 here.
        if (adapter.items.isEmpty()) {
            // Shown rows are kept, so coming back from the back stack shows them without
            // reloading.
            controller?.retryLoad()
        }
    }

    override fun onDestroyView() {
        // Cleared so the fragment stops referring to the list and refresh views of the destroyed
        // view.
        controller = null
        super.onDestroyView()
    }

    /**
     * Marks the item read, restyles its row at once and opens its screen.
     */
    protected fun openItem(entity: ListItemEntity, title: TextView?, label: TextView?) {
        viewModel.markReadable(entity.key)
        // Also set on this in-memory entity so the rebind below, and later binds of the same row,
        // already show it as read.
        entity.readable = true
        // Holiday, special and banner rows pass no title, so nothing is restyled for them; the
        // item is still marked and opened.
        if (title != null) {
            ListAdapter.bind(entity, title, label)
        }
        ItemNavigator.navigate(requireActivity(), entity)
    }

    /**
     * A row with a title, a label and images loaded from the entity; a tap opens the item.
     */
    private fun addRow(
        type: LayoutType, layout: Int, titleId: Int, labelId: Int,
        images: Map<Int, (ListItemEntity) -> String?> = emptyMap(),
        labelText: (ListItemEntity) -> String? = { it.tagTime },
        more: (View, ListItemEntity) -> Unit = { _, _ -> }
    ) {
        // Each creator ties a layout and a LayoutType to a binder that the adapter runs for every
        // bind of that row type.
        adapter.addHolderCreator {
            layoutRes = layout
            state = type
            // Binding order: texts, read styling, images from the map (view id to URL getter), the
            // extra per-layout step, then the tap handler; e.g. DEFAULT loads thumblist into
            // list_other_item_image.
            binder = { view, _, item ->
                val entity = item.getData<ListItemEntity>()
                val title = view.findViewById<TextView>(titleId)
                val label = view.findViewById<TextView>(labelId)
                title.text = entity.title
                label.text = labelText(entity)
                ListAdapter.bind(entity, title, label)
                images.forEach { (id, url) ->
                    Glide.with(this@BaseListFragment).load(url(entity)).into(view.findViewById<ImageView>(id))
                }
                more(view, entity)
                view.singleTap { openItem(entity, title, label) }
            }
        }
    }

    protected open fun registerHolderCreators() {
        addRow(LayoutType.DEFAULT, R.layout.layout_list_other_item, R.id.list_other_item_title,
            R.id.list_other_item_label, mapOf(R.id.list_other_item_image to { e: ListItemEntity -> e.thumblist }))
        // No images map, so this row loads no pictures and binds only its title and tagTime label.
        addRow(LayoutType.NOIMAGE, R.layout.layout_list_noimage_item, R.id.list_noimage_item_title,
            R.id.list_noimage_item_label)
        addRow(LayoutType.DEFAULT_VIDEO, R.layout.layout_list_other_video_item, R.id.list_other_video_item_title,
            R.id.list_other_video_item_label, mapOf(R.id.list_other_video_item_image to { e: ListItemEntity -> e.thumblist }))
        // Only this row shows the summary instead of tagTime under the title.
        addRow(LayoutType.AUTO, R.layout.layout_list_two_auto_item, R.id.list_auto_item_title,
            R.id.list_auto_item_label, mapOf(R.id.list_auto_item_image to { e: ListItemEntity -> e.thumblist }),
            labelText = { it.summary })
        // For example, an empty onethumb makes the main image fall back to thumblist, while the
        // two side images always use subthumb and threethumb.
        addRow(LayoutType.THREEIMAGE, R.layout.layout_list_three_item, R.id.list_three_item_title,
            R.id.list_three_item_label, mapOf(
                R.id.list_three_item_image to { e: ListItemEntity -> e.onethumb.takeIf { !it.isNullOrEmpty() } ?: e.thumblist },
                R.id.list_three_item_image_rt to { e: ListItemEntity -> e.subthumb },
                R.id.list_three_item_image_rb to { e: ListItemEntity -> e.threethumb }))
        addRow(LayoutType.DOUBLEIMAGE, R.layout.layout_list_double_image_item, R.id.list_double_image_item_title,
            R.id.list_double_image_item_label, mapOf(
                R.id.list_double_image_item_image_left to { e: ListItemEntity -> e.thumblist },
                R.id.list_double_image_item_image_right to { e: ListItemEntity -> e.subthumb }))
        // Here the "title" is the row's subtitle view, which gets the title text and read styling;
        // the trailing lambda is the extra bind step.
        addRow(LayoutType.VIDEO, R.layout.layout_list_item_video, R.id.list_item_video_subtitle,
            R.id.list_item_video_label, mapOf(R.id.list_item_video_cover to { e: ListItemEntity -> e.thumblist })) { view, entity ->
            // Only video items get the play button, which plays the video inline in this row.
            val play = view.findViewById<ImageView>(R.id.list_item_video_btn_play)
            play.visibility = if (entity.model == "video") View.VISIBLE else View.GONE
            play.setOnClickListener {
                // The player is reset on every tap, so any other inline video stops even when this
                // item has no videoPath and nothing new plays.
                PlayerManager.instance().reset()
                if (!entity.videoPath.isNullOrEmpty()) {
                    PlayerManager.instance().setUrl(entity.videoPath!!)
                    // Plays into this row's VideoView, so the video shows in place in the list.
                    PlayerManager.instance().prepare(view.findViewById<VideoView>(R.id.player))
                }
            }
        }
        // Holiday rows show only the subthumb picture; with no text views, the tap opens the item
        // without restyling.
        adapter.addHolderCreator {
            layoutRes = R.layout.layout_list_holiday_item
            state = LayoutType.HOLIDAY
            binder = { view, _, item ->
                val entity = item.getData<ListItemEntity>()
                Glide.with(this@BaseListFragment).load(entity.subthumb)
                    .into(view.findViewById<ImageView>(R.id.list_holiday_item_image))
                view.singleTap { openItem(entity, null, null) }
            }
        }
        adapter.addHolderCreator {
            layoutRes = R.layout.layout_list_special_item
            state = LayoutType.SPECIAL
            // The row view is itself the strip; its click listener is replaced on each bind, so
            // taps open items of the current data.
            binder = { view, _, item ->
                val strip = view as SpecialRecyclerView
                strip.updateItems(item.getData<ListItemEntity>().subcontentjson, Glide.with(this@BaseListFragment))
                strip.setListener(object : SpecialRecyclerView.ItemClickListener {
                    override fun onItemClicked(item: ListItemEntity) {
                        openItem(item, null, null)
                    }
                })
            }
        }
        // The banner row's data is a list of items, one per page, rather than a single entity.
        adapter.addHolderCreator {
            layoutRes = R.layout.layout_list_banner
            state = LayoutType.BANNER
            binder = { view, _, item ->
                val banner = view.findViewById<Banner>(R.id.banner)
                // A recycled banner row keeps its dots and page listener; the listener reads the
                // items of the latest bind from the row's tag.
                if (view.tag == null) {
                    banner.addDot(view.findViewById<BannerDotLayout>(R.id.banner_dot))
                    banner.addPageListener(object : BannerPageListener {
                        override fun onPageSelected(position: Int) {
                            // Read at selection time, so a page change uses the list from the most
                            // recent bind, not the one when the listener was added.
                            val models = view.tag as List<*>
                            // getOrNull and the safe cast let a position outside the list, or a
                            // non-item entry, leave the texts as they are.
                            val entity = models.getOrNull(position) as? ListItemEntity ?: return
                            view.findViewById<TextView>(R.id.banner_title).text = entity.sliderTitle?.trim()
                            view.findViewById<TextView>(R.id.banner_subtitle).text = entity.summary?.trim()
                            view.findViewById<TextView>(R.id.banner_source).text = entity.tagTime
                        }

                        override fun onPageScrollStateChanged(state: Int) {}
                    })
                }
                val models = item.getData<ArrayList<ListItemEntity>>()
                view.tag = models
                banner.setItems(models)
                banner.setItemClickListener { openItem(it, null, null) }
            }
        }
    }
}
