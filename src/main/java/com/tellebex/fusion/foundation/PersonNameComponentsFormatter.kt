package com.tellebex.fusion.foundation

/**
 * Writes a person's name as given name then family name, e.g. "Ada Lovelace". Empty or missing
 * parts are left out.
 */
class PersonNameComponentsFormatter : Formatter() {
    companion object {
        fun localizedString(components: PersonNameComponents): String =
            listOfNotNull(components.givenName, components.familyName)
                .map { it.trim() }
                .filter { it.isNotEmpty() }
                .joinToString(" ")
    }
}
