/*
 * Shows and edits a project's settings as a table of sections, in one of two modes chosen by the
 * projectKey argument. An empty key gives a local-mode document with IP address inputs and access
 * buttons. Any other key gives a cloud document, and its sections are built only after the country
 * and state lists have been fetched. The wrapper fields hold the values shown in the table:
 * refreshData starts loading them through callbacks that receive this fragment, and onSave hands
 * them back through a save callback picked by the document's type. Changing the country reloads
 * the state list, and the address lookup turns the typed address into coordinates through a
 * geocoder.
 */
package com.tellebex.focus.ui.fragments

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.findNavController
import androidx.preference.Preference
import com.tellebex.focus.R
import com.tellebex.focus.cloud.CloudDataManager
import com.tellebex.focus.table.BoolWrapper
import com.tellebex.focus.table.ButtonElement
import com.tellebex.focus.table.Element
import com.tellebex.focus.table.LocationWrapper
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.StringInputElement
import com.tellebex.focus.table.StringWrapper
import com.tellebex.focus.table.TableFragment
import com.tellebex.focus.ui.viewmodels.ProjectInfoViewModel
import com.tellebex.focus.utilities.ArrayStringWrapper
import com.tellebex.focus.utilities.MACAddressWrapper
import com.tellebex.focus.utilities.ProjectCloudDocument
import com.tellebex.focus.utilities.ProjectDocument
import com.tellebex.focus.utilities.ProjectLocalModeDocument
import com.tellebex.focus.utilities.safeNavigate
import com.tellebex.fusion.contacts.CNPostalAddressFormatter
import com.tellebex.fusion.contacts.CNPostalAddressFormatterStyle
import com.tellebex.fusion.corelocation.CLGeocoder
import com.tellebex.fusion.corelocation.CLPlacemark
import java.util.UUID
import kotlin.reflect.jvm.jvmName

class ProjectInfoFragment : TableFragment() {

    /**
     * Scoped to this fragment; it holds the network controller value that is put in the bundle as
     * a Parcelable when the input screen opens.
     */
    internal val viewModel: ProjectInfoViewModel by lazy {
        ViewModelProvider(this).get(ProjectInfoViewModel::class.java)
    }

    /**
     * Null until initializeWrappers runs; after that its runtime type, local or cloud, decides how
     * refreshData, onSave and the express-mode button behave.
     */
    internal var projectDocument: ProjectDocument? = null

    internal var name = StringWrapper()
    internal var company = StringWrapper()
    internal var ip1 = StringWrapper()
    internal var ip2 = StringWrapper()
    internal var addressStreet = StringWrapper()
    internal var addressCity = StringWrapper()
    /**
     * Both lists start with no entries; the country list is filled once the public countries
     * arrive, and the state list by updateStates.
     */
    internal var addressState = ArrayStringWrapper(arrayOf())
    internal var addressCountry = ArrayStringWrapper(arrayOf())
    internal var location = LocationWrapper()
    internal var networkController = MACAddressWrapper()
    internal var pushNotificationsAllowed = BoolWrapper()

    /**
     * Maps a country key to the state entries offered for that country; updateStates reads it, and
     * a key with no entry gives an empty state list.
     */
    internal val states = mutableMapOf<String, Array<ArrayStringWrapper.ArrayEntry>>()

    init {
        modal = true
    }

