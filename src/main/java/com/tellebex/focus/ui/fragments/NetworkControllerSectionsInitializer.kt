/*
 * Blocks on a semaphore and refreshes the cloud status. It then appends two table sections to the
 * fragment on the UI thread and tells the fragment they are ready. Calling it on the UI thread
 * would block the UI until the semaphore is signalled.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.R
import com.tellebex.focus.focus.MACAddress
import com.tellebex.focus.table.ButtonElement
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.StringElement
import com.tellebex.fusion.dispatch.DispatchSemaphore
import com.tellebex.fusion.dispatch.wait

internal class NetworkControllerSectionsInitializer(
    private val semaphore: DispatchSemaphore,
    private val fragment: NetworkControllerInputFragment
) : () -> Unit {
    override fun invoke() {
        // Nothing below runs until the semaphore is signalled; updateCloudStatus then runs on this
        // same calling thread, before any UI work.
        wait(semaphore)
        fragment.updateCloudStatus()
        // If the fragment has no activity by now, nothing is posted, so no sections are added and
        // sectionsInitialized is never called.
        fragment.activity?.runOnUiThread {
            // The fragment can be detached between posting and running; in that case both the
            // sections and sectionsInitialized are skipped.
            if (!fragment.isAdded) return@runOnUiThread
            // The first section holds the MAC address and cloud status rows, plus the scan-QR and
            // enter-NCID buttons; each element builds its config object and applies it to itself.
            fragment.sections.add(
                Section("",
                    StringElement { MacAddressStatusConfig(fragment)(it) },
                    StringElement { CloudStatusConfig(fragment)(it) },
                    ButtonElement { ScanQrButtonConfig(fragment)(it) },
                    ButtonElement { EnterNcidButtonConfig(fragment)(it) }
                )
            )
            // The second section holds the claim and relinquish buttons and two Join buttons with
            // the same label, told apart only by identifier.
            fragment.sections.add(
                Section("",
                    ButtonElement { ClaimNcButtonConfig(fragment)(it) },
                    ButtonElement { RelinquishNcButtonConfig(fragment)(it) },
                    ButtonElement {
                        text = fragment.getString(R.string.networkcontroller_commands_join)
                        hidden = NcidEntryHidden(fragment)
                        identifier = "Join"
                    },
                    ButtonElement {
                        // The hidden lambda below reads fragment state at each evaluation. It is
                        // true when a project is set and the controller is not claimed by another
                        // project, when NCID entry is allowed, or when the MAC address string
                        // equals that of a newly constructed MACAddress().
                        text = fragment.getString(R.string.networkcontroller_commands_join)
                        // Hidden unless the controller is claimable without a label
                        hidden = {
                            (fragment.state != NetworkControllerInputFragment.ClaimingState.CLAIMED_BY_OTHER_PROJECT &&
                                    (fragment.viewModel.project != null)) ||
                                    fragment.allowNCIDEntry ||
                                    (fragment.macAddress.stringValue) == MACAddress().stringValue
                        }
                        identifier = "JoinWithoutLabel"
                    }
                )
            )
            // Called last, on the UI thread, only after both sections have been added.
            fragment.sectionsInitialized()
        }
    }
}
