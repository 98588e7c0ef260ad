package com.tellebex.focus.utilities

import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device

/**
 * This [OverrideElement] provides helper functions to quickly create an override component by
 * specifying a register name. It also abstracts away the used units and multiplier into
 * one UI component.
 *
 * Note: This object is not thread safe.
 *
 * @param device The [Device] instance this component is bound to.
 * @param registerName The register that provides the toggle and control for the item. Is assumed
 * to be set between 0 and 100 or the element will always return false for [enabled].
 */
class BasicOver100OverrideElement(
    device: Device,
    val registerName: String,
    tag: String? = null,
    initializer: BasicOver100OverrideElement.(item: BasicOver100OverrideElement) -> Unit
) : OverrideElement(device, tag) {

    init {
        // The initializer runs during construction, after the base OverrideElement and
        // registerName are set, so it may read them.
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
            // Disabling writes 255, which is above 100, so the getter then reads false.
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
