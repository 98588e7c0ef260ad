/*
 * Lets the user choose a network controller by MAC address and see and change its cloud claiming
 * state. The MAC can come from the navigation argument, from the view model's holder (which is
 * also handed to the QR scanner), or from a typed NCID code. It is kept in the macAddress wrapper,
 * and claiming, relinquishing and joining all read it back from there. initializeWrappers starts
 * cloud lookups that set state and signal a zero-count semaphore. That semaphore and the fragment
 * are then given to NetworkControllerSectionsInitializer, which runs on a background
 * DispatchQueue. buttonElement routes each table button identifier to its action.
 */
package com.tellebex.focus.ui.fragments

import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Parcelable
import android.text.InputType
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.findNavController
import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.cloud.CloudDataManager
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.MACAddress
import com.tellebex.focus.table.StringWrapper
import com.tellebex.focus.table.TableFragment
import com.tellebex.focus.ui.viewmodels.NetworkControllerInputViewModel
import com.tellebex.focus.utilities.ClaimingWaitable
import com.tellebex.focus.utilities.MACAddressWrapper
import com.tellebex.focus.utilities.NCID
import com.tellebex.focus.utilities.ValueWrapper
import com.tellebex.focus.utilities.safeNavigate
import com.tellebex.fusion.dispatch.DispatchQueue
import com.tellebex.fusion.dispatch.DispatchSemaphore
import java.util.Locale

class NetworkControllerInputFragment() : TableFragment(), ClaimingWaitable {
    companion object {
        /**
         * Argument keys read in onCreate; VALUE_KEY is also the key of the bundle sent to the QR
         * scan screen.
         */
        const val VALUE_KEY = "value"
        const val PROJECT_KEY_KEY = "projectKey"
        const val TITLE_KEY = "title"

        const val ALLOW_NCID_ENTRY_KEY = "allowNCIDEntry"
        const val ALLOW_RELINQUISH_KEY = "allowRelinquish"

        /// identifier:Join
        internal val IDENTIFIER_JOIN = "Join"

        /// identifier:JoinWithoutLabel
        internal val IDENTIFIER_JOIN_WITHOUT_LABEL = "JoinWithoutLabel"

        /// identifier:ScanQRCode
        internal val IDENTIFIER_SCAN_QR_CODE = "ScanQRCode"

        /// identifier:EnterNCID
        internal val IDENTIFIER_ENTER_NCID = "EnterNCID"

        /// identifier:ClaimNC
        internal val IDENTIFIER_CLAIM_NC = "ClaimNC"

        /// identifier:RelinquishNC
        internal val IDENTIFIER_RELINQUISH_NC = "RelinquishNC"
    }

    /**
     * Must be supplied as a ValueWrapper under VALUE_KEY whenever the view model holds no MAC,
     * because initializeWrappers then reads value.value.
     */
    internal lateinit var value: ValueWrapper<MACAddress>
    /**
     * Scoped to this fragment through ViewModelProvider(this), so project and macAddress outlive
     * configuration changes of the fragment.
     */
    internal val viewModel: NetworkControllerInputViewModel by lazy {
        ViewModelProvider(this).get(NetworkControllerInputViewModel::class.java)
    }

    var title: String = ""
    /**
     * Both flags default to true and change only when their argument key is present.
     */
    internal var allowNCIDEntry = true
    internal var allowRelinquish = true
    /**
     * Set in initializeWrappers from whether the device reports any camera.
     */
    internal var hasCaptureDevice = false
    var success = false

    internal val macAddress = MACAddressWrapper()
    internal val cloudStatus = StringWrapper()
    /**
     * Starts as NONE and is only changed by the cloud lookups; updateCloudStatus copies its text
     * into cloudStatus.
     */
    var state = ClaimingState.NONE

    /**
     * value is a numeric code and res the string resource that toString resolves, so the status
     * shows localized text.
     */
    enum class ClaimingState(val value: Int, val res:Int) {
        /// Not waiting
        NONE(0, R.string.networkcontroller_e_claimingstate_none),

