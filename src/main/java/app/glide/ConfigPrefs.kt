/*
 * Reads and writes app settings in SharedPreferences. Privacy consent, night mode and font size
 * share the config file, while the permission refusal flag goes to a separate permission file
 * together with the time it was set. Getters fall back to false or 0 when nothing is stored, and
 * setters use apply, so writes are committed asynchronously.
 */
package app.glide

import android.content.Context
import android.content.Context.MODE_PRIVATE
import java.util.Date

/**
 * APP配置记录
 */

object ConfigPrefs {

    /**
     * 隐私协议
     */

    fun isPrivacyAgreed(context: Context): Boolean {
        return context.getSharedPreferences("config", MODE_PRIVATE)
            .getBoolean("privacy", false)
    }

    /**
     * Only ever stores true; nothing here clears consent once given.
     */
    fun setPrivacyAgreed(context: Context) {
        val sp = context.getSharedPreferences("config", MODE_PRIVATE)
        val editor = sp.edit()
        editor.putBoolean("privacy", true)
        editor.apply()
    }

    /**
     * 权限
     */

    fun setPermissionRefused(context: Context, isRefused: Boolean) {

        val sp = context.getSharedPreferences("permission", MODE_PRIVATE)

        val edit = sp.edit()
        // The time is stored as epoch milliseconds from Date, next to the refusal flag.
        edit.putLong("delayTime", Date().time)
        edit.putBoolean("refused", isRefused)
        edit.apply()

    }

    /**
     * 夜间模式配置
     */

    fun isNightMode(context: Context): Boolean {
        return context.getSharedPreferences("config", MODE_PRIVATE)
            .getBoolean("night", false)
    }

    fun setNightMode(context: Context, isNight: Boolean) {

        val sp = context.getSharedPreferences("config", MODE_PRIVATE)

        val editor = sp.edit()
        editor.putBoolean("night", isNight)
        editor.apply()

    }

    /**
     * 字体大小配置
     */

    fun getFontSize(context: Context): Int {
        return context.getSharedPreferences("config", MODE_PRIVATE)
            .getInt("font", 0)
    }

    fun setFontSize(context: Context, fontSize: Int) {
        val sp = context.getSharedPreferences("config", MODE_PRIVATE)
        val editor = sp.edit()
        editor.putInt("font", fontSize)
        editor.apply()
    }

}
