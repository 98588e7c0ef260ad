/*
 * When the wrapped view is Refreshable, forwards refresh to it, passing this preference's
 * userContext in place of the caller's context argument.
 */
package com.tellebex.focus.table

import android.content.Context
import android.view.View

class RefreshableViewPreference(context: Context, view: View? = null, val userContext: Any? = null) : ViewPreference(context, view), Refreshable {

    override fun refresh(sender: Any?, info: Any?, context: Any?) {
        (this.view as? Refreshable)?.let {
            it.refresh(sender, info, this.userContext)
        }
    }
}
