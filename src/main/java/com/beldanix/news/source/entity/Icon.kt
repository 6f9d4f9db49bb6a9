/*
 * Icon holds a selected and a normal image string plus a ratio. It is Parcelable, so it can be
 * passed between Android components.
 */
package com.beldanix.news.source.entity

import android.os.Parcel
import android.os.Parcelable

data class Icon(
    val selected: String,
    val normal: String,
    val ratio: Float
) : Parcelable {
    /**
     * Fields are read in the order writeToParcel writes them. A null string becomes "".
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readFloat()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(selected)
        parcel.writeString(normal)
        parcel.writeFloat(ratio)
    }

    /**
     * Android uses this creator to rebuild Icon instances and arrays from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<Icon> {
        override fun createFromParcel(parcel: Parcel): Icon {
            return Icon(parcel)
        }

        override fun newArray(size: Int): Array<Icon?> {
            return arrayOfNulls(size)
        }
    }
}
