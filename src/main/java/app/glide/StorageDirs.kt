/*
 * Builds a fixed directory tree under one storage root and records six leaf paths in pathMap by
 * name. init picks the root: the external files directory named files when external storage is
 * emulated, otherwise the internal filesDir. The tree is package, web with css, js and files, and
 * media with image and video.
 */
package app.glide

import android.content.Context
import android.os.Environment
import java.io.File

/**
 * 内部存储和扩展存储目录
 */
object StorageDirs {

    /**
     * 路径符对应的目录映射关系
     */

    private val pathMap = hashMapOf<String, String>()

    /**
     * 在存储目录下创建子目录并记录其路径
     */

    private fun createDirs(storage: File) {

        val packageDir = File(storage, "package")
        if (!packageDir.exists()) {
            packageDir.mkdirs()
        }

        val webDir = File(storage, "web")
        if (!webDir.exists()) {
            webDir.mkdirs()
        }

        val media = File(storage, "media")
        if (!media.exists()) {
            media.mkdirs()
        }

        val imageDir = File(media, "image")
        val videoDir = File(media, "video")
        if (!imageDir.exists()) {
            imageDir.mkdirs()
        }
        if (!videoDir.exists()) {
            videoDir.mkdirs()
        }
        val css = File(webDir, "css")
        if (!css.exists()) {
            css.mkdirs()
        }

        val js = File(webDir, "js")
        if (!js.exists()) {
            js.mkdirs()
        }

        val files = File(webDir, "files")
        if (!files.exists()) {
            files.mkdirs()
        }

        // Only leaf directories are recorded; web and media are created but not mapped. Repeated
        // init calls overwrite these same six keys, and existing directories are left as they are.
        pathMap["package"] = packageDir.path
        pathMap["video"] = videoDir.path
        pathMap["image"] = imageDir.path
        pathMap["files"] = files.path
        pathMap["js"] = js.path
        pathMap["css"] = css.path

    }

    private fun initInternalDirs(context: Context) {
        val path = context.filesDir
        createDirs(path)
    }

    fun init(context: Context) {
        // 外部存储为模拟存储时使用外部存储目录，否则使用内部存储目录
        if (Environment.isExternalStorageEmulated()) {
            initExternalDirs(context)
        } else {
            initInternalDirs(context)
        }
    }

    // 外部存储
    private fun initExternalDirs(context: Context) {
        // 指定路径，由存储位置和子目录组成
        val filesDir = context.getExternalFilesDir("files")
        // When no external files directory is available, nothing is created and pathMap keeps its
        // earlier entries.
        if (filesDir != null) {
            createDirs(filesDir)
        }
    }

}
