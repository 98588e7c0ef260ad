package com.tellebex.focus.utilities

import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device

/**
 * This [OverrideElement] provides helper functions to quickly create an override component by
 * specifying two register names. It also abstracts away the used units and multiplier into
 * one UI component.
 *
 * Note: This object is not thread safe.
 *
 * @param device The [Device] instance this component is bound to.
 * @param registerName The register that provides the toggle and control for the item. Is assumed to
 * be set to >=1 for enabled and 0 for disabled.
 * @param valueRegisterName The register used for value input. The `enabled` binding will never
 * use this parameter, instead locking its value to the `registerName` register.
 */
class BasicOverrideElement(
    device: Device,
    val registerName: String,
    val valueRegisterName: String,
    tag: String? = null,
    initializer: BasicOverrideElement.(item: BasicOverrideElement) -> Unit
) : OverrideElement(device, tag) {

    init {
        // The initializer runs during construction, after both register names and the base
        // OverrideElement are set, so it may read them.
        initializer(this, this)
    }

    /**
     * This override element is using a fully bound internal [SignedRegisterWrapper] to interact with
     * the [registerName] register. The [enabled] property writes directly to that register.
     * Whenever [enabled] is modified, the register will be added to the write queue immediately.
     */
    override var enabled: Boolean
        get() {
            // The toggle state comes only from registerName. valueRegisterName never affects
            // enabled.
            return SignedRegisterWrapper(device, registerName).boolValue
        }

        set(value) {
            // A fresh wrapper is built on each write, so nothing is cached between reads and
            // writes.
            SignedRegisterWrapper(device, registerName).boolValue = value
            // Only registerName is queued for writing. The completion block ignores the result, so
            // failures are not reported here.
            device.writeHoldingRegisters(ConnectorManager.getDefaultConnector(), arrayOf(registerName), false, nil@ {
                return@nil
            })
        }

    /**
     * This override element is using a fully bound internal [SignedRegisterWrapper] to interact with
     * the [valueRegisterName] register. The [formattedStringValue] property directly returns the
     * value of the register through the wrapper.
     */
    override val formattedStringValue: String
        get() {
            // The display reads valueRegisterName, not registerName, so it shows the controlled
            // value rather than the toggle.
            return SignedRegisterWrapper(device, valueRegisterName).formattedStringValue
        }

}
