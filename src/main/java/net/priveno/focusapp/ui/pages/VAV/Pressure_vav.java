/*
 * Builds the VAV pressure configuration page in three blocks: flow setpoints, duct setup and
 * sensitivity. Most rows are edit fields bound to config register indexes. The duct setup block
 * shows a maximum measurable airflow that is computed from the K factor and duct diameter
 * registers. It also has a button that takes a flow in CFM, converts it to a K factor, writes it,
 * and then refreshes the list so the computed text is redrawn.
 */
package net.priveno.focusapp.ui.pages.VAV;

import Helpers.S;

import net.priveno.focusapp.R;
import net.priveno.focusapp.informer.Wiz;
import net.priveno.focusapp.model.VavController;
import net.priveno.focusapp.registersManagement.ConfigProperty;
import net.priveno.focusapp.registersManagement.Converters.IntRegAccess;
import net.priveno.focusapp.registersManagement.NumRegSpecs;
import net.priveno.focusapp.registersManagement.NumericRegAdapter;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;
import net.priveno.focusapp.ui.tools.ProList.H_button;
import net.priveno.focusapp.ui.tools.ProList.H_group;
import net.priveno.focusapp.ui.tools.ProList.H_node;
import net.priveno.focusapp.ui.tools.ProList.HideCondition;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.TxtBoxV2_num;
import net.priveno.focusapp.ui.tools.Tools.Txt.StringUpdater;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;
import net.priveno.lib.PrivenoUnit;

class Pressure_vav extends ConfigPage_V2<VavController> {

    public Pressure_vav(Object[] args) {
        super(args);
    }

    @Override
    protected String onGetPageSubtitle() {
        return getPageTitleString(R.string.pressureConfiguration);
    }

    @Override
    protected void onPopulateProList() {
        H_blockTitle temperature =
                mainNode.addChild(new H_blockTitle(R.string.flowSetpoint));


            H_group forVent = temperature.addChild(new H_group(R.string.ventilationSetpoint));
            forVent.addChildren_ns(
                    new H_configET(R.string.minimum, dev.INDEX_MinVentSP),
                    new H_configET(R.string.maximum, dev.INDEX_MaxVentSP)
            );

            H_configET minVentilationHeatSetpoint =
                    temperature.addChild(new H_configET(R.string.minVentilationHeatSetpoint, dev.INDEX_MinVentHeatSP));

        // The condition is checked when the list is displayed rather than once, so the row hides
        // whenever the duct heater ID config value is 0 or negative.
        minVentilationHeatSetpoint
                .addDisplayCondition(new HideCondition() {
                    @Override
                    public boolean shouldHide() {
                        return dev.getConfigValue(dev.INDEX_DuctHeatID)<=0;
                    }
                });

        // Checked only while the list is being built, so a later change of analog input mode does
        // not add or remove this row until the page is populated again.
        if (dev.getConfigValue(dev.INDEX_AnalogInMode) == 5)
            temperature.addChild(new H_configET(R.string.minimumVentilationCO2Setpoint, dev.INDEX_CO2_minFlow));


        H_blockTitle principal =
                mainNode.addChild(new H_blockTitle(R.string.ductSetup));

            principal.addChild(new H_configET(R.string.ductDiameter, dev.INDEX_DuctDiam));
            principal.addChild(new H_configET(
                    S.getString(R.string.kFactor, S.F.C1, S.F.AS) + S.par(R.string.amplification),
                    dev.INDEX_KFactor));

            H_button forFlow =
                    principal.addChild(new H_button(S.getString(R.string.typeAsFlow, S.F.C1), new FlowButtonAction()));

            forFlow.force_groupingTypeToPrevNode(H_node.Grouping.NONE);

            StringUpdater maxFlowText = new StringUpdater() {

                // These references and maxPressureH2O_inches are taken once, when the updater is
                // created; the register values are read again on each toString call.
                final ConfigProperty cp_k = dev.getConfigProperty(dev.INDEX_KFactor);
                final ConfigProperty cp_diam = dev.getConfigProperty(dev.INDEX_DuctDiam);
                final double maxPressureH2O_inches = Wiz.VAV.getMaxPressureH2O_inches(dev);

                @Override
                public String toString() {
                    // The register stores the K factor times 100, so a stored 250 gives 2.5.
                    double k_factor = cp_k.read().intValue()/100F;
                    String staticPart = S.getString(R.string.s_maximumAirflowThanCanBeMeasuredBy__etc, S.F.C1, S.F.ACS);
                    String dynamicPart;

                    // A K factor of 0 would divide by zero and a negative one would give a square
                    // root of a negative number, so both show "not available" instead.
                    if(k_factor > 0) {
                        // For example, with a max pressure of 1.0 and a K factor of 1.0, this
                        // gives sqrt(1.0) * 4005 = 4005.
                        double velocity_in_inches_per_minute = Math.sqrt(maxPressureH2O_inches / k_factor) * 4005.0;
                        // Dividing the stored diameter by 24 halves it and divides it by 12. A
                        // diameter of 12 gives 0.5, so the area is about 0.785.
                        float ductRadius_inches = cp_diam.read().intValue() / 24F;
                        double area = ductRadius_inches * ductRadius_inches * Math.PI;
                        AppContext.log(S.getString(R.string.area, S.F.C1, S.F.ACS) + area);
                        AppContext.log(S.getString(R.string.maxRead, S.F.C1, S.F.ACS) + velocity_in_inches_per_minute);
                        // The int cast truncates; 4005 × 0.785 ≈ 3145.5 is shown as 3145.
                        dynamicPart = String.valueOf((int) (velocity_in_inches_per_minute * area)) + " " + S.getString(R.string.cfm);
                    }else
                        dynamicPart = S.getString(R.string.notAvailable__as_na);

                    return staticPart + dynamicPart;
                }
            };
            principal
                    .addChild(new H_configVal(maxFlowText, (CharSequence) null))
                    .force_groupingTypeToPrevNode(H_node.Grouping.NONE);

        H_blockTitle precision =
                mainNode.addChild(new H_blockTitle(R.string.sensitivity));

        precision.addChild(new H_configET(R.string.flowDifferential, dev.INDEX_DampDiffFlow));

        // Labels run from 5 down to 1 in list order; H_configDDL decides how list positions map to
        // register values.
        CharSequence[] ls = {"5", "4", "3", "2", "1"};
        precision.addChild(new H_configDDL(R.string.damperSpeed, dev.INDEX_DampSpeed, ls));

    }


