/*
 * Drives the app, started in local mode under Robolectric, through project info and settings jobs.
 * Each test starts MainActivity, reaches a screen through the nav host's NavController, and acts
 * on the fragment's table elements or its dialogs. After each step it drains the main looper with
 * ShadowLooper.idleMainLooper so that queued navigation, save callbacks and dialogs have run
 * before anything is asserted. Values that must outlive a step are checked in
 * ConfigurationManager, in the saved project document, or after a second start of the activity.
 */
package com.tellebex.focus.ui

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.ui.fragments.BluetoothFragment
import com.tellebex.focus.ui.fragments.SettingsFragmentDirections
import com.tellebex.focus.utilities.EnumSignedWrapper
import org.junit.Assert.assertFalse
import com.tellebex.focus.table.ButtonElement
import org.junit.Assert.assertNull
import org.robolectric.shadows.ShadowDialog
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.Preference
import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.ModulesStartedOnce
import com.tellebex.focus.singletons.ConfigurationManager
import com.tellebex.focus.table.TableFragment
import com.tellebex.focus.ui.activities.MainActivity
import com.tellebex.focus.ui.fragments.LocalModeFragmentDirections
import com.tellebex.focus.ui.fragments.ProjectInfoFragment
import com.tellebex.focus.ui.fragments.SettingsFragment
import com.tellebex.focus.utilities.ProjectLocalModeDocument
import com.tellebex.fusion.foundation.NSNumber
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import stubs.modbus.ModbusController

