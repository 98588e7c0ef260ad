/*
 * Builds the live schematic page for a rooftop unit. The constructor reads the device's applied
 * configuration once into the cfg_ fields, and the overridden hooks use those values to choose
 * which plan parts to show and which text updaters to attach. onSetElse dereferences plan, so
 * onGetProperPlan must have run before it. onSetBottomZone fills the bottom list with zone, math,
 * cooling and heating lines, and a once-a-minute runnable redecorates that list once it exists.
 * The shared cph helper feeds the plan widgets, the heater and cooler text and the bottom cooling
 * lines, while mVFD_helper serves both the VFD label and the overrides manager.
 */
package net.priveno.focusapp.ui.pages.RTU;

import CynoZa.FloatHelper;
import CynoZa.FormattedStringHelper;
import CynoZa.VFD_Helper;
import CynoZa.ZoneStatusHelper;

import Helpers.ArraysHelper;
import Helpers.S;
import Helpers.S.F;
import Helpers.SimpleExtractor;
import Helpers.SimpleReader;
import Helpers.StringsHelper;

import java.util.LinkedList;

import net.priveno.focusapp.R;
import net.priveno.focusapp._Sync.SafeRunnable_everyMinute;
import net.priveno.focusapp.informer.Wiz;
import net.priveno.focusapp.model.Device;
import net.priveno.focusapp.model.DevicesHelpers.ActiveDeviceManager;
import net.priveno.focusapp.model.Rooftop;
import net.priveno.focusapp.model.SoloRooftop;
import net.priveno.focusapp.model.VisProperty;
import net.priveno.focusapp.ui.DeviceTools.CircDamper;
import net.priveno.focusapp.ui.DeviceTools.Cooler;
import net.priveno.focusapp.ui.DeviceTools.Fan4Vis;
import net.priveno.focusapp.ui.DeviceTools.Heater;
import net.priveno.focusapp.ui.DeviceTools.HorizDamper;
import net.priveno.focusapp.ui.DeviceTools.RectDamper;
import net.priveno.focusapp.ui.DeviceTools.VFD;
import net.priveno.focusapp.ui.DeviceTools.WindArrow;
import net.priveno.focusapp.ui.Vis_NextGen.ListViewDecorator_NG;
import net.priveno.focusapp.ui.Vis_NextGen.OverridesManager;
import net.priveno.focusapp.ui.Vis_NextGen.VisPage;
import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;
import net.priveno.focusapp.ui.tools.Animation.Animation_devFlip;
import net.priveno.focusapp.ui.tools.Animation.Animation_wind;
import net.priveno.focusapp.ui.tools.SuperView.NativeDrawPlan;
import net.priveno.focusapp.ui.tools.SuperView.SuperLayout;
import net.priveno.focusapp.ui.tools.Tools.Txt.StringUpdater;
import net.priveno.focusapp.ui.tools.Tools.Txt.StringUpdater_CP;
import net.priveno.focusapp.ui.tools.Tools.Txt.StringUpdater_VIS;
import net.priveno.lib.PrivenoUnit;

public class Vis_RTU extends VisPage<Rooftop> {
	
	/**
	 * Set once in the constructor and true only for a SoloRooftop; when true the math-functions
	 * section of the bottom zone is skipped.
	 */
	private boolean cfg_isStandalone;
	
	/**
	 * Most flags are true when their config value equals 1; the DOA and AOA flags are true for any
	 * nonzero function, and cfg_AOA_prop is true when the AOA heat mode is 0.
	 */
	private final boolean cfg_hasCO2,
		                  cfg_showOutsideSensor,
		                  cfg_showRetSensor,
		                  cfg_showSuppSensor,
		                  cfg_showPressureSensor,
		                  cfg_showFilter,
		                  cfg_showFan,
                          cfg_enAbsOverrs,
                          cfg_hardVersionBelow3,
                          cfg_hasOAdamp,
                          cfg_DOA_active,
                          cfg_AOA_active,
                          cfg_DOB_prop,
                          cfg_AOA_prop,
                          cfg_use_dehum;
	
