/*
 * Key names for notification entries, with a nested enum naming the fields of their info
 * sub-branch.
 */
package net.priveno.focusapp.registersManagement.Json.Tools2.ProjectUserData;

class Keys_perso {

    enum Notifs {
        time,
        type,
        info;

        enum Info {

            author,
            authorFirstName,
            authorLastName,
            projectName,
            project,
            level,
            message
        }


    }
}
