/*
 * Describes a named layout with a width, a height and positioned elements, and builds an
 * AbsoluteLayout that fills its parent's width and holds each element's native view.
 */
package com.tellebex.focus

import android.content.Context
import android.view.ViewGroup
import android.widget.AbsoluteLayout

data class Visualisation(
    val width: Int,
    val height: Int,
    val name: String,
    val elements: Array<VisualisationElement>) {

        fun toNativeViewGroup(context: Context): ViewGroup {
            val absoluteLayout = AbsoluteLayout(context)
            absoluteLayout.layoutParams = AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0)

            for (element in elements) {
                // Views added later draw over earlier ones where they overlap, so array order sets
                // stacking.
                absoluteLayout.addView(element.toNativeView(context))
            }

            return absoluteLayout
        }

}
