package com.tellebex.focus.ui

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import stubs.modbus.ModbusController

/** Jobs 4 and 6 from the app's start in local mode. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
class LocalModeJobsTest {
    @get:Rule
    val modules = ModulesStartedOnce()

    private fun startLocal(): MainActivity {
        RuntimeEnvironment.getApplication().getSharedPreferences("ui.activities.MainActivity", Context.MODE_PRIVATE).edit()
            .putBoolean("useLocalMode", true).putBoolean("useExpressMode", false).commit()
        return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { ShadowLooper.idleMainLooper() }
    }

    private fun MainActivity.currentFragment(): Fragment =
        (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).childFragmentManager.fragments.first()

    private fun TableFragment.save(): Boolean {
        var saved = false
        onSave { ok, _ -> saved = ok }
        ShadowLooper.idleMainLooper()
        return saved
    }

    /** Job 4: the local project's IP 1 points at the controller stand-in and is saved with the project. */
    @Test
    fun projectInfoSavesIp1() {
        val controller = ModbusController.fromArgs("hsize=100")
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
            ProjectLocalModeDocument().also { doc -> doc.open(true) { ip1 = doc.project?.ip1 } }
            ShadowLooper.idleMainLooper()
            assertEquals("127.0.0.1:$port", ip1)
        } finally {
            controller.stop()
        }
    }

    /** Job 6: communication settings and autosave are saved and read back at the next start. */
    @Test
    fun settingsAreSavedAndReloaded() {
        val activity = startLocal()
        val nav = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        nav.navigate(R.id.action_localModeFragment_to_settingsFragment)
        ShadowLooper.idleMainLooper()
        val settings = activity.currentFragment() as SettingsFragment
        settings.timeout.numberValue = NSNumber(2500)
        settings.retryCount.numberValue = NSNumber(3)
        settings.autosave.boolValue = true
        assertTrue(settings.save())
        ConfigurationManager.save()

        ConfigurationManager.timeout = 0
        ConfigurationManager.retryCount = 0
        ConfigurationManager.autosave = false
        startLocal()
        assertEquals(2500, ConfigurationManager.timeout)
        assertEquals(3, ConfigurationManager.retryCount)
        assertTrue(ConfigurationManager.autosave)
    }
}
