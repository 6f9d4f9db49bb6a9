/*
 * Declares storage for a single, possibly absent, boot image record.
 */
package app.data.dao

import com.beldanix.news.source.entity.BootImageEntity

interface BootImageStore {
    fun getBootImage(): BootImageEntity?
    fun setBootImage(bootImage: BootImageEntity)
    fun clear()
}
