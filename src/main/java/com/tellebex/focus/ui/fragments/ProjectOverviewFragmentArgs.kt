/*
 * Converts the three string arguments of the project overview screen to and from a navigation
 * Bundle. toBundle stores projectKey, projectName and projectCompany under keys equal to their
 * names, and fromBundle reads them back in that order, so both functions must keep the same key
 * strings. Every argument is required and non-null, and fromBundle throws IllegalArgumentException
 * on the first one that is absent or null.
 */
package com.tellebex.focus.ui.fragments

import android.os.Bundle
import androidx.navigation.NavArgs

data class ProjectOverviewFragmentArgs(
    val projectKey: String,
    val projectName: String,
    val projectCompany: String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("projectKey", this.projectKey)
        result.putString("projectName", this.projectName)
        result.putString("projectCompany", this.projectCompany)
        return result
    }


    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ProjectOverviewFragmentArgs {
            // The class loader is set before reading so that values unparcel with this class's
            // loader.
            bundle.classLoader = ProjectOverviewFragmentArgs::class.java.classLoader
            val __projectKey : String?
            if (bundle.containsKey("projectKey")) {
                __projectKey = bundle.getString("projectKey")
                // Bundle.getString returns null both for a stored null and for a non-string value
                // under the key, so either case ends here.
                if (__projectKey == null) {
                    throw IllegalArgumentException("Argument \"projectKey\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"projectKey\" is missing and does not have an android:defaultValue")
            }

            val __projectName : String?
            if (bundle.containsKey("projectName")) {
                __projectName = bundle.getString("projectName")
                if (__projectName == null) {
                    throw IllegalArgumentException("Argument \"projectName\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"projectName\" is missing and does not have an android:defaultValue")
            }

            val __projectCompany : String?
            if (bundle.containsKey("projectCompany")) {
                __projectCompany = bundle.getString("projectCompany")
                if (__projectCompany == null) {
                    throw IllegalArgumentException("Argument \"projectCompany\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"projectCompany\" is missing and does not have an android:defaultValue")
            }

            // This line is reached only when all three checks pass. For example, a Bundle with
            // projectKey "p1" but no projectName throws before projectCompany is looked at.
            return ProjectOverviewFragmentArgs(
                __projectKey,
                __projectName,
                __projectCompany
            )
        }
    }
}
