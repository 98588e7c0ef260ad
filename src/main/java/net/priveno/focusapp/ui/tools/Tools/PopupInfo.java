/*
 * Describes a popup for Popup_native.buildAndLaunch__contextuallyForSingletonHolder: the label
 * becomes the title, onSetContent fills the list, onDismiss is forwarded on close, and
 * buildOkButton delegates to the popup.
 */
package net.priveno.focusapp.ui.tools.Tools;

import android.content.DialogInterface;

import net.priveno.focusapp.ui.tools.ProList.H_title;

/**
 * Define all information needed to build a Popup
 */
public abstract class PopupInfo {

    protected PopupInfo(String _popupTitle) {
        mLabel = _popupTitle;
    }

    protected abstract void onSetContent(Popup_native dialog, final H_title title);

    protected void onDismiss(DialogInterface dialog){ /*nothing*/ }

    protected void buildOkButton(final Popup_native dialog, Runnable runOnOk){
        dialog.buildOkButton(runOnOk);
    }

    public final String mLabel;
}
