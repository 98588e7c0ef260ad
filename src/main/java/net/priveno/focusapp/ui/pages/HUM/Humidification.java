/*
 * Builds the humidifier's setup page with up to three titled blocks: the humidification output and
 * its scales, dehumidification (only when the software version allows it), and fan restart in
 * unoccupied mode. Which groups are visible is governed by display conditions bound to register
 * properties. The output selector register drives most of these conditions. Its value 2 hides the
 * scales, 1 shows the PI control group and 0 shows the differential.
 */
package net.priveno.focusapp.ui.pages.HUM;

import Helpers.S;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.Humidifier;
import net.priveno.focusapp.registersManagement.ConfigProperty;
import net.priveno.focusapp.registersManagement.Json.GenuineRegsTools.IntToBoolRegConv;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;
import net.priveno.focusapp.ui.tools.ProList.BinaryHandler;
import net.priveno.focusapp.ui.tools.ProList.H_group;
import net.priveno.focusapp.ui.tools.ProList.H_node;
import net.priveno.focusapp.ui.tools.ProList.StdDisplayCondition;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;

class Humidification extends ConfigPage_V2<Humidifier> {
	public Humidification(Object[] args) { super(args); }

	/**
	 * The cast throws ClassCastException unless the active domain is a Hum_domain; only
	 * SW_VERSION_ALLOWS_DEHUM is read from it.
	 */
	private final Hum_domain domain = (Hum_domain) PriveNoDomain.getActiveDomain();

	@Override protected String onGetPageSubtitle() { return getPageTitleString(R.string.displayConfiguration); }

