/*
 * Holds a boot image record; compare joins imgUrl and time, so "a" with "bc" matches "ab" with
 * "c".
 */
package com.beldanix.news.source.entity

class BootImageEntity {
    var id = 1L
    var imgUrl: String = ""
    var time: String = ""
    var cacheFile: String? = null

    fun compare(other: BootImageEntity?): Boolean {
        return "$imgUrl$time" == "${other?.imgUrl}${other?.time}"
    }

    override fun toString(): String {
        return "BootImageEntity(id=$id, imgUrl='$imgUrl', time='$time', cacheFile=$cacheFile)"
    }
}
