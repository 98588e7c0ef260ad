/*
 * Parcelable box around one nullable Parcelable value. writeToParcel stores it as a single nested
 * Parcelable, and the Parcel constructor reads that one slot back.
 */
package com.tellebex.focus.utilities

import android.os.Parcel
import android.os.Parcelable

class ValueWrapper<T : Parcelable>(
        var value: T? = null
) : Parcelable {

    @Suppress("UNCHECKED_CAST")
    constructor(parcel: Parcel) : this() {
        // Reads with the app's class loader, and the cast to T is unchecked.
        val element = parcel.readParcelable<Parcelable>(ValueWrapper::class.java.classLoader)
        value = element as T?
    }

    /**
     * A null value is written as well and reads back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(this.value, 0)
    }

    override fun describeContents(): Int = 0

    companion object {

        /**
         * CREATOR is typed to ValueWrapper<Parcelable>, so a wrapper rebuilt from a parcel has no
         * element type beyond Parcelable.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ValueWrapper<Parcelable>> =
                object : Parcelable.Creator<ValueWrapper<Parcelable>> {

                    override fun createFromParcel(parcel: Parcel): ValueWrapper<Parcelable> {
                        return ValueWrapper(parcel)
                    }

                    override fun newArray(size: Int): Array<ValueWrapper<Parcelable>?> {
                        return arrayOfNulls(size)
                    }
                }
    }
}
