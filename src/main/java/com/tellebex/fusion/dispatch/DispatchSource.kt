/*
 * Factory for timer sources; it hands back the implementation class as the DispatchSourceTimer
 * interface.
 */
package com.tellebex.fusion.dispatch

@Suppress("EnumEntryName", "PropertyName", "VariableNaming")

object DispatchSource : DispatchObject() {
    /**
     * The queue may be null; it is passed through unchanged together with the flags.
     */
    fun makeTimerSource(
        flags: TimerFlags = TimerFlags(), queue: DispatchQueue?
    ): DispatchSourceTimer {
        return DispatchSourceTimerImplementation(flags, queue)
    }

    @Suppress("unused")
    class TimerFlags(vararg arrayLiteral: Items) {
        private var items: Set<Items> = arrayLiteral.toSet()
        fun contains(item: Items): Boolean {
            return items.contains(item)
        }

        /**
         * Items has no entries, so every TimerFlags holds an empty set.
         */
        enum class Items
    }
}
