/*
 * Builds the device-properties page of a FlexIO device. It shows four read-only rows (type,
 * software version, hardware version and bus address) followed by one editable name field bound to
 * the device's name text.
 */
package net.priveno.focusapp.ui.pages.FLEX;

import CynoZa.DeviceTypeHelper;

import Helpers.S;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.FLEX_IO;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;
import net.priveno.focusapp.ui.tools.ProList.H_typable;
import net.priveno.focusapp.ui.tools.ProList.H_value;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.EditTxtHandler_TextReg;

/** FLEX config page: device property editor */
class Flex_editDevice extends ConfigPage_V2<FLEX_IO> {

    public Flex_editDevice(Object[] passedParams) {
        super(passedParams);
    }

    @Override
    protected void onPopulateProList() {
        // The type row is a fixed label string and is not read from the device.
        mainNode.addChild(
                new H_value(S.getString(R.string.type,S.F.C1), S.getString(R.string.flexIO))
        );
        // DeviceTypeHelper formats the software and hardware version strings from the device.
        mainNode.addChild(
                new H_value(S.getString(R.string.softwareVersion,S.F.C1), DeviceTypeHelper.getStringForSW_v(dev))
        );
        mainNode.addChild(
                new H_value(S.getString(R.string.hardwareVersion,S.F.C1), DeviceTypeHelper.getStringForHW_v(dev))
        );
        // The numeric address is turned into text with String.valueOf for display.
        mainNode.addChild(
                new H_value(S.getString(R.string.address,S.F.C1), String.valueOf(dev.getAddress()))
        );

        // This is the page's only editable row; edits go to dev.devName through
        // EditTxtHandler_TextReg.
        mainNode.addChild(
                new H_typable(
                    S.getString(R.string.name,S.F.C1),
                    new EditTxtHandler_TextReg(dev.devName)
                )
        );
    }

    @Override
    protected String onGetPageSubtitle() {
        return S.getString(R.string.deviceProperties,S.F.C1);
    }
}
