/*
 * A Parcelable schedule entry that ties a device address to two weekly routine numbers plus
 * occupied and overridden flags. The defaults of 0xff and false fail isValid.
 */
package com.tellebex.focus.focus

import android.os.Parcel
import android.os.Parcelable

data class ScheduleDevice(var deviceAddress: Int = 0xff, var weeklyRoutine1: Int = 0xff, var weeklyRoutine2: Int = 0xff, var occupied: Boolean = false, var overridden: Boolean = false) : Parcelable
{
    companion object
    {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ScheduleDevice> {
            override fun createFromParcel(parcel: Parcel): ScheduleDevice {
                return ScheduleDevice(parcel)
            }

            override fun newArray(size: Int): Array<ScheduleDevice?> {
                return arrayOfNulls(size)
            }
        }

        const val LENGTH = 4
    }

    // Reads in the same order writeToParcel writes: three Ints, then two bytes, where any nonzero
    // byte means true.
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readByte() != 0.toByte(),
            parcel.readByte() != 0.toByte()) {
    }

    // Java callers get getValid(), which avoids a JVM signature clash with the isValid() method.
    @get:JvmName("getValid")

    val isValid: Boolean

        get() = isValid()


    fun isValid(): Boolean
    {
        // Needs an address in 1..127 and at least one routine in 0..15. Address 5 with routines
        // 0xff and 3 passes.
        return deviceAddress in 1..127 && (weeklyRoutine1 in 0..15 || weeklyRoutine2 in 0..15)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(deviceAddress)
        parcel.writeInt(weeklyRoutine1)
        parcel.writeInt(weeklyRoutine2)
        parcel.writeByte(if (occupied) 1 else 0)
        parcel.writeByte(if (overridden) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }
}
