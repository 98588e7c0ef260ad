/*
 * Child domain of ProjectDomain whose page-restore hook does nothing.
 */
package net.priveno.focusapp.ui.pages.profile;

import net.priveno.focusapp.ui.tools.PrivenoDomain.ChildDomain;
import net.priveno.focusapp.ui.tools.Tools.PageElem.I_page;

public class ProjectCreationDomain extends ChildDomain<ProjectDomain> {
    @Override
    protected void onRestorePage(I_page aPage) {

    }
}
