/*
 * Builds the account form once the state lists arrive from CloudDataManager. The callback first
 * stores each country's states on the fragment as indexed entries, then requests occupations.
 * Inside that second callback it fills the occupation choices and appends six sections to the
 * fragment's sections in display order. For a new account it then seeds country and units from the
 * device locale; otherwise it requests the current user's info. It calls sectionsInitialized last,
 * and a null states or occupations result skips only the matching list, not the sections.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.R
import com.tellebex.focus.cloud.CloudDataManager
import com.tellebex.focus.table.ButtonElement
import com.tellebex.focus.table.Element
import com.tellebex.focus.table.EmailInputElement
import com.tellebex.focus.table.PasswordInputElement
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.StringInputElement
import com.tellebex.focus.table.SwitchElement
import com.tellebex.focus.table.TextElement
import com.tellebex.focus.utilities.ArrayStringWrapper
import java.util.Locale

/**
 * Callback for handling the states received from the cloud data manager
 */
internal class StatesCallback(private val accountFragment: AccountFragment) : ((Map<String, Array<CloudDataManager.State>>?) -> Unit)
{
    override fun invoke(result: Map<String, Array<CloudDataManager.State>>?)
    {
        // Store the states
        if(result != null)
        {
            for(countryStates in result)
            {
                // Each country's list starts with an Unspecified entry at index 0 that has an
                // empty key. The sorted states follow from index 1, so three states take indices 0
                // to 3.
                var counter = 1
                var stateArray = arrayOf(ArrayStringWrapper.ArrayEntry(0, "", "Unspecified"))
                // Sorting happens before numbering, so the indices follow StateNameComparator
                // order, not the order the cloud returned.
                stateArray += countryStates.value.sortedWith(StateNameComparator())
                    .map { ArrayStringWrapper.ArrayEntry(counter++, it.key, it.name) }
                // This replaces any earlier list stored under the same country key.
                accountFragment.states[countryStates.key] = stateArray
            }
        }

        // Grab the occupations
        // Gather the occupations from the datamanager
        CloudDataManager.getPublicDefinitionOccupations(occupations@{
                result ->

            if(result != null)
            {
                // Occupations are numbered from 0 in sorted order, and Other is appended with the
                // final counter value. For example, four occupations take indices 0 to 3 and Other
                // takes 4.
                var counter = 0
                var occupationsArray = result.sortedWith(OccupationNameComparator())
                    .map { ArrayStringWrapper.ArrayEntry(counter++, it.key, it.name) }.toTypedArray()
                occupationsArray += ArrayStringWrapper.ArrayEntry(counter, "", "Other")
                // The array is assigned only when occupations arrived; otherwise the occupation
                // wrapper keeps whatever array it already had.
                accountFragment.occupation.array = occupationsArray
            }

            // Information section
            var informationTitle = accountFragment.getString(R.string.account_information)
            var informationSection = Section(informationTitle,
                NeverHidden,
                arrayOf(
                    StringInputElement { FirstNameInitializer(accountFragment)(it) },
                    StringInputElement { LastNameInitializer(accountFragment)(it) },
                    StringInputElement { CompanyInitializer(accountFragment)(it) },
                    SelectionElement { OccupationInitializer(accountFragment)(it) }))
            accountFragment.sections.add(informationSection)

            // Location section
            // The country element is kept on the fragment and must exist before the section that contains it
            accountFragment.countryElement = SelectionElement { CountryInitializer(accountFragment)(it) }

            var locationTitle = accountFragment.getString(R.string.account_location)
            // The field was assigned on the line just above, so the non-null assertion holds. The
            // same instance goes into this section, so the fragment's reference and the element
            // shown on screen are one object.
            var countryElement = accountFragment.countryElement!!
            var locationSection = Section(locationTitle,
                NeverHidden,
                arrayOf(
                    StringInputElement { CityInitializer(accountFragment)(it) },
                    SelectionElement { StateElementSetup(accountFragment)(it) },
                    countryElement
                ))
            accountFragment.sections.add(locationSection)

            // Settings section
            var settingsTitle = accountFragment.getString(R.string.account_settings)
            var settingsSection = Section(settingsTitle,
                NeverHidden,
                arrayOf(
                    SelectionElement { UnitsElementSetup(accountFragment)(it) },
                    SwitchElement { MarketingSwitchSetup(accountFragment)(it) },
                    TextElement { MarketingInfoSetup(accountFragment)(it) }))
            accountFragment.sections.add(settingsSection)

            // Credentials section
            var credentialsTitle = accountFragment.getString(R.string.account_credentials)
            // The information, location and settings sections above use NeverHidden. This section
            // and the two button sections below instead take an argument built from the fragment.
            var credentialsSection = Section(credentialsTitle, NotCreatingAccount(accountFragment),
                arrayOf(
                    EmailInputElement { EmailElementSetup(accountFragment)(it) },
                    PasswordInputElement { PasswordElementSetup(accountFragment)(it) },
                    PasswordInputElement { PasswordConfirmInitializer(accountFragment)(it) }
                ))
            accountFragment.sections.add(credentialsSection)

            // Two-button section
            var buttonsSection = Section("", CreateAccountSupplier(accountFragment),
                arrayOf(
                    ButtonElement { ChangeEmailButtonInitializer(accountFragment)(it) },
                    ButtonElement { ChangePasswordButtonInitializer(accountFragment)(it) }
                ))
            accountFragment.sections.add(buttonsSection)

            // Single-button section
            val logoutSection = Section("", CreateAccountProvider(accountFragment),
                arrayOf(
                    ButtonElement { CloseAccountButtonInitializer(accountFragment)(it) }
                ))
            accountFragment.sections.add(logoutSection)

            // Get the information for the current user
            if(accountFragment.createAccount)
            {
                // For a new account, set the locale country and units (imperial for the US, metric otherwise)
                var countryCode = Locale.getDefault().country
                accountFragment.country.key = countryCode
                // This runs after the country key is assigned, so anything it reads from the
                // country sees the locale's code.
                accountFragment.updateStates()
                // Locale.US.country is "US", so only a device locale in the US gets imperial
                // units; every other country code gets metric.
                accountFragment.units.value = if(countryCode == Locale.US.country) AccountFragment.Units.IMPERIAL.value else AccountFragment.Units.METRIC.value

                // Reload the elements to account for these new elements
                accountFragment.reloadCurrentElements(true)
            }
            else
            {
                // When no user is signed in, no info request is made.
                CloudDataManager.authCurrentUser?.let {

                    var userid = it.uid
                    // sectionsInitialized below runs as soon as this call returns, which need not
                    // be after the user info has arrived.
                    CloudDataManager.getInfo(userid, UserInfoHandler(accountFragment))
                }
            }

            // This is reached on both branches and even when occupations were null. Because it
            // runs only inside the occupations callback, it always follows every sections.add
            // above.
            accountFragment.sectionsInitialized()
        })
    }
}
