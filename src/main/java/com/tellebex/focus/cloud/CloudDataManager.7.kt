package com.tellebex.focus.cloud

import com.tellebex.fusion.foundation.Date

class CloudDataManager {

    /**
     * Generated equals compares users by array reference, so groups listing identical members are
     * unequal unless they share one array.
     */
    data class Group(var key: String, var name: String, var users: Array<String>)

    data class Notification(var key: String, var type: Int, var time: Date, var info: Info) {
        data class Info(
            var author: String, var authorFirstName: String, var authorLastName: String,
            var project: String, var projectName: String,
            var level: String?, var message: String?
        )
    }

    data class Participant(var key: String, var level: String)

    /**
     * Unlike PublicUser, only key is required; other fields default to empty.
     */
    data class GroupPublicUser(var key: String, var company: String = "", var email: String = "", var firstName: String = "", var lastName: String = "")

    data class PublicUser(var key: String, var company: String, var email: String, var firstName: String, var lastName: String)

    data class User(var key: String, var projects: Array<UserProject>)

}
