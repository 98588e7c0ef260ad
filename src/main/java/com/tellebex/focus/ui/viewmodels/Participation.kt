/*
 * Wraps a BooleanArray so that it can be written to and read from an Android Parcel.
 */
package com.tellebex.focus.ui.viewmodels

import android.os.Parcel
import android.os.Parcelable

class Participation(var array: BooleanArray = booleanArrayOf()) : Parcelable {
    constructor(parcel: Parcel) : this() {
        // If the parcel yields a null array, an empty one is used instead, so array is never null.
        array = parcel.createBooleanArray() ?: booleanArrayOf()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeBooleanArray(array)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Participation> {
            override fun createFromParcel(parcel: Parcel): Participation {
                return Participation(parcel)
            }

            override fun newArray(size: Int): Array<Participation?> {
                return arrayOfNulls(size)
            }
        }
    }
}
