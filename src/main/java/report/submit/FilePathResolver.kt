/*
 * Turns a picked URI into a readable file path. File URIs give their own path. Content URIs are
 * first asked for the MediaStore DATA column, which is used if that file can be read. Otherwise
 * the content is copied into cacheDir/attachments under its display name, falling back to the last
 * path segment, then "attachment". Returns null when there is no context or resolver, no stream
 * can be opened, or the copy throws.
 */
package report.submit

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import java.io.File

/**
 * A file path for a picked URI: a file URI's own path, a content URI's file column when the file is
 * readable there, else a copy of the content in the cache folder under its display name.
 */
object FilePathResolver {

    fun getPath(context: Context?, uri: Uri): String? {
        if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path
        val resolver = context?.contentResolver ?: return null
        val data = column(resolver, uri, MediaStore.MediaColumns.DATA)
        if (data != null && File(data).canRead()) return data
        val name = column(resolver, uri, OpenableColumns.DISPLAY_NAME) ?: uri.lastPathSegment ?: "attachment"
        return try {
            // File(name).name keeps only the last part of the name, e.g. "a/b.jpg" becomes
            // "b.jpg", so the copy stays in the folder; a second pick with the same name
            // overwrites the first copy.
            val copy = File(File(context.cacheDir, "attachments").apply { mkdirs() }, File(name).name)
            resolver.openInputStream(uri)?.use { input -> copy.outputStream().use { input.copyTo(it) } } ?: return null
            copy.path
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
    }

    /**
     * Reads one string column from the first row; gives null when the column is absent, the cursor
     * is empty or null, or the query throws.
     */
    private fun column(resolver: ContentResolver, uri: Uri, name: String): String? = try {
        resolver.query(uri, arrayOf(name), null, null, null)?.use {
            if (it.moveToFirst() && it.getColumnIndex(name) >= 0) it.getString(it.getColumnIndex(name)) else null
        }
    } catch (ex: Exception) {
        null
    }
}
