/*
 * Sets up the bulleted lead-output row for output i, taking its visibility from
 * LeadOutputAltHidden and its text from LeadOutputAltText.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.SignedRegisterWrapper
import com.tellebex.focus.utilities.StringGenerator

class FLXDeviceVisualiserLeadOutputElement(
    private val context: MainApplication,
    private val accessor: FLXDeviceAccessor,
    private val i: Int,
    private val visualiser: FLXDeviceVisualiser,
    private val backupSource: SignedRegisterWrapper,
    private val sourceIsLead: SignedRegisterWrapper
) : (StringElement) -> Unit {
    override fun invoke(it: StringElement) {
        it.text = context.getString(R.string.flx_visualiser_outputs_bulleted_leadoutput)
        // Visibility depends on the accessor, the output index and both register wrappers, backup
        // source and source-is-lead.
        it.hidden = LeadOutputAltHidden(
            accessor,
            i,
            visualiser,
            backupSource,
            sourceIsLead
        )
        // The text binding needs only the visualiser and the index.
        it.binding = StringGenerator(LeadOutputAltText(visualiser, i))
    }
}
