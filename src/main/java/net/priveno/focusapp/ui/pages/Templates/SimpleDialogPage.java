/*
 * A ProListPage without a cache and with an empty save, so by default a back press runs that empty
 * save and then navigates back.
 */
package net.priveno.focusapp.ui.pages.Templates;

import Helpers.SimpleHolder;

import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;

public abstract class SimpleDialogPage extends   ProListPage {

    public SimpleDialogPage(Object[] o) { super(o);}

    @Override protected PriveNoDomain.Cache onFetchMyCache() {return null;}

    @Override protected void onSaveData(SimpleHolder noUseUponSimper) { }
}
