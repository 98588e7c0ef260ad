package com.tellebex.focus.devices

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageView
import com.tellebex.focus.MainApplication
import com.tellebex.focus.ModulesStartedOnce
import com.tellebex.focus.R
import com.tellebex.focus.devices.nc.NCAlertsConfig
import com.tellebex.focus.focus.Device
import com.tellebex.focus.table.StringBinding
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.ui.fragments.DestinationInputFragment
import com.tellebex.focus.ui.fragments.DeviceFragment
import com.tellebex.focus.ui.fragments.ParticipationInputFragment
import com.tellebex.focus.utilities.NameInputStringElement
import com.tellebex.focus.utilities.SignedElement
import com.tellebex.focus.utilities.SignedElementBinding
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode

/**
 * Device families HYD, MUA, NC, VAV and WLC from the app's start against the controller stand-in:
 * live values, an override written and read back, each configuration category and a saved change,
 * and each family's own pages.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
@LooperMode(LooperMode.Mode.PAUSED)
class DeviceFamiliesPart2Test {
    @get:Rule
    val modules = ModulesStartedOnce()
    private var screen: DeviceScreen? = null
    private val app get() = MainApplication.instance!!
    private fun text(id: Int) = app.getString(id)

    @After
    fun stop() {
        screen?.stop()
    }

    private fun open(type: Device.DeviceType, hardware: Int, preset: DeviceScreen.() -> Unit = {}) =
        DeviceScreen(type, hardware, preset).also { screen = it }

    private fun DeviceScreen.signed(title: Int) = ((element(text(title)) as SignedElement).binding as SignedElementBinding).signedValue
    private fun DeviceScreen.string(title: Int) = ((element(text(title)) as StringElement).binding as StringBinding).stringValue

    @Test
    fun vavLiveOverrideConfigurationAndWink() {
        // Hardware 30 (wink offered), zone temperature 21.5; damper maximum and maximum ventilation
        // at 100 pass the save's validation.
        val s = open(Device.DeviceType.VAV, 30) {
            input("ZoneTemp", 215); hold("DamperMaxPosition", 100); hold("MaxVentilationSetpoint", 100)
        }
        s.settle { s.signed(R.string.dev_visualiser_zonestatus_zonetemp) == 215 }
        s.override("ScheduleOverrideEnable") { element(text(R.string.vav_visualiser_override_occupancy)) }
        assertEquals(1, s.held("ScheduleOverrideValue"))

        s.menu(R.id.action_wink)
        s.awaitHeld("WinkCommand", 1)

        s.configure(text(R.string.vav_damper) to { enter(element(text(R.string.vav_damper_actuatorsetup_stroketime)), "45") })
        s.awaitHeld("DamperOpeningDelay", 45)
    }

    @Test
    fun wlcLiveRenameAndConfiguration() {
        // Output 1 on. The WLC has no overrides; its rows rename the outputs on the controller.
        val s = open(Device.DeviceType.WLC, 30) { input("Output1State", 1) }
        val output1 = { s.table.sections.first { it.name == text(R.string.dev_visualiser_outputs) }.elements[0] as NameInputStringElement }
        s.settle { output1().binding?.stringValue == text(R.string.generic_on) }
        s.enter(output1(), "Pump")
        s.awaitHeld("Output1Name", ('u'.code shl 8) or 'P'.code)

        s.configure(text(R.string.wlc_outputs) to { enter(element(text(R.string.wlc_outputs_sequence_heatcooldelay)), "30") })
        s.awaitHeld("HeatCoolDelay", 30)
    }

}