	/**
	 * Raw config codes kept as read. pressControlMode 1 means bypass and 2 means VFD. input4Mode
	 * 1, 2 and 4 select mix temp, filter status and aux input. coolStages 5 selects the analog
	 * cooling line.
	 */
	private final int     cfg_input4Mode,
			              cfg_pressControlMode,
		                  cfg_coolStages,
		                  cfg_bypassRange,
		                  cfg_bypassDir,
		                  cfg_DOB_func,
		                  cfg_VFDMin,
		                  cfg_VFDMax;
	
    /**
     * Compared with ECONO_ONLY to decide whether the economizer label also shows its setpoint.
     */
    private final Wiz.RTU.ConstantCooling.Type cfg_constCool;
	
	/**
	 * Built with the cool stage count and shared by the device tools, the heater text, the cooler
	 * show condition and the bottom cooling lines.
	 */
	private final VisPageHelper_RTU cph;
	/**
	 * Converts bypass percent to volts, using the bypass direction and range read in the
	 * constructor.
	 */
	private final VFD_Helper mVFD_helper;
	/**
	 * Null until onGetProperPlan runs; onSetElse relies on it being set.
	 */
	private Schem_rtu_vis plan;
	/**
	 * Null until onSetBottomZone runs; the minute runnable checks for that.
	 */
	private ListViewDecorator_NG d_bottom;
	
    @Override
    protected Rooftop onSetDevice() {
        return ActiveDeviceManager.getRooftop();
    }

	public Vis_RTU()  {
		super();

		// Redecorates the bottom list every minute so its lines refresh; the null check covers
		// ticks before the bottom zone is built.
		new SafeRunnable_everyMinute(generalLayout.getHandler(), new Runnable() {
			@Override
			public void run() {
				if (d_bottom != null) {
					d_bottom.reDecorate();
				}
			}
		});

        // dev is read here after super() returns, so it must already be available; every final
        // cfg_ field below depends on it.
        cfg_isStandalone = dev instanceof SoloRooftop;

        cfg_hasCO2 = dev.getAppliedCfgVal(dev.INDEX_UseCO2) == 1;
        cfg_showOutsideSensor = dev.getAppliedCfgVal(dev.INDEX_ShowOutsideSensor) == 1;
        cfg_showRetSensor = dev.getAppliedCfgVal(dev.INDEX_ShowReturnSensor) == 1;
        cfg_showSuppSensor = dev.getAppliedCfgVal(dev.INDEX_ShowSupplySensor) == 1;
        cfg_showPressureSensor = dev.getAppliedCfgVal(dev.INDEX_ShowPressureSensor) == 1;
        cfg_showFilter = dev.getAppliedCfgVal(dev.INDEX_ShowFilter) == 1;
        cfg_showFan = dev.getAppliedCfgVal(dev.INDEX_ShowFan) == 1;
        cfg_enAbsOverrs = dev.getAppliedCfgVal(dev.INDEX_EnAbsoluteOverr) == 1;
        
        cfg_input4Mode = dev.getAppliedCfgVal(dev.INDEX_AnalogInput4Mode);
        cfg_pressControlMode = dev.getAppliedCfgVal(dev.INDEX_PressControlMode);
        // The outside-air damper is shown when the economizer is enabled, and CO2 use forces it on
        // even without the economizer.
        cfg_hasOAdamp = (dev.getAppliedCfgVal(dev.INDEX_UseEcono) == 1)  || cfg_hasCO2; 
        // Only passed to VisStringUpdaters, which receives it with the device.
        cfg_hardVersionBelow3 = dev.info().hw_v < 30;
        
        cfg_coolStages = dev.getAppliedCfgVal(dev.INDEX_CoolMode);
        cfg_bypassRange = dev.getAppliedCfgVal(dev.INDEX_BypassRange);
        cfg_bypassDir = dev.getAppliedCfgVal(dev.INDEX_BypassDir);
        
        cfg_VFDMin = dev.getAppliedCfgVal(dev.INDEX_VfdMinVolts);
        cfg_VFDMax = dev.getAppliedCfgVal(dev.INDEX_VfdMaxVolts);
        
        cfg_DOA_active = dev.getAppliedCfgVal(dev.INDEX_DOA_func) != 0;
        cfg_AOA_active = dev.getAppliedCfgVal(dev.INDEX_AOA_func) != 0;
        cfg_DOB_func = dev.getAppliedCfgVal(dev.INDEX_DOB_func);
        cfg_DOB_prop = dev.getAppliedCfgVal(dev.INDEX_DOB_mode) == 1;
        cfg_AOA_prop = dev.getAppliedCfgVal(dev.INDEX_AOA_heatMode) == 0;
        cfg_use_dehum = dev.getAppliedCfgVal(dev.INDEX_UseDehumSeq) == 1;
        cfg_constCool = Wiz.RTU.ConstantCooling.get_supported_type(dev);
        
        cph = new VisPageHelper_RTU(dev, cfg_coolStages);
        // A bypass direction of 1 is passed as true; any other value is passed as false.
        mVFD_helper = VFD_Helper.extractNew(cfg_bypassDir == 1, cfg_bypassRange);
    }

