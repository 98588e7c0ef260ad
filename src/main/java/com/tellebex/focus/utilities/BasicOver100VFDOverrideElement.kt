package com.tellebex.focus.utilities

import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device

/**
 * This [OverrideElement] class makes no assumptions about the type of item we are controlling. It
 * is up to the developer to set the register names appropriately. The [enabled] property expects
 * the value to entered into [registerName] to be within the range of 0 to 100. Any value outside
 * that will return a false value. When enabling, it assumes 0 and disabling sets 255.
 *
 * For ranges like -100 to 100, then keep the values positive from 0 to 100 and add in a
 * [SegmentedControl] to select a reverse bit. You'll also need to set the bit in the
 * [bypassDirectionRegisterName].
 *
 * Note: This object is not thread safe.
 *
 * @param device The [Device] instance this component is bound to.
 * @param registerName The register that provides the toggle and control for the item. Is assumed to
 * be set between 0 and 100 to be enabled.
 * @param bypassDirectionRegisterName The register to play with reverse bit for this control.
 * @param bypassRangeRegisterName The register for the bypass percentage range. -100 to 100 for
 * example. Leave this empty if you are only doing one direction.
 */
class BasicOver100VFDOverrideElement(
    device: Device,
    val registerName: String,
    val bypassDirectionRegisterName: String,
    val bypassRangeRegisterName: String,
    tag: String? = null,
    initializer: BasicOver100VFDOverrideElement.(item: BasicOver100VFDOverrideElement) -> Unit
) : OverrideElement(device, tag) {

    init {
        // The initializer runs during construction, after the base OverrideElement and all three
        // register names are set, so it may read them.
        initializer(this, this)
    }

    /**
     * This override element is using a fully bound internal [SignedRegisterWrapper] to interact with
     * the [registerName] register. The [enabled] property writes directly to that register.
     * Whenever [enabled] is modified, the register will be added to the write queue immediately.
     */
    override var enabled: Boolean
        get() {
            // A new wrapper is built on every access, so nothing is cached. Any reading up to 100,
            // negatives included, counts as enabled.
            return SignedRegisterWrapper(device, registerName).signedValue <= 100
        }

        set(value) {
            // Only registerName changes. The direction and range registers are never touched here
            // and must be set by the caller.
            SignedRegisterWrapper(device, registerName).signedValue = (if (value) 0 else 255)
            // Only registerName is queued. The completion block does nothing, so a failed write is
            // not reported here.
            device.writeHoldingRegisters(ConnectorManager.getDefaultConnector(), arrayOf(registerName), false, nil@ {
                return@nil
            })
        }

    /**
     * This override element is using a fully bound internal [SignedRegisterWrapper] to interact with
     * the [registerName] register. The [formattedStringValue] property directly returns the value of
     * the register through the new wrapper.
     */
    override val formattedStringValue: String
        get() = SignedRegisterWrapper(device, registerName).formattedStringValue

}
