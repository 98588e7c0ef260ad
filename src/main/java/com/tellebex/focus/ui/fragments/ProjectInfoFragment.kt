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

/**
 * Project information screen. An empty project key selects a local-mode document, which shows IP
 * and access sections. Any other key selects a cloud document, whose sections wait for the country
 * and state definitions to load.
 */
class ProjectInfoFragment : TableFragment() {

    private val viewModel: ProjectInfoViewModel by lazy {
        ViewModelProvider(this).get(ProjectInfoViewModel::class.java)
    }

    private var projectDocument: ProjectDocument? = null

    private var name = StringWrapper()
    private var company = StringWrapper()
    private var ip1 = StringWrapper()
    private var ip2 = StringWrapper()
    private var addressStreet = StringWrapper()
    private var addressCity = StringWrapper()
    /**
     * Both selection lists start empty and are filled from cloud definitions. In local mode they
     * are never filled.
     */
    private var addressState = ArrayStringWrapper(arrayOf())
    private var addressCountry = ArrayStringWrapper(arrayOf())
    private var location = LocationWrapper()
    private var networkController = MACAddressWrapper()
    private var pushNotificationsAllowed = BoolWrapper()

    /**
     * Maps a country key to the state entries offered for it. It stays empty until the cloud
     * definitions arrive.
     */
    private var states: Map<String, Array<ArrayStringWrapper.ArrayEntry>> = mutableMapOf()

    init {
        isModal = true
    }

    override fun initializeWrappers() {
        super.initializeWrappers()

        // A missing arguments bundle is treated the same as an empty key, so both open the
        // local-mode document.
        val projectKey = arguments?.let { ProjectInfoFragmentArgs.fromBundle(it).projectKey } ?: ""
        if (projectKey.isEmpty()) {
            // Local mode document
            projectDocument = ProjectLocalModeDocument()
            sections.add(Section(getString(R.string.projectinfo_ipconnection), arrayOf<Element>(
                StringInputElement { el ->
                    el.text = getString(R.string.projectinfo_ipconnection_ipaddress1)
                    el.binding = ip1
                },
                StringInputElement { el ->
                    el.text = getString(R.string.projectinfo_ipconnection_ipaddress2)
                    el.binding = ip2
                }
            )))

            // Access
            sections.add(Section(getString(R.string.projectinfo_access), arrayOf<Element>(
                ButtonElement { el ->
                    el.text = getString(R.string.projectinfo_access_lockproject)
                    el.isHidden = { lockProjectHidden() }
                    el.onSelect = { lockProjectOnSelect() }
                },
                ButtonElement { el ->
                    el.text = getString(R.string.projectinfo_access_unlockproject)
                    el.isHidden = { unlockProjectHidden() }
                    el.onSelect = { unlockProjectOnSelect() }
                },
                ButtonElement { el ->
                    el.text = getString(R.string.projectinfo_access_enablelimitedaccess)
                    el.isHidden = { enableLimitedAccessHidden() }
                    el.onSelect = { enableLimitedAccessOnSelect() }
                },
                ButtonElement { el ->
                    el.text = getString(R.string.projectinfo_access_disablelimitedaccess)
                    el.isHidden = { disableLimitedAccessHidden() }
                    el.onSelect = { disableLimitedAccessOnSelect() }
                }
            )))

            // The sections are registered before refreshData fills the wrappers, because
            // refreshData ends by reloading the elements.
            sectionsInitialized()
            refreshData()
        } else {
            // Cloud document
            projectDocument = ProjectCloudDocument(projectKey)

            CloudDataManager.getPublicDefinitionCountries { countries ->
                if (countries != null) {
                    // Canada and the United States are listed first
                    val favoriteCountryCodes = arrayOf("CA", "US")
                    // Countries are sorted by name, then those with the codes CA and US are moved
                    // to the front, with both groups keeping name order. For example, [US United
                    // States, FR France, CA Canada] becomes Canada, United States, France.
                    val sortedCountries = countries.sortedWith(Comparator { a, b -> compareValues(a.name, b.name) })
                    val countriesToSet = sortedCountries.filter { favoriteCountryCodes.contains(it.key) } +
                            sortedCountries.filterNot { favoriteCountryCodes.contains(it.key) }

                    var countryEntries: Array<ArrayStringWrapper.ArrayEntry> = arrayOf()
                    // Each entry index is the country's position in the reordered list, not in the
                    // list as received.
                    countriesToSet.forEachIndexed { index, country -> countryEntries += ArrayStringWrapper.ArrayEntry(index, country.key, country.name) }
                    addressCountry.setArray(countryEntries)
                }

                // States are fetched only after the country list has been set, so updateStates can
                // read the selected country key. Both lookups may return null, and the sections
                // are still initialized in that case.
                CloudDataManager.getPublicDefinitionStates { countryStates ->
                    if (countryStates != null) {
                        // On a null result the map keeps its earlier contents, so updateStates
                        // finds no states for the country.
                        states = countryStates
                    }
                    updateStates()
                    sectionsInitialized()
                    refreshData()
                }
            }
        }
    }