    override fun initializeWrappers() {
        super.initializeWrappers()

        // A missing arguments bundle is treated like an empty key, so it also selects local mode.
        val projectKey = arguments?.let { ProjectInfoFragmentArgs.fromBundle(it).projectKey } ?: ""
        if (projectKey.isEmpty()) {
            // Local mode: IP addresses and the access section only.
            projectDocument = ProjectLocalModeDocument()
            sections.add(Section(getString(R.string.projectinfo_ipconnection),
                StringInputElement { Ip1Setup(this@ProjectInfoFragment)(it) },
                StringInputElement { Ip2Setup(this@ProjectInfoFragment)(it) }
            ))

            sections.add(Section(getString(R.string.projectinfo_access),
                ButtonElement {
                    text = getString(R.string.projectinfo_access_lockproject)
                    hidden = HasLocalModeLockPassword
                    onSelect = LockProjectDialog(this@ProjectInfoFragment)
                },
                ButtonElement {
                    text = getString(R.string.projectinfo_access_unlockproject)
                    hidden = NoLocalModeLockPassword
                    onSelect = UnlockProjectDialog(this@ProjectInfoFragment)
                },
                ButtonElement {
                    text = getString(R.string.projectinfo_access_enablelimitedaccess)
                    hidden = HasLimitedAccessPassword
                    onSelect = EnableLimitedAccessDialog(this@ProjectInfoFragment)
                },
                ButtonElement {
                    text = getString(R.string.projectinfo_access_disablelimitedaccess)
                    hidden = NoLimitedAccessPassword
                    onSelect = DisableLimitedAccessDialog(this@ProjectInfoFragment)
                }
            ))

            // Local sections are built synchronously, so the table is marked ready before the
            // document's values have been loaded.
            sectionsInitialized()
            refreshData()
        } else {
            projectDocument = ProjectCloudDocument(projectKey)

            // Cloud mode builds no sections here, because everything waits on this asynchronous
            // fetch. A null country list leaves the country wrapper empty, but the state fetch
            // still runs.
            CloudDataManager.getPublicDefinitionCountries { countries ->
                if (countries != null) {
                    // Canada and the United States come first, then the rest by name.
                    val favoriteCountryCodes = arrayOf("CA", "US")
                    val sortedCountries = countries.sortedWith(CountryNameComparator())
                    // Example: if the comparator orders the countries as Australia, Canada,
                    // Mexico, United States, the result is Canada, United States, Australia,
                    // Mexico, and within each group the sorted order is kept.
                    val countriesToSet = sortedCountries.filter { favoriteCountryCodes.contains(it.key) } +
                            sortedCountries.filterNot { favoriteCountryCodes.contains(it.key) }

                    var countryEntries: Array<ArrayStringWrapper.ArrayEntry> = arrayOf()
                    // Each entry's index is its position in the final order, so Canada gets index
                    // 0 whenever it is in the list.
                    countriesToSet.forEachIndexed { index, country -> countryEntries += ArrayStringWrapper.ArrayEntry(index, country.key, country.name) }
                    addressCountry.array = countryEntries
                }

                // The states callback builds the sections and refreshes the data.
                CloudDataManager.getPublicDefinitionStates(InitializeWrappersStatesCallback(this))
            }
        }
    }