	@Override
	protected void onSetElse() {

		// The animations are registered with the activity and the animator is started before the
		// widgets that take them are created.
		final VisStringUpdaters visTxtUpdaters = new VisStringUpdaters(dev, cfg_hardVersionBelow3);
        final Animation_devFlip devFlipAnimation = new Animation_devFlip(dev);
        final Animation_wind windAnimation = new Animation_wind();
        Activity_PriveNo.get().addAnimations(devFlipAnimation, windAnimation);
        Activity_PriveNo.get().startAnimator();

		// The vertical arrow takes index 0, and the left-side horizontal arrow created in bypass
		// mode takes index 1.
		new WindArrow(plan.arrow_vertic, cph, windAnimation, 0);
		
        // Any pressure control mode other than 1 or 2 shows neither the bypass duct nor the VFD.
        boolean isBypass = cfg_pressControlMode == 1;
        boolean isVfd = cfg_pressControlMode == 2;
        if (isBypass) {
			plan.bypassDuct.show();
			new CircDamper(dev, cph, plan.damper_bypass, devFlipAnimation);
			plan.actuator.show();
			plan.txt_bypass.setStringUpdater(new StringUpdater_CP(S.getString(R.string.bypass, F.C1, F.ACS), dev.getVisProperty(dev.INDEX_BypassPos.idx)));
			new WindArrow(plan.arrow_horiz_leftSide, cph, windAnimation, 1);
		} else if (isVfd) {
			new VFD(cph, plan.vfd, devFlipAnimation);
			StringUpdater_VIS vfdUpdater = new StringUpdater_VIS(dev) {
                @Override
                protected String getOnlineVisString() {
                	// The VFD label is computed on each refresh. The bypass position percent
                	// becomes an integer voltage through mVFD_helper. That voltage is adapted to
                	// the configured VFD min and max, passed to FloatHelper with 10, and suffixed
                	// with V.
                	int percentTmp = dev.getVisValue(dev.INDEX_BypassPos.idx);
                	int voltageTmp = mVFD_helper.convert_percentToIntVolts(percentTmp);
                	int adaptedToUserMinMaxConfigs = VFD_Helper.adaptVFDvalWithMinMaxConfigs(voltageTmp, cfg_VFDMin, cfg_VFDMax);
                	return FloatHelper.getFloatValue(adaptedToUserMinMaxConfigs, 10) + "V";
                }
			};
	        plan.txt_vfd.setStringUpdater(vfdUpdater);
		}

		if (cfg_showFan) {
			new Fan4Vis(Fan4Vis.Version.Normal, null, cph, plan.fan, devFlipAnimation);
			plan.txt_fan.setStringUpdater(StringsHelper.concatAsCharSequence_VNT(true, visTxtUpdaters.stringsUpdater_fan));
		}
		
		if (cfg_showFilter) {
			plan.filter.show();
		}
		
		if (cfg_showOutsideSensor) {
			plan.outsideAirSensor.show();
            plan.txt_sensor_OA.setStringUpdater(StringsHelper.concatAsCharSequence_VNT(true,
            		S.getString(R.string.outsideAirAs__OA),
				    S.getString(R.string.temp, F.C1),
				    dev.getVisProperty(dev.INDEX_OutsideTemp)));
		}
		
		if (cfg_showPressureSensor) {
			plan.pressureSensor.show();
			plan.txt_pressure.setStringUpdater(StringsHelper.concatAsCharSequence_VNT(true,
					S.getString(R.string.pressure, F.C1, F.AC),
					dev.getVisProperty(dev.INDEX_Pressure.idx)));
		}

		if (cfg_showRetSensor) {
			plan.returnAirSensor.show();
            plan.txt_retTmp.setStringUpdater(StringsHelper.concatAsCharSequence_VNT(true,
            		S.getString(R.string.return_, F.C1),
            		S.getString(R.string.temp, F.C1),
            		dev.getVisProperty(dev.INDEX_ReturnTemp)));
		}
		
		if (cfg_showSuppSensor) {
			plan.supplyAirSensor.show();
			plan.txt_supTemp.setStringUpdater(StringsHelper.concatAsCharSequence_VNT(true,
					S.getString(R.string.suppTemp, F.C1),
					dev.getVisProperty(dev.INDEX_SupplyTemp)));
		}

		//input 4 is used as mixed temp, filter status or aux input
		if (cfg_input4Mode == 1) {
			plan.mixAirSensor.show();
			plan.txt_mixTempSensor.setStringUpdater(StringsHelper.concatAsCharSequence_VNT(true,
					S.getString(R.string.mix, F.C1),
					S.getString(R.string.temp, F.C1),
					dev.getVisProperty(dev.INDEX_MixOrAuxiliairyTemp.idx)));
			
		} else if (cfg_input4Mode == 2) {
			// A raw filter status of 0 reads as OK, and any other value reads as dirty.
			StringUpdater filterUpdater = new StringUpdater() {
				@Override
				public String toString() {
					int filterRawVal = dev.getVisValue(dev.INDEX_FilterStatus);
					boolean isOk = filterRawVal == 0;
		    		return isOk ? S.getString(R.string.ok, F.CA) : S.getString(R.string.dirty, F.C1);
				}
			};
			plan.txt_filterStatus.setStringUpdater(concatCS(
					S.getString(R.string.filter, F.C1), filterUpdater));
		}

		if (cfg_hasOAdamp) {
			new RectDamper(dev, cph, plan.damper_OA, devFlipAnimation);
			// Parts are added in order: the econo label, the setpoint only for ECONO_ONLY constant
			// cooling, then the damper position. The list becomes an array because concatCS takes
			// the parts as separate arguments.
			LinkedList<CharSequence> sequence = new LinkedList<>();
			sequence.add(S.getString(R.string.econo, F.C1));
			if (cfg_constCool == Wiz.RTU.ConstantCooling.Type.ECONO_ONLY) { //add setpoint
				sequence.add(new StringUpdater_CP(
						S.getString(R.string.setpoint__as_sp, F.ACS),
						dev.getVisProperty(dev.INDEX_EconoTarget)));
			}
			sequence.add(new StringUpdater_CP(
					S.getString(R.string.position__as__pos, F.C1, F.ACS),
					dev.getVisProperty(dev.INDEX_OutDampPos.idx)));

			plan.txt_damperOA.setStringUpdater(concatCS(ArraysHelper.getArrayFromList(sequence, CharSequence.class))); 
		}

        new Heater(cph, plan.heater, devFlipAnimation);
        // Reads cph each time the text is rendered, so the heater percent follows the current
        // state.
        StringUpdater heaterUpdater = new StringUpdater() {
            @Override
            public String toString() {
                return cph.getHeaterPercent() + " %";
            }
        };
        plan.txt_heater.setStringUpdater(concatCS(S.getString(R.string.total_masculine, F.C1), S.getString(R.string.heat, F.C1), heaterUpdater));

		if (cfg_coolStages > 0) { // has cooler
			new Cooler(cph, plan.cooler, devFlipAnimation);
			plan.txt_cooler.setStringUpdater(concatCS(visTxtUpdaters.stringsUpdater_cooler));
			// The condition is evaluated dynamically, hiding the cooler text while cph reports the
			// cooler in a transient state.
			plan.txt_cooler.setShowCondition_dyn(new SimpleReader<Boolean>() {
				@Override
				public Boolean read() {
					return !cph.isCoolerInTransientState();
				}
			});
		}
		
		if (cfg_hasCO2) {
			plan.CO2Sensor.show();
        	plan.txt_co2.setStringUpdater(concatCS(S.getString(R.string.CO2), 
        			dev.getVisProperty(dev.INDEX_CO2.idx)));	
		}
		if (cfg_use_dehum) {
			plan.txt_dehum.setStringUpdater(concatCS(
					S.getString(R.string.demand, F.C1, F.ACS),
					dev.getVisProperty(dev.INDEX_DehumidStatus)));
		}

		// Aux mode reuses the mix/aux temperature property and labels it with the device's
		// configured aux input name.
		if (cfg_input4Mode == 4) {
			plan.txt_auxiliaryTemp.setStringUpdater(concatCS(dev.cpt_input4auxInputName,
					dev.getVisProperty(dev.INDEX_MixOrAuxiliairyTemp.idx)));
		}

		// The horizontal damper is always created and, unlike the other tools, takes no flip
		// animation.
		new HorizDamper(cph, plan.damper_horiz);
	}

