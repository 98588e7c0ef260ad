/*
 * Builds the live schematic page for the active boiler: it reads the applied configuration once,
 * draws boilers, pumps, valve and sensors on a Schem_boi plan, and binds each label to a value
 * updater. The derived flags go both to ConfigPropHelper_BOI, which supplies owners and label
 * texts, and to DisplayData, which the override popup receives. onGetProperPlan creates the plan
 * that onFillCenterZone later fills, so the plan must exist before onSetElse runs.
 */
package net.priveno.focusapp.ui.pages.BOI;

import CynoZa.ZoneStatusHelper;

import Helpers.S;
import Helpers.StringsHelper;

import net.priveno.focusapp.ConfigPropHelper.BoilerOwner;
import net.priveno.focusapp.R;
import net.priveno.focusapp.model.Boiler;
import net.priveno.focusapp.model.DevicesHelpers.ActiveDeviceManager;
import net.priveno.focusapp.model.VisProperty;
import net.priveno.focusapp.ui.DeviceTools.Boiler4Vis;
import net.priveno.focusapp.ui.DeviceTools.Pump4Vis;
import net.priveno.focusapp.ui.DeviceTools.PumpOwner;
import net.priveno.focusapp.ui.DeviceTools.Valve4Vis;
import net.priveno.focusapp.ui.Vis_NextGen.ListViewDecorator_NG;
import net.priveno.focusapp.ui.Vis_NextGen.OverridesManager;
import net.priveno.focusapp.ui.Vis_NextGen.VisPage;
import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;
import net.priveno.focusapp.ui.tools.Animation.Animation_devFlip;
import net.priveno.focusapp.ui.tools.Animation.Animation_wind;
import net.priveno.focusapp.ui.tools.SuperView.NativeDrawPlan;
import net.priveno.focusapp.ui.tools.SuperView.SuperLayout;
import net.priveno.focusapp.ui.tools.Tools.Txt.StringUpdater_VIS;

class BOI_vis extends VisPage<Boiler> {

   private Schem_boi plan;
   private final DisplayData mDisplayData;
   /**
    * Field initializers run after super() returns and before the constructor body, so they read
    * dev, which must already be set by then. cfg_useModBoiler is needed this early because the
    * constructor body branches on it.
    */
   private final boolean     cfg_useValve = dev.getAppliedCfgVal(dev.INDEX_UseValve) == 1;
   private final ConfigPropHelper_BOI cph;
   private final boolean cfg_useModBoiler = dev.getAppliedCfgVal(dev.INDEX_UseModBoiler) == 1;
   private final int     cfg_boilersCount;
   private final int     cfg_stagesPerBoiler;
   private final int     cfg_pumpCount;
   private final boolean cfg_useRetSensor;
   private final boolean cfg_useLeadStage;
   private final boolean cfg_lagPumpFollows;
   private final boolean cfg_useBackupModBoiler;

   public BOI_vis() {
      super();

      int stagesTotal;
      // A modulating boiler counts as one boiler with one stage. Otherwise the total is the
      // product, e.g. 2 boilers with 2 stages each gives 4.
      if (cfg_useModBoiler) {
         stagesTotal = (cfg_stagesPerBoiler = (cfg_boilersCount = 1));
      }
      else {
         cfg_boilersCount = dev.getAppliedCfgVal(dev.INDEX_NumBoilers);
         cfg_stagesPerBoiler = dev.getAppliedCfgVal(dev.INDEX_BoilerStages);
         stagesTotal = cfg_boilersCount * cfg_stagesPerBoiler;
      }
      // A dual-pump value of 0 gives a count of 1, and a value of 1 gives 2.
      cfg_pumpCount = dev.getAppliedCfgVal(dev.INDEX_UseDualPumps) + 1;
      cfg_useRetSensor = dev.getAppliedCfgVal(dev.INDEX_UseReturnTemp) == 1;
      // A single modulating boiler has a total of 1 stage, so it never shows the lead stage label.
      cfg_useLeadStage = stagesTotal > 1 && dev.getAppliedCfgVal(dev.INDEX_BoilLeadLagSeq) > 0;
      cfg_lagPumpFollows = dev.getAppliedCfgVal(dev.INDEX_LagPumpGeneralSeq) == 1;
      cfg_useBackupModBoiler = cfg_useModBoiler && dev.getAppliedCfgVal(dev.INDEX_UseBackupModBoiler) == 1;

      // Both helpers get the same derived values, so the labels drawn here and the override popup
      // describe the same layout.
      cph = new ConfigPropHelper_BOI(dev, cfg_useModBoiler, cfg_pumpCount == 2, cfg_lagPumpFollows, cfg_boilersCount, cfg_stagesPerBoiler);
      mDisplayData = new DisplayData(cfg_useModBoiler, cfg_pumpCount == 2, cfg_boilersCount, cfg_stagesPerBoiler, cfg_useValve);
   }

