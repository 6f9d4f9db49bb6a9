/*
 * Declares reading and writing of one optional local configuration record.
 */
package app.data.dao

import com.beldanix.news.source.entity.LocalConfigEntity

interface LocalConfigStore {
    fun getLocalConfig(): LocalConfigEntity?

    fun setLocalConfig(localConfig: LocalConfigEntity)
}
