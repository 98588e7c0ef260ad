/*
 * Shows a cancelable popup, titled from the "about" and "settings" strings, that lists the app
 * version and the compatibility version as two value rows.
 */
package net.priveno.focusapp.ui.pages.profile;

import Helpers.S;

import net.priveno.focusapp.R;
import net.priveno.focusapp._Application_env.AppVarsHelper;
import net.priveno.focusapp.ui.tools.ProList.H_node;
import net.priveno.focusapp.ui.tools.ProList.H_title;
import net.priveno.focusapp.ui.tools.ProList.H_value;
import net.priveno.focusapp.ui.tools.Tools.Popup_native;

class About_dialog extends Popup_native
{
   public About_dialog()
   {
      super(S.getString(R.string.about, S.F.C1)+" - "+S.getString(R.string.settings, S.F.C1));
   }

   @Override protected boolean is_cancelable() { return true; }
   @Override protected void onSetContent(H_title theDialog_h_title)
   {
      createNodes(theDialog_h_title);
   }

   /**
    * Public and static so any node can receive these two rows; the dialog passes its own title
    * node, so the rows appear under the popup's title.
    */
   public static void createNodes(H_node position)
   {
      position.addChildren_ns(

            new H_value(S.getString(R.string.appVersion, S.F.C1),AppVarsHelper.getVersionString()),
            new H_value(S.getString(R.string.focusPCComatibilityVersion, S.F.C1),AppVarsHelper.getCompatibilityVersionString())

      );
   }
}
