package com.tellebex.focus.ui

import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroup
import com.tellebex.focus.R
import com.tellebex.focus.ui.activities.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Steps the screen tests share: start the app in a mode, run the main looper, answer dialogs, edit table rows. */
internal object Screens {
    /** Starts MainActivity with the mode flags in its own preferences (Activity.getPreferences). */
    fun start(localMode: Boolean, expressMode: Boolean = false): MainActivity {
        setModes(localMode, expressMode)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** Sets the mode flags in MainActivity's own preferences (Activity.getPreferences: named by the class name less the package). */
    fun setModes(localMode: Boolean, expressMode: Boolean = false) {
        RuntimeEnvironment.getApplication().getSharedPreferences("ui.activities.MainActivity", Context.MODE_PRIVATE).edit()
            .putBoolean("useLocalMode", localMode).putBoolean("useExpressMode", expressMode).commit()
    }

    fun host(activity: MainActivity) = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    fun current(activity: MainActivity): Fragment = host(activity).childFragmentManager.fragments.last()

    /** Runs the main looper, its clock keeping pace with real time (delayed posts fall due), until [until] holds (at most [seconds]). */
    fun settle(seconds: Int = 10, until: () -> Boolean = { false }) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!until() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Waits, running the main looper, for a callback that may come from any thread. */
    fun <T> await(start: ((T) -> Unit) -> Unit): T {
        val latch = CountDownLatch(1)
        var result: T? = null
        start { result = it; latch.countDown() }
        settle { latch.await(0, TimeUnit.MILLISECONDS) }
        check(latch.count == 0L) { "no callback" }
        @Suppress("UNCHECKED_CAST") return result as T
    }

    fun edits(view: View): List<EditText> = when (view) {
        is EditText -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { edits(view.getChildAt(it)) }
        else -> listOf()
    }

    fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /** Waits for a new dialog after [previous], types [texts] into its fields and presses [button] (none: leaves it open). */
    fun answer(previous: AlertDialog?, vararg texts: String, button: Int? = DialogInterface.BUTTON_POSITIVE): AlertDialog {
        settle { ShadowDialog.getLatestDialog() !== previous && ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = dialog()
        check(dialog !== previous) { "no new dialog" }
        edits(dialog.window!!.decorView).zip(texts).forEach { (field, text) -> field.setText(text) }
        button?.let { dialog.getButton(it).performClick() }
        settle(1)
        return dialog
    }

    fun message(dialog: AlertDialog) = dialog.findViewById<android.widget.TextView>(android.R.id.message)?.text?.toString()

    private fun preferences(group: PreferenceGroup): List<Preference> =
        (0 until group.preferenceCount).map { group.getPreference(it) }.flatMap { if (it is PreferenceGroup) preferences(it) + it else listOf(it) }

    /** Changes a table row's value as its editor does on OK. */
    fun edit(fragment: PreferenceFragmentCompat, title: String, value: Any) {
        val preference = preferences(fragment.preferenceScreen).first { it.title == title }
        check(preference.callChangeListener(value))
    }
}
