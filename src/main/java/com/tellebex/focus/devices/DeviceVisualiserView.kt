/*
 * Provides a fixed-size absolute layout that scales to fill the width it is measured at, together
 * with unit conversions for analog and drive values. onMeasure sets the scale to the measured
 * width divided by layoutWidth. onLayout then applies that scale around the top-left pivot, and
 * the suggested minimum height grows with it. Callers go through refresh, which unpacks the device
 * and its associated devices and passes them to the subclass's refreshData.
 */
package com.tellebex.focus.devices

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.AbsoluteLayout
import com.tellebex.focus.focus.Device
import com.tellebex.focus.table.Refreshable
import kotlin.math.max
import kotlin.math.min

/**
 * Base layout for the device view
 */
abstract class DeviceVisualiserView(context: Context, attrs: AttributeSet) : AbsoluteLayout(context, attrs), Refreshable {
    companion object {
        /**
         * Integer maths that truncates. With range 20–100, a percent of 50 gives 20 + 50*80/100 =
         * 60, which is 6.0 V. Reversed with a percent of 25, it gives 20 + 75*80/100 = 80.
         */
        private fun convertPercentToIntVolts(isRev: Boolean, percentInt: Int, voltMinMult10: Int, voltMaxMult10: Int) : Int =
                voltMinMult10 + (if (isRev) 100 - percentInt else percentInt) * (voltMaxMult10 - voltMinMult10) / 100

        // Volt ranges are given in tenths of a volt
        fun convertPercentToIntVolts(isRev: Boolean, percentInt: Int, cfgRangeVal: Int) : Int =
                when (cfgRangeVal) {
                    // The range codes map as follows: 0 is 0–10 V, 1 is 2–10 V, 2 is 0–5 V and 3
                    // is 2.4–7.5 V. Any other code returns 0.
                    0 -> convertPercentToIntVolts(isRev, percentInt, 0, 100)
                    1 -> convertPercentToIntVolts(isRev, percentInt, 20, 100)
                    2 -> convertPercentToIntVolts(isRev, percentInt, 0, 50)
                    3 -> convertPercentToIntVolts(isRev, percentInt, 24, 75)
                    else -> 0 // Ignore
                }

        /**
         * Inverse of the percent-to-volts conversion. With range 20–100, a value of 60 gives
         * 100*40/80 = 50. Inputs outside the range give results outside 0–100, because nothing
         * clamps them.
         */
        private fun convertVoltsToPercent(isRev: Boolean, voltValInt: Int, voltMinMult10: Int, voltMaxMult10: Int) : Int =
                (100 * (voltValInt - voltMinMult10) / (voltMaxMult10 - voltMinMult10)).let {
                    if (isRev) 100 - it else it
                }

        fun convertVoltsToPercent(isRev: Boolean, voltValInt: Int, cfgRangeVal: Int) : Int =
                when (cfgRangeVal) {
                    0 -> convertVoltsToPercent(isRev, voltValInt, 0, 100)
                    1 -> convertVoltsToPercent(isRev, voltValInt, 20, 100)
                    2 -> convertVoltsToPercent(isRev, voltValInt, 0, 50)
                    3 -> convertVoltsToPercent(isRev, voltValInt, 24, 75)
                    else -> 0 // Ignore
                }

        /**
         * Clamps the value into [cfgVfdMin, cfgVfdMax]. If the minimum is greater than the
         * maximum, the result is always cfgVfdMax.
         */
        fun adaptVFDvalWithMinMaxConfigs(valInt: Int, cfgVfdMin: Int, cfgVfdMax: Int) = min(max(valInt, cfgVfdMin), cfgVfdMax)

        /**
         * hertz is in tenths of a Hz, volts are in tenths of a volt, and minHertz and maxHertz are
         * whole Hz. Example: volts 0–100, 0–60 Hz and hertz 300 give (30/60)*10 V = 5.0 V, which
         * returns 50.
         */
        fun convertHertzToIntVolts(hertz: Int, minVolts: Int, maxVolts: Int, minHertz: Int, maxHertz: Int) : Int {
            val minVc = minVolts / 10.0f
            val maxVc = maxVolts / 10.0f
            val speedVc = (hertz / 10.0f) // .1Hz -> Hz

            val newVC = minVc + ((speedVc - minHertz) / (maxHertz - minHertz)) * (maxVc - minVc)
            return (newVC * 10).toInt()
        }

        fun convertIntVoltsToHertz(intVolts: Int, minVolts: Int, maxVolts: Int, minHertz: Int, maxHertz: Int) : Int {
            val minVc = minVolts / 10.0f
            val maxVc = maxVolts / 10.0f
            val voltValVc = (intVolts / 10.0f)
            // toInt drops the fraction before the result is multiplied by 10, so the result is
            // always a whole number of Hz. Example: 50 tenths of a volt on 0–100 and 0–60 Hz gives
            // 30 Hz, returned as 300.
            val newHertz = (minHertz + (maxHertz - minHertz) * ((voltValVc - minVc) / (maxVc - minVc))).toInt()

            return newHertz * 10 // Hz -> .1Hz
        }
    }

    /**
     * Stays at 1 until the first measure pass.
     */
    private var scale = 1f

    protected abstract val layoutHeight: Int
    protected abstract val layoutWidth: Int

    open fun refreshData(device: Device, associatedDevices: Array<Device>, delegate: DeviceVisualiserViewDelegate?) {}

    init {
        // A pivot at the top-left makes the scaled content grow right and down from the view's
        // origin rather than from its centre.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        pivotX = 0f
        pivotY = 0f
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        scaleX = scale
        scaleY = scale
    }

    override fun getSuggestedMinimumHeight(): Int {
        // Makes a wrap-content parent reserve the scaled height, not the unscaled design height.
        return (scale * layoutHeight).toInt()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val originalWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        // For example, a width of 1080 with a layoutWidth of 540 gives a scale of 2.
        val newScale = originalWidth * 1.0f / this.layoutWidth

        if (newScale != this.scale) {
            this.scale = newScale
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * refreshData runs only when tag is a Device and prop is a device array. The view is made
     * visible in every case.
     */
    final override fun refresh(tag: Any?, prop: Any?, delegate: Any?) {
        val device = tag as? Device
        if (device != null) {
            @Suppress("UNCHECKED_CAST")
            val associatedDevices = prop as? Array<Device>
            if (associatedDevices != null) {
                this.refreshData(device, associatedDevices, delegate as? DeviceVisualiserViewDelegate)
            }
        }
        visibility = VISIBLE
    }
}
