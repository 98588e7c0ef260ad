/*
 * Describes one data log poll entry: the device address and register to read, the poll type,
 * condition and unit, and two display names. Because it is Parcelable, writeToParcel and the
 * Parcel constructor must handle the fields in the same order. The unit is carried as its integer
 * value and restored by PollUnit.fromInt.
 */
package com.tellebex.focus.focus

import android.os.Parcel
import android.os.Parcelable

data class DataLogEntry(
    var deviceAddress: Int = 0,
    var registerNumber: Int = 0,
    var pollType: Int = 0,
    var pollCondition: Int = 0,
    var pollUnit: PollUnit = PollUnit.NO_UNIT,
    var deviceType: Int = 0,
    var pollName: String = "",
    var deviceName: String = ""
) : Parcelable
{
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        PollUnit.fromInt(parcel.readInt())!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!
    )

    // Gives the property's getter a JVM name distinct from the isValid() function, whose signature
    // it would otherwise share.
    @get:JvmName("getValid")

    val isValid: Boolean

        get() = isValid()


    fun isValid(): Boolean {
        // For example, address 128 or register 6000 makes the entry invalid.
        return this.deviceAddress in 1..127 && this.registerNumber < 6000
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(deviceAddress)
        parcel.writeInt(registerNumber)
        parcel.writeInt(pollType)
        parcel.writeInt(pollCondition)
        parcel.writeInt(pollUnit.value)
        parcel.writeInt(deviceType)
        parcel.writeString(pollName)
        parcel.writeString(deviceName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        const val POLL_NAME_LENGTH = 16
        const val DEVICE_NAME_LENGTH = 16
        const val LENGTH = 22

        @JvmField val CREATOR = object : Parcelable.Creator<DataLogEntry> {
            override fun createFromParcel(parcel: Parcel): DataLogEntry {
                return DataLogEntry(parcel)
            }

            override fun newArray(size: Int): Array<DataLogEntry?> {
                return arrayOfNulls(size)
            }
        }
    }
}
