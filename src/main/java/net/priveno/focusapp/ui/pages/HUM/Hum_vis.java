/*
 * Renders the humidifier's live schematic page. Field initializers first snapshot applied
 * configuration values into final fields. fillCenter then uses those values to show plan elements
 * and bind their text to live device properties. The bottom zone lists the humidification setpoint
 * and, when the software version allows, the dehumidification lines. DisplayData and
 * OverridesManager_HUM are built in the constructor from the same snapshot.
 */
package net.priveno.focusapp.ui.pages.HUM;

import Helpers.S;

import net.priveno.focusapp.R;
import net.priveno.focusapp.informer.Wiz;
import net.priveno.focusapp.model.DevicesHelpers.ActiveDeviceManager;
import net.priveno.focusapp.model.Humidifier;
import net.priveno.focusapp.model.VisProperty;
import net.priveno.focusapp.ui.DeviceTools.Fan4Vis;
import net.priveno.focusapp.ui.DeviceTools.Humidifier4Vis;
import net.priveno.focusapp.ui.DeviceTools.Nozzle4Vis;
import net.priveno.focusapp.ui.Vis_NextGen.ListViewDecorator_NG;
import net.priveno.focusapp.ui.Vis_NextGen.OverridesManager;
import net.priveno.focusapp.ui.Vis_NextGen.VisPage;
import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;
import net.priveno.focusapp.ui.tools.Animation.Animation_devFlip;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.focusapp.ui.tools.SuperView.NativeDrawPlan;
import net.priveno.focusapp.ui.tools.SuperView.SuperLayout;

class Hum_vis extends VisPage<Humidifier> {

	/**
	 * The cast throws ClassCastException unless the active domain is a Hum_domain at construction
	 * time.
	 */
	private final Hum_domain domain = (Hum_domain) PriveNoDomain.getActiveDomain();
	private final VisPageHelper_HUM cph = new VisPageHelper_HUM(dev);
	/**
	 * Assigned in onGetProperPlan; fillCenter dereferences it, so the plan must be created before
	 * onSetElse runs.
	 */
	private Plan_hum plan;

	/**
	 * The constructor body runs after all field initializers, so cfg_outID_forHum is already set
	 * when DisplayData reads it.
	 */
	public Hum_vis() { displayData = new DisplayData(); overrideManager = new OverridesManager_HUM(dev, displayData); }

	private final boolean
			cfg_showFan = dev.getAppliedCfgVal(dev.INDEX_UseFanProof) == 1,
			cfg_showOASensor = dev.getAppliedCfgVal(dev.INDEX_ShowOutsideSensor) == 1;
	private final int
			cfg_retSensorPlace = dev.getAppliedCfgVal(dev.INDEX_ShowRetHumSensor),//0 - in-zone, 1 - in-duct
			cfg_humidificationMethod = dev.getAppliedCfgVal(dev.INDEX_ShowValve);//0 - humidifier, 1 - valve
	private final boolean
			cfg_supHumSensorEN = dev.getAppliedCfgVal(dev.INDEX_SupHiLimEn) == 1;
	private final char
			//'D' - digital output, 'A' - analog output, 'N' - no output
			cfg_outID_forHum = 	dev.getAppliedCfgVal(dev.INDEX_UseModOutput) == 0 ? 'D' :
								dev.getAppliedCfgVal(dev.INDEX_UseModOutput) == 1 ? 'A' : 'N';
	private final DisplayData displayData;
	private final OverridesManager_HUM overrideManager;





	@Override protected Humidifier onSetDevice() { return ActiveDeviceManager.getHum(); }

	/**
	 * Besides returning the plan, this stores it in the plan field for fillCenter.
	 */
	@Override protected NativeDrawPlan onGetProperPlan(SuperLayout L) { return plan = new Plan_hum(uiUpdaters, L); }