   @Override protected Boiler onSetDevice() {return ActiveDeviceManager.getBoi();}

   @Override protected NativeDrawPlan onGetProperPlan(SuperLayout layout) {
      boolean isPduals = dev.getAppliedCfgVal(dev.INDEX_UseDualPumps) == 1;
      int numPumps = isPduals ? 2 : 1;
      // hasLagPumpInv is null for one pump. With two pumps it is false when the lag pump follows
      // the general sequence (setting 1) and true otherwise.
      Boolean hasLagPumpInv = isPduals ? dev.getAppliedCfgVal(dev.INDEX_LagPumpGeneralSeq) == 1 ? false : true : null;
      // The plan is kept in a field because onFillCenterZone draws into it later.
      plan = new Schem_boi(uiUpdaters, layout, numPumps, hasLagPumpInv);
      return plan;
   }

   @Override protected void onSetBottomZone(Animation_devFlip flip) {
      ListViewDecorator_NG ng = new ListViewDecorator_NG(this, flip);
      if (dev.getHardwareVersion() >= 30) {
         ZoneStatusHelper.decorate__deviceTimeInformation(ng, dev, dev.INDEX_Year, dev.INDEX_Hours, (dev).INDEX_TimeZone, getRefreshUIRunnable());
      }
      ng.addTitle(S.getString(R.string.info, S.F.C1));
      VisProperty supplySetpoint = dev.getVisProperty(dev.INDEX_SupplySetpoint);
      VisProperty boiProof = dev.getVisProperty(dev.INDEX_BoilerCalculatedProof);
      ng.addLine(S.getString(R.string.calculatedSetpoint, S.F.C1), supplySetpoint);
      ng.addLineForOverr(S.getString(R.string.status, S.F.C1), //
                         dev.getVisProperty(dev.INDEX_Occup), //
                         dev.getOverrideProperty(dev.INDEX_SchedOverr));
      // The calculated proof line depends on the return sensor, so it is skipped without one.
      if (cfg_useRetSensor) ng.addLine(S.getString(R.string.boilerProofCalc_, S.F.C1), boiProof);
      ng.reDecorate();
   }

   @Override protected void onSetElse() {
      onFillCenterZone();
   }

