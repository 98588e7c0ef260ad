/*
 * Starts MainActivity through Screens.start with the local and express flags, runs the main
 * looper, and checks which navigation destination it reaches. The start-screen test also prints
 * the visible texts of the screen and of the sign-in dialog. It then renders the window into a
 * 1080x1920 PNG under target, confirms the dialog with no address, and expects a new error dialog.
 * The ModulesStartedOnce rule clears module state after each test, because each test starts the
 * app again.
 */
package com.tellebex.focus

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.findNavController
import com.tellebex.focus.ui.Screens
import com.tellebex.focus.ui.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * The Kotlin app from its start: MainActivity under MainApplication. Run alone,
 * `mvn -B test -Dtest=FocusStartTest#startScreen` is the start command: it prints the texts on the
 * start screen and writes target/focus-start.png.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FocusStartTest {
    @get:Rule
    val modules = ModulesStartedOnce()

    /**
     * Idling the main looper after the start lets queued main-thread work run, so the destination
     * and any dialog exist before the caller looks at them.
     */
    private fun start(localMode: Boolean, expressMode: Boolean): MainActivity =
        Screens.start(localMode, expressMode).also { ShadowLooper.idleMainLooper() }

    /**
     * Throws if the nav host has no current destination yet.
     */
    private fun MainActivity.destination() = findNavController(R.id.nav_host_fragment).currentDestination!!.id

    /**
     * Walks the views depth-first into one shared list. A view that is not VISIBLE is skipped
     * together with its whole subtree, and empty texts are left out.
     */
    private fun texts(view: View, out: MutableList<String> = mutableListOf()): List<String> {
        if (view.visibility != View.VISIBLE) return out
        if (view is TextView && view.text.isNotEmpty()) out += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), out)
        return out
    }

    /** Start command; job 2: the projects screen asks for a sign-in and refuses an empty e-mail address. */
    @Test
    fun startScreen() {
        val activity = start(localMode = false, expressMode = false)
        val root = activity.window.decorView
        val login = ShadowDialog.getLatestDialog() as AlertDialog
        println("Screen texts: " + texts(root) + " / dialog: " + texts(login.window!!.decorView))
        // The decor view is measured and laid out by hand at exactly 1080x1920 so it has a size to
        // draw at, and the bitmap uses the same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target", "focus-start.png").apply { parentFile!!.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: $file")

        assertEquals(R.id.projectsFragment, activity.destination())
        // The e-mail field is still empty, so confirming must be refused.
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        val error = ShadowDialog.getLatestDialog() as AlertDialog
        // getLatestDialog must now return a different dialog, the error, and not the sign-in
        // dialog again.
        assertNotSame(login, error)
        assertEquals(activity.getString(R.string.alert_message_invalidvalue), error.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    /** Job 1: local mode and express mode start on their own screens; local mode wins over express. */
    @Test
    fun startsInTheConfiguredMode() {
        assertEquals(R.id.localModeFragment, start(localMode = true, expressMode = false).destination())
        assertEquals(R.id.expressModeFragment, start(localMode = false, expressMode = true).destination())
        // With both flags set, the start screen is the same as with local mode alone.
        assertEquals(R.id.localModeFragment, start(localMode = true, expressMode = true).destination())
    }
}