	/* bottom view */
	@Override
	public void onSetBottomZone(Animation_devFlip synchronizer_drawer) {
		// Stored in the field before any line is added, so the minute runnable can redecorate this
		// list.
		d_bottom = new ListViewDecorator_NG(this, synchronizer_drawer);
		final ListViewDecorator_NG d = d_bottom;

		// Device time information is added only when Wiz reports that this rooftop has a time
		// zone.
		if (Wiz.RTU.hasTimeZone(dev)) {
			ZoneStatusHelper.decorate__deviceTimeInformation(d, dev, dev.INDEX_Year, dev.INDEX_Hours, dev.INDEX_TimeZone, getRefreshUIRunnable());
		}
		ZoneStatusHelper.decorate__ZONE_STATUS(d, dev, cph);

        if (!cfg_isStandalone) {
            d.addTitle(S.getString(R.string.mathFunctions, F.C1));
            // Maps each INDEX_Math entry to its property index, so arr[i] is the property for Math
            // i+1.
            Integer[] arr = ArraysHelper.extractArray(dev.INDEX_Math, Integer.class, new SimpleExtractor<Integer, Device.IdxM>() {
                @Override
                public Integer extract(Device.IdxM source) {
                    return source.idx;
                }
            });
            int showMath = dev.getAppliedCfgVal(dev.INDEX_ShowMath);
            // showMath is a bitmask over the first five math entries. For example, showMath 5
            // (binary 101) passes bits 0 and 2 and shows Math1 and Math3, and arr is indexed only
            // for set bits.
            for (int i = 0; i < 5; i++) {
                boolean showIt = ((1 << (i)) & showMath) != 0;
                if (showIt) {
                    VisProperty mathVariableTmp = dev.getVisProperty(arr[i]);
                    d.addLine(S.getString(R.string.math, F.AS) + (i+1), mathVariableTmp);
                }
            }
        }

		d.addTitle(S.getString(R.string.cooling, F.C1));
		// Mode 5 shows Cool1 as an analog percentage, any other positive value shows a stage line,
		// and 0 leaves the cooling title empty.
		if (cfg_coolStages == 5) {
            StringUpdater_CP analogValUpdater = new StringUpdater_CP(dev.getVisProperty(dev.INDEX_Cool1), PrivenoUnit.PERCENT);
            d.addLine(S.getString(R.string.analogOut), analogValUpdater);
        }
		else if (cfg_coolStages > 0) {
			// The label shows the active stage number when cph reports a stage above 0, otherwise
			// the plain cooling word. The paired value shows on or off from the same check.
			d.addLine(new StringUpdater() {
				@Override
				public String toString() {
                    int currentStageID = cph.getActiveCoolingStageID___DIGITAL_OR_ANALOG();
                    if (currentStageID > 0) {
                        return S.getString(R.string.stage, F.C1, F.AS) + currentStageID;
                    } else {
                        return S.getString(R.string.cooling);
                    }
				}
			}, new StringUpdater_VIS(dev) {
				@Override
				protected String getOnlineVisString() {
                    int currentStageID = cph.getActiveCoolingStageID___DIGITAL_OR_ANALOG();
                    boolean isActive = currentStageID > 0;
                    return isActive ? S.getString(R.string.on, F.CA) : S.getString(R.string.off, F.CA);
				}
			});

		}

		d.addTitle(S.getString(R.string.heating, F.C1));
		if (cfg_DOA_active) {
			// A DOA function of exactly 1 appends a parenthesized permission note to the DOA
			// label; other nonzero functions show the bare abbreviation.
			boolean DOA_req_perm = dev.getAppliedCfgVal(dev.INDEX_DOA_func) == 1;
			VisProperty DOA_heat = dev.getVisProperty(dev.INDEX_DOA_heat.idx);
			d.addLine(dev.DOA.abrev + (DOA_req_perm ? " " + S.par(S.getString(R.string.permission, F.C1)) : ""), DOA_heat);
		}
		if (cfg_AOA_active) {
			StringUpdater_VIS AOA_heat = new StringUpdater_VIS(dev) {
				@Override
				protected String getOnlineVisString() {
					// The unit follows the AOA heat mode: percent when the mode is 0, on/off
					// otherwise.
					return FormattedStringHelper.getFormattedStringValue(
							dev.getVisValue(dev.INDEX_AOAHeat.idx),
							cfg_AOA_prop ? PrivenoUnit.PERCENT : PrivenoUnit.ON1_OFF0,
							1
					);
				}
			}; //some heating of AOA is present
			d.addLine(dev.AOA.abrev, AOA_heat);
		}

		// The boiler line appears only for DOB functions 1 and 3. Its unit is percent when DOB
		// mode is 1 and on/off otherwise.
		if ((cfg_DOB_func == 1) || (cfg_DOB_func == 3)) {
			PrivenoUnit boilerStageUnit = cfg_DOB_prop ? PrivenoUnit.PERCENT : PrivenoUnit.ON1_OFF0;
			StringUpdater_CP boiler = new StringUpdater_CP(
					dev.getVisProperty(dev.INDEX_DOB_heat.idx), boilerStageUnit
			);
			d.addLine(dev.DOB.abrev, boiler);
		}

		// Redecorated once after every line is added so the list shows its initial state without
		// waiting for the minute tick.
		d.reDecorate();
	}

	@Override
	protected NativeDrawPlan onGetProperPlan(SuperLayout superLayout) {
		// Kept in the field because onSetElse attaches its widgets and text updaters to this same
		// plan.
		plan = new Schem_rtu_vis(superLayout, uiUpdaters);
        return plan;
	}

    @Override
    protected OverridesManager<Rooftop> onGetOverrideManager() {
        // Gets the same VFD helper as the VFD label, so overrides and the displayed voltage use
        // the same bypass direction and range.
        return new OverridesManager_RTU(dev, cfg_DOB_func, mVFD_helper);
    }
}
