/*
 * Navigation arguments holding the index of a system in the project. The index goes into a Bundle
 * under "systemIndex" and is read back from it, falling back to 0 when the key is missing.
 */
package com.tellebex.focus.ui.fragments

import android.os.Bundle
import androidx.navigation.NavArgs

data class Vc2000AddressesFragmentArgs(
    val systemIndex: Int = 0
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("systemIndex", this.systemIndex)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): Vc2000AddressesFragmentArgs {
            bundle.setClassLoader(Vc2000AddressesFragmentArgs::class.java.classLoader)
            return Vc2000AddressesFragmentArgs(if (bundle.containsKey("systemIndex")) bundle.getInt("systemIndex") else 0)
        }
    }
}
