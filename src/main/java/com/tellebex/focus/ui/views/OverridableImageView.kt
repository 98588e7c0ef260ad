/*
 * An image view that can swap its picture for a looping animation. The animation alternates the
 * original frames with brightened copies of them. setImageResource loads the image and calls
 * updateAnimationImages, which records the plain drawable and builds the animation. The
 * isHighlighted setter then switches the view between the plain drawable and the animation. A
 * resource must be set first, because until then the highlight drawable is null.
 */
package com.tellebex.focus.ui.views

import android.content.Context
import android.graphics.LightingColorFilter
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.roundToInt

class OverridableImageView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : AppCompatImageView(context, attrs, defStyleAttr)
{
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : this(context, attrs, 0)

    var isHighlighted: Boolean = false
        set(value: Boolean) {
            // Skipping an unchanged value avoids restarting the animation or resetting the
            // drawable on repeated assignments.
            if (value == field)
                return
            field = value
            if (value)
            {
                super.setImageDrawable(highlightedAnimationDrawable)
                highlightedAnimationDrawable?.start()
            }
            else
            {
                highlightedAnimationDrawable?.stop()
                super.setImageDrawable(defaultDrawable)
            }
        }

    /**
     * After a resource is set, this holds every original frame followed by a brightened copy of
     * each.
     */
    var highlightedAnimationDrawable: AnimationDrawable? = null
        private set

    private var defaultDrawable: Drawable? = null

    private var previousResId: Int? = null


    override fun setImageResource(resId: Int)
    {
        // Setting the same id again does nothing, so the animation is not rebuilt and a running
        // highlight keeps playing.
        if (previousResId == null || resId != previousResId)
        {
            super.setImageResource(resId)
            updateAnimationImages()
            previousResId = resId
        }
    }

    private fun updateAnimationImages()
    {
        // This is read after super.setImageResource, so it is the newly loaded drawable.
        defaultDrawable = drawable
        var allFrames = arrayOf<Drawable>()
        val animationDrawable = drawable as? AnimationDrawable
        if (animationDrawable != null)
        {
            for (i in 0 until animationDrawable.numberOfFrames)
            {
                val frame = animationDrawable.getFrame(i)
                allFrames += frame
            }
            // The second pass appends the brightened copies after all the originals, so a 3-frame
            // source becomes 6 frames: 3 plain, then 3 bright.
            for (i in 0 until animationDrawable.numberOfFrames)
            {
                val frame = animationDrawable.getFrame(i)
                allFrames += highlightedImage(frame)
            }
        }
        else
        {
            // A still image becomes two frames, a fresh copy and a bright copy, so the highlight
            // blinks; this throws if the drawable has no constant state.
            val frame = drawable.constantState!!.newDrawable().mutate()
            val highlightedFrame = highlightedImage(drawable)
            allFrames += arrayOf(frame, highlightedFrame)
        }
        highlightedAnimationDrawable = if (allFrames.isNotEmpty())
        {
            val animation = AnimationDrawable()
            // The 0.8 s cycle is split evenly and the source frame durations are dropped: 2 frames
            // give 400 ms each, and 6 frames give 800/6 = 133.3, rounded to 133 ms.
            val frameDuration = (durationOfAnimation * 1_000 / allFrames.size).roundToInt()
            for (frame in allFrames)
            {
                animation.addFrame(frame, frameDuration)
            }
            animation.isOneShot = false
            animation
        }
        else
        {
            null
        }
        // If the view is already highlighted, the new animation replaces the old one on screen at
        // once.
        if (isHighlighted)
        {
            super.setImageDrawable(highlightedAnimationDrawable)
            highlightedAnimationDrawable?.start()
        }
    }

    private fun highlightedImage(image: Drawable): Drawable
    {
        // Mutating keeps the filter off other drawables that share this constant state.
        val highlightedImage = image.constantState!!.newDrawable().mutate()
        // A white multiplier keeps each colour channel, and adding 0x80 to red, green and blue
        // brightens it, clamped at 255.
        highlightedImage.colorFilter = LightingColorFilter(0xffffffff.toInt(), 0x808080)
        return highlightedImage
    }

    private val durationOfAnimation = 0.8
}
