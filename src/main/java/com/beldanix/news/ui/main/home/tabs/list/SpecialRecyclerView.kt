/*
 * Shows a fixed-height horizontal strip of items, each with a thumbnail loaded through Glide and a
 * title. A tap on an item is passed to an optional ItemClickListener. updateItems must run before
 * any binding, because it supplies the Glide RequestManager along with the data.
 * SpecialItemDecoration reserves 50dp of space before the first item. It draws a label drawable in
 * that space, centered vertically, only while that first item is on screen.
 */
package com.beldanix.news.ui.main.home.tabs.list

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.beldanix.news.R
import com.beldanix.news.source.entity.ListItemEntity
import kotlinx.android.synthetic.main.layout_list_special_item_child.view.*
import skin.support.widget.SkinCompatSupportable

class SpecialRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle),
    SkinCompatSupportable {

    private var listener: ItemClickListener? = null
    private val data = arrayListOf<ListItemEntity>()
    /**
     * This holds until updateItems runs. A bind before then throws, and the try in
     * onBindViewHolder catches the error and prints it.
     */
    private lateinit var glideRequestManager: RequestManager

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        adapter = SpecialAdapter()
        addItemDecoration(SpecialItemDecoration())
    }

    override fun applySkin() {
    }

    fun setListener(listener: ItemClickListener) {
        this.listener = listener
    }

    /**
     * The items are copied into data, so later edits to the caller's list do not change what is
     * shown until the next call.
     */
    fun updateItems(items: ArrayList<ListItemEntity>, manager: RequestManager) {
        glideRequestManager = manager
        data.clear()
        data.addAll(items)
        adapter?.notifyDataSetChanged()
    }

    interface ItemClickListener {
        fun onItemClicked(item: ListItemEntity)
    }

    inner class SpecialViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private inner class SpecialAdapter : RecyclerView.Adapter<ViewHolder>() {
        override fun getItemCount(): Int = data.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.itemView.run {
                try {
                    glideRequestManager.load(data[position].subthumb).into(special_image)
                    special_title.text = data[position].title
                    // The position captured at bind time is used to look up the clicked item in
                    // data.
                    setOnClickListener {
                        onItemClick(position, it)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val itemView = LayoutInflater.from(context)
                .inflate(R.layout.layout_list_special_item_child, parent, false)
            return SpecialViewHolder(itemView)
        }

        private fun onItemClick(position: Int, view: View) {
            listener?.onItemClicked(data[position])
        }
    }

    private inner class SpecialItemDecoration : ItemDecoration() {
        /**
         * Width-to-height ratio of the label. It is set as a side effect the first time
         * labelDrawable is read. onDraw passes labelDrawable as an argument, so the ratio is
         * already set when placeLabel uses it.
         */
        private var ratio = 1.0f
        private val paddingPx by lazy {
            (16 * resources.displayMetrics.density + 0.5f).toInt()
        }

        private val spacingPx by lazy {
            (50 * resources.displayMetrics.density + 0.5f).toInt()
        }

        private val labelDrawable by lazy {
            ResourcesCompat.getDrawable(resources, R.drawable.ic_special_label, context.theme)!!
                .apply {
                    ratio = intrinsicWidth * 1.0f / intrinsicHeight
                }
        }

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: State
        ) {
            val pos = parent.getChildAdapterPosition(view)
            if (pos == 0) {
                outRect.left = spacingPx
            }
            if (pos == parent.adapter!!.itemCount - 1) {
                // The last item gets extra right space equal to its own right margin, or 0 when
                // its layout params carry no margins.
                outRect.right = ((view.layoutParams) as? MarginLayoutParams)?.rightMargin ?: 0
            }
        }

        override fun onDraw(c: Canvas, parent: RecyclerView, state: State) {
            super.onDraw(c, parent, state)
            // Only the first attached child is checked, so the label is drawn only while adapter
            // position 0 is the leftmost visible child.
            if (parent.childCount > 0) {
                val child = parent.getChildAt(0)
                val pos = parent.getChildAdapterPosition(child)
                if (pos == 0) {
                    placeLabel(child.left, labelDrawable)
                    labelDrawable.draw(c)
                }
            }
        }

        // Places the label left of the first item, centered vertically
        private fun placeLabel(anchor: Int, drawable: Drawable) {
            // At density 2.0, spacing is 100 and padding is 32, so the label is 36px wide. A ratio
            // of 2 gives a height of 18. With the first child's left edge at 100, the label spans
            // x 32 to 68, leaving 32px of padding on each side.
            val labelWPx = spacingPx - paddingPx * 2
            val labelHPx = (labelWPx / ratio).toInt()
            val rightPx = anchor - paddingPx
            // This uses the RecyclerView's measured height, which onMeasure fixes, so the label
            // stays centered on the strip.
            val centerYPx = measuredHeight / 2
            drawable.setBounds(
                rightPx - labelWPx,
                centerYPx - labelHPx / 2,
                rightPx,
                centerYPx + labelHPx / 2
            )
        }
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // The incoming height spec is ignored, and height is always the screen width divided by
        // 2.6. A 1080px-wide screen gives 415.38, which truncates to 415.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec((resources.displayMetrics.widthPixels / 2.6).toInt(), MeasureSpec.EXACTLY))
    }
}