	@Override protected void onPopulateProList() {
		// One property drives the dropdown and several conditions: the scale, control and
		// differential entries here, and the lower fan restart pair below.
		final ConfigProperty cfgHumidON = dev.getConfigProperty(dev.INDEX_UseModOutput);
		{
			//Output that controls the humidifier. 0 = Digital, 1 = Analog, 2 = None
			final H_blockTitle title = mainNode.addChild(new H_blockTitle(R.string.humidificationSetup));
			// Dropdown positions match the register values given in the comment above, so the
			// order of these three labels must not change.
			title.addChild(new H_configDDL(R.string.outputThatControlsTheHumidifier, cfgHumidON, new CharSequence[]{
					S.getString(R.string.output, S.F.C1, S.F.AS) + "4 " + S.par(R.string.digital),
					S.getString(R.string.output, S.F.C1, S.F.AS) + "5 " + S.par(R.string.analog),
					S.getString(R.string.none__masculine, S.F.C1)
			}));

			final H_group scale = title.addChild(new H_group(R.string.humidityScale));
			scale.addSubtitle(R.string.s_relativeHumidity___as_RH);
			scale.addChild(new H_configET(R.string.min, dev.INDEX_MinHumSP));
			scale.addChild(new H_configET(R.string.max, dev.INDEX_MaxHumSP));
			scale.addSubtitle(R.string.outside);
			scale.addChild(new H_configET(R.string.min, dev.INDEX_OutsideMinTemp));
			scale.addChild(new H_configET(R.string.max, dev.INDEX_OutsideMaxTemp));

			// The scale is hidden only for value 2; both digital (0) and analog (1) show it.
			scale.addDisplayCondition(new StdDisplayCondition.HideIfValue(cfgHumidON, 2));
			final StdDisplayCondition.ShowIfValue showIfAnalog = new StdDisplayCondition.ShowIfValue(cfgHumidON, 1);
			final StdDisplayCondition.ShowIfValue showIfDigital = new StdDisplayCondition.ShowIfValue(cfgHumidON, 0);

			final H_group control = title.addChild(new H_group(R.string.control));
			control.addDisplayCondition(showIfAnalog);
			control.addChild(new H_configET(R.string.proportional, dev.INDEX_HumProp));
			control.addChild(new H_configET(R.string.integral, dev.INDEX_HumInteg));
			// The dropdown position selects the range: the first entry is 0 to 10 V and the second
			// is 2 to 10 V.
			control.addChild(new H_configDDL(R.string.range, dev.INDEX_AO_Range, new CharSequence[]{
					S.getString(R.string.s_0To10V),
					S.getString(R.string.s_2To10V),
			}));
			control.addChild(new H_configCB(R.string.pulsed, dev.INDEX_AO_Pulsed));
			control.addChild(new H_configCB(R.string.reverseActing, dev.INDEX_AO_RevActing));

			// addChild returns the added node, so the condition attaches to the differential field
			// alone, which shows only when the output is digital (0).
			title.addChild(new H_configET(R.string.differential, dev.INDEX_HumDiff))
					.addDisplayCondition(showIfDigital);
		}
		// Below version 550 the whole dehumidification block is skipped, not merely hidden.
		if(domain.SW_VERSION_ALLOWS_DEHUM){
			{//Dehumidification
				final H_blockTitle title = mainNode.addChild(new H_blockTitle(R.string.dehumidifierSetup));
				title.addChild(new H_configCB(R.string.enableDehumidificationWithASetpointOf, dev.INDEX_DehumSequenceEn));
				// One condition object is shared by the setpoint field, the DO3 group and the
				// network group, so all three hide together while the enable register is 0.
				StdDisplayCondition.HideIfZero hideIfDehumDisabled = new StdDisplayCondition.HideIfZero(dev.getConfigProperty(dev.INDEX_DehumSequenceEn));
				// The field has no label of its own; it continues the enable checkbox, whose label
				// ends with a setpoint phrase.
				title.addChild(new H_configET(null,  dev.INDEX_DehumSP)).addDisplayCondition(hideIfDehumDisabled)
						.force_groupingTypeToPrevNode(H_node.Grouping.NONE);

				{//DO3 differential
					// The group title is the translated digital output label with "3" appended.
					final H_group diff = title.addChild(new H_group(S.getString(R.string.digitalOutput, S.F.C1, S.F.AS) + String.valueOf(3)));
					diff.addDisplayCondition(hideIfDehumDisabled);
					diff.addChild(new H_configET(R.string.differential, dev.INDEX_DehumDiff));
				}{//Central dehumidification network
					final H_group dhSetup = title.addChild(new H_group(R.string.s_centralDehumidificationNetwork));
					dhSetup.addDisplayCondition(hideIfDehumDisabled);
					dhSetup.addChildren_ns(
							new H_configET(R.string.proportional, dev.INDEX_DehumProp),
							new H_configET(R.string.integral,     dev.INDEX_DehumInteg)
					);
				}
			}
		}
		{//Fan Restart
			final H_blockTitle title = mainNode.addChild(new H_blockTitle(R.string.fanRestart));


			final ConfigProperty propReqFanStartOffset = dev.getConfigProperty(dev.INDEX_ReqFanStartOffset);
			final ConfigProperty propDehumidifierRequestsFan = dev.getConfigProperty(dev.INDEX_DehumReqFanEn);
			final H_group group = title.addChild(new H_group(R.string.s_restartTheFanInUnnocupiedModeIfTheRelativeHumidityIs));
			// The checkbox and the offset field share one register: the checkbox reads it through
			// IntToBoolRegConv, and the field holds the offset itself, so a nonzero offset doubles
			// as the enable.
			final H_configCB hg1_cbProp11 = new H_configCB(S.getString(R.string.lowerThanTheHumidificationSetpointMinus, S.F.C1, S.F.AC),
					new BinaryHandler(BinaryHandler.BoolType.Empty, new IntToBoolRegConv(propReqFanStartOffset)));
			final H_configET hg1_etPropLower = new H_configET(null, propReqFanStartOffset);
			group.addChildren_ns(hg1_cbProp11, hg1_etPropLower);
			// Unlike the lower pair, this checkbox has its own enable register, and its offset
			// lives in a separate register.
			final H_configCB hg1_cbProp12 = new H_configCB(S.getString(R.string.higherThanTheDehumidificationSetpointPlus, S.F.C1, S.F.AC),
					new BinaryHandler(BinaryHandler.BoolType.Empty, new IntToBoolRegConv(propDehumidifierRequestsFan)));
			final H_configET hg1_etPropHigher = new H_configET(null, dev.INDEX_DehumReqFanRestartOffset);
			group.addChildren_ns(hg1_cbProp12, hg1_etPropHigher);

			// The lower offset field is shown while its register is not 0, and the higher one only
			// while its enable register holds exactly 1.
			hg1_etPropLower .addDisplayCondition(new StdDisplayCondition.HideIfZero(propReqFanStartOffset));
			hg1_etPropHigher.addDisplayCondition(new StdDisplayCondition.ShowIfValue(propDehumidifierRequestsFan, 1));

			// Each pair also depends on its mode: the lower pair hides when the output is none
			// (2), and the higher pair hides while dehumidification is disabled (0).
			final StdDisplayCondition.HideIfValue ddc_lower = new StdDisplayCondition.HideIfValue(cfgHumidON, 2);
			final StdDisplayCondition.HideIfZero ddc_higher = new StdDisplayCondition.HideIfZero(dev.getConfigProperty(dev.INDEX_DehumSequenceEn));
			ddc_lower.applyTo__NT(hg1_cbProp11, hg1_etPropLower);
			ddc_higher.applyTo__NT(hg1_cbProp12, hg1_etPropHigher);

			// The block shows if either pair is visible. For example, output 2 with
			// dehumidification 0 makes both conditions hide, so shouldShow returns false and the
			// whole block is hidden.
			title.addDisplayCondition(new StdDisplayCondition.ShowCondition() {
				@Override protected boolean shouldShow() { return !ddc_lower.shouldHide() || !ddc_higher.shouldHide();}
			});



		}
	}
}
