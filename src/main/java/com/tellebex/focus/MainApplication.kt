/*
 * Application subclass that stores itself in a static field during onCreate and then initializes
 * five modules in the order listed. The companion gives Context-free access to that instance and
 * its Resources; reading resources before onCreate throws.
 */
package com.tellebex.focus

import android.content.res.Resources

import androidx.multidex.MultiDexApplication

class MainApplication : MultiDexApplication() {

    companion object {
        /**
         * JvmName keeps these property getters from clashing on the JVM with getInstance() and
         * getResources() below.
         */
        @get:JvmName("instance")
        var instance: MainApplication? = null
            private set

        @get:JvmName("resources")
        val resources: Resources
            get() = instance!!.resources

        fun getResources(): Resources = resources

        fun getInstance(): MainApplication? = instance
    }

    override fun onCreate() {
        super.onCreate()

        // Set before the module initializers, so any of them reading instance finds it.
        instance = this

        com.tellebex.focus.bluetooth.Module.initialize(this)
        com.tellebex.focus.focus.Module.initialize(this)
        com.tellebex.fusion.Module.initialize(this)
        com.tellebex.focus.modbus.Module.initialize(this)

        com.tellebex.focus.table.Module.initialize(this);
    }
}
