/*
 * Shows a topic page: it loads one detail by the key passed in the launch intent, then fills a
 * header image and title, one tab per category, and a single list where each category's header row
 * is followed by its content rows. onCreate registers the view-model observers and row binders,
 * then requests the detail. onDetailLoaded builds the flat list, records where each section header
 * sits, binds the header and tabs, and appends the rows. Tabs and list keep each other in step:
 * selecting a tab scrolls to that section's header, and scrolling selects the tab of the first
 * visible row. Both directions go through updateListSafely, so one change does not start the
 * other.
 */
package com.beldanix.news.ui.detail.special_2022_10

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beldanix.news.R
import com.beldanix.news.service.v3.VideoView
import com.beldanix.news.source.entity.DetailEntity
import com.beldanix.news.source.entity.ListItemEntity
import com.beldanix.news.source.entity.SpecialItemEntity
import com.beldanix.news.ui.detail.BaseDetailActivity
import com.beldanix.news.ui.main.home.tabs.list.SpecialRecyclerView
import com.beldanix.news.ui.widget.banner.Banner
import com.beldanix.news.ui.widget.banner.BannerDotLayout
import com.beldanix.news.ui.widget.day.FZSkinTextView
import com.beldanix.news.ui.widget.day.SYSkinTextView
import com.beldanix.news.utils.LocalGlideModule
import com.google.android.material.tabs.TabLayout
import compat.ResourceLoader
import app.ui.singleTap
import app.feed.list.LayoutType
import app.feed.list.ListAdapter
import app.feed.list.ListItem
import app.glide.RequestManagers
import kotlinx.android.synthetic.main.activity_special_v2.*
import navigation.ItemNavigator
import com.beldanix.news.ui.widget.banner.BannerPageListener
import app.player.PlayerManager
import skin.support.constraint.SkinCompatConstraintLayout
import app.viewmodel.DetailViewModel
import java.util.ArrayList

/**
 * 专题V2版本
 *
 */
class SpecialV2Activity : BaseDetailActivity() {

    /**
     * One adapter serves every row type. Each LayoutType is mapped to a layout and a binder in
     * registerHolderConfigs, and rows are added only by onDetailLoaded.
     */
    private val adapter = ListAdapter()

    /**
     * The activity itself, kept as a Context so the click lambdas in the binders can pass it to
     * ItemNavigator.
     */
    private val context: Context = this

    /**
     * Created on first use, which happens when bindHeader or a row binder first loads an image,
     * not when the activity is constructed.
     */
    private val glideRequestManager by lazy {
        RequestManagers.getRequestManager(this)
    }

    /**
     * Filled by buildListItems and read by scrollToSection. For two categories where the first has
     * two contents, the map is {0 -> 0, 1 -> 3}: the second header comes after one header row and
     * two content rows.
     */
    private val sectionPositions = hashMapOf<Int, Int>() //tab index - list position map

