/*
 * Holds an hour and minute pair in which 127 in either field means unset, orders pairs by hours
 * and then minutes, and travels through Android Parcels. The Parcel constructor reads the two Ints
 * in the order writeToParcel writes them, hours then minutes, so the two must change together.
 */
package com.tellebex.focus.focus

import android.os.Parcel
import android.os.Parcelable

// 127 marks an unset hours or minutes value
data class Time(var hours: Int = 127, var minutes: Int = 127) : Comparable<Time>, Parcelable {
    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readInt())

    /**
     * JvmName keeps this getter from clashing on the JVM with the isValid() function below.
     */
    @get:JvmName("getValid")
    val isValid: Boolean
        get() = isValid()

    fun isValid() = hours != 127 && minutes != 127

    /**
     * Returns 1 when this time is later, -1 when earlier and 0 only when both fields match. For
     * example, 9:30 against 10:05 gives -1 on hours alone, and 10:40 against 10:05 gives 1 from
     * minutes.
     */
    override fun compareTo(other: Time): Int {
        return when {
            hours != other.hours                    -> when {
                hours >= other.hours                -> when {
                    hours > other.hours             -> 1
                    else                            -> when {
                        this.minutes >= other.minutes   -> 1
                        else                            -> -1
                    }
                }
                else                                -> -1
            }
            minutes != other.minutes                -> when {
                this.minutes >= other.minutes       -> 1
                else                                -> -1
            }
            else                                    -> 0
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(hours)
        parcel.writeInt(minutes)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Time> {
        override fun createFromParcel(parcel: Parcel): Time {
            return Time(parcel)
        }

        override fun newArray(size: Int): Array<Time?> {
            return arrayOfNulls(size)
        }
    }
}
