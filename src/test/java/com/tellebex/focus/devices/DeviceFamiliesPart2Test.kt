package com.tellebex.focus.devices

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.tellebex.focus.MainApplication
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
import com.tellebex.focus.utilities.SignedInputElement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowToast

/**
 * Device families HYD, MUA, NC, VAV and WLC from the app's start against the controller stand-in:
 * live values, an override written and read back, each configuration category and a saved change,
 * and each family's own pages.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
@LooperMode(LooperMode.Mode.PAUSED)
class DeviceFamiliesPart2Test : DeviceScreenTests() {
    private fun text(id: Int) = app.getString(id)

    private fun DeviceScreen.signed(title: Int) = ((element(text(title)) as SignedElement).binding as SignedElementBinding).signedValue
    private fun DeviceScreen.string(title: Int) = ((element(text(title)) as StringElement).binding as StringBinding).stringValue

    /**
     * One family on the common path: [preset] registers, the live row [live] showing [liveValue], the override row
     * [override] turned on (which writes [overrideRegister]), the family's [own] steps, then [categories]' actions in the
     * configuration, after whose save the stand-in holds [savedValue] in [saved].
     */
    private class Family(
        val type: Device.DeviceType, val preset: DeviceScreen.() -> Unit, val live: Int, val liveValue: Int,
        val overrideRegister: String, val override: Int, val own: DeviceScreen.() -> Unit,
        val categories: List<Pair<Int, DeviceScreen.() -> Unit>>, val saved: Map<String, Int>,
    )

    @Test
    fun vavMuaHydLiveOverrideConfigurationVavWinkAndHydSequenceViews() {
        val families = listOf(
            // Hardware 30 (wink offered), zone temperature 21.5; damper maximum and maximum ventilation
            // at 100 pass the save's validation.
            Family(Device.DeviceType.VAV, { input("ZoneTemp", 215); hold("DamperMaxPosition", 100); hold("MaxVentilationSetpoint", 100) },
                R.string.dev_visualiser_zonestatus_zonetemp, 215, "ScheduleOverrideEnable", R.string.vav_visualiser_override_occupancy, {
                    assertEquals(1, held("ScheduleOverrideValue"))
                    menu(R.id.action_wink)
                    awaitHeld("WinkCommand", 1)
                }, listOf(R.string.vav_damper to { enter(element(text(R.string.vav_damper_actuatorsetup_stroketime)), "45") }),
                mapOf("DamperOpeningDelay" to 45)),
            // The VFD row shows the drive output the MUA view also draws (75 %); occupancy on auto (255);
            // an outside temperature scale up to 100 (and cooling stage 1 at 50) passes the save's validation; the
            // zone-status section shows while online, with the zone temperature (21.5). With cooling on demand its own
            // six rows are followed by zone temperature, active setpoints, demand, occupancy and, in volume sequence 2
            // with the VFD on CO2, the CO2 row (pressure hidden).
            Family(Device.DeviceType.MUA, {
                input("VariableFreqDriveValue", 75); input("ZoneAirTemp", 215); hold("ScheduleOverride", 255); hold("OutsideTempScaleMax", 100)
                hold("ControlCoolingBasedOnDemand", 1); hold("CoolStage1Setpoint", 50); hold("VolumeSequenceType", 2); hold("VFDControlledByCO2", 1)
                input("ActiveZoneHeatSP", 200); input("ActiveZoneCoolSP", 240); input("Math1", 40); input("Occupancy", 1); input("CO2Reading", 800)
            }, R.string.mua_visualiser_vfd, 75, "ScheduleOverride", R.string.mua_visualiser_occupancy, {
                    val zone = { table.sections.first { it.name == text(R.string.dev_visualiser_zonestatus) }.elements.map { preference(it).run { if (isShown) "$summary" else null } } }
                    val occupied = text(R.string.dev_visualiser_zonestatus_occupancystatus_occupied)
                    settle { zone()[0] == "215" && zone().drop(6) == listOf("215", "200 — 240", "40", occupied, "800", null) }
                },
                listOf(R.string.mua_limits to { enter(element(text(R.string.mua_limits_dischargeairlow_ignoreforfirst)), "12") }),
                mapOf("DamperRunTimeWhileBelowDischargeLim" to 12)),
            // Outside air -5.5, circulators 1/2 running, occupancy override on auto (2); hot return and
            // supply maximums at 100 pass the save's validation; outside temperature override 2 sets output 3.
            Family(Device.DeviceType.HYD, {
                input("OutsideAirTemp", -55); input("Pumps12Action", 1); hold("ScheduleOverride", 2)
                hold("HotReturnTempMax", 100); hold("HotOutTempMax", 100); hold("OutsideTempOverrideEnable2", 1)
            }, R.string.hyd_visualiser_inputs_outsideairtemp, -55, "ScheduleOverride", R.string.hyd_visualiser_override_occupancy, {
                // Each heat-pump sequence shows its own drawing, circulator 1 turning.
                val live = current as DeviceFragment
                for (sequence in listOf(0, 1, 2, 3, 5)) {
                    hold("HeatpumpSequence", sequence)
                    reread()
                    live.refreshHeader(device, arrayOf<Device>())
                    settle { live.getHeader() != null }
                    fun view(name: String) = live.getHeader()!!.findViewById<View>(app.resources.getIdentifier(name, "id", app.packageName))
                    assertEquals(View.VISIBLE, view("s${sequence}background").visibility)
                    assertEquals(View.INVISIBLE, view("s${(sequence + 1) % 6}background").visibility)
                    assertTrue((view("s${sequence}pump1") as ImageView).drawable is AnimationDrawable)
                }
            }, listOf(
                R.string.hyd_display to { enter(element(text(R.string.hyd_display_mathfunctions_math1name)), "Pool") },
                R.string.hyd_other to {
                    opens<ParticipationInputFragment>(element(text(R.string.shared_other_morningwarmupsequence_participation)))
                    enter(table.sections.first { it.name == text(R.string.shared_other_outsidetemperatureoverride2) }.elements[7], "33")
                }),
                // Override 2's output 3 value has its own register; override 1's stays.
                mapOf("DisplayMath1Name" to (('o'.code shl 8) or 'P'.code), "Output3OverrideValue2" to 33, "Output3OverrideValue1" to 0)),
        )
        for (f in families) {
            val s = open(f.type, 30, f.preset)
            s.settle { s.signed(f.live) == f.liveValue }
            s.override(f.overrideRegister) { element(text(f.override)) }
            f.own(s)
            s.configure(*f.categories.map { (category, action) -> text(category) to action }.toTypedArray())
            for ((register, value) in f.saved) s.awaitHeld(register, value)
            s.stop()
            screen = null
        }
    }

    /**
     * HYD in the dual energy boilers sequence (5), where the circulators section replaces DO 1: its minimum off time (12) is
     * saved to the pumps' register and leaves the compressors' alone.
     */
    @Test
    fun hydCirculatorsMinimumOffTimeSavedToPumps() {
        val s = open(Device.DeviceType.HYD, 30) { hold("HotReturnTempMax", 100); hold("HotOutTempMax", 100); hold("HeatpumpSequence", 5) }
        s.configure(text(R.string.hyd_hardware) to {
            enter(table.sections.first { it.name == text(R.string.hyd_hardware_circulators) }.elements[1], "12")
        })
        s.awaitHeld("PumpsMinOffTime", 12)
        assertEquals(0, s.held("CompressorMinOffTime"))
    }

    /** VAV with the supply sensor shown, supply at 13.5 and zone at 21.5: the project's device list shows the supply temperature. */
    @Test
    fun vavListShowsTheSupplyTemperature() {
        val s = open(Device.DeviceType.VAV, 30) { hold("ShowSupplySensor", 1); input("SupplyTemp", 135); input("ZoneTemp", 215) }
        s.back()
        val supply = String.format(text(R.string.accessor_status_supplytemperature), "135")
        s.settle { s.current !is DeviceFragment && s.current.view?.findViewById<TextView>(R.id.status1)?.text?.toString() == supply }
    }

    @Test
    fun wlcLiveRenameAndConfiguration() {
        // Output 1 on. The WLC has no overrides; its rows rename the outputs on the controller.
        val s = open(Device.DeviceType.WLC, 30) { input("Output1State", 1) }
        val output1 = { s.table.sections.first { it.name == text(R.string.dev_visualiser_outputs) }.elements[0] as NameInputStringElement }
        s.settle { output1().binding?.stringValue == text(R.string.generic_on) }
        s.enter(output1(), "Pump")
        s.awaitHeld("Output1Name", ('u'.code shl 8) or 'P'.code)

        // An accepted value shows no toast; an out-of-range one shows its toast and is not kept.
        s.configure(text(R.string.wlc_outputs) to {
            val delay = element(text(R.string.wlc_outputs_sequence_heatcooldelay)) as SignedInputElement
            val toasts = ShadowToast.shownToastCount()
            enter(delay, "30")
            assertEquals(toasts, ShadowToast.shownToastCount())
            enter(delay, "${delay.binding!!.maxValue + 1}")
            assertEquals(text(R.string.table__toast_valueoutofrange), ShadowToast.getTextOfLatestToast())
        })
        s.awaitHeld("HeatCoolDelay", 30)
    }

    @Test
    fun ncAlertsSchedulesDataLogDestinationsAndTcpIp() {
        val s = open(Device.DeviceType.NC, 1) { for ((n, b) in listOf(10, 0, 0, 7).withIndex()) controller.setHolding(1, h("IPAddress") + n, b) }
        s.settle { s.string(R.string.nc_visualiser_networkinformation_ipaddress) == "10.0.0.7" }
        s.override("WeeklyRoutinesStatus") { table.sections.first { it.tag == "Overrides" }.elements.first() }

        // Send alerts: the alert list opens read-only in send mode.
        s.menu(R.id.action_send_alerts)
        s.settle { s.current is NCAlertsConfig }
        assertTrue((s.current as NCAlertsConfig).sendAlertsMode)
        s.back()
        s.settle { s.current is DeviceFragment }

        val categories = s.configure(
            text(R.string.nc_weeklyroutines) to { opens<androidx.fragment.app.Fragment>(element(text(R.string.nc_weeklyroutines_weeklyroutineslist_addweeklyroutine))) },
            text(R.string.nc_outsidetempdistribution) to { opens<DestinationInputFragment>(element { it is com.tellebex.focus.utilities.DestinationInputElement }) },
            text(R.string.nc_datalog) to { opens<androidx.fragment.app.Fragment>(element(text(R.string.nc_datalog_dataloglist_adddatalog))) },
            text(R.string.nc_communication) to { enter(element(text(R.string.nc_communication_tcpip_address)), "10.1.2.3") })
        assertTrue(categories.containsAll(listOf(text(R.string.nc_alerts), text(R.string.nc_calendar), text(R.string.nc_scheduledistribution))))
        s.settle { (0..3).map { s.controller.getHolding(1, s.h("IPAddress") + it).toInt() } == listOf(10, 1, 2, 3) }
    }
}
