/*
 * Overrides manager for a hydronics device that keeps the sequence id given at construction.
 * Building the overrides page adds nothing to pg and shows a long toast.
 */
package net.priveno.focusapp.ui.pages.HYD;

import java.util.LinkedHashSet;

import net.priveno.focusapp.model.Hydronics;
import net.priveno.focusapp.ui.Vis_NextGen.OverridesManager;
import net.priveno.focusapp.ui.tools.ProList.H_node;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

class OverrPopupLauncher_hyd extends OverridesManager<Hydronics>{
    final int seqId;
    public OverrPopupLauncher_hyd(Hydronics hydronics, int seqId) {
        super(hydronics);
        this.seqId = seqId;

    }

    @Override
    protected void onBuildOverridesPageContent(LinkedHashSet<H_node> pg) {
        AppContext.toast_long("TODO");
    }
}
