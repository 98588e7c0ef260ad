/*
 * Builds the humidifier's display configuration page as three titled blocks of checkbox entries:
 * the outside sensor and the main humidity sensor location, fan proof, and the means of
 * humidification. Plain entries bind a register index directly. The location and means entries
 * wrap their register in a BinaryHandler with an IntToBoolRegConv, so the checkbox shows one of
 * two named choices instead of on/off.
 */
package net.priveno.focusapp.ui.pages.HUM;

import Helpers.S;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.Humidifier;
import net.priveno.focusapp.registersManagement.Json.GenuineRegsTools.IntToBoolRegConv;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;
import net.priveno.focusapp.ui.tools.ProList.BinaryHandler;
import net.priveno.focusapp.ui.tools.ProList.BoolType_I;

class EditDisplay extends ConfigPage_V2<Humidifier> {
	public EditDisplay(Object[] objects) { super(objects); }

	@Override protected String onGetPageSubtitle() { return getPageTitleString(R.string.displayConfiguration); }

	@Override protected void onPopulateProList() {
		{//Показать дополнительный сенсор температуры наружнего воздуха
			final H_blockTitle title = mainNode.addChild(new H_blockTitle(R.string.showOutsideTemperatureSensor));
			title.addChild(new H_configCB(R.string.showOutsideTemperatureSensor, dev.INDEX_ShowOutsideSensor));
			//Расположение основного сенсора влажности (в зоне / возврат)
			title.addChild(new H_configCB(R.string.mainHumiditySensorLocation, new BinaryHandler(
					new BoolType_I() {
						// The register value, converted to a boolean by IntToBoolRegConv, picks
						// the label: true reads as return duct and false as in zone, matching
						// Hum_vis, which treats 1 as in-duct and 0 as in-zone.
						@Override public String getValueString(Boolean aBool) {
							return aBool ? S.getString(R.string.returnDuct, S.F.C1) : S.getString(R.string.inZone, S.F.C1);
						}
						// Both two-choice entries on this page return true here. Each therefore
						// requests the same toggle behaviour from the list.
						@Override public boolean prefersDoubleToggle() { return true; }
					},
					new IntToBoolRegConv(dev.getConfigProperty(dev.INDEX_ShowRetHumSensor))
			)));
		}{//Использовать сенсор работы вентилятора
			final H_blockTitle title = mainNode.addChild(new H_blockTitle(R.string.fan));
			title.addChild(new H_configCB(R.string.showFan, dev.INDEX_UseFanProof));
		}{//Увлажнитель или клапан
			final H_blockTitle title = mainNode.addChild(new H_blockTitle(R.string.humidifier));
			title.addChild(new H_configCB(R.string.meansOfHumidification, new BinaryHandler(
					new BoolType_I() {
						// True shows valve and false shows humidifier; Hum_vis reads this register
						// with 0 as humidifier and 1 as valve.
						@Override public String getValueString(Boolean aBool) {
							return aBool ? S.getString(R.string.valve, S.F.C1) : S.getString(R.string.humidifier, S.F.C1);
						}
						@Override public boolean prefersDoubleToggle() { return true; }
					},
					new IntToBoolRegConv(dev.getConfigProperty(dev.INDEX_ShowValve))
			)));
		}
	}
}