   private void onFillCenterZone() {
      Boiler boi = dev;
      Animation_devFlip flip = new Animation_devFlip(dev);
      Animation_wind windAnim = new Animation_wind();
      // Both animations start before any widget is built, and the same flip animation is shared by
      // every boiler, pump and valve widget below.
      Activity_PriveNo.get().addAnimations(flip, windAnim).startAnimator();
      BoilerOwner boiOwner = cph.getBoilerOwner();
      plan.boilerPipes.show();
      // Only boiler counts of 1 to 4 are drawn; any other count leaves every boiler slot and
      // boiler label empty.
      if (cfg_boilersCount == 1) {
         new Boiler4Vis(1, boiOwner, plan.boi1, flip);
         if (cfg_stagesPerBoiler == 1) {
            plan.txt_boi_A.setStringUpdater(StringsHelper //
                                                  .concatAsCharSequence_VNT(true, //
                                                                            cph.createPar_singleBoilerAndSingleStage(cfg_useModBoiler, cfg_useBackupModBoiler) //
                                                  ) //
            );
         }
         else {
            // For example, a three-stage single boiler gets the arguments 1 and 3.
            int stagesPerBoi = cfg_stagesPerBoiler;
            plan.txt_boi_A.setStringUpdater(StringsHelper //
                                                  .concatAsCharSequence_VNT(true, //
                                                                            cph.createBoilerTxts(1, stagesPerBoi) //
                                                  ) //
            );
         }
      }
      else if (cfg_boilersCount == 4) {
         new Boiler4Vis(1, boiOwner, plan.boi1, flip);
         new Boiler4Vis(2, boiOwner, plan.boi2, flip);
         new Boiler4Vis(3, boiOwner, plan.boi3, flip);
         new Boiler4Vis(4, boiOwner, plan.boi4, flip);
         plan.txt_boi_A.setStringUpdater(StringsHelper.concatAsCharSequence_VNT(true, cph.createBoilerTxts(1, 1)));
         plan.txt_boi_B.setStringUpdater(StringsHelper.concatAsCharSequence_VNT(true, cph.createBoilerTxts(2, 2)));
         plan.txt_boi_C.setStringUpdater(StringsHelper.concatAsCharSequence_VNT(true, cph.createBoilerTxts(3, 3)));
         plan.txt_boi_D.setStringUpdater(StringsHelper.concatAsCharSequence_VNT(true, cph.createBoilerTxts(4, 4)));
      }
      else if (cfg_boilersCount == 3) {
         // Three boilers use slots boi1, boi2 and boi4 with labels A, B and D, so slot boi3 and
         // label C stay unused.
         new Boiler4Vis(1, boiOwner, plan.boi1, flip);
         new Boiler4Vis(2, boiOwner, plan.boi2, flip);
         new Boiler4Vis(3, boiOwner, plan.boi4, flip);
         plan.txt_boi_A.setStringUpdater(concatCS(cph.createBoilerTxts(1, 1)));
         plan.txt_boi_B.setStringUpdater(concatCS(cph.createBoilerTxts(2, 2)));
         plan.txt_boi_D.setStringUpdater(concatCS(cph.createBoilerTxts(3, 3)));
      }
      else if (cfg_boilersCount == 2) {
         new Boiler4Vis(1, boiOwner, plan.boi1, flip);
         new Boiler4Vis(2, boiOwner, plan.boi4, flip);
         // With two stages each, the labels get 1–2 and 3–4. Any other stage count gets 1–1 and
         // 2–2.
         if (cfg_stagesPerBoiler == 2) {
            plan.txt_boi_A.setStringUpdater(concatCS(cph.createBoilerTxts(1, 2)));
            plan.txt_boi_D.setStringUpdater(concatCS(cph.createBoilerTxts(3, 4)));
         }
         else {
            plan.txt_boi_A.setStringUpdater(concatCS(cph.createBoilerTxts(1, 1)));
            plan.txt_boi_D.setStringUpdater(concatCS(cph.createBoilerTxts(2, 2)));
         }
      }
      // This is the same condition under which onGetProperPlan sets hasLagPumpInv to true.
      if (cfg_pumpCount != 1 && !cfg_lagPumpFollows) plan.split_parallel2pumps.show();

      //-> connect boilers to main pipes
      if (cfg_boilersCount > 1) {
         // Pipe pieces accumulate with the count: 2 boilers show the boi4 extension, 3 add the
         // boi2 strap, and 4 also add the boi3 strap.
         plan.pipes_ext_for_boi4.show();
         if (cfg_boilersCount > 2) {
            plan.strap_for_boi2.show();
            if (cfg_boilersCount > 3) {
               plan.strap_for_boi3.show();
            }
         }
      }

      PumpOwner pumpOwner = cph.getPumpOwner();
      // Pump 1 is always drawn; pump 2 and its label appear only when the count is 2.
      new Pump4Vis(dev, 1, pumpOwner, plan.pump1, flip, Pump4Vis.Side.TOP);
      plan.txtPump1.setStringUpdater(concatCS(cph.createPumpTxts(1)));
      if (cfg_pumpCount == 2) {
         new Pump4Vis(dev, 2, pumpOwner, plan.pump2, flip, Pump4Vis.Side.TOP);
         plan.txtPump2.setStringUpdater(concatCS(cph.createPumpTxts(2)));
      }
      if (cfg_useValve) {
         new Valve4Vis(plan.valve, cph, flip);
         plan.txt_valve.setStringUpdater(concatCS(cph.createValveTexts()));
      }
      if (cfg_useRetSensor) {
         plan.returnSensor.show();
         plan.txt_retSensor.setStringUpdater(boi.getVisProperty(boi.INDEX_ReturnTemp));
      }
      plan.supplySensor.show();
      plan.txt_suppSensor.setStringUpdater(boi.getVisProperty(boi.INDEX_SupplyTemp));
      plan.txt_oaSensor.setStringUpdater(boi.getVisProperty(boi.INDEX_OutsideTemp));

      if (cfg_useLeadStage) {
         // One is added to the stored lead stage ID before display, so a value of 0 shows as stage
         // 1.
         plan.txt_leadStage.setStringUpdater(concatCS(S.getString(R.string.lead, S.F.C1), S.getString(R.string.stage, S.F.C1, S.F.AC),//
                                                      new StringUpdater_VIS(boi) {
                                                         @Override protected String getOnlineVisString() {
                                                            return String.valueOf(boi.getVisValue(boi.INDEX_LeadBoilStageID) + 1);
                                                         }
                                                      }));
      }

   }

   @Override protected OverridesManager<Boiler> onGetOverrideManager() {
      // The popup gets the DisplayData snapshot built in the constructor.
      return new OverridesPopupLauncher_BOI(dev, mDisplayData);
   }

   /**
    * Immutable snapshot of the layout values read once at construction.
    */
   class DisplayData {
      final boolean isDoublePumps, isModulating, hasValve;
      final int boilersCount, stagesPerBoi;

      /**
       * The parameter order differs from the field declarations, and the constructor call passes
       * modulating, double pumps, boilers, stages, then valve. Swapping two booleans or two ints
       * here would still compile.
       */
      public DisplayData(boolean isModulating, boolean isDoublePumps, int boilersCount, int stagesPerBoi, boolean hasValve) {

         this.hasValve = hasValve;
         this.isModulating = isModulating;
         this.isDoublePumps = isDoublePumps;
         this.boilersCount = boilersCount;
         this.stagesPerBoi = stagesPerBoi;
      }
   }
}
