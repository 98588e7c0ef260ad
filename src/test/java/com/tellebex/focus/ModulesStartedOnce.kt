package com.tellebex.focus

import org.junit.rules.TestWatcher
import org.junit.runner.Description

/**
 * Robolectric creates MainApplication again for each test of one JVM, while each module may be
 * initialized once per process: a test class that starts the app clears the modules after each test.
 */
class ModulesStartedOnce : TestWatcher() {
    override fun finished(description: Description) {
        for (name in listOf("bluetooth", "focus", "modbus", "table").map { "com.tellebex.focus.$it.Module" } + "com.tellebex.fusion.Module")
            Class.forName(name).getDeclaredField("context").apply { isAccessible = true }.set(null, null)
    }
}
