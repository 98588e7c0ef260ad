/*
 * Builds a visualisation element as a TextView whose AbsoluteLayout parameters carry its width,
 * height, x and y.
 */
package com.tellebex.focus

import android.content.Context
import android.view.View
import android.widget.AbsoluteLayout
import android.widget.TextView

class Label constructor(x: Int, y: Int, width: Int, height: Int, name: String?)
    : VisualisationElement(x, y, width, height, name) {

    override fun toNativeView(context: Context): View {
        val textView = TextView(context)
        // These params take effect inside an AbsoluteLayout parent, such as the one Visualisation
        // builds.
        textView.layoutParams = AbsoluteLayout.LayoutParams(this.width, this.height, this.x, this.y)
        return  textView
    }

}
