/*
 * Holds one alert definition as mutable fields and lets Android carry it through a Parcel:
 * writeToParcel writes each field in a fixed order, and the Parcel constructor reads them back in
 * that same order. The boolean travels as an int, and the unit travels as its numeric value.
 * isValid checks only the address range and an upper bound on the register number. LENGTH gives
 * the register count that the register classes use for one entry.
 */
package com.tellebex.focus.focus

import android.os.Parcel
import android.os.Parcelable

data class AlertEntry (
    var deviceAddress: Int = 0,
    var hasNotChanged: Boolean = false,
    var registerNumber: Int = 0,
    var alertType: Int = 0,
    var alertValue: Int = 0,
    var alertUnit: PollUnit = PollUnit.NO_UNIT,
    var alertGroup: Int = 0,
    var debounceTime: Int = 120,
    var deviceType: Int = 0,
    var alertName: String = "",
    var deviceName: String = ""
) : Parcelable {
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<AlertEntry> = object: Parcelable.Creator<AlertEntry> {
            override fun createFromParcel(source: Parcel): AlertEntry
            {
                return AlertEntry(source)
            }

            override fun newArray(size: Int): Array<AlertEntry?>
            {
                return arrayOfNulls(size)
            }
        }

        const val ALERT_NAME_LENGTH = 16
        const val DEVICE_NAME_LENGTH = 16
        /**
         * 24 registers: 8 numeric fields, then 8 registers for the alert name and 8 for the device
         * name, in the order AlertEntryRegisterValue lays them out.
         */
        const val LENGTH: Int = 24
    }

    /**
     * Renaming the JVM getter to getValid keeps the property's default getter, which would also be
     * named isValid, from clashing with the isValid() function below.
     */
    @get:JvmName("getValid")

    val isValid: Boolean

        get() = isValid()


    fun isValid(): Boolean {
        // For example, address 0 or 128 fails, while address 5 with register 5999 passes.
        return ((deviceAddress in 1..127) && (registerNumber < 6000))
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(this.deviceAddress)
        // The flag is stored as 1 or 0 and read back as "not zero", so any nonzero int restores
        // true.
        parcel.writeInt(if(this.hasNotChanged) 1 else 0)
        parcel.writeInt(this.registerNumber)
        parcel.writeInt(this.alertType)
        parcel.writeInt(this.alertValue)
        // The constructor turns this int back into a PollUnit with fromInt and a non-null
        // assertion, so a code that fromInt cannot map makes unparcelling throw.
        parcel.writeInt(this.alertUnit.value)
        parcel.writeInt(this.alertGroup)
        parcel.writeInt(this.debounceTime)
        parcel.writeInt(this.deviceType)
        parcel.writeString(this.alertName)
        parcel.writeString(this.deviceName)
    }

    /**
     * Reads must follow writeToParcel's exact order and types, or every later field gets the wrong
     * value.
     */
    constructor(source: Parcel) : this(
        deviceAddress = source.readInt(),
        hasNotChanged = source.readInt() != 0,
        registerNumber = source.readInt(),
        alertType = source.readInt(),
        alertValue = source.readInt(),
        alertUnit = PollUnit.fromInt(source.readInt())!!,
        alertGroup = source.readInt(),
        debounceTime = source.readInt(),
        deviceType = source.readInt(),
        alertName = source.readString()!!,
        deviceName = source.readString()!!
    )

}
