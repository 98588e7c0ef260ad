/*
 * Preference that keeps the row view it was most recently bound to in view, which stays null until
 * a bind with a non-null holder.
 */
package com.tellebex.focus.table

import android.content.Context
import android.view.View

import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder

open class ViewPreference(context: Context, val customView: View? = null) :
    Preference(context) {

    var view: View? = null

    override fun onBindViewHolder(holder: PreferenceViewHolder?) {
        super.onBindViewHolder(holder)
        view = holder?.itemView
    }

}
