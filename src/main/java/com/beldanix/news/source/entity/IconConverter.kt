/*
 * Room uses these converters to store an Icon column as a Gson JSON string. A null Icon is stored
 * as null, and a null or empty string reads back as null.
 */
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
    fun transformIcon(json: String?): Icon? {
        return if (json.isNullOrEmpty()) {
            null
        } else {
            Gson().fromJson(json, Icon::class.java)
        }
    }
}
