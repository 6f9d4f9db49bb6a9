/*
 * Holds a picture-style detail with a list of captioned images. mapListItem turns it into a
 * ListItemEntity that keeps the key, model, title, wapurl, summary and one thumbnail.
 */
package com.beldanix.news.source.entity

class DetailPicEntity {

    var key: String = ""
    var source: String? = null
    var thumb: String? = null
    var model: String? = null
    var thumbcontentbig: String? = null
    var thumblist: String? = null
    var video: String? = null
    var images: List<Image>? = null
    var content: String? = null
    /**
     * Each entry pairs an image url with its note, and both default to empty.
     */
    class Image {
        var url: String? = ""
        var note: String? = ""
    }
    /**
     * Key, model, title, wapurl, summary and a thumbnail carry over; source is not copied.
     */
    fun mapListItem(): ListItemEntity {
        val bean = ListItemEntity()
        bean.key = this.key
        bean.model = this.model
        bean.title = this.title
        bean.wapurl = this.wapurl
        bean.summary = this.summary
        bean.wapurl = this.wapurl
        // thumbcontentbig is used only when thumblist is null. An empty thumblist is still kept.
        bean.thumblist = this.thumblist?: this.thumbcontentbig
        return bean
    }
    var title: String? = null
    var time: String? = null
    var wapurl: String? = null
    var summary: String? = null
}
