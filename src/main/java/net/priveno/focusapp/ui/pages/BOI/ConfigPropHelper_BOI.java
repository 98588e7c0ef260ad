/*
 * Adapts a Boiler device model to the boiler, pump, valve and wind queries used by the UI, and
 * builds display texts tied to the device's live visual properties. The constructor fixes the
 * configuration: modulating or staged, twin pumps, valve direction, boiler count and stages per
 * boiler. These flags decide which device indexes each query reads. getBoilerOwner and
 * getPumpOwner return anonymous owners that read the same boiler on every call. isBoilerHeating
 * depends on getStagesListForBoiler to map a boiler number to its stage outputs. Each text builder
 * pairs a localized label with a device property through StringUpdater_CP.
 */
package net.priveno.focusapp.ui.pages.BOI;

import Helpers.ArraysHelper;
import Helpers.S;
import Helpers.StringsHelper;

import java.util.LinkedList;
import java.util.List;

import net.priveno.focusapp.ConfigPropHelper.BoilerOwner;
import net.priveno.focusapp.ConfigPropHelper.I_hasWind;
import net.priveno.focusapp.R;
import net.priveno.focusapp.model.Boiler;
import net.priveno.focusapp.model.OverrideProperty;
import net.priveno.focusapp.ui.DeviceTools.I_HasValve;
import net.priveno.focusapp.ui.DeviceTools.PumpOwner;
import net.priveno.focusapp.ui.tools.Tools.Txt.StringUpdater_CP;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

import static Helpers.S.F.AC;
import static Helpers.S.F.ACS;
import static Helpers.S.F.AS;
import static Helpers.S.F.C1;

class ConfigPropHelper_BOI implements I_HasValve, I_hasWind {
    private final Boiler boi;
    private final boolean//
            cfg_isModBoiler,//
            cfg_twin_pumps,//
            cfg_revValve;
    private final int cfg_numBoi,//
            cfg_product_boi_stages,//
            cfg_numStages;


    public ConfigPropHelper_BOI(final Boiler boi, final boolean isModBoiler, final boolean twin_pumps, boolean revValve, final int numBoi, final int numStages) {
        this.boi = boi;
        this.cfg_isModBoiler = isModBoiler;
        this.cfg_twin_pumps = twin_pumps;
        this.cfg_revValve = revValve;
        this.cfg_numBoi = numBoi;
        this.cfg_numStages = numStages;
        // Total stage count across all boilers; getStagesListForBoiler rejects totals above 4
        // because only stage indexes 1 to 4 are handled here (2 boilers × 2 stages = 4 passes, 2 ×
        // 3 = 6 throws).
        this.cfg_product_boi_stages = numBoi * numStages;

    }

    public BoilerOwner getBoilerOwner() {
        return new BoilerOwner(boi) {

            @Override
            public boolean isBoilerOverridden(int boiler_1_2_3_4) {
                // A modulating boiler ignores the boiler number and reports the valve override as
                // its own.
                if (cfg_isModBoiler) {
                    AppContext.log("Is mod");
                    return boi.getOverrideProperty(boi.INDEX_ValveOverr).isOverridden();
                }
                OverrideProperty overrideProperty = null;
                // Numbers outside 1..4 leave overrideProperty null, so the method returns false.
                switch (boiler_1_2_3_4) {
                    case 1: {
                        overrideProperty = boi.getOverrideProperty(boi.INDEX_Boiler1Overr);
                    }
                    break;
                    case 2: {
                        overrideProperty = boi.getOverrideProperty(boi.INDEX_Boiler2Overr);
                    }
                    break;
                    case 3: {
                        overrideProperty = boi.getOverrideProperty(boi.INDEX_Boiler3Overr);
                    }
                    break;
                    case 4: {
                        overrideProperty = boi.getOverrideProperty(boi.INDEX_Boiler4Overr);
                    }
                }
                if (overrideProperty != null) {
                    AppContext.log("Boiler #" + boiler_1_2_3_4 + " value: " + overrideProperty.read());
                    return overrideProperty.isOverridden();
                }
                return false;
            }

            @Override
            public boolean isBoilerHeating(int boi_1_2_3_4) {
                // Proof must equal exactly 1; any other value reports not heating before stages
                // are checked.
                if ((boi.getVisValue(boi.INDEX_BoilerCalculatedProof) == 1) == false)//proof is off, don't even bother checking further
                    return false;
                if (cfg_isModBoiler) {
                    // A modulating boiler counts as heating whenever its valve position is above
                    // zero.
                    return boi.getVisValue(boi.INDEX_ValvePos) > 0;
                } else {
                    // Reached only in staged mode, where the stage list is never null. The boiler
                    // is heating if any of its stages has a positive action. For example, with 2
                    // stages per boiler, boiler 2 maps to stages 3 and 4, so DO3 and DO4 are
                    // checked.
                    for (int stage : getStagesListForBoiler(boi_1_2_3_4)) {
                        switch (stage) {
                            case 1: {
                                if (boi.getVisValue(boi.INDEX_BoilerDO1Action) > 0)
                                    return true;
                            }
                            break;
                            case 2: {
                                if (boi.getVisValue(boi.INDEX_BoilerDO2Action) > 0)
                                    return true;
                            }
                            break;
                            case 3: {
                                if (boi.getVisValue(boi.INDEX_BoilerDO3Action) > 0)
                                    return true;
                            }
                            break;
                            case 4: {
                                if (boi.getVisValue(boi.INDEX_BoilerDO4Action) > 0)
                                    return true;
                            }
                        }
                    }
                }
                return false;
            }

            @Override
            public boolean is_small_version() {
                return false;
            }


        };
    }


