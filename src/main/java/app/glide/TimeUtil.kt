/*
 * Holds text and time helpers: a letters-and-digits check, a formatter that turns a duration in
 * seconds into zero-padded colon fields, and a formatter that renders a seconds or milliseconds
 * timestamp as a date, or as a date with time.
 */
package app.glide

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 视频时长
 */

object TimeUtil {

    /**
     * 字符串是否由数字和字母组成
     */

    fun isAlphanumeric(word: String): Boolean {

        // 如果是空字符串或者字符串只有空白符
        // 就返回false
        if (word.trim().isEmpty()) {
            return false
        }

        // 剔除字符串中的空字符串，且排除首尾的空白符
        word.replace(" ", "").trim().forEach {
            // 判断是否不是字符且不是数字
            if (!it.isLetterOrDigit()) {
                // isLetterOrDigit accepts any Unicode letter or digit. Only space characters are
                // removed first, so a tab or a hyphen inside the word returns false.
                return false
            }
        }
        return true

    }

    /**
     * 格式化时长
     */

    fun formatDuration(
        duration: Long,
        isZeroShowHoursAndMinutes: Boolean = true
    ): String {

        // 时
        var hours = ""

        // 分钟
        var minutes = ""

        // 秒
        var seconds = ""

        // 把数据转换为小时
        val h = (duration / 60 / 60).toInt()

        // 剩余秒数 转换为分钟数
        // 在这种情况下，'rem' 和 '%' 是等价的
        val m = (duration / 60 % 60).toInt()

        // For 3725 seconds, h is 1, m is 2 and s is 5, giving 01:02:05. For 65 seconds the result
        // is 01:05, because the hour field is left out when h is 0.
        val s = (duration % 60).toInt()

        // 时
        if (h in 1..9) {
            hours += "0$h:"
        } else if (h in 10..60) {
            hours += "$h:"
        }

        // 分
        if (m == 0 && (isZeroShowHoursAndMinutes || h > 0)) {
            // With zero minutes, 5 seconds gives "00:05" by default and "05" when the flag is
            // false; after an hour field the minutes always show.
            minutes += "0$m:"
        } else if (m in 1..9) {
            minutes += "0$m:"
        } else if (m in 10..60) {
            minutes += "$m:"
        }

        // 秒
        if (s in 0..9) {
            seconds += "0$s"
        } else if (s in 10..60) {
            seconds += s
        }

        return "$hours$minutes$seconds"

    }

    /**
     * 格式化时间戳为yyyy-MM-dd或yyyy-MM-dd HH:mm的格式
     */

    @SuppressLint("SimpleDateFormat")
    fun formatTimestamp(timestamp: String?, isNotTime: Boolean = true): String {

        if (timestamp.isNullOrEmpty()) return ""

        return try {

            // Non-numeric input throws here, and the catch turns that into an empty string.
            var millisecond = timestamp.toLong()

            // 秒转换为毫秒
            if (timestamp.length == 10) {
                // Exactly 10 digits is read as seconds; any other length is treated as
                // milliseconds.
                millisecond *= 1000
            }

            if (isNotTime) {

                return SimpleDateFormat("yyyy-MM-dd")
                    .format(Date(millisecond))

            }

            // SimpleDateFormat renders in the default time zone, and a new formatter is built on
            // each call.
            SimpleDateFormat("yyyy-MM-dd HH:mm")
                .format(Date(millisecond))

        } catch (e: Exception) {
            ""
        }

    }

}
