/*
 * Holds the arguments for a system screen: a system index and a read-only flag, written to and
 * read from a Bundle. Both have defaults, 0 and true, which apply in the constructor and in
 * fromBundle when a key is absent, so fromBundle never throws. An empty bundle yields systemIndex
 * 0 and isReadOnly true.
 */
package com.tellebex.focus.ui.fragments

import android.os.Bundle
import androidx.navigation.NavArgs

data class SystemFragmentArgs(
    val systemIndex: Int = 0,
    val isReadOnly: Boolean = true
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("systemIndex", this.systemIndex)
        result.putBoolean("isReadOnly", this.isReadOnly)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SystemFragmentArgs {
            bundle.classLoader = SystemFragmentArgs::class.java.classLoader
            val __systemIndex : Int
            if (bundle.containsKey("systemIndex")) {
                __systemIndex = bundle.getInt("systemIndex")
            } else {
                __systemIndex = 0
            }
            val __isReadOnly : Boolean
            if (bundle.containsKey("isReadOnly")) {
                __isReadOnly = bundle.getBoolean("isReadOnly")
            } else {
                __isReadOnly = true
            }
            return SystemFragmentArgs(__systemIndex, __isReadOnly)
        }
    }
}
