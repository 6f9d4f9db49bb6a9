/*
 * A category record that can travel in a Parcel. writeToParcel and the Parcel constructor handle
 * the fields in one fixed order: catid, style, name, isShow, showBanner, index, link, showLogo,
 * the icons night, red and normal, then multiType. A field added to one must be added to the other
 * at the same position. hashCode mixes every field, although toString leaves out isShow and
 * multiType.
 */
package com.beldanix.news.source.entity

import android.os.Parcel
import android.os.Parcelable

class CatEntity() : Parcelable {
    var catid = 0
    var style = 1
    var name = ""
    var isShow = true
    var showBanner = false
    var index = -1
    var link = ""
    var showLogo = false
    var night: Icon? = null
    var red: Icon? = null
    var normal: Icon? = null
    var multiType = false

    /**
     * The reads must mirror writeToParcel step for step. Booleans come back as any non-zero byte,
     * null strings become "", and each icon may come back null.
     */
    constructor(parcel: Parcel) : this() {
        catid = parcel.readInt()
        style = parcel.readInt()
        name = parcel.readString() ?: ""
        isShow = parcel.readByte() != 0.toByte()
        showBanner = parcel.readByte() != 0.toByte()
        index = parcel.readInt()
        link = parcel.readString() ?: ""
        showLogo = parcel.readByte() != 0.toByte()
        night = parcel.readParcelable(Icon::class.java.classLoader)
        red = parcel.readParcelable(Icon::class.java.classLoader)
        normal = parcel.readParcelable(Icon::class.java.classLoader)
        multiType = parcel.readByte() != 0.toByte()
    }

    /**
     * Each step multiplies by 31 and adds the next field, wrapping silently on Int overflow; catid
     * 2 with style 1 gives 2*31+1 = 63 after two steps. A null icon adds 0.
     */
    override fun hashCode(): Int {
        var hash = catid
        hash = hash * 31 + style
        hash = hash * 31 + name.hashCode()
        hash = hash * 31 + isShow.hashCode()
        hash = hash * 31 + showBanner.hashCode()
        hash = hash * 31 + index
        hash = hash * 31 + link.hashCode()
        hash = hash * 31 + showLogo.hashCode()
        hash = hash * 31 + (night?.hashCode() ?: 0)
        hash = hash * 31 + (red?.hashCode() ?: 0)
        hash = hash * 31 + (normal?.hashCode() ?: 0)
        hash = hash * 31 + multiType.hashCode()
        return hash
    }

    override fun toString(): String {
        return "CatEntity(catid=$catid, style=$style, name='$name', showBanner=$showBanner, index=$index, link='$link', showLogo=$showLogo, night=$night, red=$red, normal=$normal)"
    }

    /**
     * Booleans are written as the bytes 1 and 0, and null icons are allowed by writeParcelable.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(catid)
        parcel.writeInt(style)
        parcel.writeString(name)
        parcel.writeByte(if (isShow) 1 else 0)
        parcel.writeByte(if (showBanner) 1 else 0)
        parcel.writeInt(index)
        parcel.writeString(link)
        parcel.writeByte(if (showLogo) 1 else 0)
        parcel.writeParcelable(night, flags)
        parcel.writeParcelable(red, flags)
        parcel.writeParcelable(normal, flags)
        parcel.writeByte(if (multiType) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcelable looks up a static field named CREATOR, which a companion object with this name
     * provides; newArray returns an array of nulls.
     */
    companion object CREATOR : Parcelable.Creator<CatEntity> {
        override fun createFromParcel(parcel: Parcel): CatEntity {
            return CatEntity(parcel)
        }

        override fun newArray(size: Int): Array<CatEntity?> {
            return arrayOfNulls(size)
        }
    }
}
