/*
 * Shows a bottom sheet for sharing one ListItemEntity through ShareSDK and reports the outcome
 * with toasts. Constructing it shows the dialog from init. showDialog fills a two-column grid with
 * a ShareAdapter whose titles are mapped to platform names. A tap calls share, which builds web
 * page parameters from the entity, starts the share and closes the dialog. The class is its own
 * PlatformActionListener, so onComplete, onError and onCancel receive the results.
 */
package app.settings

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.glide.ConfigPrefs
import app.ui.Toaster
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.system.email.Email
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.tencent.qzone.QZone
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.beldanix.news.R
import com.beldanix.news.source.entity.ListItemEntity
import com.beldanix.news.ui.widget.day.FZMiddleSkinTextView
import java.util.HashMap

class ShareDialog(val context: Context, private val entity: ListItemEntity) : View.OnClickListener, PlatformActionListener {
    /**
     * Lazy and declared before init, so showDialog can reach it during construction.
     */
    private val dialog: Dialog by lazy(LazyThreadSafetyMode.NONE) {
        Dialog(context, R.style.BottomDialog)
    }

    private fun share(name: String) {
        val sp = Platform.ShareParams()
        val platform: Platform = ShareSDK.getPlatform(name)
        // Clears the platform's stored account before every share.
        platform.removeAccount(true)
        platform.SSOSetting(false)  //SSO授权，传false默认是客户端授权
        platform.platformActionListener = this  //设置分享事件回调
        sp.setTitle(if (null != entity) entity.title else null)// 分享标题
        sp.titleUrl = if (null != entity) entity.wapurl else null // 标题的超链接
        sp.setText(if (null != entity) entity.summary else null)
        sp.setUrl(if (null != entity) entity.wapurl else null)
        // Prefers thumblist and falls back to thumbcontentbig when it is null or empty.
        sp.setImageUrl(entity?.thumblist?.takeIf { it.isNotEmpty() } ?: entity?.thumbcontentbig)
        sp.setSiteUrl(if (null != entity) entity.wapurl else null)
        // The app name is the site label, and wapurl serves alike as the title link, the page url
        // and the site url.
        sp.setSite(context.getString(R.string.app_name))
        sp.shareType = Platform.SHARE_WEBPAGE
        platform.share(sp)

        // Dismissed as soon as the share is started; the outcome comes back through the listener
        // methods below.
        dialog.dismiss()
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.share_cancel -> {
                dialog.dismiss()
            }
        }
    }

    fun showDialog() {
        val rootView = LayoutInflater.from(context).inflate(R.layout.layout_share, null)
        dialog.setContentView(rootView)
        val window = dialog.window
        val layoutParams = rootView.layoutParams
        layoutParams.width = context.resources.displayMetrics.widthPixels
        rootView.layoutParams = layoutParams
        rootView.findViewById<FZMiddleSkinTextView>(R.id.share_cancel).setOnClickListener(this)
        // Two columns filled row by row. The divider color is picked once, from the night mode
        // setting at the moment the dialog opens.
        rootView.findViewById<RecyclerView>(R.id.list).layoutManager = GridLayoutManager(context, 2, LinearLayoutManager.VERTICAL, false)
        if (ConfigPrefs.isNightMode(context)) {
            rootView.findViewById<RecyclerView>(R.id.list).addItemDecoration(
                SpaceItemDecoration(2, context.resources.getColor(R.color.colorShareDivLine_night))
            )
        } else {
            rootView.findViewById<RecyclerView>(R.id.list).addItemDecoration(
                SpaceItemDecoration(2, context.resources.getColor(R.color.colorShareDivLine))
            )
        }
        // These titles must equal the ones ShareAdapter adds, because a title with no matching
        // branch does nothing.
        rootView.findViewById<RecyclerView>(R.id.list).adapter = ShareAdapter(context) { name ->
            when(name) {
                "微信" -> share(Wechat.NAME)
                "朋友圈" -> share(WechatMoments.NAME)
                "新浪微博" -> share(SinaWeibo.NAME)
                "QQ" -> share(QQ.NAME)
                "QQ空间" -> share(QZone.NAME)
                "邮箱" -> share(Email.NAME)
            }
        }
        window?.setGravity(Gravity.BOTTOM)
        dialog.show()
    }

    override fun onComplete(platform: Platform, action: Int, hashMap: HashMap<String, Any>) {
        // Completions on Wechat and WechatMoments get no success toast; every other platform gets
        // one.
        if (platform.name == Wechat.NAME) {
            return
        }
        if (platform.name == WechatMoments.NAME) {
            return
        }
        Toaster.makeText(context, "分享成功", Toast.LENGTH_SHORT).show()
    }

    /**
     * Errors and cancellations show a toast for every platform, unlike onComplete.
     */
    override fun onError(platform: Platform, action: Int, throwable: Throwable) {
        Toaster.makeText(context, "分享失败", Toast.LENGTH_SHORT).show()
    }

    override fun onCancel(platform: Platform, action: Int) {
        Toaster.makeText(context, "取消分享", Toast.LENGTH_SHORT).show()
    }

    init {
        showDialog()
    }
}
