/*
 * Builds the device information page. It shows the device type, the software and hardware version
 * strings and the bus address as read-only values. An editable device name field follows, then a
 * language selector for thermostats that Wiz.TST reports as supporting remote language selection,
 * and finally a reset button.
 */
package net.priveno.focusapp.ui.pages.Shared;

import CynoZa.DeviceTypeHelper;

import Helpers.S;
import Helpers.StringArrayHelper;

import net.priveno.focusapp.R;
import net.priveno.focusapp.informer.Wiz;
import net.priveno.focusapp.model.Thermostat;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;
import net.priveno.focusapp.ui.tools.ProList.H_button;
import net.priveno.focusapp.ui.tools.ProList.H_typable;
import net.priveno.focusapp.ui.tools.Tools.Button.StdButtons;

public class Device_shared extends ConfigPage_V2 {
	public Device_shared(Object[] args) {
		super(args);
	}

	@Override
	protected void onPopulateProList() {

		// The helper returns the software string at index 0 and the hardware string at index 1.
		String[] versions = DeviceTypeHelper.getStringsForVersions(dev);
		String softwareVersion = versions[0];
		String hardwareVersion = versions[1];

		H_blockTitle deviceProperties = mainNode.addChild(new H_blockTitle(R.string.properties));
		deviceProperties.addChild(new H_configVal(R.string.deviceType, dev.getTypeName_f16()));
		deviceProperties.addChild(new H_configVal(R.string.softwareVersion, softwareVersion));
		deviceProperties.addChild(new H_configVal(R.string.hardwareVersion, hardwareVersion));
		deviceProperties.addChild(new H_configVal(R.string.deviceNumber, String.valueOf(dev.info().getAddress())));
		deviceProperties.addChild(new H_typable(defaultFormatter.format(R.string.deviceName), dev.devName, 1, 16));

		// Display language
		if (dev instanceof Thermostat) {
			Thermostat t = (Thermostat) dev;
			if (Wiz.TST.supports_remoteLanguageSel(t)) {
				// Options are listed English then French.
				deviceProperties.addChild(new H_configDDL(R.string.language, t.INDEX_Language, StringArrayHelper.fromResources(defaultFormatter, R.string.english, R.string.french)));
			}
		}

		// Reset button
		deviceProperties.addChild(new H_button(defaultFormatter.format(R.string.reset), new Runnable() {
			@Override
			public void run() {
				// Resetting is handed to StdButtons' dialog, which receives this page's device.
				StdButtons.launchResetDialog(dev);
			}
		}));
	}

	@Override
	protected String onGetPageSubtitle() {
		// Uses the plain "device" string rather than getPageTitleString, unlike the other shared
		// pages.
		return S.getString(R.string.device, S.F.C1);
	}
}
