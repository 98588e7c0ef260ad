/*
 * Pairs a QoS class with a relative priority. As a data class it compares by value, which lets
 * callers match it against the presets.
 */
package com.tellebex.fusion.dispatch

@Suppress("EnumEntryName", "PropertyName", "VariableNaming")

data class DispatchQoS(val qosClass: QoSClass, val relativePriority: Int) {
    /**
     * Each preset uses relative priority 0, so DispatchQoS(QoSClass.UTILITY, 0) equals utility,
     * while DispatchQoS(QoSClass.UTILITY, 1) equals no preset.
     */
    companion object {
        val userInteractive = DispatchQoS(QoSClass.USER_INTERACTIVE, 0)
        val userInitiated = DispatchQoS(QoSClass.USER_INITIATED, 0)
        @Suppress("unused")
        val default = DispatchQoS(QoSClass.DEFAULT, 0)
        @Suppress("unused")
        val utility = DispatchQoS(QoSClass.UTILITY, 0)
        @Suppress("unused")
        val background = DispatchQoS(QoSClass.BACKGROUND, 0)
        @Suppress("unused")
        val unspecified = DispatchQoS(QoSClass.UNSPECIFIED, 0)
    }

    enum class QoSClass {
        USER_INTERACTIVE,
        USER_INITIATED,
        DEFAULT,
        UTILITY,
        BACKGROUND,
        UNSPECIFIED
    }
}
