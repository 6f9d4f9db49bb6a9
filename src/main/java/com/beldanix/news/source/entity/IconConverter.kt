package com.beldanix.news.source.entity

import androidx.room.TypeConverter
import d6.e_2

class IconConverter {
    @TypeConverter
    fun convertIcon(icon: Icon?): String? {
        return if (icon == null) {
            null
        } else {
            e_2().r(icon)
        }
    }

    @TypeConverter
    fun transformIcon(countryLangs: String?): Icon? {
        return if (countryLangs.isNullOrEmpty()) {
            null
        } else {
            e_2().h(countryLangs, Icon::class.java)
        }
    }
}
