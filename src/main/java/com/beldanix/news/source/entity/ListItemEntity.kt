/*
 * Holds one news list item and carries it between Android components as a Parcelable. Most fields
 * are nullable strings that default to empty, flags are booleans and the two timestamps are longs.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, because
 * Parcel reads are positional; CREATOR routes unparceling through that constructor. Time text is
 * derived from getTimestamp through TimeUtil, and tagTime puts contentTag in front of it. One item
 * can nest another through extra, which is parceled recursively.
 */
package com.beldanix.news.source.entity

import android.os.Parcel
import android.os.Parcelable
import app.glide.TimeUtil

class ListItemEntity : Parcelable {
    var type: String? = ""
    var title: String? = ""
    var key:String = ""
    var isTop: String? = "0"
    var specialLayout = ""

    var summary: String? = ""
    var thumb: String? = ""
    var wapurl: String? = ""
    var model: String? = "article"
    var source: String? = ""
    var thumbcontentbig: String? = ""
    /**
     * Nested child items. They are not written to the parcel, so an unparceled copy starts with an
     * empty list.
     */
    var subcontentjson = ArrayList<ListItemEntity>()
    var thumbslider: String? = ""
    var titleColor: String? = ""
    var onethumb: String? = ""
    var thumblist: String? = ""

    var sliderTitle: String? = ""
    var resume: String? = ""

    var contentTag: String? = ""
    // 取getTimestamp或contentTag
    var tagTime: String? = ""
        get() = if (contentTag.isNullOrEmpty()) timeShort else "$contentTag | $timeShort"

    var layout: String? = "0"
    var subthumb: String? = ""
    var threethumb: String? = ""
    var videoPath: String? = ""
    var getTimestamp: String? = ""
    var isCanCollection = true

    var audioPath = ""

    var isLike = false
    var isCollection = false
    var readable = false

    var collectionTime = 0L
    var likeTime = 0L

    var extra: ListItemEntity? = null

    /**
     * Both time texts are recomputed from getTimestamp on every read. timeLong passes false as
     * TimeUtil's second argument, and timeShort uses TimeUtil's default.
     */
    val timeLong: String
        get() = TimeUtil.formatTimestamp(getTimestamp, false)

    val timeShort: String
        get() = TimeUtil.formatTimestamp(getTimestamp)

    /**
     * 0 means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order is the parcel format, and each write must match the read at the same
     * position in the Parcel constructor. specialLayout, subcontentjson, titleColor, onethumb and
     * threethumb are not written, so they come back with their declared defaults.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.type)
        parcel.writeString(this.title)
        parcel.writeString(this.key)
        parcel.writeString(this.isTop)
        parcel.writeString(this.summary)
        parcel.writeString(this.thumb)
        parcel.writeString(this.wapurl)
        parcel.writeString(this.model)
        parcel.writeString(this.source)
        parcel.writeString(this.thumbcontentbig)
        parcel.writeString(this.thumbslider)
        parcel.writeString(this.thumblist)
        parcel.writeString(this.sliderTitle)
        parcel.writeString(this.resume)
        parcel.writeString(this.contentTag)
        parcel.writeString(this.layout)
        parcel.writeString(this.subthumb)
        parcel.writeString(this.videoPath)
        parcel.writeString(this.getTimestamp)
        // Each boolean is written as one byte, 1 for true and 0 for false. The reader treats any
        // non-zero byte as true.
        parcel.writeByte((if (this.isLike) 1 else 0).toByte())
        parcel.writeByte((if (this.isCollection) 1 else 0).toByte())
        parcel.writeByte((if (this.readable) 1 else 0).toByte())
        parcel.writeByte((if (this.isCanCollection) 1 else 0).toByte())
        parcel.writeString(this.audioPath)
        parcel.writeLong(this.collectionTime)
        parcel.writeLong(this.likeTime)
        // Writes the nested item recursively. A null extra is written as a null marker and is read
        // back as null.
        parcel.writeParcelable(this.extra, flags)
    }

    /**
     * Keeps every field at its declared default. The Parcel constructor delegates here so those
     * defaults are set before the parcel is read.
     */
    constructor() {}

    constructor(parcel: Parcel) : this() {
        this.type = parcel.readString()
        this.title = parcel.readString()
        // readString can return null, but key is non-null, so a null becomes an empty string;
        // audioPath below is handled the same way.
        this.key = parcel.readString().orEmpty()
        this.isTop = parcel.readString()
        this.summary = parcel.readString()
        this.thumb = parcel.readString()
        this.wapurl = parcel.readString()
        this.model = parcel.readString()
        this.source = parcel.readString()
        this.thumbcontentbig = parcel.readString()
        this.thumbslider = parcel.readString()
        this.thumblist = parcel.readString()
        this.sliderTitle = parcel.readString()
        this.resume = parcel.readString()
        this.contentTag = parcel.readString()
        this.layout = parcel.readString()
        this.subthumb = parcel.readString()
        this.videoPath = parcel.readString()
        this.getTimestamp = parcel.readString()
        this.isLike = parcel.readByte().toInt() != 0
        this.isCollection = parcel.readByte().toInt() != 0
        this.readable = parcel.readByte().toInt() != 0
        this.isCanCollection = parcel.readByte().toInt() != 0
        this.audioPath = parcel.readString().orEmpty()
        this.collectionTime = parcel.readLong()
        this.likeTime = parcel.readLong()
        // The class's own loader lets the nested ListItemEntity be found when it is unparceled.
        this.extra = parcel.readParcelable(ListItemEntity::class.java.classLoader)
    }

    /**
     * Parcelable requires this static CREATOR. newArray returns empty slots, so size 3 gives three
     * nulls.
     */
    companion object CREATOR : Parcelable.Creator<ListItemEntity> {
        override fun createFromParcel(parcel: Parcel): ListItemEntity {
            return ListItemEntity(parcel)
        }

        override fun newArray(size: Int): Array<ListItemEntity?> {
            return arrayOfNulls(size)
        }
    }
}
