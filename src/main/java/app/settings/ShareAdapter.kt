/*
 * Supplies a RecyclerView with share targets, one text title per row, chosen from the installed
 * apps when the adapter is built. Binding sets each row's title and matching icon. Clicks are
 * reported by passing the title to the constructor callback, so the callback must recognise these
 * exact strings.
 */
package app.settings

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.glide.InstalledApps
import com.beldanix.news.R
import com.beldanix.news.ui.widget.day.FZMiddleSkinTextView
import java.util.ArrayList

class ShareAdapter(private val context: Context, private val callback: (String)->Unit) : RecyclerView.Adapter<ShareHolder>() {
    /**
     * Declared before init so it exists when init fills it. Nothing changes it afterwards, so
     * getItemCount stays fixed for the adapter's life.
     */
    private val items = ArrayList<String>()

    private fun onShareItemClicked(title: String, view: View) {
        callback(title)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ShareHolder, position: Int) {
        if (position > items.size) {
            return
        }
        val title = items[position]
        holder.itemView.findViewById<FZMiddleSkinTextView>(R.id.share_title).text = title
        // A title without a branch leaves the icon as it was; every title that init adds has a
        // branch.
        when(title) {
            "微信" -> holder.itemView.findViewById<ImageView>(R.id.share_icon).setImageResource(R.mipmap.icon_wechat)
            "朋友圈" -> holder.itemView.findViewById<ImageView>(R.id.share_icon).setImageResource(R.mipmap.icon_group)
            "新浪微博" -> holder.itemView.findViewById<ImageView>(R.id.share_icon).setImageResource(R.mipmap.icon_sina)
            "QQ" -> holder.itemView.findViewById<ImageView>(R.id.share_icon).setImageResource(R.mipmap.icon_qq)
            "QQ空间" -> holder.itemView.findViewById<ImageView>(R.id.share_icon).setImageResource(R.mipmap.icon_qzone)
            "邮箱" -> holder.itemView.findViewById<ImageView>(R.id.share_icon).setImageResource(R.mipmap.icon_email)
        }
        // Set again on each bind, so a recycled holder reports the title it now shows.
        holder.itemView.setOnClickListener { v ->
            onShareItemClicked(title, v)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareHolder {
        val item = LayoutInflater.from(context).inflate(R.layout.layout_share_item, parent, false)
        return ShareHolder(item)
    }

    init {
        // Only platforms whose apps are installed are offered; email is always listed
        if (InstalledApps.isPackageInstalled(context, InstalledApps.wechatPackage)) {
            // An installed app can add two rows. Example: with only the qq package installed, the
            // list becomes QQ, QQ空间 and 邮箱, which is three items in the order of these checks.
            items.add("微信")
            items.add("朋友圈")
        }
        if (InstalledApps.isPackageInstalled(context, InstalledApps.weiboPackage)) {
            items.add("新浪微博")
        }
        if (InstalledApps.isPackageInstalled(context, InstalledApps.qqPackage)) {
            items.add("QQ")
            items.add("QQ空间")
        }
        items.add("邮箱")
    }
}