    public PumpOwner getPumpOwner() {
        return new PumpOwner(boi) {

            @Override
            public boolean isPumpOverridden(int pump) {
                // Any pump number other than 1, including 0 or 3, reads the AO1 pump override.
                if (pump == 1) {
                    return boi.getOverrideProperty(boi.INDEX_DO5PumpOverr).isOverridden();
                } else {
                    return boi.getOverrideProperty(boi.INDEX_AO1PumpOverr).isOverridden();
                }
            }


            @Override
            public boolean isPumpCCW(int pump) {
                return false;
            }

            @Override
            public boolean isPumpOn(int pump) {
                // Unlike the override check, numbers other than 1 or 2 report the pump as off.
                switch (pump) {
                    case 1: {
                        return boi.getVisValue(boi.INDEX_DO5PumpProof) > 0;
                    }
                    case 2: {
                        return boi.getVisValue(boi.INDEX_AO1PumpProof) > 0;
                    }
                }
                return false;
            }


        };
    }


    /**
     * Returns the 1-based stage numbers driven by a boiler, or null for a modulating boiler. With
     * 3 or 4 stages per boiler, all stages are returned whatever the boiler number. With 2, boiler
     * 1 gets {1,2} and any other number gets {3,4}. Otherwise each boiler has one stage equal to
     * its number, so boiler 3 gives {3}.
     */
    int[] getStagesListForBoiler(int boilerNum) {
        if (cfg_isModBoiler) {
            return null;
        }
        // The total is checked before any branch, so an invalid configuration throws on every
        // staged call.
        if (cfg_product_boi_stages > 4)
            throw new RuntimeException("Invalid product");
        if (cfg_numStages == 4) {
            return new int[]{1, 2, 3, 4};
        } else if (cfg_numStages == 3) {
            return new int[]{1, 2, 3};
        } else if (cfg_numStages == 2) {
            if (boilerNum == 1)
                return new int[]{1, 2};
            else
                return new int[]{3, 4};
        } else //one stage per boiler
            return new int[]{boilerNum};
    }

    @Override
    public boolean isValveOverridden() {
        return boi.getOverrideProperty(boi.INDEX_ValveOverr).isOverridden();
    }

    /**
     * One header slot plus one slot per stage; firstStage 3 and lastStage 4 give three entries:
     * header, stage 3, stage 4. Stage numbers outside 1..4 make createStageText throw.
     */
    public CharSequence[] createBoilerTxts(final int firstStage, final int lastStage) {
        CharSequence[] ret = new CharSequence[(lastStage + 1 - firstStage) + 1];
        ret[0] = S.getString(R.string.boiler, C1);
        int retIndex = 1;
        for (int i = firstStage; i <= lastStage; i++) {
            ret[retIndex] = createStageText(i);
            retIndex++;

        }
        return ret;
    }

    /**
     * Each stage label is bound to the action property of its matching digital output.
     */
    private CharSequence createStageText(final int stage) {
        switch (stage) {
            case 1: {
                return new StringUpdater_CP(S.getString(R.string.stage1DO1_as_S1DO1), boi.getVisProperty(boi.INDEX_BoilerDO1Action));
            }
            case 2: {
                return new StringUpdater_CP(S.getString(R.string.stage2DO2_as_S2DO), boi.getVisProperty(boi.INDEX_BoilerDO2Action));
            }
            case 3: {
                return new StringUpdater_CP(S.getString(R.string.stage3DO3_as_S3DO3), boi.getVisProperty(boi.INDEX_BoilerDO3Action));
            }
            case 4: {
                return new StringUpdater_CP(S.getString(R.string.stage4DO4_as_S4DO4), boi.getVisProperty(boi.INDEX_BoilerDO4Action));
            }
        }
        throw new RuntimeException(S.getString(R.string.badStageID));
    }

