/*
 * Middle step of project creation, reached after the administrator node has been read. It records
 * the creator as a participant of the new project at the default level. It then reads that
 * project's participants once and hands over to AddProjectSnapshotListener, passing
 * ServerValue.TIMESTAMP so the server fills in the creation time. The contents of the snapshot are
 * not inspected.
 */
package com.tellebex.focus.cloud

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ServerValue
import com.google.firebase.database.ValueEventListener

class AdministratorListener(private val projectKey: String, private val userKey: String, private val defaultLevelKey: String,
                            private val project: CloudDataManager.CloudProject,
                            private val userProject: CloudDataManager.CloudUserProject,
                            private val completion: (Boolean)->Unit) : ValueEventListener {
    override fun onCancelled(error: DatabaseError) { completion(false) }
    override fun onDataChange(snapshot: DataSnapshot) {
        // updateChildren merges only at the first level, so this call replaces the whole
        // projectParticipants/projectKey node, leaving the current user as its only entry.
        val data = mapOf(projectKey to mapOf(
            userKey to mapOf(
                "level" to defaultLevelKey ) ) )
        FirebaseDatabase.getInstance().reference.child("projectParticipants")
            .updateChildren(data)
        FirebaseDatabase.getInstance().reference.child("projectParticipants")
            .child(projectKey).addListenerForSingleValueEvent(
                AddProjectSnapshotListener(project,ServerValue.TIMESTAMP,projectKey,userProject,userKey,completion))
    }
}
