/*
 * Base for device pages that count as vis pages. The subtitle is fixed to null, and subclasses
 * cannot change either setting.
 */
package net.priveno.focusapp.ui.Vis_NextGen;

import net.priveno.focusapp.model.Device;
import net.priveno.focusapp.ui.Dev_page;

public abstract class BasicVisPage<Dev extends Device> extends Dev_page<Dev>{

    public BasicVisPage(Object[] args) {
        super(args);
    }

    @Override
    protected final boolean isVisPage() {
        return true;
    }
    @Override
    protected final String onGetPageSubtitle(){return null;}
}
