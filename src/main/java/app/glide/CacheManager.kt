/*
 * Measures and clears the app cache: the internal cache directory always, and the external one
 * only while external storage reports MEDIA_MOUNTED. getCacheSize sums file lengths through
 * getDirSize and formats the total with formatSize, while clearCache walks the same directories
 * through deleteRecursive. Errors are printed and swallowed, so callers get no failure signal.
 */
package app.glide

import android.content.Context
import android.os.Environment
import java.io.File
import java.math.BigDecimal

/**
 * 缓存管理
 */

object CacheManager {

    /**
     * 清除缓存
     */

    fun clearCache(context: Context) {

        try {

            deleteRecursive(context.cacheDir)

            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                deleteRecursive(context.externalCacheDir)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 递归删除文件和文件夹
     */

    private fun deleteRecursive(file: File?): Boolean {

        if (file != null && file.isDirectory) {
            // Works depth-first: the first child that cannot be deleted returns false at once,
            // leaving later children and the parent in place.
            file.list().forEach { child ->
                if (!deleteRecursive(File(file, child)))
                    return false
            }
        }

        // The directory passed in is deleted as well, so clearCache removes cacheDir itself, not
        // only its contents.
        return file!!.delete()

    }

    /**
     * 获取文件夹大小
     */

    fun getDirSize(dir: File?): Long {

        var size: Long = 0

        try {

            // If dir is null or its listing fails, the exception is caught and the sum gathered so
            // far is returned.
            for (file in dir!!.listFiles()) {
                if (file.isDirectory) {
                    size += getDirSize(file)
                } else {
                    size += file.length()
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return size

    }

    /**
     * 格式化单位
     */

    fun formatSize(size: Double): String {

        // Each step divides by 1024, and the result uses the largest unit whose value is at least
        // 1, rounded half-up to two places. For example, 1536 bytes gives 1.5 and returns 1.50KB,
        // and anything under 1024 bytes returns 0KB.
        val kiloByte = (size / 1024)

        if (kiloByte < 1) {
            return "0KB"
        }

        val megaByte = kiloByte / 1024

        if (megaByte < 1) {
            val result = BigDecimal(kiloByte.toString()).setScale(2, BigDecimal.ROUND_HALF_UP)
            return result.toPlainString() + "KB"
        }

        val gigaByte = megaByte / 1024

        if (gigaByte < 1) {
            val result = BigDecimal(megaByte.toString()).setScale(2, BigDecimal.ROUND_HALF_UP)
            return result.toPlainString() + "MB"
        }

        val teraBytes = gigaByte / 1024

        if (teraBytes < 1) {
            val result = BigDecimal(gigaByte.toString()).setScale(2, BigDecimal.ROUND_HALF_UP)
            return result.toPlainString() + "GB"
        }

        val result = BigDecimal(teraBytes.toString()).setScale(2, BigDecimal.ROUND_HALF_UP)
        return result.toPlainString() + "TB"

    }

    /**
     * 获取缓存大小
     */

    fun getCacheSize(context: Context): String {

        // 获取缓存大小
        var cacheSize = getDirSize(context.cacheDir)

        // 如果外部存储已加载，获取外部缓存大小
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            cacheSize += getDirSize(context.externalCacheDir)
        }

        return formatSize(cacheSize.toDouble())

    }

}
