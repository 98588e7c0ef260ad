package com.tellebex.fusion.foundation

/**
 * The data protection class of a file.
 */
enum class URLFileProtection {
    NONE, COMPLETE, COMPLETE_UNLESS_OPEN, COMPLETE_UNTIL_FIRST_USER_AUTHENTICATION
}