/** Jobs 4 and 6 from the app's start in local mode. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
class LocalModeJobsTest {
    /**
     * Kotlin keeps the property's backing field private, so the rule is put on its public getter,
     * which JUnit accepts.
     */
    @get:Rule
    val modules = ModulesStartedOnce()

    /**
     * Idling right after start runs what the activity posted while starting, so the nav host and
     * its first fragment exist before a test looks them up.
     */
    private fun startLocal(): MainActivity = Screens.start(localMode = true).also { ShadowLooper.idleMainLooper() }

    /**
     * The nav host's child fragment manager holds the destination being shown; first() throws if
     * no fragment is attached yet, which is why callers idle after navigating.
     */
    private fun MainActivity.currentFragment(): Fragment =
        (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).childFragmentManager.fragments.first()

    /**
     * onSave answers through a callback, so the flag is read only after the looper has run
     * anything it posted; if the callback never runs, the result is false.
     */
    private fun TableFragment.save(): Boolean {
        var saved = false
        onSave { ok, _ -> saved = ok }
        ShadowLooper.idleMainLooper()
        return saved
    }

    /** Selects the row with this text and answers its dialog with the values (OK); returns the message shown next, if any. */
    private fun ProjectInfoFragment.press(@StringRes text: Int, vararg values: String): String? {
        (sections.flatMap { it.elements.toList() }.single { it.text == getString(text) && it.hidden?.invoke() != true } as ButtonElement).onSelect!!()
        // Selecting the row opened this dialog, so it is the latest one shown.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // zip pairs inputs with values in order: with two fields and one value, only the first
        // field is filled; surplus values are dropped.
        Screens.edits(dialog.window!!.decorView).zip(values).forEach { (input, value) -> input.setText(value) }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        // A dialog other than the one just answered is taken as the follow-up message; if none
        // appeared, null is returned, which the tests treat as the value being accepted.
        return (ShadowDialog.getLatestDialog() as AlertDialog).takeIf { it !== dialog }?.findViewById<TextView>(android.R.id.message)?.text?.toString()
    }

    /** Job 4: the local project's IP 1 points at the controller stand-in and is saved with the project; lock and limited access take a password of 8 or more. */
    @Test
    fun projectInfoIp1LockAndLimitedAccess() {
        // Both passwords start cleared so that state left by an earlier test does not decide which
        // access rows are visible.
        ConfigurationManager.localModeLockPassword = null
        ConfigurationManager.localModeLimitedAccessPassword = null
        val controller = ModbusController.fromArgs("hsize=100")
        // IP 1 is built from the port that start returns; stop runs in finally so a failed
        // assertion does not leave the controller running.
        val port = controller.start(0)
        try {
            val activity = startLocal()
            val nav = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
            nav.navigate(LocalModeFragmentDirections.actionLocalModeFragmentToProjectInfoFragment(""))
            ShadowLooper.idleMainLooper()
            val info = activity.currentFragment() as ProjectInfoFragment
            info.ip1.stringValue = "127.0.0.1:$port"
            assertTrue(info.save())

            var ip1: String? = null
            // A fresh document reads the stored project rather than the fragment's copy; its open
            // callback fills ip1, and the idle below lets it run.
            ProjectLocalModeDocument().also { doc -> doc.open(true) { ip1 = doc.project?.ip1 } }
            ShadowLooper.idleMainLooper()
            assertEquals("127.0.0.1:$port", ip1)

            // "short" has 5 characters, below the minimum of 8, so an error follows; "password1"
            // has 9 and is accepted with no further dialog.
            assertEquals(activity.getString(R.string.alert_message_invalidpassword), info.press(R.string.projectinfo_access_lockproject, "short", "short"))
            assertNull(info.press(R.string.projectinfo_access_lockproject, "password1", "password1"))
            assertEquals("password1", ConfigurationManager.localModeLockPassword)
            // A wrong password is refused; the right one below clears the stored lock password.
            assertEquals(activity.getString(R.string.alert_message_invalidvalue), info.press(R.string.projectinfo_access_unlockproject, "wrong"))
            info.press(R.string.projectinfo_access_unlockproject, "password1")
            assertNull(ConfigurationManager.localModeLockPassword)
            // Limited access follows the same pattern: enabling it takes the password twice, and
            // disabling it takes it once.
            info.press(R.string.projectinfo_access_enablelimitedaccess, "password2", "password2")
            assertEquals("password2", ConfigurationManager.localModeLimitedAccessPassword)
            info.press(R.string.projectinfo_access_disablelimitedaccess, "password2")
            assertNull(ConfigurationManager.localModeLimitedAccessPassword)
        } finally {
            controller.stop()
        }
    }

    /** Job 6: the version shown; communication settings and autosave are saved and read back at the next start. */
    @Test
    fun settingsAreSavedAndReloaded() {
        val activity = startLocal()
        val nav = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        nav.navigate(R.id.action_localModeFragment_to_settingsFragment)
        ShadowLooper.idleMainLooper()
        val settings = activity.currentFragment() as SettingsFragment
        // Settings -> Version shows the manifest's version name and code.
        val version = settings.sections.flatMap { it.elements.toList() }.single { it.text == activity.getString(R.string.settings_version_application) }
        // The summary is version name then code in parentheses; the preference is found by the
        // element's uuid as its key.
        assertEquals("1.0 (1)", settings.findPreference<Preference>(version.uuid.toString())!!.summary)
        // Values are set through the screen's bindings, not ConfigurationManager, so the reload
        // below proves that the screen wrote them.
        settings.timeout.numberValue = NSNumber(2500)
        settings.retryCount.numberValue = NSNumber(3)
        settings.pollDelay.numberValue = NSNumber(80)
        settings.autosave.boolValue = true
        // Metric is set first so that choosing option 1 is a change the final assertFalse can
        // detect.
        ConfigurationManager.localModeUseMetric = true
        val units = settings.sections.flatMap { it.elements.toList() }.single { it.text == activity.getString(R.string.settings_projects_units) } as SelectionElement
        (units.binding as EnumSignedWrapper<*>).value = 1 // imperial
        assertTrue(settings.save())
        ConfigurationManager.save()

        // Zeroing the in-memory values means that the values asserted after the restart can only
        // come from what was saved.
        ConfigurationManager.timeout = 0
        ConfigurationManager.retryCount = 0
        ConfigurationManager.pollDelay = 0
        ConfigurationManager.autosave = false
        ConfigurationManager.localModeUseMetric = true
        startLocal()
        assertEquals(2500, ConfigurationManager.timeout)
        assertEquals(3, ConfigurationManager.retryCount)
        assertEquals(80, ConfigurationManager.pollDelay)
        assertTrue(ConfigurationManager.autosave)
        assertFalse(ConfigurationManager.localModeUseMetric)
    }

    /** Job 6: the Bluetooth screen lists the saved adapters; configuring one activates it as a PL485BTDevice (no Bluetooth host here: the screen reports the open failure and returns). */
    @Test
    fun bluetoothScreenListsSavedAdapters() {
        // A random uppercase identifier means no adapter left from another run can match this one.
        val id = java.util.UUID.randomUUID().toString().uppercase()
        // The adapter list is written as a JSON array into the activity's preferences and
        // committed before start, so the screen reads it on opening.
        RuntimeEnvironment.getApplication().getSharedPreferences("ui.activities.MainActivity", Context.MODE_PRIVATE).edit()
            .putString("bluetoothDevices", "[{\"DeviceIdentifier\":\"$id\",\"DeviceName\":\"PL485 Roof\"}]").commit()
        val activity = startLocal()
        val nav = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        nav.navigate(R.id.action_localModeFragment_to_settingsFragment)
        // The two navigations are queued and run in order at the next idle.
        nav.navigate(SettingsFragmentDirections.actionSettingsFragmentToBluetoothFragment())
        ShadowLooper.idleMainLooper()
        val recycler = activity.currentFragment().requireView().findViewById<RecyclerView>(R.id.recycler)
        // The list has no real window here, so it is measured and laid out at 1080×1920 by hand;
        // without layout, findViewHolderForAdapterPosition returns null.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 1920)
        val row = recycler.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("PL485 Roof", row.findViewById<TextView>(R.id.details).text.toString())

        row.findViewById<View>(R.id.info).performClick()
        ShadowLooper.idleMainLooper()
        // Polls up to 100 times at 20 ms (about 2 s), because the open failure may be reported
        // from another thread; each idle runs what that thread posted to the main looper.
        for (i in 0 until 100) if (activity.currentFragment() is BluetoothFragment) break else { Thread.sleep(20); ShadowLooper.idleMainLooper() }
        assertTrue(activity.currentFragment() is BluetoothFragment)
        assertEquals(activity.getString(R.string.alert_message_bluetoothdeviceopenfailure),
            (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString())
    }
}
