package app.glide

import android.content.Context
import java.util.Locale

/**
 * 检测app是否已安装
 */

object InstalledApps {

    // 微信包名
    var wechatPackage = "com.tencent.mm"
        private set

    // QQ包名
    var qqPackage = "com.tencent.mobileqq"
        private set

    // 新浪微博包名
    var weiboPackage = "com.sina.weibo"
        private set

    /**
     * 指定包名的app是否安装
     */

    fun isPackageInstalled(
        context: Context,
        packageName: String
    ): Boolean {
        return context.packageManager.getInstalledPackages(0)?.let {
            for (i in it.indices) {
                // Only the installed name is lowercased, so packageName must be given in lowercase
                // to match.
                if (it[i].packageName.lowercase(Locale.ENGLISH) == packageName) {
                    return true
                }
            }
        }?.let {
            // No match, or a null package list, gives false.
            return false
        } ?: return false

    }

}