	@Override protected void onSetBottomZone(Animation_devFlip animationDevFlip) {
		final ListViewDecorator_NG ng = new ListViewDecorator_NG(this, animationDevFlip);
		{
			{//Humidification
				ng.addTitle(S.getString(R.string.humidification, S.F.C1));
				ng.addLine(S.getString(R.string.humidificationSetpoint, S.F.C1), dev.getVisProperty(dev.INDEX_RetHumSp));
			}{//Dehumidification
				if(domain.SW_VERSION_ALLOWS_DEHUM){
					ng.addTitle(S.getString(R.string.dehumidification, S.F.C1));
					ng.addLine(S.getString(R.string.dehumidificationDemand, S.F.C1), dev.getVisProperty(dev.INDEX_DehumDem));
					// The DO3 line pairs the dehumidification request value with its override
					// property, so it can be overridden from this list.
					if(Wiz.HUM.allows_DO3(dev)){
						// Appending the char '3' to the translated label yields the output's
						// number as text.
						ng.addLineForOverr(S.getString(R.string.digitalOutput, S.F.C1, S.F.AS) + '3', dev.getVisProperty(dev.INDEX_DehumReq), dev.getOverrideProperty(dev.INDEX_DehumidifierOverride));
					}
				}
			}
		}
		ng.reDecorate();
	}






	@Override protected void onSetElse() {
		fillCenter();
	}





	@Override protected OverridesManager<Humidifier> onGetOverrideManager() { return overrideManager; }


	private void fillCenter() {
		final Animation_devFlip A = new Animation_devFlip(dev);
		// The same animator A is handed to Fan4Vis and Humidifier4Vis below, so both animations
		// run through it.
		Activity_PriveNo.get().addAnimations(A).startAnimator();
		{ if(cfg_showOASensor){
			plan.wallSensor.show();
			plan.txt_oaSensor.setStringUpdater(concatCS(S.getString(R.string.outsideAirAs__OA), S.getString(R.string.temp, S.F.C1), dev.getVisProperty(dev.INDEX_OutsideTemp)));
		}}{ if(cfg_showFan){
			new Fan4Vis(Fan4Vis.Version.Normal, null, cph, plan.imgFan, A);
			plan.txt_fan.setStringUpdater(concatCS(S.getString(R.string.fanProof, S.F.C1), dev.getVisProperty(dev.INDEX_FanProof)));
		}}{
			VisProperty propReturnSensor = dev.getVisProperty(dev.INDEX_ReturnHum);
			// Value 1 puts the return humidity reading on the supply sensor image with a return
			// label, and 0 puts it on the zone text. Any other value shows no return reading.
			if(cfg_retSensorPlace == 1){//return duct
				plan.imgHumiditySupplySensor.show();
				plan.txt_humSupSensor.setStringUpdater(concatCS(S.getString(R.string.return_, S.F.C1), propReturnSensor));
			}else if(cfg_retSensorPlace == 0){//zone
				plan.txt_ret_sensor.setStringUpdater(concatCS(S.getString(R.string.zone, S.F.C1), propReturnSensor));
			}
		}{ if(cfg_outID_forHum != 'N'){
			VisProperty propOutput;
			// An analog output shows the analog action value; a digital output shows the digital
			// action value.
			if(cfg_outID_forHum == 'A'){
				propOutput = dev.getVisProperty(dev.INDEX_AO_Action);
			}else{
				propOutput = dev.getVisProperty(dev.INDEX_DO_Action);
			}
			if(cfg_humidificationMethod == 0){//0 - humidifier
				plan.imgPipes1.show();
				new Humidifier4Vis(plan.imgHumidifier, cph, A);
				plan.txt_pipes.setStringUpdater(concatCS(S.getString(R.string.humidifier, S.F.C1), propOutput));
			}else{//1 - valve
				plan.imgValve.show();
				plan.pipes2.show();
				plan.txt_pipes.setStringUpdater(concatCS(S.getString(R.string.valve, S.F.C1), propOutput));
			}
			new Nozzle4Vis(plan.imgNozzle, cph);
		}}{ if(cfg_supHumSensorEN){
			// The supply sensor image may already be shown by the in-duct return case above. With
			// both settings active, the supply and return texts share that image.
			plan.imgHumiditySupplySensor.show();
			plan.txtSupHumSensor.setStringUpdater(concatCS(S.getString(R.string.supply, S.F.C1), dev.getVisProperty(dev.INDEX_SupplyHum)));
		}}
	}











	/**
	 * Flags derived from the same configuration snapshot as the page: humidification is enabled
	 * unless the output is 'N', and it is analog only for 'A'.
	 */
	final class DisplayData{
		final boolean 	cfg_humidEN,
						cfg_deHumidEN,
						cfg_humidAnalog;
		DisplayData(){
			cfg_humidEN = cfg_outID_forHum != 'N';
			cfg_deHumidEN = dev.getAppliedCfgVal(dev.INDEX_DehumSequenceEn) == 1;
			cfg_humidAnalog = cfg_outID_forHum == 'A';
		}
	}
}
