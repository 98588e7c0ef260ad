/*
 * Carries the three string keys the snapshot info screen needs, stored in a Bundle under names
 * that match the properties. toBundle writes all three. fromBundle requires each key to be present
 * and non-null and throws IllegalArgumentException otherwise, so a Bundle made by toBundle reads
 * back successfully. The constructor order is projectKey, userKey, snapshotKey, which differs from
 * the user, project, snapshot order SnapshotInfoFragment uses to build its document.
 */
package com.tellebex.focus.ui.fragments

import android.os.Bundle
import androidx.navigation.NavArgs

data class SnapshotInfoFragmentArgs(
    val projectKey: String,
    val userKey: String,
    val snapshotKey: String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("projectKey", this.projectKey)
        result.putString("userKey", this.userKey)
        result.putString("snapshotKey", this.snapshotKey)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SnapshotInfoFragmentArgs {
            // Makes the bundle use this class's loader when it unpacks its contents.
            bundle.classLoader = SnapshotInfoFragmentArgs::class.java.classLoader
            // The keys are checked in the order projectKey, userKey, snapshotKey, and the first
            // failure throws. For example, a bundle holding only userKey fails on projectKey.
            val __projectKey : String?
            if (bundle.containsKey("projectKey")) {
                __projectKey = bundle.getString("projectKey")
                if (__projectKey == null) {
                    throw IllegalArgumentException("Argument \"projectKey\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"projectKey\" is missing and does not have an android:defaultValue")
            }

            val __userKey : String?
            if (bundle.containsKey("userKey")) {
                __userKey = bundle.getString("userKey")
                if (__userKey == null) {
                    throw IllegalArgumentException("Argument \"userKey\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"userKey\" is missing and does not have an android:defaultValue")
            }

            val __snapshotKey : String?
            if (bundle.containsKey("snapshotKey")) {
                __snapshotKey = bundle.getString("snapshotKey")
                if (__snapshotKey == null) {
                    throw IllegalArgumentException("Argument \"snapshotKey\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"snapshotKey\" is missing and does not have an android:defaultValue")
            }

            // Arguments are passed by position, so they must follow the constructor's declaration
            // order.
            return SnapshotInfoFragmentArgs(__projectKey, __userKey, __snapshotKey)
        }
    }
}
