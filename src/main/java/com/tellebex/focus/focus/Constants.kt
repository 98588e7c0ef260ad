package com.tellebex.focus.focus

class Constants {
    companion object {
        /**
         * The Focus version that this SDK is compatible with.
         */
        const val FOCUS_COMPATIBILITY_VERSION = 740

        /**
         * The number of months in a year.
         */
        const val NUMBER_OF_MONTHS = 12

        /**
         * The maximum number of days to expect in each month.
         */
        val MAXIMUM_MONTH_DAYS: Array<Int> = arrayOf(
            31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31
        )
    }
}