    /**
     * Moves the tab selection to match the list. Each row carries its section's 1-based position,
     * so the first visible row alone decides which tab should be selected.
     */
    private val scrollListener by lazy {
        object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // A call with no vertical movement, such as one after a layout pass, leaves the
                // selected tab as it is.
                if (dy == 0) return
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager

                val position = layoutManager.findFirstVisibleItemPosition()
                val sortItem = adapter.items[position]

                // Rows store position as category index + 1, so subtracting 1 gives the tab index.
                // For example, a row from the second category has position 2, which maps to tab 1.
                val sectionPosition = sortItem.position - 1
                val selectedSectionPosition = spacial_header_tablayout.getSelectedTabPosition()

                // A tab is selected only when the section changes, so scrolling inside one section
                // does not select the same tab again and again.
                if (selectedSectionPosition != sectionPosition) {
                    // The tab listener is detached during the select. Without this, selecting the
                    // tab would call scrollToSection and snap the list to the section header while
                    // the user is still scrolling.
                    updateListSafely {
                        spacial_header_tablayout.getTabAt(sectionPosition)?.select()
                    }
                }
            }
        }
    }

    /**
     * Turns a tab tap into a list jump. A reselect also scrolls, so tapping the current tab after
     * scrolling away from its header goes back to that header.
     */
    private val tabSelectionListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab) {
            scrollToSection(tab.position)
        }

        override fun onTabSelected(tab: TabLayout.Tab) {
            scrollToSection(tab.position)
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {

        }
    }

    private val tabLabel = "显示的"


    /**
     * Inflates the custom view for one tab and puts the category name in it.
     */
    private fun createTabView(label: CharSequence): View {
        val view = layoutInflater.inflate(R.layout.layout_special_tab_selected_item, null) as TextView
        view.text = label
        return view
    }

    /**
     * Each call goes through obtainViewModel, and every use in this activity goes through this
     * method.
     */
    private fun getViewModel(): DetailViewModel = obtainViewModel(DetailViewModel::class.java)

    private fun onLoadState(
        item: ListItemEntity,
        failed: Boolean?
    ) {
        // failed is not read here. The block passed in reloads the detail for the same key.
        showLoadErrorFitWindow {
            getViewModel().loadDetail(item.key)
        }
    }

    /**
     * Runs for each detail that detailLiveData emits. The rows are built first, because
     * buildListItems fills sectionPositions and sets each category's position, and bindTabs and
     * the section binder depend on these.
     */
    private fun onDetailLoaded(detail: DetailEntity) {
        progress.visibility = View.GONE

        val items = buildListItems(detail)
        bindHeader(detail)
        bindTabs(detail.categorys)
        adapter.appendItems(items)
    }

    /**
     * Runs action with the scroll and tab listeners detached, then attaches them again. A
     * programmatic scroll or tab select inside action therefore does not trigger the opposite
     * listener, so there is no loop between tabs and list. Callers must not expect any listener
     * callback from work done inside action.
     */
    private fun updateListSafely(action: () -> Unit) {
        special_v2_list.removeOnScrollListener(scrollListener)
        spacial_header_tablayout.removeOnTabSelectedListener(tabSelectionListener)

        action()

        spacial_header_tablayout.addOnTabSelectedListener(tabSelectionListener)
        special_v2_list.addOnScrollListener(scrollListener)
    }


    /**
     * tabIndex is the tab's index in the tab layout. It is looked up in sectionPositions, which
     * buildListItems keys by the same index, to find that section's header row.
     */
    private fun scrollToSection(tabIndex: Int) {
        //传递进来的 tabIndex 是 tab 顺序
        val position = sectionPositions[tabIndex]

        // The app bar is collapsed even when no position is found for the tab, so the header is
        // hidden before the list moves.
        updateListSafely {
            //scroll to section
            special_v2_header_appbarlayout.setExpanded(false)

            // The list is moved only if this tab has a recorded section. With no entry, only the
            // app bar collapses.
            position?.let {
                special_v2_list.stopScroll()

                val layoutManager =
                    special_v2_list.layoutManager as LinearLayoutManager
                // An offset of 0 places the section header at the top edge of the list, not just
                // somewhere on screen.
                layoutManager.scrollToPositionWithOffset(it, 0)
            }
        }
    }

    /**
     * Flattens the categories into rows: for each category, one SPECIAL_SORT header row, then one
     * row per content item. Every row gets the category's 1-based position. A category with null
     * contents still gets a header row. With null categories, the result is empty and
     * sectionPositions is left unchanged.
     */
    private fun buildListItems(detail: DetailEntity): List<ListItem> {
        val result = mutableListOf<ListItem>()

        detail.categorys?.forEachIndexed { index, sortsItem ->
            val position = index + 1
            // The position is stored on the category entity as well, because the SPECIAL_SORT
            // binder reads it from there to draw the section number.
            sortsItem.position = position

            val sortListItem = ListItem(sortsItem)
            sortListItem.state = LayoutType.SPECIAL_SORT
            sortListItem.position = position
            result.add(sortListItem)
            // At this point the header row is the last element, so result.size - 1 is its index in
            // the list, stored under the 0-based tab index.
            sectionPositions[position - 1] = result.size - 1

            // Content rows get their layout state from updateState, which decides which registered
            // binder draws them. They share the header's position, so the scroll listener can map
            // them back to their tab.
            sortsItem.contents?.forEach {
                val listItem = ListItem(it)
                listItem.updateState(it)
                listItem.position = position
                result.add(listItem)
            }
        }

        return result
    }

    /**
     * Loads the detail's cover image into the header image view and sets the header title text.
     */
    private fun bindHeader(detail: DetailEntity) {
        glideRequestManager.load(detail.thumbimage)
            .into(special_v2_header_image)
        special_v2_header_title.text = detail.title
    }

    /**
     * Rebuilds the tabs from scratch, one per category, in the same order buildListItems uses. Tab
     * index i therefore matches the sectionPositions key i.
     */
    private fun bindTabs(sortList: List<SpecialItemEntity>?) {
        // Clearing first stops a second detail from adding tabs after those of an earlier one.
        spacial_header_tablayout.removeAllTabs()
        sortList?.forEach {
            val tab = spacial_header_tablayout.newTab()
            // A null category name shows as an empty label, not as the text "null".
            tab.setCustomView(createTabView(it.name.orEmpty()))
            spacial_header_tablayout.addTab(tab)
        }
        // The tab listener is attached only after all tabs are added, so adding tabs does not
        // trigger scrollToSection.
        spacial_header_tablayout.addOnTabSelectedListener(tabSelectionListener)

        // The first child of a TabLayout is the strip that holds the tab views. Casting it to
        // LinearLayout lets dividers be drawn between tabs, with a different drawable in night
        // mode.
        val tabs = spacial_header_tablayout.getChildAt(0) as LinearLayout
        if (isNightModeEnabled()) {
            tabs.dividerDrawable = ResourceLoader.getDrawable(
                spacial_header_tablayout.context,
                R.drawable.drawable_special_v2_tab_line_night
            )
        } else {
            tabs.dividerDrawable = ResourceLoader.getDrawable(
                spacial_header_tablayout.context,
                R.drawable.drawable_special_v2_tab_line
            )
        }
        // Dividers appear only between tabs, not before the first or after the last. The padding
        // shortens each divider at both ends.
        tabs.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        tabs.dividerPadding = spacial_header_tablayout.resources
            .getDimensionPixelSize(R.dimen.dp14)
    }

    /**
     * Pads to two digits for section numbers. For example, 3 becomes "03" and 12 stays "12".
     * Values from 10 up are returned unchanged.
     */
    private fun twoDigits(n: Int): String {
        return if (n < 10) "0$n" else n.toString()
    }

    /**
     * Registers one binder per LayoutType. Most content binders share one pattern: set the title
     * and label, let ListAdapter.bind style them by read state, and on tap mark the item read,
     * rebind so the style changes at once, then navigate.
     */
    private fun registerHolderConfigs() {
        adapter.addHolderCreator {
            layoutRes = R.layout.layout_list_other_item
            state = LayoutType.DEFAULT
            // For the default row, the thumbnail load is wrapped in LocalGlideModule.runIfAlive
            // with this activity.
            binder = { holder, _, item ->
                val entity = item.getData() as ListItemEntity
                LocalGlideModule.runIfAlive(this@SpecialV2Activity) {
                    RequestManagers.getActivityRequestManager(this).load(entity.thumblist)
                        .into(holder.findViewById<ImageView>(R.id.list_other_item_image))
                }
                holder.findViewById<SYSkinTextView>(R.id.list_other_item_title).text =
                    entity.title
                ListAdapter.bind(
                    entity,
                    holder.findViewById(R.id.list_other_item_title),
                    holder.findViewById(R.id.list_other_item_label)
                )
                holder.findViewById<FZSkinTextView>(R.id.list_other_item_label).text = entity.tagTime
                holder.singleTap {
                    // markReadable records the read state through the view model. readable is also
                    // set on the entity, so the rebind just below shows the read style without
                    // waiting for a reload.
                    getViewModel().markReadable(entity.key)
                    entity.readable = true
                    ListAdapter.bind(
                        entity,
                        holder.findViewById(R.id.list_other_item_title),
                        holder.findViewById(R.id.list_other_item_label)
                    )
                    ItemNavigator.navigate(context, entity)
                }
            }
        }

        adapter.addHolderCreator {
            layoutRes = R.layout.layout_list_three_item
            state = LayoutType.THREEIMAGE
            binder = { holder, _, item ->
                val entity = item.getData() as ListItemEntity
                LocalGlideModule.runIfAlive(this@SpecialV2Activity) {
                    // onethumb is preferred for the large image. If it is null or empty, thumblist
                    // is used instead. The other two cells always load subthumb and threethumb.
                    val thumbList = entity.onethumb.takeIf {
                        !it.isNullOrEmpty()
                    } ?: entity.thumblist
                    RequestManagers.getActivityRequestManager(this).load(thumbList)
                        .into(holder.findViewById<ImageView>(R.id.list_three_item_image))
                    RequestManagers.getActivityRequestManager(this).load(entity.subthumb)
                        .into(holder.findViewById<ImageView>(R.id.list_three_item_image_rt))
                    RequestManagers.getActivityRequestManager(this).load(entity.threethumb)
                        .into(holder.findViewById<ImageView>(R.id.list_three_item_image_rb))
                }
                holder.findViewById<SYSkinTextView>(R.id.list_three_item_title).text = entity.title
                ListAdapter.bind(
                    entity,
                    holder.findViewById(R.id.list_three_item_title),
                    holder.findViewById(R.id.list_three_item_label)
                )
                holder.findViewById<FZSkinTextView>(R.id.list_three_item_label).text =
                    entity.tagTime
                holder.singleTap {
                    getViewModel().markReadable(entity.key)
                    entity.readable = true
                    ListAdapter.bind(
                        entity,
                        holder.findViewById(R.id.list_three_item_title),
                        holder.findViewById(R.id.list_three_item_label)
                    )
                    ItemNavigator.navigate(context, entity)
                }
            }
        }

        adapter.addHolderCreator {
            layoutRes = R.layout.layout_list_holiday_item
            state = LayoutType.HOLIDAY
            // Holiday rows show only an image. A tap navigates without marking the item read.
            binder = { holder, _, item ->
                val entity = item.getData() as ListItemEntity
                glideRequestManager.load(entity.subthumb)
                    .into(holder.findViewById<ImageView>(R.id.list_holiday_item_image))
                holder.singleTap {
                    ItemNavigator.navigate(context, entity)
                }
            }
        }
        adapter.addHolderCreator {
            layoutRes = R.layout.layout_list_special_item
            state = LayoutType.SPECIAL
            // The holder itself is the nested SpecialRecyclerView. It gets the raw subcontentjson
            // and a request manager, and it reports taps on its own inner items.
            binder = { holder, _, item ->
                val entity = item.getData() as ListItemEntity
                val recyclerView = holder as SpecialRecyclerView
                val jsonData = entity.subcontentjson
                val glideRequestManager =
                    RequestManagers.getRequestManager(this@SpecialV2Activity)
                recyclerView.updateItems(jsonData, glideRequestManager)
                recyclerView.setListener(object : SpecialRecyclerView.ItemClickListener {
                    override fun onItemClicked(item: ListItemEntity) {
                        // Navigation uses the nested view's context, not the activity field.
                        ItemNavigator.navigate(recyclerView.context, item)
                    }
                })
            }
        }

        adapter.addHolderCreator {
            layoutRes = R.layout.layout_list_noimage_item
            state = LayoutType.NOIMAGE
            binder = { holder, _, item ->
                val entity = item.getData() as ListItemEntity
                holder.findViewById<SYSkinTextView>(R.id.list_noimage_item_title).text = entity.title
                ListAdapter.bind(
                    entity,
                    holder.findViewById(R.id.list_noimage_item_title),
                    holder.findViewById(R.id.list_noimage_item_label)
                )
                holder.findViewById<FZSkinTextView>(R.id.list_noimage_item_label).text =
                    entity.tagTime
                holder.singleTap {
                    getViewModel().markReadable(entity.key)
                    entity.readable = true
                    ListAdapter.bind(
                        entity,
                        holder.findViewById(R.id.list_noimage_item_title),
                        holder.findViewById(R.id.list_noimage_item_label)
                    )
                    ItemNavigator.navigate(context, entity)
                }
            }
        }

        adapter.addHolderCreator {
            layoutRes = R.layout.layout_list_other_video_item
            state = LayoutType.DEFAULT_VIDEO
            binder = { holder, _, item ->
                val entity = item.getData() as ListItemEntity
                glideRequestManager.load(entity.thumblist)
                    .into(holder.findViewById<ImageView>(R.id.list_other_video_item_image))
                holder.findViewById<SYSkinTextView>(R.id.list_other_video_item_title).text =
                    entity.title
                ListAdapter.bind(
                    entity,
                    holder.findViewById(R.id.list_other_video_item_title),
                    holder.findViewById(R.id.list_other_video_item_label)
                )
                holder.findViewById<FZSkinTextView>(R.id.list_other_video_item_label).text = entity.tagTime
                holder.singleTap {
                    getViewModel().markReadable(entity.key)
                    entity.readable = true
                    ListAdapter.bind(
                        entity,
                        holder.findViewById(R.id.list_other_video_item_title),
                        holder.findViewById(R.id.list_other_video_item_label)
                    )
                    ItemNavigator.navigate(context, entity)
                }
            }
        }

        adapter.addHolderCreator {
            layoutRes = R.layout.layout_list_two_auto_item
            state = LayoutType.AUTO
            // This row puts the summary in the label, not tagTime.
            binder = { holder, _, item ->
                val entity = item.getData() as ListItemEntity
                glideRequestManager.load(entity.thumblist)
                    .into(holder.findViewById<ImageView>(R.id.list_auto_item_image))
                holder.findViewById<SYSkinTextView>(R.id.list_auto_item_title).text = entity.title
                ListAdapter.bind(
                    entity,
                    holder.findViewById(R.id.list_auto_item_title),
                    holder.findViewById(R.id.list_auto_item_label)
                )
                holder.findViewById<FZSkinTextView>(R.id.list_auto_item_label).text = entity.summary
                holder.singleTap {
                    getViewModel().markReadable(entity.key)
                    entity.readable = true
                    ListAdapter.bind(
                        entity,
                        holder.findViewById(R.id.list_auto_item_title),
                        holder.findViewById(R.id.list_auto_item_label)
                    )
                    ItemNavigator.navigate(context, entity)
                }
            }
        }

        adapter.addHolderCreator {//**焦点图
            layoutRes = R.layout.layout_list_banner
            state = LayoutType.BANNER
            // The row's data is the whole list of banner slides, not a single entity, so it is
            // cast to ArrayList.
            binder = { holder, _, item ->
                val models = item.getData() as ArrayList<ListItemEntity>
                val bannerView = holder.findViewById<Banner>(R.id.banner)
                if (bannerView != null) {
                    val dotLayout = holder.findViewById<BannerDotLayout>(R.id.banner_dot)
                    // The dot indicator is attached only when the banner view is found in the
                    // holder.
                    bannerView.addDot(dotLayout)
                }
                if (bannerView != null) {
                    bannerView.addPageListener(object : BannerPageListener {
                        override fun onPageSelected(position: Int) {
                            // The size check skips pages with no matching model, so the text views
                            // are only filled for positions inside models. Title and summary are
                            // trimmed, and a null value stays null.
                            if (models.size > position) {
                                holder.findViewById<SYSkinTextView>(R.id.banner_title).text =
                                    models[position].sliderTitle?.trim()
                                holder.findViewById<FZSkinTextView>(R.id.banner_subtitle).text =
                                    models[position].summary?.trim()
                                holder.findViewById<FZSkinTextView>(R.id.banner_source).text =
                                    models[position].tagTime
                            }
                        }

                        override fun onPageScrollStateChanged(state: Int) {

                        }
                    })
                }
                bannerView?.setItems(models)
                bannerView?.setItemClickListener {
                    getViewModel().markReadable(it.key)
                    ItemNavigator.navigate(context, it)
                }
            }
        }

        adapter.addHolderCreator {
            layoutRes = R.layout.layout_list_double_item
            state = LayoutType.DOUBLEITEM
            // Each row holds two items: entity on the left and entity.extra on the right.
            binder = { holder, _, item ->
                val entity = item.getData() as ListItemEntity
                holder.findViewById<SYSkinTextView>(R.id.list_double_item_title_left).text = entity.title
                ListAdapter.bind(
                    entity,
                    holder.findViewById(R.id.list_double_item_title_left),
                    holder.findViewById(R.id.list_double_item_label_left)
                )
                holder.findViewById<FZSkinTextView>(R.id.list_double_item_label_left).text = entity.tagTime
                glideRequestManager.load(entity.thumblist)
                    .into(holder.findViewById<ImageView>(R.id.list_double_item_image_left))

                val subEntity = entity.extra
                // The right-hand cell is filled and shown only when extra is present, so a recycled
                // row keeps no earlier item in it.
                holder.findViewById<SkinCompatConstraintLayout>(R.id.list_double_item_right).visibility =
                    if (subEntity != null) View.VISIBLE else View.INVISIBLE
                if (subEntity != null) {
                    holder.findViewById<SYSkinTextView>(R.id.list_double_item_title_right).text = subEntity.title

                    ListAdapter.bind(
                        subEntity,
                        holder.findViewById(R.id.list_double_item_title_right),
                        holder.findViewById(R.id.list_double_item_label_right)
                    )

                    holder.findViewById<FZSkinTextView>(R.id.list_double_item_label_right).text = subEntity.tagTime
                    glideRequestManager.load(subEntity.thumblist)
                        .into(holder.findViewById<ImageView>(R.id.list_double_item_image_right))
                }
                holder.findViewById<SkinCompatConstraintLayout>(R.id.list_double_item_left)
                    .singleTap {
                        getViewModel().markReadable(entity.key)
                        entity.readable = true
                        ListAdapter.bind(
                            entity,
                            holder.findViewById(R.id.list_double_item_title_left),
                            holder.findViewById(R.id.list_double_item_label_left)
                        )
                        ItemNavigator.navigate(context, entity)
                    }
                holder.findViewById<SkinCompatConstraintLayout>(R.id.list_double_item_right)
                    .singleTap {
                        // A tap on the right cell does nothing when there is no extra item. It
                        // stays invisible in that case but still takes up its space.
                        if (subEntity != null) {
                            subEntity.readable = true
                            ListAdapter.bind(
                                subEntity,
                                holder.findViewById(R.id.list_double_item_title_right),
                                holder.findViewById(R.id.list_double_item_label_right)
                            )
                            getViewModel().markReadable(subEntity.key)
                            ItemNavigator.navigate(context, subEntity)
                        }
                    }
            }
        }

        adapter.addHolderCreator {//左右图
            layoutRes = R.layout.layout_list_double_image_item
            state = LayoutType.DOUBLEIMAGE
            binder = { holder, _, item ->
                val entity = item.getData() as ListItemEntity
                holder.findViewById<SYSkinTextView>(R.id.list_double_image_item_title).text =
                    entity.title
                ListAdapter.bind(
                    entity,
                    holder.findViewById(R.id.list_double_image_item_title),
                    holder.findViewById(R.id.list_double_image_item_label)
                )
                holder.findViewById<FZSkinTextView>(R.id.list_double_image_item_label).text =
                    entity.tagTime
                glideRequestManager.load(entity.thumblist)
                    .into(holder.findViewById<ImageView>(R.id.list_double_image_item_image_left))
                if (entity.subthumb != null) {
                    glideRequestManager.load(entity.subthumb)
                        .into(holder.findViewById<ImageView>(R.id.list_double_image_item_image_right))
                }
                holder.singleTap {
                    getViewModel().markReadable(entity.key)
                    entity.readable = true
                    ListAdapter.bind(
                        entity,
                        holder.findViewById(R.id.list_double_image_item_title),
                        holder.findViewById(R.id.list_double_image_item_label)
                    )
                    ItemNavigator.navigate(context, entity)
                }
            }
        }

        adapter.addHolderCreator {//视频
            layoutRes = R.layout.layout_list_item_video
            state = LayoutType.VIDEO
            // Video rows show a play button only for entities whose model is "video". Other
            // entities hide it, so a recycled row keeps no button from an earlier video.
            binder = { holder, _, item ->
                val entity = item.getData() as ListItemEntity
                ListAdapter.bind(
                    entity,
                    holder.findViewById(R.id.list_item_video_subtitle),
                    holder.findViewById(R.id.list_item_video_label)
                )
                holder.findViewById<SYSkinTextView>(R.id.list_item_video_subtitle).text =
                    entity.title
                holder.findViewById<FZSkinTextView>(R.id.list_item_video_label).text =
                    entity.tagTime

                glideRequestManager.load(entity.thumblist)
                    .override(resources.displayMetrics.widthPixels / 2, resources.displayMetrics.widthPixels /2*0)
                    .into(holder.findViewById<ImageView>(R.id.list_item_video_cover))
                if (entity.model == "video") {
                    holder.findViewById<ImageView>(R.id.list_item_video_btn_play).visibility =
                        View.VISIBLE
                    holder.findViewById<ImageView>(R.id.list_item_video_btn_play)
                        .setOnClickListener {
                            // The play button starts inline playback in this row's player view. A
                            // tap elsewhere on the row opens the item like any other row.
                            playVideo(entity, holder, it)
                        }
                } else {
                    holder.findViewById<ImageView>(R.id.list_item_video_btn_play).visibility =
                        View.GONE
                }
                holder.singleTap {
                    entity.readable = true
                    getViewModel().markReadable(entity.key)
                    ListAdapter.bind(
                        entity,
                        holder.findViewById(R.id.list_item_video_subtitle),
                        holder.findViewById(R.id.list_item_video_label)
                    )
                    ItemNavigator.navigate(context, item = entity)
                }
            }
        }

        adapter.addHolderCreator {
            layoutRes = R.layout.layout_list_item_special_sort
            state = LayoutType.SPECIAL_SORT
            // Draws a section header: the two-digit section number from the position set in
            // buildListItems, and the category name. For example, the first category shows "01".
            binder = { holder, _, item ->
                val entity = item.getData() as SpecialItemEntity
                holder.findViewById<FZSkinTextView>(R.id.spacial_list_item_sort_position).text =
                    twoDigits(entity.position)
                holder.findViewById<FZSkinTextView>(R.id.spacial_list_item_sort_title).text =
                    entity.name
            }
        }
    }


    /**
     * Plays one entity inside the given row. The shared player is reset every time, so starting a
     * video stops whatever was playing before, even when this entity has no videoPath.
     */
    private fun playVideo(
        entity: ListItemEntity,
        holder: View,
        playButton: View
    ) {
        PlayerManager.instance().reset()
        if (entity.videoPath != null) {
            PlayerManager.instance().setUrl(entity.videoPath!!)
            // The player is prepared on the VideoView found inside this row.
            PlayerManager.instance().prepare(holder.findViewById<VideoView>(R.id.player))
        }
    }

    /**
     * Returns false, turning off the holiday style that BaseDetailActivity asks about.
     */
    override fun isHolidayStyleEnabled(): Boolean = false

    /**
     * The order matters. The content view comes first because the synthetic view references need
     * it. Observers and binders come before the load, so both the load state and the detail are
     * handled. The scroll listener is added last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_special_v2)
        // Without a ListItemEntity under "detail_key" there is nothing to load, so the activity
        // finishes and returns before any observers or views are set up.
        val item = intent.getParcelableExtra<ListItemEntity>("detail_key") ?: run {
            finish()
            return
        }

        // Each loading state is handed to onLoadState together with the item, so a retry can
        // reload using the same key.
        getViewModel().loadingLiveData.observe(this) { onLoadState(item, it) }
        getViewModel().detailLiveData.observe(this) { onDetailLoaded(it) }

        // Binders must be registered before rows arrive, because each row is drawn by the binder
        // matching its state.
        registerHolderConfigs()
        special_v2_list.adapter = adapter

        getViewModel().loadDetail(item.key)
        // The tab listener is attached later, in bindTabs, once tabs exist. Until the detail
        // arrives, only the scroll side is attached.
        special_v2_list.addOnScrollListener(scrollListener)
    }
}