    override fun createPreferenceForElement(
        element: Element,
        contextThemeWrapper: ContextThemeWrapper?
    ): Preference {
        // The network controller element is shown as a plain preference whose summary is the bound
        // value's string, or empty when nothing is bound.
        if (element is NetworkControllerInputElement) {
            val preference = Preference(contextThemeWrapper)
            preference.icon = element.icon
            preference.title = element.text
            preference.summary = element.binding?.stringValue ?: ""
            preference.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                // The input fragment is added to the navigation graph at runtime, under the id
                // that safeNavigate uses next.
                val destination = findNavController().navigatorProvider.getNavigator(FragmentNavigator::class.java).createDestination()
                destination.className = NetworkControllerInputFragment::class.jvmName
                destination.id = R.id.networkcontrollerinput_fragment
                findNavController().graph.addDestination(destination)

                val bundle = Bundle()
                viewModel.networkController.value = networkController.macAddressValue.copy
                bundle.putParcelable("value", viewModel.networkController)
                bundle.putBoolean("isReadOnly", isReadOnly())
                bundle.putString("title", element.text)
                // This is null for a local-mode project.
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
            preference.summary = element.binding?.stringValue ?: ""
        }
        super.refreshPreference(preference, element)
    }

    override fun elementUpdated(element: UUID) {
        // A country change rebuilds the state list before the base class handles the update, so
        // the state choices match the new country.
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

                // The query is street, city, then state if the country has states, then country,
                // joined with ", ". An example is "1 Main St, Springfield, Ontario, Canada".
                var addressStrings = arrayOf(
                    addressStreet.getStringValue(),
                    addressCity.getStringValue()
                )
                if (addressState.getValues().isNotEmpty()) {
                    addressStrings += addressState.getValues()[addressState.getValue()]
                }
                addressStrings += addressCountry.getValues()[addressCountry.getValue()]

                val addressString = addressStrings.joinToString(", ")
                geocoder.geocodeAddressString(addressString) { placemarks: Array<CLPlacemark>?, error: Error? ->
                    requireActivity().runOnUiThread {
                        if (placemarks != null && error == null) {
                            var addresses: Array<CharSequence> = arrayOf()
                            for (placemark in placemarks) {
                                // A placemark without a postal address still gets a list row, so
                                // the chosen row index "which" matches its position in placemarks.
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

                            AlertDialog.Builder(requireContext())
                                .setTitle(R.string.alert_title_addresses)
                                .setNegativeButton(getString(R.string.alert_button_cancel), null)
                                .setItems(addresses) { _, which ->
                                    location.setLocationValue(placemarks[which].location)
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
                // This expects a cloud document. With a local-mode document the non-null assertion
                // throws.
                val action = ProjectInfoFragmentDirections.actionProjectInfoFragmentToConfigureExpressModeFragment((projectDocument as? ProjectCloudDocument)!!.key)
                findNavController().safeNavigate(action)
            }
            CLEAR_COORDINATES_IDENTIFIER -> {
                location.setLocationValue(null)
                reloadCurrentElements(true)
            }
        }
    }

    /**
     * Completion reports success only when saving returns no error. If the document fails to open,
     * it reports false with a null error. Only the local-mode save writes the IP addresses.
     */
    override fun onSave(completion: (Boolean, Any?) -> Unit) {
        (projectDocument as? ProjectLocalModeDocument)?.let { project ->
            project.open { data ->
                if (data != null) {
                    project.setName(name.getStringValue())
                    project.setCompany(company.getStringValue())
                    project.setAddressStreet(addressStreet.getStringValue())
                    project.setAddressCity(addressCity.getStringValue())
                    // When the country has no states, an empty string is stored.
                    if (addressState.getValues().isNotEmpty()) {
                        project.setAddressState(addressState.getValues()[addressState.getValue()])
                    } else {
                        project.setAddressState("")
                    }
                    project.setAddressCountry(addressCountry.getValues()[addressCountry.getValue()])
                    project.setLocation(location.getLocationValue())
                    // An empty IP field is stored as null rather than as an empty string.
                    if (ip1.getStringValue().isNotEmpty()) {
                        project.setIP1(ip1.getStringValue())
                    } else {
                        project.setIP1(null)
                    }
                    if (ip2.getStringValue().isNotEmpty()) {
                        project.setIP2(ip2.getStringValue())
                    } else {
                        project.setIP2(null)
                    }

                    project.save { success, error1 ->
                        completion(error1 == null, error1)
                    }
                } else {
                    completion(false, null)
                }
            }
        } ?: (projectDocument as? ProjectCloudDocument)?.let { project ->
            project.open { data ->
                if (data != null) {
                    project.setName(name.getStringValue())
                    project.setCompany(company.getStringValue())
                    project.setAddressStreet(addressStreet.getStringValue())
                    project.setAddressCity(addressCity.getStringValue())
                    if (addressState.getValues().isNotEmpty()) {
                        project.setAddressState(addressState.getValues()[addressState.getValue()])
                    } else {
                        project.setAddressState("")
                    }
                    project.setAddressCountry(addressCountry.getValues()[addressCountry.getValue()])
                    project.setLocation(location.getLocationValue())

                    project.save { success, error1 ->
                        completion(error1 == null, error1)
                    }
                } else {
                    completion(false, null)
                }
            }
        }
    }

    /**
     * Local mode reads the document and does not fill state, country or push notifications. Cloud
     * mode reads the administrator record for the project key.
     */
    fun refreshData() {
        (projectDocument as? ProjectLocalModeDocument)?.let { project ->
            project.open(true) { data ->
                if (data != null) {
                    name.configure(project.getName())
                    company.configure(project.getCompany())
                    addressStreet.configure(project.getAddressStreet())
                    addressCity.configure(project.getAddressCity())
                    ip1.configure(project.getIP1())
                    ip2.configure(project.getIP2())
                    location.configure(project.getLocation())
                    reloadCurrentElements(true)
                }
            }
        } ?: (projectDocument as? ProjectCloudDocument)?.let { project ->
            CloudDataManager.getAdministrator(project.key) { admin ->
                activity?.runOnUiThread {
                    if (admin != null) {
                        name.configure(admin.name)
                        company.configure(admin.company)
                        addressStreet.configure(admin.addressStreet)
                        addressCity.configure(admin.addressCity)
                        addressState.configure(admin.addressState)
                        addressCountry.configure(admin.addressCountry)
                        location.setLatitudeValue(admin.locationLatitude)
                        location.setLongitudeValue(admin.locationLongitude)
                        ip1.configure(admin.networkIP0)
                        ip2.configure(admin.networkIP1)
                        pushNotificationsAllowed.configure(admin.notificationsAllowed)
                    }
                    // Elements are reloaded even when no administrator record came back, so the
                    // screen still renders with its current values.
                    reloadElements()
                }
            }
        }
    }

    /**
     * A country with no entry in states gets an empty list. An empty list makes address lookup and
     * save leave the state out.
     */
    private fun updateStates() {
        val state = states[addressCountry.getKey()]
        addressState.setArray(state ?: arrayOf())
    }

    private var countryElement: SelectionElement? = null

    companion object {
        private const val LOOKUP_ADDRESS_IDENTIFIER = "LookupAddress"
        private const val CONFIGURE_EXPRESS_MODE_IDENTIFIER = "ConfigureExpressMode"
        private const val CLEAR_COORDINATES_IDENTIFIER = "ClearCoordinates"
    }
}
