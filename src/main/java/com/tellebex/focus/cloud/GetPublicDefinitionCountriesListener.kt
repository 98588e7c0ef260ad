/*
 * Builds the list of countries from a node whose children each map language codes to a display
 * name. Each child's key becomes the country identifier.
 */
package com.tellebex.focus.cloud

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import java.util.Locale

internal class GetPublicDefinitionCountriesListener(private val completion: (Array<CloudDataManager.Country>?) -> Unit) : ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) {
        var countries = arrayOf<CloudDataManager.Country>()
        snapshot.children.forEach { snapshot ->
            if (snapshot != null) {
                // English is used unless the device language is French
                val language = Locale.getDefault().language.uppercase().let { if (it == "FR") it else "EN" }
                val value = snapshot.value as? Map<*, *>
                // A child that is not a map or lacks the chosen language still yields a country,
                // with an empty name.
                val name = value?.get(language) as? String ?: ""
                countries += CloudDataManager.Country(snapshot.key!!, name)
            }
        }
        completion(countries)
    }
    override fun onCancelled(error: DatabaseError) { completion(null) }
}
