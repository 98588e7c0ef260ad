/*
 * Domain for the login flow, whose root page is InitDialog. It restores nothing on page restore
 * and returns null as its default drawer menu.
 */
package net.priveno.focusapp.ui.pages.profile;

import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.focusapp.ui.tools.Tools.DrawerMenu.MenuContentDescriptor;
import net.priveno.focusapp.ui.tools.Tools.PageElem.I_page;

public class LoginDomain extends PriveNoDomain {
    @Override protected NavNode_page getRootNavNode() {
        return new NavNode_proList<>(InitDialog.class);
    }

    @Override protected void onRestorePage(I_page page) {
    }

    @Override public MenuContentDescriptor getDomainsDefaultMenuContentDescriptor() {
        return null;
    }


}
