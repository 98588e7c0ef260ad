/*
 * Key names for the fields of one project note entry.
 */
package net.priveno.focusapp.registersManagement.Json.Tools2.ProjectUserData;

class Keys_project {
    enum Keys_projectNotes {
        author,
        authorFirstName,
        authorLastName,
        time,
        title,
        data
    }
}