        /// NC is already claimed
        CLAIMED(1, R.string.networkcontroller_e_claimingstate_claimed),

        /// NC is not claimed
        NOT_CLAIMED(2, R.string.networkcontroller_e_claimingstate_notclaimed),

        /// NC is claimed, but the project is not this project
        CLAIMED_BY_OTHER_PROJECT(3, R.string.networkcontroller_e_claimingstate_claimedbyotherproject),

        /// Claiming state could not be determined
        UNKNOWN(4, R.string.networkcontroller_e_claimingstate_unknown);

        override fun toString(): String {
            return MainApplication.getResources().getString(res)
        }
    }

    /**
     * Arguments are read before super.onCreate, so the fields already hold them when
     * TableFragment's own onCreate runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        arguments?.let { args ->
            (args.getParcelable<Parcelable>(VALUE_KEY) as? ValueWrapper<MACAddress>)?.let {
                value = it
            }
            // May be null; a null project selects the no-project branch of initializeWrappers, and
            // claim and relinquish need it non-null for their !!.
            viewModel.project = args.getString(PROJECT_KEY_KEY)
            if (args.containsKey(TITLE_KEY)) {
                // The containsKey guard keeps the default "" when absent; a key present with a
                // null string would throw on !!.
                title = args.getString(TITLE_KEY)!!
            }
            if (args.containsKey(ALLOW_NCID_ENTRY_KEY)) {
                allowNCIDEntry = args.getBoolean(ALLOW_NCID_ENTRY_KEY)
            }
            if (args.containsKey(ALLOW_RELINQUISH_KEY)) {
                allowRelinquish = args.getBoolean(ALLOW_RELINQUISH_KEY)
            }
        }
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as AppCompatActivity).supportActionBar?.setTitle(title)
    }

    override fun buttonElement(identifier: String) {
        // Identifiers not listed here are ignored.
        when (identifier) {
            IDENTIFIER_JOIN -> join { success ->
                if (success) {
                    // Plain join returns one screen on success.
                    findNavController().popBackStack()
                }
            }
            IDENTIFIER_JOIN_WITHOUT_LABEL -> join { success ->
                if (success) {
                    // Pops back to projectsFragment; false keeps projectsFragment itself on the
                    // stack.
                    findNavController().popBackStack(R.id.projectsFragment, false)
                }
            }
            IDENTIFIER_SCAN_QR_CODE -> {
                val navigator =
                    findNavController().navigatorProvider.getNavigator(
                        FragmentNavigator::class.java
                    )
                // The scan destination is built and added to the graph at runtime under
                // R.id.scanQRCodeFragment before navigating to that id.
                val destination = navigator.createDestination().apply {
                    setClassName(ScanQRCodeFragment::class.java.name)
                    id = R.id.scanQRCodeFragment
                }
                findNavController().graph.addDestination(destination)
                val bundle = Bundle()
                // Passes the view model's MAC holder; when its value is non-null,
                // initializeWrappers prefers it over the argument value.
                bundle.putParcelable(VALUE_KEY, viewModel.macAddress)
                findNavController().safeNavigate(R.id.scanQRCodeFragment, bundle)
            }
            IDENTIFIER_ENTER_NCID -> {
                val builder = AlertDialog.Builder(requireContext())
                builder.setTitle(R.string.alert_title_enterncid)
                builder.setMessage(R.string.alert_message_enterncid)
                val editText = EditText(context)
                editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
                // Prefilled with the uppercase prefix; Locale.ROOT avoids locale-specific casing
                // such as the Turkish dotless i.
                editText.setText("plnc:".uppercase(Locale.ROOT))
                editText.hint = "plnc:".uppercase(Locale.ROOT)
                editText.requestFocus()
                builder.setView(editText)
                builder.setNegativeButton(R.string.alert_button_cancel, null)
                builder.setPositiveButton(R.string.alert_button_ok) { _, _ ->
                    val ncid = editText.text.toString()
                    // Empty only if the user clears the prefix; text that is non-empty but
                    // undecodable falls through to the null check below.
                    if (ncid.isEmpty()) {
                        AlertDialog.Builder(requireContext()).apply {
                            setTitle(R.string.alert_title_error)
                            setMessage(R.string.alert_message_invalidvalue)
                            setNegativeButton(R.string.alert_button_ok, null)
                            create().show()
                        }
                    } else {
                        val mac = NCID.fromCode(ncid)
                        if (mac == null) {
                            AlertDialog.Builder(requireContext()).apply {
                                setTitle(R.string.alert_title_error)
                                setMessage(R.string.alert_message_invalidvalue)
                                setNegativeButton(R.string.alert_button_ok, null)
                                create().show()
                            }
                        } else {
                            // Stores the decoded MAC, then starts the comm lookup and a background
                            // ButtonWaitAndReload task that share one zero-count semaphore.
                            macAddress.macAddressValue = mac.macAddress
                            val semaphore = DispatchSemaphore(0)
                            CloudDataManager.getComm(mac.macAddress.rawStringValue, ButtonClaimResultHandler(this, semaphore))
                            DispatchQueue("").async(ButtonWaitAndReload(semaphore, this))
                        }
                    }
                }
                val alert = builder.create()
                // Makes the keyboard appear together with the dialog.
                alert.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
                alert.show()
            }
            IDENTIFIER_CLAIM_NC -> {
                // Parses the wrapper's current string, so the MAC is validated as it stands at tap
                // time.
                val macAddress = MACAddress(macAddress.stringValue)
                if (!macAddress.isValid) {
                    AlertDialog.Builder(requireContext()).apply {
                        setTitle(R.string.alert_title_error)
                        setMessage(R.string.alert_message_ncmustbespecified)
                        setNegativeButton(R.string.alert_button_ok, null)
                        create().show()
                    }
                } else {
                    val mac = macAddress.rawStringValue
                    CloudDataManager.getComm(mac) { result ->
                        if (!result.isSuccess) {
                            // Dialogs here are raised from inside the getComm callback, so they
                            // are posted with runOnUiThread.
                            requireActivity().runOnUiThread {
                                AlertDialog.Builder(requireContext()).apply {
                                    setTitle(R.string.alert_title_error)
                                    setMessage(R.string.alert_message_communicationfailure)
                                    setNegativeButton(R.string.alert_button_ok, null)
                                    create().show()
                                }
                            }
                            return@getComm
                        }
                        // A successful result can still carry a null comm; comm?.project is then
                        // null too, so a missing comm is treated as unclaimed and claiming
                        // proceeds.
                        val comm = result.getOrNull()
                        // Only claim when no project owns this NC yet
                        if (comm?.project == null) {
                            // Requires viewModel.project; the claim outcome goes to
                            // ButtonClaimOutcome with this fragment.
                            CloudDataManager.claimNetworkController(mac, viewModel.project!!, ButtonClaimOutcome(this))
                        } else {
                            requireActivity().runOnUiThread {
                                AlertDialog.Builder(requireContext()).apply {
                                    setTitle(R.string.alert_title_error)
                                    setMessage(R.string.alert_message_ncalreadyclaimed)
                                    setNegativeButton(R.string.alert_button_ok, null)
                                    create().show()
                                }
                            }
                        }
                    }
                }
            }
            IDENTIFIER_RELINQUISH_NC -> {
                AlertDialog.Builder(requireContext()).apply {
                    setTitle(R.string.alert_title_relinquishnc)
                    setMessage(R.string.alert_message_relinquishnc)
                    setNegativeButton(R.string.alert_button_cancel, null)
                    setPositiveButton(R.string.alert_button_relinquish) { _, _ ->
                        val mac = MACAddress(macAddress.stringValue)
                        // this@NetworkControllerInputFragment is needed because inside apply the
                        // bare this is the AlertDialog.Builder.
                        CloudDataManager.relinquishNetworkController(mac.rawStringValue, viewModel.project!!, ButtonRelinquishOutcome(this@NetworkControllerInputFragment))
                    }
                    create().show()
                }
            }
        }
    }

    /**
     * The MAC comes from the view model first, then the argument value, then an empty
     * MACAddress(). For example, a null view-model value and a null argument value give
     * MACAddress(), which is then checked with isValid.
     */
    override fun initializeWrappers() {
        super.initializeWrappers()
        hasCaptureDevice = requireContext().packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
        val mac = viewModel.macAddress.value
        if (mac == null) {
            macAddress.macAddressValue = value.value ?: MACAddress()
        } else {
            macAddress.macAddressValue = mac
        }
        // Shows the current state (NONE on first creation) before any lookup has answered.
        updateCloudStatus()
        val semaphore = DispatchSemaphore(0)
        val valid = macAddress.macAddressValue.isValid
        // An invalid MAC skips all lookups, signals at once and leaves state unchanged.
        if (valid) {
            viewModel.project?.let {
                // With a project, a non-null cloud id means CLAIMED; a null one defers to
                // InitClaimResultHandler with the same semaphore.
                CloudDataManager.getCloudId(it) { cloudId ->
                    if (cloudId == null) {
                        CloudDataManager.getComm(macAddress.macAddressValue.rawStringValue, InitClaimResultHandler(this, semaphore))
                    } else {
                        state = ClaimingState.CLAIMED
                        semaphore.signal()
                    }
                }
            } ?:
            run {
                // Without a project, the comm lookup picks the state: null comm gives UNKNOWN, a
                // comm without a project gives NOT_CLAIMED, any project gives
                // CLAIMED_BY_OTHER_PROJECT, and failure gives UNKNOWN.
                CloudDataManager.getComm(macAddress.macAddressValue.rawStringValue) { result ->
                    result.onSuccess {
                        if (it == null) {
                            state = ClaimingState.UNKNOWN
                            semaphore.signal()
                            return@onSuccess
                        }

                        if (it.project == null) {
                            state = ClaimingState.NOT_CLAIMED
                            semaphore.signal()
                            return@onSuccess
                        }

                        state = ClaimingState.CLAIMED_BY_OTHER_PROJECT
                        semaphore.signal()
                    }.onFailure {
                        state = ClaimingState.UNKNOWN
                        semaphore.signal()
                    }
                }
            }
        } else {
            semaphore.signal()
        }

        // Runs on a background DispatchQueue with the semaphore, so this method returns without
        // waiting for the cloud answers.
        val asyncTask = NetworkControllerSectionsInitializer(semaphore, this)
        DispatchQueue("").async(asyncTask)
    }

