/*
 * Builds the override page for a rooftop unit as a list of tree nodes, with one popup for each
 * controllable output group. The constructor reads configuration values once, and the build step
 * uses them to choose analog or staged cooling, proportional or on/off rows for the heat outputs,
 * and which pressure popup to add. Each row wraps an OverrideProperty fetched from the device by
 * index, and the base class's buildNodesForDisplay helpers turn it into a node. Some popups read
 * the same property: the VFD and bypass popups both use the bypass override, and the exhaust fan
 * row uses the same property as the heater's DOB row.
 */
package net.priveno.focusapp.ui.pages.RTU;

import CynoZa.VFD_Helper;

import Helpers.MissingCaseException;
import Helpers.S;
import Helpers.SimpleReader;

import java.util.LinkedHashSet;

import net.priveno.focusapp.R;
import net.priveno.focusapp.informer.Wiz;
import net.priveno.focusapp.model.OverrideProperty;
import net.priveno.focusapp.model.Rooftop;
import net.priveno.focusapp.ui.Vis_NextGen.OverridesManager;
import net.priveno.focusapp.ui.tools.ProList.AppSpecific.H_overrideLink;
import net.priveno.focusapp.ui.tools.ProList.H_node;

class OverridesManager_RTU
        extends OverridesManager<Rooftop> {
    private final VFD_Helper vfd_helper;
    /**
     * Raw cooling mode from the applied config. For digital cooling it also acts as the number of
     * stages shown and checked, so a value of 2 means stages 1 and 2.
     */
    private final int cfg_coolMode;
    private final boolean cfg_isCoolAnalog;
    private final boolean cfg_isDOB_prop;
    private final boolean cfg_isAOA_prop;
    private final boolean cfg_isDOB_heat;

    public OverridesManager_RTU(Rooftop dev, int DOB_config, VFD_Helper vfd_helper) {
        super(dev);
        this.vfd_helper = vfd_helper;
        // All config flags are captured here once, so a configuration change made after
        // construction is not reflected until a new manager is built.
        this.cfg_coolMode = dev.getAppliedCfgVal(dev.INDEX_CoolMode);
        this.cfg_isCoolAnalog = cfg_coolMode == 5;    // 5=analog
        this.cfg_isDOB_prop = dev.getAppliedCfgVal(dev.INDEX_DOB_mode) == 1;        // 1=MOD
        this.cfg_isAOA_prop = dev.getAppliedCfgVal(dev.INDEX_AOA_heatMode) == 0;    // 0=modulating
        // Unlike the other flags, this one comes from the caller's DOB_config argument and not
        // from the device.
        this.cfg_isDOB_heat = DOB_config == 1 || DOB_config == 3;
    }

    /**
     * Popups are added in a fixed order, which the LinkedHashSet keeps: cooling, outside air
     * damper, occupancy, fan, pressure, heater, exhaust fan.
     */
    @Override
    protected void onBuildOverridesPageContent(LinkedHashSet<H_node> out_collector) {

        // Exactly one cooling popup is added: a single modulating row when cooling is analog,
        // otherwise the staged popup.
        if (cfg_isCoolAnalog) {
            out_collector.add(buildAnalogCoolingPopup());
        } else {
            out_collector.add(buildDigitalCoolingPopup());
        }

        if (Wiz.RTU.isApplied___OA_damp(dev)) // show only if outside air damp is applied
            out_collector.add(buildOutsideAirDamperPopup());

        // === occupancy status ===
        out_collector.add(buildNodesForOccState(dev.getOverrideProperty(dev.INDEX_SchedOverr)));
        // === Fan override ===
        out_collector.add(buildNodesForDisplay__0AUTO_1OFF_2ON(// Fan
                S.getString(R.string.fan, S.F.C1),
                dev.getOverrideProperty(dev.INDEX_FanOverr),
                false));// positive_highlight
        // === pressure ===
        out_collector.add(createProperPressurePopup());
        // === heater ===
        out_collector.add(buildHeaterPopup());
        // === if is exhaust fan  ===
        if (Wiz.RTU.isApplied___exhaustFan(dev))
            out_collector.add(buildOut5PopupForExhaustFan());

    }

    /**
     * Picks the pressure popup from the applied pressure type. NONE yields null, which the caller
     * adds to the collector as it is, and any type not listed here throws MissingCaseException
     * carrying the device.
     */
    private H_node createProperPressurePopup() {
        switch (Wiz.RTU.getAppliedPressureType(dev)) {
            default:
                throw new MissingCaseException(dev);
            case NONE:
                return null;
            case BYPASS:
                return buildByPassPopup();
            case VFD:
                return buildVFDPopup();
        }
    }

    /**
     * Uses the DOB heat override index, the same property the heater popup shows as its DOB row,
     * so an override set here also lights the heater popup's highlight.
     */
    private H_node buildOut5PopupForExhaustFan() {
        return buildNodesForDisplay__0AUTO_1OFF_2ON(// Exhaust Fan
                S.getString(R.string.exhaustFan, S.F.C1),
                dev.getOverrideProperty(dev.INDEX_DOB_heatOverr.idx),
                false);// positive_highlight

    }

    /**
     * Reads the bypass override index, the same one the bypass popup uses. The pressure switch
     * builds only one of the two per page, and vfd_helper is handed on to the VFD row builder.
     */
    private H_overrideLink buildVFDPopup() {
        OverrideProperty overrideProperty = dev.getOverrideProperty(dev.INDEX_BypassOverr.idx);
        String prefix = S.getString(R.string.vfd, S.F.CA);
        return buildNodesForDisplay__VFD(prefix, overrideProperty, vfd_helper);
    }

    private H_overrideLink buildHeaterPopup() {
        H_overrideLink out = new H_overrideLink(S.getString(R.string.heatingOverride, S.F.C1),
                new SimpleReader<Boolean>() {
                    @Override
                    public Boolean read() {
                        // The header is highlighted when any of the three heat overrides is
                        // active, including DOB even when cfg_isDOB_heat is false and no DOB row
                        // is shown.
                        return dev.getOverrideProperty(dev.INDEX_DOA_overr).isOverridden()
                                || dev.getOverrideProperty(dev.INDEX_DOB_heatOverr.idx).isOverridden()
                                || dev.getOverrideProperty(dev.INDEX_AOA_heatOverr).isOverridden();
                    }
                });
        // The DOA row is always present; the DOB and AOA rows below depend on configuration.
        out.addChildren_ns(
                buildNodesForDisplay__0AUTO_1OFF_2ON(
                        dev.DOA.abrev,
                        dev.getOverrideProperty(dev.INDEX_DOA_overr),
                        false// positive_highlight
                ));

        if (cfg_isDOB_heat) { // do we have digital output b as heat output?
            // Proportional DOB gets a 0 to 100 modulating row, otherwise a three-state AUTO/OFF/ON
            // row; both edit the same property.
            if (cfg_isDOB_prop) { // do we have DOB as proportional heat output?
                out.addChild(
                        buildNodesForDisplay__OTO100MODULATE__ELSE_AUTO(
                                dev.DOB.abrev,
                                dev.getOverrideProperty(dev.INDEX_DOB_heatOverr.idx)
                        ));
            } else {
                out.addChild(
                        buildNodesForDisplay__0AUTO_1OFF_2ON(
                                dev.DOB.abrev,
                                dev.getOverrideProperty(dev.INDEX_DOB_heatOverr.idx),
                                false// positive_highlight
                        ));
            }
        } // do we have DOB as heat output?

        // AOA follows the same split on cfg_isAOA_prop, but one of its two rows is always added.
        if (cfg_isAOA_prop) {
            out.addChild(
                    buildNodesForDisplay__OTO100MODULATE__ELSE_AUTO(
                            dev.AOA.abrev,
                            dev.getOverrideProperty(dev.INDEX_AOA_heatOverr)
                    ));
        } else {
            out.addChild(
                    buildNodesForDisplay__0AUTO_1OFF_2ON(
                            dev.AOA.abrev,
                            dev.getOverrideProperty(dev.INDEX_AOA_heatOverr),
                            false// positive_highlight
                    ));
        }

        return out;
    }

    private H_node buildByPassPopup() {
        String teext = S.getString(R.string.bypass, S.F.C1);
        OverrideProperty overrideProperty = dev.getOverrideProperty(dev.INDEX_BypassOverr.idx);
        return buildNodesForDisplay__OTO100MODULATE__ELSE_AUTO(
                teext,
                overrideProperty);
    }

    /**
     * Only called when an outside air damper is applied; it drives the economizer override with a
     * modulating row.
     */
    private H_node buildOutsideAirDamperPopup() {
        return buildNodesForDisplay__OTO100MODULATE__ELSE_AUTO(
                S.getString(R.string.outsideAirDamper, S.F.C1),
                dev.getOverrideProperty(dev.INDEX_EconoOverr.idx));
    }

    private H_overrideLink buildDigitalCoolingPopup() {
        // Slot 0 stays null so that the array index equals the stage number: ops[1] holds stage 1
        // (INDEX_CoolOverr[0]) through ops[4] for stage 4.
        final OverrideProperty[] ops = new OverrideProperty[]{
                null,
                dev.getOverrideProperty(dev.INDEX_CoolOverr[0]),
                dev.getOverrideProperty(dev.INDEX_CoolOverr[1]),
                dev.getOverrideProperty(dev.INDEX_CoolOverr[2]),
                dev.getOverrideProperty(dev.INDEX_CoolOverr[3]),
        };

        H_overrideLink out = new H_overrideLink(
                S.getString(R.string.cooling, S.F.C1),
                new SimpleReader<Boolean>() {
                    @Override
                    public Boolean read() {
                        // Counts from 1 to cfg_coolMode, so slot 0 is never read. With
                        // cfg_coolMode 2, only stages 1 and 2 can light the header, even when a
                        // stage 3 row is shown because that stage is overridden.
                        for (int i = 1; i <= cfg_coolMode; i++) {
                            if (ops[i].isOverridden())
                                return true;
                        }
                        return false;
                    }
                });
        // A stage row appears when the configured stage count reaches it or when that stage is
        // overridden, so an override left on a stage beyond the current count can still be seen
        // and changed. Example: cfg_coolMode 1 with stage 3 overridden shows rows 1 and 3.
        if (cfg_coolMode >= 1 || ops[1].isOverridden())
            out.addChild(
                    buildNodesForDisplay__0AUTO_1OFF_2ON(
                            S.getString(R.string.stage, S.F.C1, S.F.AS) + "1",
                            dev.getOverrideProperty(dev.INDEX_CoolOverr[0]),
                            false));// positive_highlight
        if (cfg_coolMode >= 2 || ops[2].isOverridden())
            out.addChild(
                    buildNodesForDisplay__0AUTO_1OFF_2ON(
                            S.getString(R.string.stage, S.F.C1, S.F.AS) + "2",
                            dev.getOverrideProperty(dev.INDEX_CoolOverr[1]),
                            false // positive_highlight
                    ));
        if (cfg_coolMode >= 3 || ops[3].isOverridden())
            out.addChild(
                    buildNodesForDisplay__0AUTO_1OFF_2ON(
                            S.getString(R.string.stage, S.F.C1, S.F.AS) + "3",
                            dev.getOverrideProperty(dev.INDEX_CoolOverr[2]),
                            false // positive_highlight
                    ));
        // Four stages is the most this popup can show.
        if (cfg_coolMode >= 4 || ops[4].isOverridden())
            out.addChild(
                    buildNodesForDisplay__0AUTO_1OFF_2ON(
                            S.getString(R.string.stage, S.F.C1, S.F.AS) + "4",
                            dev.getOverrideProperty(dev.INDEX_CoolOverr[3]),
                            false // positive_highlight
                    ));

        return out;
    }

    /**
     * Analog cooling uses only the first cooling override slot, as one modulating row.
     */
    private H_node buildAnalogCoolingPopup() {
        H_node out;
        out = buildNodesForDisplay__OTO100MODULATE__ELSE_AUTO(
                S.getString(R.string.analogCooling, S.F.C1),
                dev.getOverrideProperty(dev.INDEX_CoolOverr[0]));
        return out;
    }

}