    override fun createPreferenceForElement(
        element: Element,
        contextThemeWrapper: ContextThemeWrapper?
    ): Preference? {
        if (element is NetworkControllerInputElement) {
            val preference = Preference(contextThemeWrapper)
            preference.icon = element.icon
            preference.title = element.text
            preference.summary = element.binding?.stringValue ?: ""
            preference.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                // The input screen's destination is created and added to the nav graph when the
                // row is clicked, just before navigating to its id.
                val destination = findNavController().navigatorProvider.getNavigator(FragmentNavigator::class.java).createDestination()
                destination.className = NetworkControllerInputFragment::class.jvmName
                destination.id = R.id.networkcontrollerinput_fragment
                findNavController().graph.addDestination(destination)

                val bundle = Bundle()
                // The getCopy result of the current MAC address goes into the view model's holder,
                // and that holder is what the bundle carries.
                viewModel.networkController.value = networkController.macAddressValue.getCopy()
                bundle.putParcelable("value", viewModel.networkController)
                bundle.putBoolean("isReadOnly", isReadOnly)
                bundle.putString("title", element.text)
                // Null in local mode, because the safe cast fails for a local document.
                bundle.putString("projectKey", (projectDocument as? ProjectCloudDocument)?.key)
                findNavController().safeNavigate(R.id.networkcontrollerinput_fragment, bundle)
                true
            }
            return preference
        }
        return super.createPreferenceForElement(element, contextThemeWrapper)
    }

    override fun refreshPreference(preference: Preference, element: Element) {
        if (element is NetworkControllerInputElement) {
            // A null binding shows an empty summary, the same rule used when the preference is
            // created.
            preference.summary = element.binding?.stringValue ?: ""
        }
        super.refreshPreference(preference, element)
    }

    override fun elementUpdated(element: UUID) {
        // The states are reloaded before the base class handles the update, so the state list
        // already matches the new country when the elements are reloaded below.
        if (countryElement?.uuid == element) {
            updateStates()
        }
        super.elementUpdated(element)
        reloadCurrentElements(true)
    }

    override fun buttonElement(identifier: String) {
        when (identifier) {
            LOOKUP_ADDRESS_IDENTIFIER -> {
                val geocoder = CLGeocoder()

                var addressStrings = arrayOf(
                    addressStreet.stringValue,
                    addressCity.stringValue
                )
                // The state is included only when the selected country has states, while the
                // country is always appended. Example: street 1 Main St, city Toronto, no states
                // and country Canada give "1 Main St, Toronto, Canada".
                if (addressState.values.isNotEmpty()) {
                    addressStrings += addressState.values[addressState.value]
                }
                addressStrings += addressCountry.values[addressCountry.value]

                val addressString = addressStrings.joinToString(", ")
                geocoder.geocodeAddressString(addressString) { placemarks: Array<CLPlacemark>?, error: Error? ->
                    requireActivity().runOnUiThread {
                        if (placemarks != null && error == null) {
                            var addresses: Array<CharSequence> = arrayOf()
                            for (placemark in placemarks) {
                                // A placemark without a postal address is still listed, as the N/A
                                // text, so list positions stay aligned with the placemarks array.
                                var addressString = getString(R.string.generic_na)
                                val postal = placemark.postalAddress
                                if (postal != null) {
                                    addressString = CNPostalAddressFormatter.stringFrom(
                                        postal,
                                        CNPostalAddressFormatterStyle.MAILING_ADDRESS
                                    )
                                }

                                addresses += addressString
                            }

                            // The tapped position indexes straight into placemarks, and that
                            // placemark's location is stored before the elements are reloaded to
                            // show it.
                            AlertDialog.Builder(requireContext())
                                .setTitle(R.string.alert_title_addresses)
                                .setNegativeButton(getString(R.string.alert_button_cancel), null)
                                .setItems(addresses) { _, which ->
                                    location.locationValue = placemarks[which].location
                                    reloadCurrentElements(true)
                                }.create().show()
                        } else {
                            AlertDialog.Builder(requireContext())
                                .setTitle(R.string.alert_title_error)
                                .setMessage(R.string.alert_message_addresslookupfailure)
                                .setNegativeButton(R.string.alert_button_ok, null)
                                .create().show()
                        }
                    }
                }
            }
            CONFIGURE_EXPRESS_MODE_IDENTIFIER -> {
                // Takes its key from the cloud document, so this button belongs to cloud mode.
                val action = ProjectInfoFragmentDirections.actionProjectInfoFragmentToConfigureExpressModeFragment((projectDocument as? ProjectCloudDocument)!!.key)
                findNavController().safeNavigate(action)
            }
            CLEAR_COORDINATES_IDENTIFIER -> {
                // Removing the location and reloading shows the coordinates as empty.
                location.locationValue = null
                reloadCurrentElements(true)
            }
        }
    }

    override fun onSave(completion: (Boolean, Any?) -> Unit) {
        // With no document yet, the save reports failure at once with a null payload.
        val document = projectDocument ?: return completion(false, null)
        when (document) {
            is ProjectLocalModeDocument -> document.open(SaveLocalCallback(completion, document, this))
            is ProjectCloudDocument -> document.open(SaveCloudCallback(completion, document, this))
            else -> completion(false, null)
        }
    }

    /**
     * Local mode reads the IP addresses from the document; cloud mode reads the project and its
     * network controller's cloud ID.
     */
    fun refreshData() {
        // Any other document type, and null, leaves the data untouched.
        when (val document = projectDocument) {
            is ProjectLocalModeDocument -> document.open(true, RefreshLocalCallback(document, this))
            is ProjectCloudDocument -> CloudDataManager.getCloudId(document.key, RefreshCloudIdCallback(document, this))
            else -> {}
        }
    }

    internal fun updateStates() {
        // Example: if states has entries for CA and US but the selected country key is MX, the
        // state list becomes empty, and the address lookup then leaves out the state.
        val state = states[addressCountry.key]
        addressState.array = state ?: arrayOf()
    }

    /**
     * While this is null, no element update matches it, so country changes do not trigger
     * updateStates.
     */
    internal var countryElement: SelectionElement? = null

    companion object {
        /**
         * Identifiers handled by buttonElement; any other identifier falls through the when and
         * does nothing.
         */
        internal const val LOOKUP_ADDRESS_IDENTIFIER = "LookupAddress"
        internal const val CONFIGURE_EXPRESS_MODE_IDENTIFIER = "ConfigureExpressMode"
        internal const val CLEAR_COORDINATES_IDENTIFIER = "ClearCoordinates"
    }
}