    private boolean isLeadStage(final int stage) {
        // The lead stage ID is compared after adding 1, so an ID of 0 marks stage 1 as lead.
        return boi.getVisValue(boi.INDEX_LeadBoilStageID) + 1 == stage;
    }

    /**
     * pump_1_2 is lead or lag accordingly
     */
    public CharSequence[] createPumpTxts(final int pump_1_2) {
        // Slot 0 holds the pump label and slot 1 holds the combined call and proof line.
        final CharSequence[] ret = new CharSequence[2];
        int pumpActionID, pumpProofID;
        String proofTxt;
        if (pump_1_2 == 1) {
            // Pump 1 always uses DO5; with twin pumps it is labelled as the lead pump, otherwise
            // as the plain pump.
            if (cfg_twin_pumps)
                ret[0] = S.getString(R.string.leadPump, C1, AS) + S.par(R.string.DO5);
            else
                ret[0] = S.getString(R.string.pump, C1, AS) + S.par(S.getString(R.string.DO5));
            pumpActionID = boi.INDEX_DO5PumpAction;
            pumpProofID = boi.INDEX_DO5PumpProof;
            proofTxt = S.getString(R.string.AI4);
        } else {
            // Only pump numbers 1 and 2 are accepted; any other value throws.
            if (pump_1_2 == 2) {
                ret[0] = S.getString(R.string.lagPump, C1, AS) + S.par(R.string.AO1);
                pumpActionID = boi.INDEX_AO1PumpAction;
                pumpProofID = boi.INDEX_AO1PumpProof;
                proofTxt = S.getString(R.string.AI5);
            } else
                throw new RuntimeException(S.getString(R.string.badPumpID, C1));

        }

        // Joins a call text and a proof text with " - ". Each text is bound to the action or proof
        // index chosen above, so both parts follow the same pump.
        ret[1] = StringsHelper.concatAsCharSequence_VNT(false, new StringUpdater_CP(S.getString(R.string.call, C1, ACS), boi.getVisProperty(pumpActionID)), " - ",
                new StringUpdater_CP(S.getString(R.string.proof, C1, ACS) + S.par(proofTxt) + ":", boi.getVisProperty(pumpProofID)));
        return ret;


    }

    public CharSequence[] createValveTexts() {
        // Three entries: the label, the live valve position, and a flow-direction text picked by
        // cfg_revValve.
        return new CharSequence[]{S.getString(R.string.valve, C1, AC), boi.getVisProperty(boi.INDEX_ValvePos), cfg_revValve ? "(A->AB)" : "AB<-A"};
    }

    /**
     * Creates the following list: <br>
     * -----------------------<br>
     * Boiler<br>
     * Action (AO2):<br>
     * Backup (AO3):<br>
     * -----------------------<br>
     * Or:<br>
     * <p>
     * -----------------------<br>
     * Boiler<br>
     * Action (DO1):<br>
     * -----------------------<br>
     */
    public CharSequence[] createPar_singleBoilerAndSingleStage(boolean cfg_modulating, boolean cfg_has_backup) {
        // Collects two or three entries. A staged boiler shows DO1 action. A modulating boiler
        // reads its action from the valve position and adds the backup line only when
        // cfg_has_backup is set.
        final List<CharSequence> list = new LinkedList<>();
        list.add(S.getString(R.string.boiler, C1));
        if (!cfg_modulating) {
            list.add((new StringUpdater_CP(S.getString(R.string.action, C1, AS) + "(DO1): ", boi.getVisProperty(boi.INDEX_BoilerDO1Action))));
        } else {
            list.add((new StringUpdater_CP(S.getString(R.string.action, C1, AS) + "(AO2): ", boi.getVisProperty(boi.INDEX_ValvePos))));
            if (cfg_has_backup) {
                list.add((new StringUpdater_CP(S.getString(R.string.backup, C1) + " (AO3): ", boi.getVisProperty(boi.INDEX_BackupModBoilOn))));
            }
        }
        // Converts the variable-length list into the CharSequence array the callers receive.
        return ArraysHelper.getArrayFromList(list, CharSequence.class);

    }


    public boolean isOccupancyOverridden() {
        return boi.getOverrideProperty(boi.INDEX_SchedOverr).isOverridden();
    }


    @Override
    public boolean isBlowing(int which) {
        // The argument is ignored; true only when the DO5 pump action and proof are both exactly
        // 1.
        return boi.getVisValue(boi.INDEX_DO5PumpAction) == 1 && boi.getVisValue(boi.INDEX_DO5PumpProof) == 1;
    }

    @Override
    public boolean isConnectionSuccessful() {
        // Connection state comes straight from the boiler model.
        return boi.isConnectionSuccessful();
    }
}