    /**
     * Opens a numeric box in which the user types a flow; the box writes the K factor register
     * through regAccess, not a flow register.
     */
    private class FlowButtonAction implements Runnable {
        @Override
        public void run() {
            IntRegAccess regAccess = new IntRegAccess(dev.getConfigProperty(dev.INDEX_KFactor)) {

                final ConfigProperty cp_diam = dev.getConfigProperty(dev.INDEX_DuctDiam);

                private double calcRelativeArea() {
                    double diameter = cp_diam.read().intValue();
                    // This is the same area formula as the displayed airflow, with a fixed
                    // approximation of pi.
                    return Math.pow((diameter / 24D), 2) * 3.14159263;
                }

                @Override
                protected int convert_UI_to_cfgProp_intToInt(int flowValueIn_CFM) {
                    double relativeArea = calcRelativeArea();
                    // The formula inverts the displayed airflow without the max pressure term. For
                    // example, a diameter of 12 gives an area of about 0.785; 1000 CFM gives
                    // (0.785 × 4005 / 1000)² ≈ 9.894, which is stored as 989.
                    return (int) (100 * Math.pow((relativeArea * 4005.0 / flowValueIn_CFM), 2));
                }

                @Override
                protected int convert_cfgProp_to_UI_intToInt(int kFactor_x100) {
                    // Reading back always yields 0; the current K factor is never converted to a
                    // flow.
                    return 0;
                }
            };

            NumRegSpecs regSpecs = new NumRegSpecs(
                    442,//<-- min flow
                    1398,//<-- max flow
                    PrivenoUnit.NONE);//<---do not display unit

            TxtBoxV2_num.requestDisplay(
                    new NumericRegAdapter(regAccess, regSpecs),
                    new Runnable() {
                        @Override
                        public void run() {
                            // Refreshes the list after the edit, so maxFlowText recomputes with
                            // the new K factor.
                            scrollViewPL.updateUponRegisterChange();
                        }
                    }
            );
        }
    }
}
