/*
 * Carries the three required string arguments of the participants screen through an Android
 * Bundle. toBundle writes each value under its property name, and fromBundle reads each one back,
 * throwing IllegalArgumentException when a key is absent or holds null. The two methods must use
 * the same key strings.
 */
package com.tellebex.focus.ui.fragments

import android.os.Bundle
import androidx.navigation.NavArgs

data class ParticipantsFragmentArgs(
    val projectKey: String,
    val projectName: String,
    val projectCompany: String
) : NavArgs {
    /**
     * The keys here must match those read in fromBundle. Data class equality compares all three
     * strings, so toBundle followed by fromBundle gives back an equal instance.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("projectKey", this.projectKey)
        result.putString("projectName", this.projectName)
        result.putString("projectCompany", this.projectCompany)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ParticipantsFragmentArgs {
            bundle.setClassLoader(ParticipantsFragmentArgs::class.java.classLoader)
            val projectKey: String?
            if (bundle.containsKey("projectKey")) {
                projectKey = bundle.getString("projectKey")
                // containsKey is still true after putString(key, null), so a stored null needs
                // this separate check.
                if (projectKey == null) {
                    throw IllegalArgumentException("Argument \"projectKey\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"projectKey\" is missing and does not have an android:defaultValue")
            }

            val projectName: String?
            if (bundle.containsKey("projectName")) {
                projectName = bundle.getString("projectName")
                if (projectName == null) {
                    throw IllegalArgumentException("Argument \"projectName\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"projectName\" is missing and does not have an android:defaultValue")
            }

            val projectCompany: String?
            if (bundle.containsKey("projectCompany")) {
                projectCompany = bundle.getString("projectCompany")
                if (projectCompany == null) {
                    throw IllegalArgumentException("Argument \"projectCompany\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"projectCompany\" is missing and does not have an android:defaultValue")
            }

            // The checks run in the order key, name, company, so the first argument that is
            // missing or null decides which message is thrown.
            return ParticipantsFragmentArgs(projectKey, projectName, projectCompany)
        }
    }
}
