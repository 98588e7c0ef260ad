/*
 * Copies fetched cloud user info into the account fragment's bound values, then flags the read as
 * successful and reloads its elements.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.cloud.CloudDataManager

internal class UserInfoHandler(private val fragment: AccountFragment) : (CloudDataManager.UserInfo?) -> Unit {

    override fun invoke(info: CloudDataManager.UserInfo?) {
        // Null info leaves the fragment unchanged and skips the reload.
        if (info == null) return

        fragment.readUserInfo = info

        fragment.city.stringValue = info.city
        fragment.country.key = info.country
        fragment.updateStates()
        // The state key is assigned only after updateStates runs with the new country key.
        fragment.state.key = info.state
        fragment.company.stringValue = info.company
        fragment.firstName.stringValue = info.firstName
        fragment.lastName.stringValue = info.lastName
        fragment.occupation.key = info.occupation
        fragment.units.value = if (info.useMetric) AccountFragment.Units.METRIC.value else AccountFragment.Units.IMPERIAL.value
        // A null or false flag both give false.
        fragment.receiveMarketingEmails.boolValue = info.receiveMarketingEmails == true

        fragment.readSuccessful = true
        fragment.reloadCurrentElements(true)
    }
}
