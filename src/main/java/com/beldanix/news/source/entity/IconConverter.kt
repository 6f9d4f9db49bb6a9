package com.beldanix.news.source.entity

import androidx.room.TypeConverter
import com.google.gson.Gson

class IconConverter {
    @TypeConverter
    fun convertIcon(icon: Icon?): String? {
        return if (icon == null) {
            null
        } else {
            Gson().toJson(icon)
        }
    }

    @TypeConverter
    fun transformIcon(countryLangs: String?): Icon? {
        return if (countryLangs.isNullOrEmpty()) {
            null
        } else {
            Gson().fromJson(countryLangs, Icon::class.java)
        }
    }
}
