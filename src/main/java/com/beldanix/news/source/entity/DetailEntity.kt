/*
 * Holds the detail fields of one news item. The read-only properties sourceString and timeLong are
 * computed on each read from source and getTimestamp. mapListItem copies a subset of the fields
 * into a new ListItemEntity.
 */
package com.beldanix.news.source.entity

import app.glide.TimeUtil
import java.util.ArrayList
import java.util.Date

/**
 * 新闻详情
 */
class DetailEntity {
    var key: String = ""
    var titleImage: String? = ""
    var topBackgroundColor: String = "ff00000"
    var topLogo: String = ""
    var video: String? = ""
    var audio: String? = ""
    var scale: String? = "0.75"
    var categorys: ArrayList<SpecialItemEntity>? = null
    var source: String? = ""
    /**
     * The getter never reads the stored value, so an assignment has no effect on what is read. For
     * example, source "X" reads as "来源 | X ", and a null source reads as "来源 | null ".
     */
    var sourceString: String = ""
        get() = "来源 | $source "
    var contentTag: String? = ""
    var videoPlayTime: String? = ""
    var audioPlayTime: String? = ""
    var onethumb: String? = ""
    var layout: String? = ""
    val timeLong
        get() = TimeUtil.formatTimestamp(getTimestamp, false)

    /**
     * Builds a ListItemEntity that carries the identity, text, thumbnail, layout and timestamp
     * fields. Media, content and image fields are not copied.
     */
    fun mapListItem(): ListItemEntity {
        val bean = ListItemEntity()
        bean.key = this.key
        bean.title = this.title
        bean.wapurl = this.wapurl
        bean.summary = this.summary
        bean.thumbslider = this.thumbslider
        bean.thumb = this.thumb
        bean.model = this.model
        bean.source = this.source
        bean.thumbcontentbig = this.thumbcontentbig
        bean.onethumb = this.onethumb
        bean.thumblist = this.thumblist
        bean.contentTag = contentTag
        bean.layout = layout
        bean.getTimestamp = this.getTimestamp
        // Every mapped item is marked readable and collectable, whatever this entity holds.
        bean.readable = true
        bean.isCanCollection = true
        return bean
    }

    var title: String? = null
    var getTimestamp: String? = null
    var wapurl: String? = null
    var summary: String? = null
    var content: String? = null
    var thumbslider: String? = null
    var thumb: String? = null
    var model: String? = null
    var thumbcontentbig: String? = null
    var thumblist: String? = null
    var thumbimage: String? = null
    var contentraw: String? = null
    var images: List<String>? = null
    var playTxt: String? = null
    var videoPic: String? = null
    /**
     * Defaults to the current time in epoch milliseconds, taken when the object is constructed.
     */
    var expiredDate: Long = Date().time

}
