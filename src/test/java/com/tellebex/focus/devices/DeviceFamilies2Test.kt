package com.tellebex.focus.devices

import android.widget.TextView
import androidx.preference.Preference
import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.table.SwitchElement
import com.tellebex.focus.devices.flx.FLXDeviceAccessor
import com.tellebex.focus.devices.flx.FLXOutputConfig
import com.tellebex.focus.ui.fragments.BLRClearTimersFragment
import com.tellebex.focus.ui.fragments.DeviceFragment
import com.tellebex.focus.ui.fragments.overrides.DeviceOverrideFragment
import com.tellebex.focus.utilities.NameInputSignedElement
import com.tellebex.focus.utilities.OverrideElement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode

/**
 * Device families BLR, CHL, CPT, FCU and FLX from the app's start, opened through [DeviceScreen] (hardware 30).
 * Then its live view, an override written and read back, every configuration category and a changed value written
 * on save.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
@LooperMode(LooperMode.Mode.PAUSED)
class DeviceFamilies2Test : DeviceScreenTests() {
    /** Waits until the row [title] of the current screen is shown with a value that starts with [value]. */
    private fun DeviceScreen.shows(title: String, value: String) =
        settle { preference(element(title)).let { it.isVisible && it.summary?.startsWith(value) == true } }

    /** Opens the override row [title] (a status row may share its name), turns its switch on (its value as it is) and leaves: a new read shows it on. */
    private fun DeviceScreen.overrideOn(title: String) {
        val row = { element { it is OverrideElement && it.text == title } }
        click(row())
        settle { current is DeviceOverrideFragment }
        click(element { it is SwitchElement })
        back()
        settle { current is DeviceFragment }
        val shown = row() as OverrideElement
        reread()
        assertTrue(shown.enabled)
    }

    /** Types [value] into the input row [title] of the current page. */
    private fun DeviceScreen.type(title: String, value: String) = assertTrue(preference(element(title)).callChangeListener(value))

    /**
     * One family on the common path: [preset] registers, its [live] value shown, the override row [override] turned on
     * ([overrideRegister] then 0), in configuration category [category] the row [row] set to [value], which lands in
     * [register]; then the family's [own] steps.
     */
    private class Family(
        val type: Device.DeviceType, val preset: DeviceScreen.() -> Unit, val live: DeviceScreen.() -> Unit,
        val override: Int, val overrideRegister: String, val category: Int, val row: Int, val value: Int, val register: String,
        val own: DeviceScreen.() -> Unit = {},
    )

    @Test
    fun blrChlCptFcuLiveOverrideConfigurationAndBlrClearTimers() {
        val families = listOf(
            Family(Device.DeviceType.BLR, { input("SupplyWaterTargetSP", 655); hold("SupplyTempScaleMax", 80); hold("ScheduleOverride", 255) },
                { shows(app.getString(R.string.blr_visualiser_status_calculatedsetpoint), "655") },
                R.string.blr_visualiser_override_occupancy, "ScheduleOverride",
                R.string.blr_temperature, R.string.blr_temperature_boilertargetsetpoint_outsidetempmin, -25, "OutsideTempScaleMin") {
                menu(R.id.action_clear_timers)
                settle { current is BLRClearTimersFragment }
                click(element(app.getString(R.string.blrcleartimers_general_leadboiler)))
                menu(R.id.action_save)
                settle { current is DeviceFragment }
                assertEquals(listOf(1, 0), listOf(held("ClearLeadBoilerTimers"), held("ClearLeadPumpTimers")))
            },
            Family(Device.DeviceType.CHL, { input("TargetTemp", 72); hold("ScheduleOverride", 255) },
                { shows(app.getString(R.string.chl_visualiser_status_supplysetpoint), "72") },
                R.string.chl_visualiser_override_occupancy, "ScheduleOverride",
                R.string.chl_pressure, R.string.chl_pressure_controlloop_setpoint, 150, "PressureSetpoint"),
            Family(Device.DeviceType.CPT, { input("RefrigerantPressure1stUnit", 321); hold("AlarmOverride", 255) },
                { settle { ((current as DeviceFragment).getHeader()?.findViewById<TextView>(R.id.refrigeration_label)?.text ?: "").contains("321") } },
                R.string.cpt_visualiser_override_alarm, "AlarmOverride",
                R.string.cpt_setup, R.string.cpt_setup_refrigerantpressurealarm_unit1setpoint, 275, "RefrigerantPressureSetpoint1stUnit"),
            Family(Device.DeviceType.FCU, {
                input("ZoneTemp", 215)
                for (band in listOf("ValveDemHeat", "ValveDemCool")) hold(band + "SP", 50).also { hold(band + "Band", 10) }
                hold("ScheduleOverride", 255)
            }, { shows(app.getString(R.string.dev_visualiser_zonestatus_zonetemp), "215") },
                R.string.fcu_visualiser_override_occupancy, "ScheduleOverride",
                R.string.fcu_valve, R.string.fcu_valve_purge_interval, 12, "ValvePurgeInterval"),
        )
        for (f in families) {
            val s = open(f.type, preset = f.preset)
            f.live(s)
            s.overrideOn(app.getString(f.override))
            assertEquals(0, s.held(f.overrideRegister))
            s.configure(app.getString(f.category) to { type(app.getString(f.row), f.value.toString()) })
            assertEquals(f.value, s.held(f.register))
            f.own(s)
            s.stop()
            screen = null
        }
    }

    /** CPT with its first unit's pressure at 321 and its pressure alarm register at 0: the project's device list shows the alarm off. */
    @Test
    fun cptListShowsThePressureAlarmRegister() {
        val s = open(Device.DeviceType.CPT) { input("RefrigerantPressure1stUnit", 321) }
        s.back()
        val off = String.format(app.getString(R.string.accessor_status_refrigerantpressurealarm), app.getString(R.string.generic_off))
        s.settle { s.current !is DeviceFragment && s.current.view?.findViewById<TextView>(R.id.status1)?.text?.toString() == off }
    }

    /** A family, its [preset] (what the save's validation compares) and its [pages]: category (or override row) and register. */
    private class Saved(val type: Device.DeviceType, val preset: DeviceScreen.() -> Unit, vararg val pages: Pair<Int, String>)

    /**
     * RTU, HP, BLR and HYD: port 1's baud rate (38400, 2), the outside temperature calibration (-5) and, where the family
     * has a math category (not BLR), the unoccupied math mode (normal, 1), saved, reach the stand-in and read back after
     * the device is read anew; the RTU and HP system override (fan bits 0-1 of an unsigned register) is written and read back.
     */
    @Test
    fun comPortCalibrationMathAndSystemOverrideSavedAndReadBack() {
        val limits: DeviceScreen.() -> Unit = { for (name in listOf("ReturnTempLimC2", "SupplyCoolLimit", "OutTempLimC2", "OutUnocFanRestartHi")) hold(name, 1) }
        val families = listOf(
            Saved(Device.DeviceType.RTU, limits, R.string.basertu_comports to "NetBaud", R.string.basertu_calibration to "OutTempOffset",
                R.string.basertu_math to "MathUnocMode", R.string.dev_visualiser_deviceoverrides_system to "SystemOverride"),
            Saved(Device.DeviceType.HP, { limits(); for (mode in listOf("Heat", "Cool")) hold(mode + "Diff1", 8).also { hold(mode + "SP1", 20) } },
                R.string.basehp_comports to "NetBaud", R.string.basehp_calibration to "OutTempOffset",
                R.string.basehp_math to "MathUnoccupiedMode", R.string.basehp_visualiser_override_systemmode to "SystemOverride"),
            Saved(Device.DeviceType.BLR, { hold("SupplyTempScaleMax", 80); hold("OutsideTempScaleMax", 1) }, R.string.blr_comports to "NetBaud", R.string.blr_calibration to "OutsideAirTempCalibration"),
            Saved(Device.DeviceType.HYD, { hold("HotReturnTempMax", 100); hold("HotOutTempMax", 100); hold("HeatpumpSequence", 5) }, R.string.hyd_comports to "NetBaud",
                R.string.hyd_calibration to "OutsideAirTempCalibration", R.string.hyd_math to "MathUnoccupiedMode"),
        )
        val rows = listOf(R.string.shared_comports_portx_baudrate, R.string.shared_calibration_temperature_outsidetemperature,
            R.string.shared_math_general_unoccupiedmode).map(app::getString)
        val values = listOf(2, -5, 1)
        for (f in families) {
            val s = open(f.type, preset = f.preset)
            val saved = f.pages.take(3)
            f.pages.getOrNull(3)?.let { (row, register) ->
                s.override(register) { element(app.getString(row)) }
                assertEquals(1, s.held(register))
            }
            s.configure(*saved.indices.map { i -> app.getString(saved[i].first) to fun DeviceScreen.() = type(rows[i], values[i].toString()) }.toTypedArray())
            for ((i, page) in saved.withIndex()) s.awaitHeld(page.second, values[i])
            s.reread()
            assertEquals(values.take(saved.size), saved.map { (s.device.holdingRegister(it.second, true)!!.value as SignedRegisterValue).value })
            s.stop()
            screen = null
        }
    }

    /**
     * RTU with its occupied fan mode on intermittent cool only (2): the fan page shows intermittent heat off and cool on;
     * heat turned on saves both (3).
     */
    @Test
    fun rtuFanIntermittentCoolOnlyReadAndHeatAdded() {
        val s = open(Device.DeviceType.RTU) {
            for (name in listOf("ReturnTempLimC2", "SupplyCoolLimit", "OutTempLimC2", "OutUnocFanRestartHi")) hold(name, 1)
            hold("FanOccupiedMode", 2)
        }
        val (heat, cool) = listOf(R.string.shared_fan_automatic_intermittentheat, R.string.shared_fan_automatic_intermittentcool).map(app::getString)
        s.configure(app.getString(R.string.basertu_fan) to {
            assertEquals(listOf(false, true), listOf(heat, cool).map { (element(it) as SwitchElement).binding!!.boolValue })
            click(element(heat))
        })
        s.awaitHeld("FanOccupiedMode", 3)
    }

    @Test
    fun flxLiveOverrideInputsAndOutputPages() {
        val live = open(Device.DeviceType.FLX) {
            input("NetOutsideTemp", -55)
            hold("ManualOccupancyOverride", 255)
            // Output 6 (the first analog one) follows local input 1, which reads volts; output 1 follows occupancy.
            hold("InputMode1", 12)
            hold("OutputSourceType6", FLXOutputConfig.OutputSource.LOCAL.value)
            hold("OutputSourceType1", FLXOutputConfig.OutputSource.OCCUPANCY.value)
            hold("AutoOverrideCondition6", 2)
        }
        live.shows(app.getString(R.string.flx_visualiser_networkinputs_outsidetemperature), "-55")
        // Output 6's live row shows the controller's output value (an input register) once the screen has polled it.
        live.input("OutputValue6", 42)
        live.settle { live.preference(live.table.sections.flatMap { it.elements.toList() }.filterIsInstance<NameInputSignedElement>()[5]).summary == "42" }
        live.overrideOn(app.getString(R.string.flx_visualiser_override_occupancy))
        assertEquals(0, live.held("ManualOccupancyOverride"))
        val accessor = DeviceAccessor.fromDevice(live.device) as FLXDeviceAccessor
        val outputs = (1..10).map { "${accessor.shortOutputName(it)} (${accessor.outputName(it)})" }
        val (logic, band, range, outputOn) = listOf(R.string.flx_output_setup_logic, R.string.flx_output_setup_band_differential,
            R.string.flx_output_setup_range, R.string.flx_output_setup_outputon).map(app::getString)
        val (enable, bindingType, bindingWhen, sourceProof) = listOf(R.string.flx_output_binding_enable, R.string.flx_output_binding_type,
            R.string.flx_output_binding_when, R.string.flx_output_backup_sourceproof).map(app::getString)
        fun DeviceScreen.shown() = table.sections.flatMap { it.elements.toList() }.filter { table.findPreference<Preference>(it.uuid.toString())?.isShown == true }
        fun DeviceScreen.shownTexts() = shown().map { it.text }
        val pages = live.configure(outputs[5] to {
            // A local analog input gives logic, the band in the input's units and the analog range.
            assertTrue(shownTexts().toString(), shownTexts().containsAll(listOf(logic, band, range, enable)))
            assertTrue(shownTexts().none { it in listOf(outputOn, bindingType, bindingWhen, sourceProof) })
            enter(shown().first { it.text == band }, "1.5")
            click(element(enable))
            assertTrue(shownTexts().containsAll(listOf(bindingType, bindingWhen)))
            // An output that follows occupancy switches on by occupancy and cannot keep an occupation condition.
            type(app.getString(R.string.flx_output_source), FLXOutputConfig.OutputSource.OCCUPANCY.ordinal.toString())
            assertTrue(outputOn in shownTexts() && band !in shownTexts())
        })
        assertTrue(pages.containsAll(outputs + app.getString(R.string.flx_inputs)))
        assertEquals(listOf(15, 1, 3, 0), listOf("OutputBand6", "OutputBinding6", "OutputSourceType6", "AutoOverrideCondition6").map(live::held))
    }
}
