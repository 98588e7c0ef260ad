package com.tellebex.focus.ui

import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import com.tellebex.focus.MainApplication
import com.tellebex.focus.ModulesStartedOnce
import com.tellebex.focus.R
import com.tellebex.focus.focus.NCDevice
import com.tellebex.focus.focus.TCPConnector
import com.tellebex.focus.singletons.ProjectManager
import com.tellebex.focus.ui.activities.MainActivity
import com.tellebex.focus.ui.fragments.LocalModeFragmentDirections
import com.tellebex.focus.ui.fragments.ProjectFragment
import com.tellebex.focus.utilities.ProjectLocalModeDocument
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import stubs.modbus.ModbusController

/** Job 5: the local project's screen connects over IP 1 to the controller stand-in and adds a network controller by address. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
@LooperMode(LooperMode.Mode.PAUSED)
class ProjectScreenTest {
    @get:Rule
    val modules = ModulesStartedOnce()

    private fun settle(until: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!until() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun editText(view: View): EditText? = when (view) {
        is EditText -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { editText(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun connectsOverIp1AndAddsANetworkController() {
        // The stand-in answers as a network controller (type 5), software 740, at any unit address.
        val controller = ModbusController.fromArgs("h0=5", "h1=740", "h2=1", "hsize=200")
        val port = controller.start(0)
        try {
            RuntimeEnvironment.getApplication().getSharedPreferences("ui.activities.MainActivity", Context.MODE_PRIVATE).edit()
                .putBoolean("useLocalMode", true).putBoolean("useExpressMode", false).commit()
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            var created = false
            ProjectLocalModeDocument().also { doc ->
                doc.create("Test project") { created = it }
                settle { created }
                doc.project!!.ip1 = "127.0.0.1:$port"
                var closed = false
                doc.close { closed = true }
                settle { closed }
            }

            val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
            host.navController.navigate(LocalModeFragmentDirections.actionLocalModeFragmentToProjectFragment("", null))
            settle { ProjectManager.project != null }
            val fragment = host.childFragmentManager.fragments.first() as ProjectFragment
            assertEquals("127.0.0.1:$port", ProjectManager.project!!.ip1)

            var connected: Boolean? = null
            fragment.connect(TCPConnector(ProjectManager.project!!.ip1, 0)) { connected = it }
            settle { connected != null }
            assertEquals(true, connected)

            fragment.addNetworkController()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            editText(dialog.window!!.decorView)!!.setText("1")
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            settle { ProjectManager.project?.networkController != null }
            val nc = ProjectManager.project!!.networkController
            assertTrue(nc is NCDevice)
            assertEquals(1, nc!!.address)
            assertEquals(740, nc.softwareVersion)
        } finally {
            controller.stop()
        }
    }
}
