/*
 * Shows a modal table for turning on express mode for one project. initializeWrappers starts
 * loading the project document through the view model, and the observer in onCreate turns that
 * document into a name row, a connection selector and a switch for each system's master device.
 * The observer then hides the progress indicator and calls sectionsInitialized. masterDevices and
 * connection are shared state: the observer fills them, and onSave reads them back. onSave asks
 * for confirmation first, and only then writes the express-mode settings to ConfigurationManager.
 */
package com.tellebex.focus.ui.fragments

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.singletons.ConfigurationManager
import com.tellebex.focus.table.BoolWrapper
import com.tellebex.focus.table.Element
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.table.StringWrapper
import com.tellebex.focus.table.SwitchElement
import com.tellebex.focus.table.TableFragment
import com.tellebex.focus.ui.activities.MainActivity
import com.tellebex.focus.ui.viewmodels.ProjectViewModel
import com.tellebex.focus.utilities.ArraySignedWrapper
import com.tellebex.focus.utilities.ProjectCloudDocument

class ConfigureExpressModeFragment : TableFragment() {

    init {
        modal = true
    }

    /**
     * The view model is created lazily on first access and is scoped to this fragment through
     * ViewModelProvider(this).
     */
    private val viewModel: ProjectViewModel by lazy {
        ViewModelProvider(this).get(ProjectViewModel::class.java)
    }

    /**
     * Ties a master device address to the BoolWrapper bound to that device's switch, so that
     * onSave can tell which devices the user left on.
     */
    private data class MasterDeviceWrapper(
        var address: Int,
        var wrapper: BoolWrapper
    )

    private val masterDevices: MutableList<MasterDeviceWrapper> = mutableListOf()
    /**
     * lateinit because it is assigned only when a non-null document arrives; onSave checks
     * isInitialized before reading it.
     */
    lateinit var connection: ArraySignedWrapper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When the document is null, only the progress indicator is hidden and no sections are
        // built.
        viewModel.projectDocument.observe(this) { projectDocument ->
            if (projectDocument == null) {
                (requireActivity() as? MainActivity)?.hideProgress()
                return@observe
            }

            // Each entry pairs an ExpressModeConnection value with its label; onSave maps the
            // selected value back to the enum.
            connection = ArraySignedWrapper(arrayOf(
                ArraySignedWrapper.ArrayEntry(
                    ConfigurationManager.ExpressModeConnection.IP_1.value,
                    getString(R.string.configureexpressmode_name_e_connection_ipaddress1)
                ),
                ArraySignedWrapper.ArrayEntry(
                    ConfigurationManager.ExpressModeConnection.IP_2.value,
                    getString(R.string.configureexpressmode_name_e_connection_ipaddress2)
                ),
                ArraySignedWrapper.ArrayEntry(
                    ConfigurationManager.ExpressModeConnection.CLOUD.value,
                    getString(R.string.configureexpressmode_name_e_connection_cloud)
                ),
            ))

            this.sections.add(Section("", arrayOf(
                StringElement {
                    it.text = getString(R.string.configureexpressmode_name_name)
                    it.binding = StringWrapper(projectDocument.name)
                },
                SelectionElement {
                    it.text = getString(R.string.configureexpressmode_name_connection)
                    it.binding = connection
                }
            )))

            // The master-devices section is added only when the document has a project, and
            // systems without a master device get no switch.
            projectDocument.project?.let { project ->
                var Devices = arrayOf<Element>()

                project.systems.forEach { system ->
                    system.masterDevice?.let { device ->
                        val wrapper = BoolWrapper()
                        // Every switch starts on, so by default all master devices are included in
                        // the saved list.
                        wrapper.boolValue = true
                        masterDevices.add(
                            MasterDeviceWrapper(device.address, wrapper)
                        )
                        Devices += SwitchElement {
                            it.text = DeviceAccessor.fromDevice(device).detailedName
                            it.binding = wrapper
                        }
                    }
                }

                this.sections.add(Section(getString(R.string.configureexpressmode_masterdevices), Devices))
            }

            (requireActivity() as? MainActivity)?.hideProgress()

            // Called after all sections are appended, so the table sees the complete set.
            this@ConfigureExpressModeFragment.sectionsInitialized()
        }
    }

    override fun initializeWrappers() {
        super.initializeWrappers()

        // Loading is skipped when the view model already holds a document or when the fragment has
        // no arguments.
        if (viewModel.projectDocument.value != null)
            return
        val args = arguments ?: return

        (requireActivity() as? MainActivity)?.showProgress()

        // fromBundle throws IllegalArgumentException if projectKey is missing or null.
        val projectKey = ConfigureExpressModeFragmentArgs.fromBundle(args).projectKey
        viewModel.openProject(projectKey)
    }

    override fun onSave(completion: (Boolean, Any?) -> Unit) {
        // Nothing is written and completion is not called unless the user taps the enable button;
        // cancel only dismisses the dialog.
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.alert_title_expressmode)
            .setMessage(R.string.alert_message_enableexpressmode)
            .setNegativeButton(R.string.alert_button_cancel, null)
            .setPositiveButton(R.string.alert_button_enable) { _, _ ->
                ConfigurationManager.useExpressMode = true
                (viewModel.projectDocument.value as? ProjectCloudDocument)?.let { projectDocument ->
                    ConfigurationManager.expressModeProject = projectDocument.key
                }

                // Keeps the addresses whose switch is on, for example devices 3 and 7 with only 7
                // switched on give [7].
                ConfigurationManager.expressModeDevices = masterDevices.filter { masterDevice -> masterDevice.wrapper.boolValue }.map { masterDevice -> masterDevice.address }.toTypedArray()
                if (::connection.isInitialized)
                    // Falls back to IP_1 when fromInt yields null; if connection was never built,
                    // the stored connection is left unchanged.
                    ConfigurationManager.expressModeConnection = ConfigurationManager.ExpressModeConnection.Companion.fromInt(connection.value) ?: ConfigurationManager.ExpressModeConnection.IP_1

                completion(true, null)
                (requireActivity() as? MainActivity)?.updateMode()
            }.create().show()
    }
}