    /**
     * Checks the wrapper's MAC and asks for confirmation. The completion is handed on to
     * JoinResultCallback with the raw MAC string. On an invalid MAC only the error dialog shows,
     * and completion is not called here.
     */
    internal fun join(completion: (Boolean) -> Unit) {
        val macAddress = MACAddress(macAddress.stringValue)
        if (!macAddress.isValid) {
            AlertDialog.Builder(requireContext()).apply {
                setTitle(R.string.alert_title_error)
                setMessage(R.string.alert_message_ncmustbespecified)
                setNegativeButton(R.string.alert_button_ok, null)
                create().show()
            }
        } else {
            val mac = macAddress.rawStringValue
            AlertDialog.Builder(requireContext()).apply {
                setTitle(R.string.alert_title_join)
                setMessage(R.string.alert_message_join)
                setNegativeButton(R.string.alert_button_cancel, null)
                setPositiveButton(R.string.alert_button_join) { _, _ ->
                    ConnectorManager.defaultConnector.disconnect()

                    // this@ is qualified because inside apply this refers to the Builder.
                    CloudDataManager.getComm(mac, JoinResultCallback(this@NetworkControllerInputFragment, completion, mac))
                }
                create().show()
            }
        }
    }

    internal fun updateCloudStatus() {
        // Uses the enum's toString, which resolves its string resource.
        cloudStatus.stringValue = state.toString()
    }
}
