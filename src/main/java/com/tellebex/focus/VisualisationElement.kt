package com.tellebex.focus

import android.content.Context
import android.view.View

/**
 * One element of a Visualisation, placed in pixels within the visualisation's AbsoluteLayout.
 */
abstract class VisualisationElement(val x: Int, val y: Int, val width: Int, val height: Int, val name: String?) {
    abstract fun toNativeView(context: Context): View
}
