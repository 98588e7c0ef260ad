/*
 * Child domain of the main page domain, bound to one device that getActiveDevice returns while
 * this domain is active.
 */
package net.priveno.focusapp.ui.tools.PrivenoDomain;

import net.priveno.focusapp.model.Device;
import net.priveno.focusapp.ui.pages.main.MainPageDomain;
import net.priveno.focusapp.ui.tools.Tools.PageElem.I_page;

public abstract class DeviceDomain<Dev extends Device> extends ChildDomain<MainPageDomain>{

    public final Dev dev;
    public DeviceDomain(Dev dev) {this.dev = dev;}

    @Override protected void onRestorePage(I_page p) {}

    @Override
    public boolean includeDomainHomeToMenu() {
        // Home entry appears only with at least two stacked pages.
        return getPagesStackSize() > 1;
    }


}
