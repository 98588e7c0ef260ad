/*
 * Starts creating a new cloud project once its access levels have been loaded. The key of the last
 * level becomes the creator's level. A fresh project key is generated and the user is written as
 * that project's administrator. A single read of that node then hands control to
 * AdministratorListener, which passes it on to AddProjectSnapshotListener, and the same completion
 * callback travels through every step.
 */
package com.tellebex.focus.cloud

import com.google.firebase.database.FirebaseDatabase

class AddProjectLevelsCallback(private val completion: (Boolean)->Unit,
                               private val userKey: String,
                               private val project: CloudDataManager.CloudProject,
                               private val userProject: CloudDataManager.CloudUserProject) : (Array<CloudDataManager.Level>?)->Unit {
    override fun invoke(levels: Array<CloudDataManager.Level>?) {
        // The elvis branch reports false only when there is no level key, which covers a null
        // array, an empty array or a last level with a null key.
        levels?.lastOrNull()?.key?.also{ levelKey ->
            //Create the new project key
            FirebaseDatabase.getInstance().reference.child("projects").push().key?.let { projectKey ->
                //Assign the new Administrator
                FirebaseDatabase.getInstance().reference.child("projectAdministrators").child(projectKey).setValue(userKey)
                //Assign the Administrator Level
                FirebaseDatabase.getInstance().reference.child("projectAdministrators").child(projectKey)
                    .addListenerForSingleValueEvent(AdministratorListener(projectKey,userKey,levelKey,project,userProject,completion))
            }
        } ?: completion(false)
    }
}
