package com.tellebex.focus.devices

import android.os.Looper
import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.Device
import com.tellebex.focus.table.Element
import com.tellebex.focus.table.SelectionElement
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The shared output page (SharedOutputConfig) from the app's start (see [DeviceScreen]): a special
 * function chosen on an output forces the setpoint type and control mode it needs, and the save
 * writes them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
class SharedOutputConfigTest : DeviceScreenTests() {
    /** Picks entry [index] of the visible selection row [text], as its list dialog would. */
    private fun DeviceScreen.choose(text: Int, index: Int, match: (Element) -> Boolean = { true }) {
        preference(element { it.text == app.getString(text) && it.hidden?.invoke() != true && match(it) }).callChangeListener("$index")
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * VAV (hardware 22, outputs 1 to 5), output 1 on demand with a cooling setpoint (-25) and
     * differential control (band 30): radiant floor chosen makes output 1 the radiant floor output,
     * turns the setpoint to heating (25) and the mode to proportional band (30).
     */
    @Test
    fun vavRadiantFloorForcesHeatingAndProportionalBand() {
        val vav = open(Device.DeviceType.VAV, 22) {
            hold("DamperMaxPosition", 100); hold("MaxVentilationSetpoint", 100)
            hold("Output1Control", 1); hold("Output1Setpoint", -25); hold("Output1ProportionalBand", 0); hold("Output1DifferentialBand", 30)
        }
        vav.configure(app.getString(R.string.vav_output) + " 1" to {
            choose(R.string.shared_output_general_specialfunction, 2)
        })
        vav.awaitHeld("RadiantFloorID", 1)
        assertEquals(25, vav.held("Output1Setpoint"))
        assertEquals(30, vav.held("Output1ProportionalBand"))
    }

    /**
     * TST: the digital output (the radiant floor output) set to occupancy drops its special
     * function; radiant floor chosen on the analog output, in differential mode (1) with analog
     * input mode 1, makes it the radiant floor output (2) and sets proportional band and analog
     * input mode 0.
     */
    @Test
    fun tstOutputSourceAndRadiantFloor() {
        val tst = open(Device.DeviceType.TST, 30) {
            hold("DigitalOutSP", 10); hold("DigitalOutBand", 20); hold("AnalogOutSP", 10); hold("AnalogOutBand", 20)
            hold("RadFloorID", 1); hold("AnalogOutMode", 1); hold("AnalogInputMode", 1)
        }
        tst.configure(app.getString(R.string.tst_digitaloutput) to {
            choose(R.string.shared_output_general_outputsource, 1)
            assertEquals(0, (element { it.tag == "SpecialFunctionThermostat" } as SelectionElement).binding!!.value)
        }, app.getString(R.string.tst_analogoutput) to {
            choose(R.string.shared_output_general_specialfunction, 1)
        })
        tst.awaitHeld("RadFloorID", 2)
        assertEquals(1, tst.held("DigitalOutSource"))
        assertEquals(0, tst.held("AnalogOutMode"))
        assertEquals(0, tst.held("AnalogInputMode"))
    }
}
