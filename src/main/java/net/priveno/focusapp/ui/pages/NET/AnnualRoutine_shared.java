/*
 * Shows a calendar page for any device that is also a RoutineOwner, holding one H_yearDisplay
 * built from the device, this page and the device's annual routine.
 */
package net.priveno.focusapp.ui.pages.NET;

import Helpers.S;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.Device;
import net.priveno.focusapp.model.RoutineOwner;
import net.priveno.focusapp.ui.Dev_page;

public class AnnualRoutine_shared<DevT extends Device & RoutineOwner> extends Dev_page<DevT> {

    public AnnualRoutine_shared(Object[] intents) {
        super(intents);
    }

    @Override
    protected void onPopulateProList() {
        mainNode.addChild(new H_yearDisplay(dev, this, dev.getMyAnnualRoutine()));
    }

    @Override
    protected String onGetPageSubtitle() {
        return S.getString(R.string.calendar, S.F.C1);
    }

    @Override
    protected boolean isVisPage() {
        return false;
    }
}
