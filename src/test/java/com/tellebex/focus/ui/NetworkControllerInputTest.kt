package com.tellebex.focus.ui

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import com.tellebex.focus.MainApplication
import com.tellebex.focus.ModulesStartedOnce
import com.tellebex.focus.R
import com.tellebex.focus.focus.MACAddress
import com.tellebex.focus.ui.activities.MainActivity
import com.tellebex.focus.ui.fragments.NetworkControllerInputFragment
import com.tellebex.focus.utilities.ValueWrapper
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** Job 8: the network controller screen takes an NCID ("plnc:" code) and refuses a malformed one. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
class NetworkControllerInputTest {
    @get:Rule
    val modules = ModulesStartedOnce()

    private fun editText(view: View): EditText? = when (view) {
        is EditText -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { editText(view.getChildAt(it)) }
        else -> null
    }

    private fun enter(fragment: NetworkControllerInputFragment, code: String): AlertDialog {
        fragment.buttonElement("EnterNCID")
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        editText(dialog.window!!.decorView)!!.setText(code)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        return dialog
    }

    @Test
    fun entersAnNcidAndRefusesAMalformedOne() {
        RuntimeEnvironment.getApplication().getSharedPreferences("ui.activities.MainActivity", Context.MODE_PRIVATE).edit()
            .putBoolean("useLocalMode", true).putBoolean("useExpressMode", false).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val nav = host.navController
        // The screen is added at runtime, as ProjectInfoFragment and DeviceFragment do.
        val destination = nav.navigatorProvider.getNavigator(FragmentNavigator::class.java).createDestination()
        destination.className = NetworkControllerInputFragment::class.java.name
        destination.id = R.id.networkcontrollerinput_fragment
        nav.graph.addDestination(destination)
        nav.navigate(R.id.networkcontrollerinput_fragment, Bundle().apply { putParcelable("value", ValueWrapper<MACAddress>()) })
        ShadowLooper.idleMainLooper()
        val fragment = host.childFragmentManager.fragments.first() as NetworkControllerInputFragment

        val input = enter(fragment, "PLNC:12345")
        val error = ShadowDialog.getLatestDialog() as AlertDialog
        assert(error !== input)
        assertEquals(activity.getString(R.string.alert_message_invalidvalue), error.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals(MACAddress().stringValue, fragment.macAddress.stringValue)

        enter(fragment, "plnc:0a1b2c3d4e5f")
        assertEquals(MACAddress("0a1b2c3d4e5f").stringValue, fragment.macAddress.stringValue)
    }
}
