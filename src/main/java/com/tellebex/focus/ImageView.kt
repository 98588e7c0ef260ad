/*
 * Builds a visualisation element as an android ImageView, sized and placed by its absolute x, y,
 * width and height, and keeps the image string as a public property.
 */
package com.tellebex.focus

import android.content.Context
import android.view.View
import android.widget.AbsoluteLayout

class ImageView constructor(x: Int, y: Int, width: Int, height: Int, name: String?, val image: String)
    : VisualisationElement(x, y, width, height, name) {

    override fun toNativeView(context: Context): View {
        val imageView = android.widget.ImageView(context)
        // AbsoluteLayout.LayoutParams takes width, height, x, y in that order, so the element
        // lands at its own coordinates in the parent AbsoluteLayout.
        imageView.layoutParams = AbsoluteLayout.LayoutParams(this.width, this.height, this.x, this.y)
        // TODO: load and set image
        return imageView
    }

}
